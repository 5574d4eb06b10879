/*
 * Selects employee.name in a DataboundStringPanel's provider tree through the tree's action
 * provider context and checks that the panel's expression becomes the dynamic form
 * ${employee.name}.
 */
package oracle.jdeveloper.el;

import static oracle.jdeveloper.el.MapVariableProvider.find;
import static org.junit.Assert.assertEquals;

import javax.swing.tree.TreePath;

import oracle.jdeveloper.el.tree.ELProvidersJTree;

import org.junit.Test;

public class DataboundStringPanelTest {

  @Test
  public void choosingAPropertyPutsItsDynamicExpressionInTheField() throws Exception {
    MapVariableProvider provider = MapVariableProvider.registerEmployees();
    DataboundStringPanel panel = new DataboundStringPanel(provider.context, null);
    // The tree is found by searching the panel's components, and the first match is used.
    final ELProvidersJTree tree = find(panel, ELProvidersJTree.class).get(0);
    tree.getELExpressionBuilderPanelActionProviderContext()
      .selectPropertyExpression(provider, java.util.List.of("employee", "name"));
    assertEquals("${employee.name}", panel.getExpression());
  }
}
