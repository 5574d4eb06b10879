package oracle.jdeveloper.el;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import oracle.ide.Context;
import oracle.ide.help.HelpSystem;
import oracle.jdeveloper.el.tree.ELProvidersJTree;
import oracle.jdeveloper.el.tree.PropertyProviderTreeNode;

/**
 * This class implements the panel used to provide Expression Language
 * expressions for String properties. The panel only provides a means to
 * build EL expressions via a tree of EL providers and a simple text field
 * and does no parsing itself.
 */
public class DataboundStringPanel extends JPanel
{

  /**
   * Creates a new EL property panel
   * @param context an IDE Context containing the Project
   * @param rawEditedObject the raw object that is being edited
   */
  public DataboundStringPanel(Context context, Object rawEditedObject)
  {
    // Defaults to ELType.JSP. Use the three-argument constructor to build the provider tree for
    // another expression language type.
    this(context, rawEditedObject, ELType.JSP);
  }
  
  /**
   * Creates a new EL property panel
   * @param context an IDE Context containing the Project
   * @param rawEditedObject the raw object that is being edited
   * @param elType the expression language type
   */
  public DataboundStringPanel(Context context, Object rawEditedObject, ELType elType)
  {
    // The field is read-only, so its text changes only through tree selection or setExpression.
    // Users cannot type into it.
    m_ELExpressionTextField.setEditable(false);
    // The tree must exist before jbInit runs, because jbInit places it inside the scroll pane.
    m_ELVariablesTree =
      new ELProvidersJTree(context, rawEditedObject, elType);
    try
    {
      // jbInit runs after the tree is assigned. Field initializers such as the labels, layout and
      // scroll pane are already set by then.
      jbInit();
    }
    catch(Exception e)
    {
      // A layout failure is only printed. Construction continues, so the panel may be left partly
      // laid out.
      e.printStackTrace();
    }
    // Allow only single selections in the tree
    DefaultTreeSelectionModel tm =
      new DefaultTreeSelectionModel();
    tm.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    // Replacing the model drops any listeners on the old model. Listeners therefore have to be
    // added after this call, as the next line does.
    m_ELVariablesTree.setSelectionModel(tm);
    // The listener is added to the model installed just above, not to the tree's original one.
    m_ELVariablesTree.getSelectionModel().addTreeSelectionListener(m_InnerListeners);

    // When the tree shows exactly one row, that row is expanded so its children are visible at
    // once. With zero or several rows nothing is expanded.
    if (m_ELVariablesTree.getRowCount() == 1)
    {
      m_ELVariablesTree.expandRow(0);
    }
    // Registers the help topic for this panel, so F1 help inside it opens the data binding dialog
    // page.
    HelpSystem.getHelpSystem().registerTopic(this, /* This is the data binding dialogbox */
                                             "f1_bindingdialog_html");
  }

  /**
   * Set the expression in the text showing the expression to be edited
   * @param expr EL expression that will show in the expression text field
   */
  public void setExpression(String expr)
  {
    m_ELExpressionTextField.setText(expr);
  }
  
  /**
   * Return the string representation of the EL expression as
   * shown in the expression text field
   * @return the string representing the EL expression
   */
  public String getExpression()
  {
    return m_ELExpressionTextField.getText();
  }

  /**
   * Initialize the Swing components of this panel
   * @throws Exception if an error occurs
   */
  private void jbInit() throws Exception
  {
    // Everything is in one column, at rows 0 to 3: data label, tree, expression label, text field.
    this.setLayout(m_GridBagLayout);
    m_DataLabel.setText("Data:");
    m_ExpressionLabel.setText("Expression:");
    this.add(m_DataLabel, new GridBagConstraints(
                      0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 
                      GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    // The tree becomes the scroll pane's view, so a large provider tree scrolls instead of growing
    // the panel.
    m_ELVariablesScrollPane.getViewport().add(m_ELVariablesTree, null);
    // Only the scroll pane has a vertical weight (1.0), so it takes all extra height. The labels
    // and text field keep their preferred heights.
    this.add(m_ELVariablesScrollPane, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, 
                                                  GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.add(m_ExpressionLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, 
                                             GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    // A horizontal weight of 1.0 lets the column, and with it this field, stretch to the panel
    // width.
    this.add(m_ELExpressionTextField, 
             new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, 
                                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

  }

  /**
   * The JTree that shows all of the EL Property Providers
   * and their children
   */
  private JTree m_ELVariablesTree;
  
  /**
   * This text field shows the EL expression that
   * is being edited
   */
  private JTextField m_ELExpressionTextField = new JTextField();

  /**
   * Keeps the expression field in step with the tree selection. Each selected provider node
   * replaces the field's whole text.
   */
  private final class InnerListeners implements TreeSelectionListener
  {
    public InnerListeners()
    {
      super();
    }

    public void valueChanged(TreeSelectionEvent e)
    {
      // getPath gives the event's first changed path. Swing reports it whether the path was added
      // to the selection or removed from it.
      TreePath path = e.getPath();
      Object lastTreeNode = path.getLastPathComponent();
      // Selecting any other node type leaves the current expression text unchanged.
      if (lastTreeNode instanceof PropertyProviderTreeNode)
      {
        // Wraps the node's expression in immediate syntax. For example, a node expression of
        // bindings.name gives ${bindings.name}. Any text already in the field is replaced, not
        // appended to.
        m_ELExpressionTextField.setText("${" + ((PropertyProviderTreeNode) lastTreeNode).getExpression() +
                                    "}");
      }
    }
  }

  private JLabel m_DataLabel = new JLabel();
  private final InnerListeners m_InnerListeners = new InnerListeners();
  private GridBagLayout m_GridBagLayout = new GridBagLayout();
  private JScrollPane m_ELVariablesScrollPane = new JScrollPane();
  private JLabel m_ExpressionLabel = new JLabel();
}
