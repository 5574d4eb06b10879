package oracle.jdeveloper.el.tree;

import javax.swing.tree.TreeNode;

import oracle.ide.Context;
import oracle.jdeveloper.el.ELType;

/**
 * Adds nodes of its own under the root of an unfiltered provider tree. Register one with
 * RootTreeNode.registerTreeNodeProvider.
 */
public interface TreeNodeProvider {

  TreeNode[] getTreeNodes(RootTreeNode rootTreeNode, Context context, Object location,
                          ELType elType);
}
