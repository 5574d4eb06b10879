// Stand-in for the host IDE's class of the same name, written from this library's calls.
package oracle.ide.expressionbuilder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

/**
 * An expression editor with pickers. It listens to every picker and to the edited document; a
 * subclass makes and lays out its panels when initialize() is called.
 */
public abstract class ExpressionBuilderPanel extends JPanel
  implements PickerListener, DocumentListener {

  protected ExpressionBuilderPanel(JTextComponent textPane, ExpressionBuilderPicker[] pickers) {
    m_textPane = textPane;
    m_pickers = pickers;
    for (ExpressionBuilderPicker picker : pickers) {
      picker.addPickerListener(this);
    }
    m_textPane.getDocument().addDocumentListener(this);
    // The document tells its listeners of an edit before the undo manager, so the controls are
    // brought up to date once the manager holds it.
    m_textPane.getDocument().addUndoableEditListener(e -> {
      m_undoManager.undoableEditHappened(e);
      updateControls();
    });
    m_undoBtn.setEnabled(false);
    m_undoBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (m_undoManager.canUndo()) {
          m_undoManager.undo();
        }
        updateControls();
      }
    });
  }

  public void initialize() {
    m_Initialized = true;
    m_expressionPnl = createExpressionPanel();
    m_descriptionPnl = createDescriptionPanel();
    layoutControls();
  }

  protected abstract JPanel createExpressionPanel();

  protected abstract JPanel createDescriptionPanel();

  protected abstract void layoutControls();

  public void setExpressionText(String value) {
    m_textPane.setText(value);
  }

  public String getExpressionText() {
    return m_textPane.getText();
  }

  protected void setPreviewText(String text) {
    m_previewArea.setText(text);
  }

  protected void setDescriptionText(String text) {
    m_descArea.setText(text);
  }

  /**
   * The undo button is enabled while there is an edit to undo.
   */
  protected void updateControls() {
    m_undoBtn.setEnabled(m_undoManager.canUndo());
  }

  /**
   * The picker's component, under its title if it has one.
   */
  protected JPanel createTitlePanel(ExpressionBuilderPicker picker) {
    JPanel panel = new JPanel(new BorderLayout());
    if (picker.getTitle() != null) {
      panel.add(new JLabel(picker.getTitle()), BorderLayout.NORTH);
    }
    panel.add(picker.getComponent(), BorderLayout.CENTER);
    return panel;
  }

  protected Component createToolBar() {
    JToolBar toolBar = new JToolBar();
    toolBar.setFloatable(false);
    toolBar.add(m_undoBtn);
    return toolBar;
  }

  public void changedUpdate(DocumentEvent e) {
  }

  protected final JTextComponent m_textPane;
  protected final ExpressionBuilderPicker[] m_pickers;
  protected boolean m_Initialized;
  protected final UndoManager m_undoManager = new UndoManager();
  protected final JButton m_undoBtn = new JButton("Undo");
  protected JPanel m_expressionPnl;
  protected JPanel m_descriptionPnl;
  protected JTextArea m_descArea;
  protected JTextArea m_previewArea;
}
