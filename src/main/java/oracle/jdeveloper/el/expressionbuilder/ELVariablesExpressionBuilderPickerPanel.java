/*
 * Lays out a variable picker panel in four grid-bag rows: a label and combo box for choosing
 * between all and common variables, a search field beside a throbber label, a scroll pane for the
 * variables, and a panel for link actions. The constructor runs jbInit to place the components,
 * then fills the combo box and loads the throbber icon. Callers in the same package reach the
 * components through package-private fields. They toggle the throbber with StartSearchAnimation
 * and EndSearchAnimation around a search.
 */
package oracle.jdeveloper.el.expressionbuilder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.ide.util.ResourceUtils;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.search.SearchField;
import oracle.jdeveloper.el.ELArb;

class ELVariablesExpressionBuilderPickerPanel extends JPanel
{
  /**
   * Construct a new ELVariablesExpressionBuilderPickerPanel.
   */
  public ELVariablesExpressionBuilderPickerPanel()
  {
    super();
    try
      {
        // Field initializers have already run, so every component jbInit adds exists. A failure
        // here is only printed, which leaves the panel partly laid out while construction
        // continues.
        jbInit();
      }
    catch (Exception e)
      {
        e.printStackTrace();
      }
    
    m_ShowComboBox.setModel(new DefaultComboBoxModel(new Object[] { ALL_VARIABLES, COMMON_VARIABLES }));
    // Common variables is the initial choice, even though it is the second entry in the model.
    m_ShowComboBox.setSelectedItem(COMMON_VARIABLES);

    m_LinkActionPanel.setLayout(new GridBagLayout());

    ResourceUtils.resLabel(m_ShowLabel, m_ShowComboBox, ELArb.getString(ELArb.BUILDER_PANEL_VARIABLES_LABEL));


    Image throbberImage = OracleIcons.toImage(OracleIcons.getIcon(
      "throbber.gif"));
    m_ThrobberIcon = new ImageIcon(throbberImage);
  }

  /**
   * Initialize this panel.
   * @throws Exception
   */
  private void jbInit() throws Exception
  {
    this.setLayout(m_GridBagLayout);
    add(m_ShowLabel,
        new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                               GridBagConstraints.NONE, new Insets(12, 0, 5, 0),
                               0, 0));
    // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the combo box fills row 0 after the
    // two-column label, and the search field fills row 1 after the one-column throbber.
    add(m_ShowComboBox,
        new GridBagConstraints(2, 0, 0, 1, 0.0, 0.0, GridBagConstraints.EAST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(12, 5, 5, 5), 0, 0));
    add(m_SearchingTextField,
        new GridBagConstraints(1, 1, 0, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(0, 0, 0, 5), 0, 0));

    m_SearchThrobberLabel = new JLabel();
    
    add(m_SearchThrobberLabel,
        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                               GridBagConstraints.WEST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(0, 0, 0, 5), 0, 0));

    // Only the scroll pane has weight on both axes, so it absorbs all extra height, while the link
    // panel below grows only in width.
    add(m_VariablesScrollPane,
        new GridBagConstraints(0, 2, 0, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                               GridBagConstraints.BOTH, new Insets(2, 0, 15, 5),
                               0, 0));
    add(m_LinkActionPanel,
        new GridBagConstraints(0, 3, 0, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                               GridBagConstraints.BOTH, new Insets(0, 0, 0, 5),
                               0, 0));
  }

  /**
   * Shows the throbber icon loaded by the constructor; EndSearchAnimation sets the icon to null,
   * leaving the label empty.
   */
  public void StartSearchAnimation()
  {
    m_SearchThrobberLabel.setIcon(m_ThrobberIcon);
  }

  public void EndSearchAnimation()
  {
    m_SearchThrobberLabel.setIcon(null);
  }
  
  static final String COMMON_VARIABLES = ELArb.getString(ELArb.VARIABLES_EXPRESSION_BUILDER_PICKER_PANEL_COMMON_VARIABLES);
  static final String ALL_VARIABLES = ELArb.getString(ELArb.VARIABLES_EXPRESSION_BUILDER_PICKER_PANEL_ALL_VARIABLES);

  private final GridBagLayout m_GridBagLayout = new GridBagLayout();

  final JLabel m_ShowLabel = new JLabel();
  final JComboBox m_ShowComboBox = new JComboBox();
  final JScrollPane m_VariablesScrollPane = new JScrollPane();
  final SearchField m_SearchingTextField = new SearchField();
  final JPanel m_LinkActionPanel = new JPanel();
  
  JLabel m_SearchThrobberLabel;
  ImageIcon m_ThrobberIcon;
}
