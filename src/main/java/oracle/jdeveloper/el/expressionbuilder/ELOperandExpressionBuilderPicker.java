/*
 * Offers the EL operators as buttons and a list, and turns each pick into a fireInsertEvent call
 * with the operator's text. The list shows either symbolic operators or their word forms.
 * getComponent chooses between them using a statically registered JspDocumentRecognizer, and
 * setOperandType can override that choice. Selection, mouse and key handlers share the
 * m_OperandSelectionChanged flag so that one click inserts one operator. A system property
 * switches to a debug mode in which selection no longer inserts and the space key does.
 */
package oracle.jdeveloper.el.expressionbuilder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.bali.xml.gui.jdev.JDevXmlContext;
import oracle.ide.Context;
import oracle.ide.expressionbuilder.AbstractExpressionBuilderPicker;
import oracle.jdeveloper.el.ELOperandPanel;

import org.w3c.dom.Document;

public class ELOperandExpressionBuilderPicker
    extends AbstractExpressionBuilderPicker
{
    public ELOperandExpressionBuilderPicker()
    {
        super();
        m_ELOperandPanel.addActionListener(m_InnerListeners);
        m_ELOperandPanel.addListSelectionListener(m_InnerListeners);
        m_ELOperandPanel.m_List.addKeyListener(m_InnerListeners);
        m_ELOperandPanel.m_List.addMouseListener(m_InnerListeners);
        // With no context, getComponent never consults the recognizer, so the list keeps the page
        // operators unless setOperandType changes it.
        m_Context = null;
        // Boolean.valueOf yields true only for "true" in any letter case, so a missing or other
        // value leaves debug mode off.
        DEBUG_EL_PICKER_PROPERTY = System.getProperty(DEBUG_EL_PICKER_PROPERTY_NAME, DEBUG_EL_PICKER_DEFAULT_PROPERTY);
        DEBUG_EL_PICKER = Boolean.valueOf(DEBUG_EL_PICKER_PROPERTY).booleanValue();
        m_OperandSelectionChanged = false;
    }

    public interface JspDocumentRecognizer
    {
        boolean isJspDocument(Context context, Document document);
    }

    /**
     * The recognizer is static and shared by every picker, and only the first registration is
     * kept; later calls are ignored.
     */
    public static void RegisterJspDocumentRecognizer(JspDocumentRecognizer jspDocumentRecognizer)
    {
        if (m_JspDocumentRecognizer == null)
            m_JspDocumentRecognizer = jspDocumentRecognizer;
    }

    public ELOperandExpressionBuilderPicker(Context context)
    {
        super();
        m_ELOperandPanel.addActionListener(m_InnerListeners);
        m_ELOperandPanel.addListSelectionListener(m_InnerListeners);
        m_ELOperandPanel.m_List.addKeyListener(m_InnerListeners);
        m_ELOperandPanel.m_List.addMouseListener(m_InnerListeners);
        DEBUG_EL_PICKER_PROPERTY = System.getProperty(DEBUG_EL_PICKER_PROPERTY_NAME, DEBUG_EL_PICKER_DEFAULT_PROPERTY);
        DEBUG_EL_PICKER = Boolean.valueOf(DEBUG_EL_PICKER_PROPERTY).booleanValue();
        m_OperandSelectionChanged = false;
        m_Context = context;

    }

    public String getTitle()
    {
        return null;
    }

    public void load()
    {
    }

    public JComponent getComponent()
    {
        // A new wrapper is built on every call around the same operand panel, and Swing moves that
        // panel out of any earlier wrapper.
        JPanel componentTree = new JPanel();
        componentTree.setLayout(new GridBagLayout());
        componentTree.add(m_ELOperandPanel,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets(15, 0, 0, 0), 0,
                0));
        // Without a recognizer or context the list data is left as it was, the page operators
        // unless setOperandType has run.
        if (m_JspDocumentRecognizer != null && m_Context != null)
        {
            JDevXmlContext xmlContext = JDevXmlContext.getXmlContext(m_Context);
            if (xmlContext != null)
            {
                // The read lock keeps the XML model from changing while the recognizer inspects
                // its document.
                xmlContext.getModel().acquireReadLock();
                if (m_JspDocumentRecognizer.isJspDocument(m_Context, xmlContext.getModel().getDocument()))
                {
                    m_ELOperandPanel.m_List.setListData(XML_OPERANDS_LIST);
                } else
                {
                    m_ELOperandPanel.m_List.setListData(PAGE_OPERANDS_LIST);
                }
                xmlContext.getModel().releaseReadLock();
            } else
            {
                // With a context but no XML context, the word-form operators are shown.
                m_ELOperandPanel.m_List.setListData(XML_OPERANDS_LIST);
            }
        }
        return componentTree;
    }

    public void setButtonsEnabled(boolean enabled)
    {
        m_ELOperandPanel.setButtonsEnabled(enabled);
    }

    private final class InnerListeners
        implements ActionListener, ListSelectionListener, KeyListener, MouseListener
    {
        /**  A call of
         *
         *   ELOperandExpressionBuilderPicker.fireInsertEvent([NEW_VALUE]) will put [NEW_VALUE]
         * into the expression builder at the last caret position.
         *
         */
        public void actionPerformed(ActionEvent actionEvent)
        {
            // The button's label is inserted verbatim, so each operator button's text must be the
            // exact operator.
            fireInsertEvent(((JButton)actionEvent.getSource()).getText());
        }

        /**
         * Sets the flag so the mouse click that caused this selection does not insert the same
         * operator a second time. Only the final event of a selection inserts, and a cleared
         * selection inserts nothing.
         */
        public void valueChanged(ListSelectionEvent e)
        {
            // Only the final, non-adjusting event with a non-null selection inserts, and only
            // outside debug mode.
            if (!DEBUG_EL_PICKER && !e.getValueIsAdjusting() && ((JList)e.getSource()).getSelectedValue() != null)
            {
                fireInsertEvent(((JList)e.getSource()).getSelectedValue().toString());
                m_OperandSelectionChanged = true;
            }
        }

        public void keyTyped(KeyEvent e)
        {
        }

        public void keyPressed(KeyEvent e)
        {
            if (DEBUG_EL_PICKER)
            {
                switch (e.getKeyCode())
                {
                    case KeyEvent.VK_SPACE:
                        // In debug mode, space inserts the currently selected operator instead of
                        // the selection event doing it.
                        fireInsertEvent(((JList)e.getSource()).getSelectedValue().toString());
                        break;
                }
            }
        }

        public void keyReleased(KeyEvent e)
        {
        }

        public void mouseClicked(MouseEvent e)
        {
            // A click on a new item first fires valueChanged, which inserts and sets the flag;
            // here the flag is cleared and nothing is inserted. A click on the already-selected
            // item fires no selection event, so the flag is false and this inserts it again. In
            // debug mode the flag stays false, so every click inserts.
            if (!m_OperandSelectionChanged)
            {
                fireInsertEvent(((JList)e.getSource()).getSelectedValue().toString());
            } else
            {
                m_OperandSelectionChanged = false;
            }
        }

        public void mousePressed(MouseEvent e)
        {
        }

        public void mouseReleased(MouseEvent e)
        {
        }

        public void mouseEntered(MouseEvent e)
        {
            // Ignore these entered/exited events.
        }

        public void mouseExited(MouseEvent e)
        {
            // Ignore these entered/exited events.
        }
    }

    private final InnerListeners m_InnerListeners = new InnerListeners();

    private final ELOperandPanel m_ELOperandPanel = new ELOperandPanel(PAGE_OPERANDS_LIST);

    /**
     * Index by index this matches XML_OPERANDS_LIST, for example "&&" with "and" and "/" with
     * "div", 15 entries each; the trailing comma adds no element.
     */
    private static final String PAGE_OPERANDS_LIST[] = {"&&", "||", ">", "<", ">=",
                                                        "<=", "==", "!=", "!", "empty",
                                                        "+", "-", "*",
                                                        "/", "%",};

    private static final String XML_OPERANDS_LIST[] = {"and", "or", "gt", "lt", "ge",
                                                       "le", "eq", "ne", "not", "empty",
                                                       "+", "-", "*",
                                                       "div", "mod",};
    private Context m_Context;

    private static JspDocumentRecognizer m_JspDocumentRecognizer = null;
    private static final String DEBUG_EL_PICKER_PROPERTY_NAME = "jdev.webapp.el.picker";
    private static final String DEBUG_EL_PICKER_DEFAULT_PROPERTY = "false";

    private String DEBUG_EL_PICKER_PROPERTY;
    private boolean DEBUG_EL_PICKER;
    private boolean m_OperandSelectionChanged;

    /**
     * Values other than XML_OPERANDS and PAGE_OPERANDS leave the list unchanged.
     */
    public void setOperandType(int oprType)
    {
        if (oprType == ELExpressionBuilderPanel.XML_OPERANDS) 
        {
          m_ELOperandPanel.m_List.setListData(XML_OPERANDS_LIST);
        } else if (oprType == ELExpressionBuilderPanel.PAGE_OPERANDS) 
        {
          m_ELOperandPanel.m_List.setListData(PAGE_OPERANDS_LIST);
        }
    }
}
