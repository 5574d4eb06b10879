/*
 * Drives the expression builder panel as a user would, through tree picks, operator picks, typing
 * with completion, the show box, search and registered action providers, and checks the resulting
 * expression text and components. Components are found by type through the shared finder. State
 * changes go through the event thread so that listeners have finished before the assertions run.
 * Each test builds its panels on the context of a freshly registered employee provider.
 */
package oracle.jdeveloper.el.expressionbuilder;

import static oracle.jdeveloper.el.MapVariableProvider.find;
import static oracle.jdeveloper.el.MapVariableProvider.onEDT;
import static oracle.jdeveloper.el.MapVariableProvider.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import oracle.javatools.ui.search.SearchField;
import oracle.jdeveloper.el.ELOperandPanel;
import oracle.jdeveloper.el.ELType;
import oracle.jdeveloper.el.MapVariableProvider;
import oracle.jdeveloper.el.VariableProvider;
import oracle.jdeveloper.el.tree.AbstractELProvidersTreeNode;
import oracle.jdeveloper.el.tree.ELProvidersJTree;
import oracle.jdeveloper.el.tree.ELProvidersTreeModel;

import org.junit.Test;

public class ELExpressionBuilderPanelTest {

  /**
   * JUnit creates a new instance for each test method, so every test gets its own provider and
   * context.
   */
  private final MapVariableProvider m_Provider = MapVariableProvider.registerEmployees();

  private ELExpressionBuilderPanel createPanel(boolean editingBodyOfExpression, ELType... types) {
    return ELExpressionBuilderPanel.createELExpressionBuilderPanel(m_Provider.context, null,
                                                                   Arrays.asList(types),
                                                                   editingBodyOfExpression, null);
  }

  /**
   * The node of the path under the provider's node, or null.
   */
  static AbstractELProvidersTreeNode node(ELProvidersJTree tree, String... path) {
    // Takes the root's first child as the provider's node and walks the names with findChild. A
    // missing name ends the walk and returns null.
    AbstractELProvidersTreeNode node =
      (AbstractELProvidersTreeNode)((AbstractELProvidersTreeNode)tree.getModel().getRoot()).getChildAt(0);
    for (int i = 0; node != null && i < path.length; i++)
      node = node.findChild(path[i]);
    return node;
  }

  static void choose(final ELProvidersJTree tree, final String... path) throws Exception {
    onEDT(() -> {
      // Clearing first means that choosing the path already selected still changes the selection.
      tree.clearSelection();
      tree.setSelectionPath(new TreePath(((ELProvidersTreeModel)tree.getModel())
                                         .getPathToRoot(node(tree, path))));
    });
  }

  @Test
  public void buildsAnExpressionFromTheTreeAndTheOperatorsAndSwitchesItsType() throws Exception {
    final ELExpressionBuilderPanel panel = createPanel(false, ELType.JSP, ELType.JSF);
    // The label appears exactly once, even though the panel allows two expression types.
    assertEquals(1, find(panel, JLabel.class).stream()
                 .filter(label -> label.getText().equals("Expression Type:")).count());
    ELProvidersJTree tree = find(panel, ELProvidersJTree.class).get(0);
    // salary is uncommon, so the default show setting leaves it out of the tree.
    assertNull(node(tree, "employee", "salary"));

    choose(tree, "employee", "name");
    assertEquals("#{employee.name}", panel.getExpressionText());
    // Selecting an operand in the list appends it after a space.
    onEDT(() -> find(panel, ELOperandPanel.class).get(0).m_List.setSelectedValue("+", false));
    assertEquals("#{employee.name +}", panel.getExpressionText());
    // Switching the type swaps the delimiter from #{ to ${ and keeps the body.
    onEDT(() -> panel.setELType(ELType.JSP));
    assertEquals("${employee.name +}", panel.getExpressionText());

    final JTextComponent text = (JTextComponent)panel.getInitialFocusComponent();
    onEDT(() -> {
      text.setText("");
      // Typing one character at a time through replaceSelection makes one document insert per key,
      // as real typing does.
      for (char c : "${employee.".toCharArray())
        text.replaceSelection(String.valueOf(c));
    });
    // Runs the action that the input map binds to Enter directly instead of dispatching a key
    // event. Here it completes the typed employee prefix to address.
    onEDT(() -> text.getActionMap().get(text.getInputMap().get(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0)))
                .actionPerformed(new ActionEvent(text, 0, null)));
    assertEquals("${employee.address", text.getText());

