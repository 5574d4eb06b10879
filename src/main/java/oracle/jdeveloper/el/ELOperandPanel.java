/*
 * Builds a panel with a single-selection list of operators on row 0 of a grid bag, and two
 * left-aligned button rows below it, one for the logical operators and one for the mathematical
 * ones, each headed by a localized label. Every button is also kept in m_Buttons, so one call can
 * add a listener to all of them or enable and disable them together. The list is a public field
 * that other code reaches directly.
 */
package oracle.jdeveloper.el;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

/**
 * The EL operators: a list of them, and buttons for the logical and the mathematical ones. Each
 * button's text is the operator it inserts.
 */
public class ELOperandPanel extends JPanel {

  /**
   * @param operators the operators that the list shows until a picker sets other ones
   */
  public ELOperandPanel(String[] operators) {
    // The list takes all spare width and height; the button rows below only stretch across.
    super(new GridBagLayout());
    m_List = new JList(operators);
    m_List.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    add(new JScrollPane(m_List),
        new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                               GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
    // Row 1 holds the logical operators and row 2 the mathematical ones; row 0 is the list.
    addButtonRow(1, ELArb.getString(ELArb.OPERAND_PANEL_LOGICAL_OPERATORS_LABEL), LOGICAL_OPERATORS);
    addButtonRow(2, ELArb.getString(ELArb.OPERAND_PANEL_MATHEMATICAL_OPERATORS_LABEL), MATHEMATICAL_OPERATORS);
  }

  private void addButtonRow(int row, String label, String[] operators) {
    JPanel buttonRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
    buttonRow.add(new JLabel(label));
    for (String operator : operators) {
      // The operator is the button text, so a listener reads it from the event's action command,
      // for example "&&".
      JButton button = new JButton(operator);
      m_Buttons.add(button);
      buttonRow.add(button);
    }
    add(buttonRow,
        new GridBagConstraints(0, row, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                               GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0, 0));
  }

  /**
   * Every button exists once the constructor returns, so a listener added afterwards reaches all
   * eight.
   */
  public void addActionListener(ActionListener listener) {
    for (JButton button : m_Buttons) {
      button.addActionListener(listener);
    }
  }

  public void addListSelectionListener(ListSelectionListener listener) {
    m_List.addListSelectionListener(listener);
  }

  /**
   * Only the buttons change; the list stays enabled.
   */
  public void setButtonsEnabled(boolean enabled) {
    for (JButton button : m_Buttons) {
      button.setEnabled(enabled);
    }
  }

  private static final String[] LOGICAL_OPERATORS = { "&&", "||", "!" };
  private static final String[] MATHEMATICAL_OPERATORS = { "+", "-", "*", "/", "%" };

  public final JList m_List;

  private final List<JButton> m_Buttons = new ArrayList<JButton>();
}
