/*
 * Lays out a method picker: a search field across row 0 and a scroll pane below that takes all
 * extra height. Both are package-visible fields, so other classes of the package can fill the pane
 * and listen to the field.
 */
package oracle.jdeveloper.el.expressionbuilder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.javatools.ui.search.SearchField;

/**
 * Picker panel for methods: the search field on row 0 and the methods scroll pane on row 1.
 */
class ELMethodsExpressionBuilderPickerPanel extends JPanel
{
  public ELMethodsExpressionBuilderPickerPanel()
  {
    super(new GridBagLayout());
    // Field initializers run before this line, so both components already exist when they are
    // added.
    add(m_SearchingTextField,
        new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                               GridBagConstraints.HORIZONTAL, new Insets(12, 0, 5, 5), 0, 0));
    add(m_VariablesScrollPane,
        new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                               GridBagConstraints.BOTH, new Insets(2, 0, 15, 5), 0, 0));
  }

  final SearchField m_SearchingTextField = new SearchField();
  final JScrollPane m_VariablesScrollPane = new JScrollPane();
}
