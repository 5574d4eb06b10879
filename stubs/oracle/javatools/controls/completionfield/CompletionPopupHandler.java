// Stand-in for the host IDE's class of the same name, written from this library's calls.
package oracle.javatools.controls.completionfield;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Shows a text component's completions in a list under the caret. The list opens after a typed
 * character that a provider names as an auto-popup character, or on Ctrl+Space; while it is open,
 * further edits refresh it, Up and Down move in it, Enter or a double click completes the chosen
 * item and Escape closes it. Its keys are key bindings, not KeyListeners.
 */
public class CompletionPopupHandler {
  public CompletionPopupHandler(JTextComponent textComponent) {
    m_TextComponent = textComponent;
    m_InsightList.setVisibleRowCount(8);
    m_InsightList.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
          completeInsight();
        }
      }
    });
    textComponent.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        char typed = 0;
        if (e.getLength() == 1) {
          try {
            typed = e.getDocument().getText(e.getOffset(), 1).charAt(0);
          } catch (BadLocationException ex) {
            // nothing typed that can be read
          }
        }
        documentChanged(typed);
      }

      public void removeUpdate(DocumentEvent e) {
        documentChanged((char)0);
      }

      public void changedUpdate(DocumentEvent e) {
      }
    });
    textComponent.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK),
                                    SHOW);
    textComponent.getActionMap().put(SHOW, new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        if (!m_Providers.isEmpty()) {
          showInsight(m_Providers.get(0));
        }
      }
    });
    textComponent.getActionMap().put(COMPLETE, new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        completeInsight();
      }
    });
    textComponent.getActionMap().put(CLOSE, new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        hideInsight();
      }
    });
    textComponent.getActionMap().put(UP, new MoveAction(-1));
    textComponent.getActionMap().put(DOWN, new MoveAction(1));
  }

  public void registerInsightProvider(FieldInsightProvider provider) {
    m_Providers.add(provider);
  }

  public JList getInsightList() {
    return m_InsightList;
  }

  public JTextComponent getTextComponent() {
    return m_TextComponent;
  }

  /**
   * How far below the caret's top the list opens: by default the component's height.
   */
  protected int getVerticalPopupOffset(Component component) {
    return component.getHeight();
  }

  /**
   * Runs after the edit, once the caret has moved: an open list is refreshed, and a typed
   * auto-popup character opens it.
   */
  private void documentChanged(final char typed) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        if (m_ActiveProvider != null) {
          showInsight(m_ActiveProvider);
          return;
        }
        for (FieldInsightProvider provider : m_Providers) {
          if (typed != 0 && provider.isAutoPopupChar(typed)) {
            showInsight(provider);
            return;
          }
        }
      }
    });
  }

  private void showInsight(FieldInsightProvider provider) {
    Document document = m_TextComponent.getDocument();
    int position = m_TextComponent.getCaretPosition();
    Object[] data =
      provider.handlesInsight(document, position) ? provider.getInsightData(document, position) : null;
    if (data == null || data.length == 0) {
      hideInsight();
      return;
    }
    m_InsightList.setCellRenderer(provider.getCellRenderer());
    m_InsightList.setListData(data);
    m_InsightList.setSelectedIndex(0);
    if (m_ActiveProvider == null) {
      m_ActiveProvider = provider;
      InputMap inputMap = m_TextComponent.getInputMap();
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), COMPLETE);
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), CLOSE);
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), UP);
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), DOWN);
      if (m_TextComponent.isShowing()) {
        openPopup(position);
      }
    }
  }

  private void openPopup(int position) {
    try {
      Rectangle caret = m_TextComponent.modelToView(position);
      Point location = new Point(caret.x, caret.y + getVerticalPopupOffset(m_TextComponent));
      SwingUtilities.convertPointToScreen(location, m_TextComponent);
      m_Popup = PopupFactory.getSharedInstance().getPopup(m_TextComponent, m_ScrollPane, location.x,
                                                          location.y);
      m_Popup.show();
    } catch (BadLocationException e) {
      // the list stays ready without a window
    }
  }

  private void completeInsight() {
    Object item = m_InsightList.getSelectedValue();
    FieldInsightProvider provider = m_ActiveProvider;
    hideInsight();
    if (item != null && provider != null) {
      provider.completeInsight(m_TextComponent.getDocument(), m_TextComponent.getCaretPosition(),
                               item);
    }
  }

  private void hideInsight() {
    if (m_ActiveProvider != null) {
      m_ActiveProvider = null;
      InputMap inputMap = m_TextComponent.getInputMap();
      inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
      inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
      inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
      inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
    }
    if (m_Popup != null) {
      m_Popup.hide();
      m_Popup = null;
    }
  }

  private final class MoveAction extends AbstractAction {
    MoveAction(int step) {
      m_Step = step;
    }

    public void actionPerformed(ActionEvent e) {
      int index = m_InsightList.getSelectedIndex() + m_Step;
      if (index >= 0 && index < m_InsightList.getModel().getSize()) {
        m_InsightList.setSelectedIndex(index);
        m_InsightList.ensureIndexIsVisible(index);
      }
    }

    private final int m_Step;
  }

  private static final String SHOW = "insight-show";
  private static final String COMPLETE = "insight-complete";
  private static final String CLOSE = "insight-close";
  private static final String UP = "insight-up";
  private static final String DOWN = "insight-down";

  private final JTextComponent m_TextComponent;
  private final JList m_InsightList = new JList();
  private final JScrollPane m_ScrollPane = new JScrollPane(m_InsightList);
  private final List<FieldInsightProvider> m_Providers = new ArrayList<FieldInsightProvider>();
  private FieldInsightProvider m_ActiveProvider;
  private Popup m_Popup;
}
