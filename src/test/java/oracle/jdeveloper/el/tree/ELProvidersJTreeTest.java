/*
 * Checks that the providers tree keeps expanded nodes across rebuilds with and without a search
 * filter, and that a filter keeps only matching names and the branches that lead to them. It also
 * checks that a property can be selected from its node list and that registered tree node
 * providers add nodes under the root. Paths are built by name from the root, and the provider's
 * node is named by its description, Beans.
 */
package oracle.jdeveloper.el.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import oracle.ide.Context;
import oracle.jdeveloper.el.ELType;
import oracle.jdeveloper.el.MapVariableProvider;

import org.junit.Test;

public class ELProvidersJTreeTest {

  /**
   * Each name is looked up with findChild under the previous node. A missing name makes
   * pathByAddingChild throw.
   */
  private static TreePath path(ELProvidersJTree tree, String... names) {
    TreePath path = new TreePath(tree.getModel().getRoot());
    for (String name : names) {
      AbstractELProvidersTreeNode parent = (AbstractELProvidersTreeNode)path.getLastPathComponent();
      path = path.pathByAddingChild(parent.findChild(name));
    }
    return path;
  }

  @Test
  public void keepsItsExpandedNodesAcrossRebuildsAndSearches() {
    MapVariableProvider provider = MapVariableProvider.registerEmployees();
    ELProvidersJTree tree = new ELProvidersJTree(provider.context, null, ELType.JSF);
    tree.expandPath(path(tree, "Beans", "employee", "address"));

    tree.rebuild(false);
    assertTrue(tree.isExpanded(path(tree, "Beans", "employee", "address")));
    // "CIT" matches city regardless of case. Under employee only address is kept, because it leads
    // to city, while name and salary drop out.
    tree.rebuild(false, "CIT");
    TreeNode employee = (TreeNode)path(tree, "Beans", "employee").getLastPathComponent();
    assertEquals(1, employee.getChildCount());
    assertEquals("address", employee.getChildAt(0).toString());
    tree.expandPath(path(tree, "Beans", "office"));
    tree.rebuild(false, "");
    assertTrue(tree.isExpanded(path(tree, "Beans", "employee", "address")));
    // The earlier address expansion is restored, but office, which was expanded only while
    // filtered, is not.
    assertFalse(tree.isExpanded(path(tree, "Beans", "office")));
    // A variable with no match in its name or members is left out.
    tree.rebuild(false, "addr");
    assertEquals(1, ((TreeNode)path(tree, "Beans").getLastPathComponent()).getChildCount());
  }

  @Test
  public void selectsThePropertyOfAPathAndShowsTheNodesOfTreeNodeProviders() {
    final MapVariableProvider provider = MapVariableProvider.registerEmployees();
    // The registration is static, and the extra node appears only for contexts that this test's
    // provider supports.
    RootTreeNode.registerTreeNodeProvider(new TreeNodeProvider() {
      public TreeNode[] getTreeNodes(RootTreeNode root, Context context, Object location, ELType type) {
        return provider.supportsContext(context, location, type) ?
          new TreeNode[] { new DefaultMutableTreeNode("extra") } : new TreeNode[0];
      }
    });
    ELProvidersJTree tree = new ELProvidersJTree(provider.context, null, ELType.JSF);
    tree.getELExpressionBuilderPanelActionProviderContext()
      .selectPropertyExpression(provider, List.of("employee", "address"));
    assertEquals(path(tree, "Beans", "employee", "address"), tree.getSelectionPath());

    TreeNode root = (TreeNode)tree.getModel().getRoot();
    // The root holds the provider's node first and the extra node second.
    assertEquals(2, root.getChildCount());
    assertEquals("extra", root.getChildAt(1).toString());
  }
}