    final JComboBox show = find(panel, JComboBox.class).get(0);
    // ALL_VARIABLES brings uncommon properties such as salary into the tree, and the choice still
    // holds after the type switch below.
    onEDT(() -> show.setSelectedItem(ELVariablesExpressionBuilderPickerPanel.ALL_VARIABLES));
    assertNotNull(node(find(panel, ELProvidersJTree.class).get(0), "employee", "salary"));
    onEDT(() -> panel.setELType(ELType.JSF));
    assertNotNull(node(find(panel, ELProvidersJTree.class).get(0), "employee", "salary"));
  }

  /**
   * Counts search hits as the summed model sizes of the lists drawn by the search result renderer.
   */
  private static int searchResults(ELExpressionBuilderPanel panel) {
    return find(panel, JList.class).stream()
      .filter(list -> list.getCellRenderer() instanceof ELVariablesSearchListCellRenderer)
      .mapToInt(list -> list.getModel().getSize()).sum();
  }

  @Test
  public void searchesTheTreeAndFindsEachNameOnceAfterTheShowBoxChanges() throws Exception {
    final ELExpressionBuilderPanel panel = createPanel(false, ELType.JSF);
    onEDT(() -> find(panel, SearchField.class).get(0).setText("cit"));
    // "cit" matches city under both employee.address and office, giving two hits.
    waitFor(() -> searchResults(panel) == 2);
    assertEquals(2, searchResults(panel));
    onEDT(() -> find(panel, JComboBox.class).get(0)
                .setSelectedItem(ELVariablesExpressionBuilderPickerPanel.ALL_VARIABLES));
    // The fixed wait lets any search started by the show box change finish. The count must still
    // be two, with no duplicates.
    Thread.sleep(1500);
    assertEquals(2, searchResults(panel));
  }

  @Test
  public void readsAnEmptyExpressionAsTheEmptyMarkerOfItsKind() throws Exception {
    ELExpressionBuilderPanel panel = createPanel(false, ELType.JSF);
    assertEquals("#{''}", panel.getExpressionText());
    // An empty quoted marker, written here with an escape, reads back as an empty expression.
    panel.setExpressionText("#{'\0'}");
    assertEquals("", panel.getExpressionText(false));
    panel.setExpressionText("${''}");
    // Setting ${...} text switches the panel's type to JSP.
    assertEquals(ELType.JSP, panel.getELType());
    assertEquals("", panel.getExpressionText(false));
    ELExpressionBuilderPanel body = createPanel(true, ELType.JSF);
    // In body mode the empty marker has no delimiters.
    assertEquals("''", body.getExpressionText());
    // Only the marker itself is empty; an expression that ends in an empty string stays whole.
    body.setExpressionText("employee.name == ''");
    assertEquals("employee.name == ''", body.getExpressionText());
  }

  @Test
  public void insertsInsideAnExpressionWithASpaceAndOutsideAsAWholeExpression() throws Exception {
    ELExpressionBuilderPanel panel = createPanel(false, ELType.JSF);
    ELProvidersJTree tree = find(panel, ELProvidersJTree.class).get(0);
    // Each case gives the text before and after a pick with the caret at the end. Inside an open
    // expression the name is added directly or after a space. After a closed expression, or in
    // plain text, it is added as a new whole expression.
    String[][] cases = {
      { "#{", "#{employee.name" },
      { "#{a", "#{a employee.name" },
      { "#{a }", "#{a }#{employee.name}" },
      { "a ", "a #{employee.name}" },
    };
    JTextComponent text = (JTextComponent)panel.getInitialFocusComponent();
    for (String[] insertCase : cases) {
      panel.setExpressionText(insertCase[0]);
      text.setCaretPosition(insertCase[0].length());
      choose(tree, "employee", "name");
      assertEquals(insertCase[1], panel.getExpressionText());
    }

    ELExpressionBuilderPanel body = createPanel(true, ELType.JSF);
    body.setExpressionText("a");
    ((JTextComponent)body.getInitialFocusComponent()).setCaretPosition(1);
    choose(find(body, ELProvidersJTree.class).get(0), "office");
    // In body mode no delimiters are added, and a space separates the name from the preceding
    // text.
    assertEquals("a office", body.getExpressionText());
  }

  @Test
  public void showsTheActionsOfRegisteredProvidersAsButtons() throws Exception {
    final Action action = new AbstractAction("Create Bean") {
      public void actionPerformed(ActionEvent e) {
      }
    };
    final Action other = new AbstractAction("Edit Bean") {
      public void actionPerformed(ActionEvent e) {
      }
    };
    // Offers the two actions only when the selected tokens are exactly [office]. The provider
    // overload offers none.
    ELExpressionBuilderPanelActionProvider actionProvider = new ELExpressionBuilderPanelActionProvider() {
      public Collection<Action> getActions(VariableProvider variableProvider,
                                           ELExpressionBuilderPanelActionProviderContext context) {
        return Collections.emptyList();
      }

      public Collection<Action> getActions(List expressionTokens,
                                           ELExpressionBuilderPanelActionProviderContext context) {
        return expressionTokens.equals(List.of("office")) ? List.of(action, other) : Collections.<Action>emptyList();
      }
    };
    // The registry is static, so removing the provider in finally keeps these buttons out of other
    // tests.
    ELExpressionBuilderPanel.addELExpressionBuilderPanelActionProvider(actionProvider);
    try {
      ELExpressionBuilderPanel panel = createPanel(false, ELType.JSF);
      ELProvidersJTree tree = find(panel, ELProvidersJTree.class).get(0);
      choose(tree, "office");
      List<JButton> buttons = find(panel, JButton.class).stream()
        .filter(b -> b.getAction() != null).collect(Collectors.toList());
      assertEquals(List.of(action, other), buttons.stream().map(JButton::getAction).collect(Collectors.toList()));
      Container actions = buttons.get(0).getParent();
      actions.setSize(400, 400);
      actions.doLayout();
      // After layout at 400 by 400 the two buttons sit at different heights, so they are stacked
      // vertically.
      assertNotEquals(buttons.get(0).getY(), buttons.get(1).getY());
      choose(tree, "employee");
      // Selecting employee gives tokens other than [office], so the action buttons go away.
      assertEquals(0, find(panel, JButton.class).stream().filter(b -> b.getAction() != null).count());
    } finally {
      ELExpressionBuilderPanel.removeELExpressionBuilderPanelActionProvider(actionProvider);
    }
  }
}
