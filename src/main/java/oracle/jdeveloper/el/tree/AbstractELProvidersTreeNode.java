/*
 * Provides a base Swing tree node that loads its children lazily. The first call to any child
 * query (getChildAt, getChildCount, getIndex, isLeaf, children, findChild) fetches the children
 * from the subclass's lazilyGetChildren. That list is then cached and sorted by each node's
 * Displayable short label, or by toString when there is no Displayable. reloadChildren refetches
 * and resorts the list even when it is already loaded. Parent and Displayable are fixed at
 * construction. The insertion hooks default to refusing and doing nothing, and of the
 * MutableTreeNode mutators only the two remove methods act.
 */
package oracle.jdeveloper.el.tree;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.text.JTextComponent;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import oracle.ide.Context;
import oracle.ide.model.Displayable;
import oracle.jdeveloper.el.ELType;

public abstract class AbstractELProvidersTreeNode implements MutableTreeNode {

    protected AbstractELProvidersTreeNode(TreeNode parent, Displayable displayable) {
        this.m_Parent = parent;
        m_Displayable = displayable;
    }

    public final
    Displayable getDisplayable() {
        return m_Displayable;
    }

    /**
     * The default is false, so a node accepts no insertion into an expression unless a subclass
     * overrides this.
     */
    public boolean canInsert(Context context, Object elExpressionBuilderPanelOrLocation,
                             ELType elType) { return false; }

    public void doInsert(Context context, Object elExpressionBuilderPanelOrLocation,
                         ELType elType, boolean editingBodyOfExpression, String expressionStart,
                         JTextComponent elTextComponent) { }

    /**
     * Null means the node contributes no text; subclasses such as method nodes return an EL
     * expression instead.
     */
    public String getInsertString() { return null; }

    /**
     * Unlike loadChildrenIfNecessary, this replaces the cached list even when it is already
     * loaded, so the subclass is asked again and the result is resorted.
     */
    public final void reloadChildren() {
        loadChildren();
    }

    public
    AbstractELProvidersTreeNode findChild(String displayedString) {
        // Matching uses the same displayed string that ordering uses, so the first match in sorted
        // order is returned; null comes back when no child's label equals the argument or there
        // are no children.
        loadChildrenIfNecessary();
        int numChildren = m_Children.size();
        for (int i = 0; i < numChildren; ++i) {
            AbstractELProvidersTreeNode abstractELProvidersTreeNode =
                (AbstractELProvidersTreeNode)m_Children.get(i);
            if (getDisplayedString(abstractELProvidersTreeNode).equals(displayedString))
                return abstractELProvidersTreeNode;
        }
        return null;
    }

    /* Implements javax.swing.tree.TreeNode */
    public final TreeNode getChildAt(int childIndex) {
        loadChildrenIfNecessary();
        // The index refers to the sorted list, so index 0 is the child with the lowest label; an
        // index outside the list throws from Vector.get.
        return (TreeNode)m_Children.get(childIndex);
    }

    /* Implements javax.swing.tree.TreeNode */
    public final int getChildCount() {
        loadChildrenIfNecessary();
        return m_Children.size();
    }

    /* Implements javax.swing.tree.TreeNode */
    public final TreeNode getParent() {
        return m_Parent;
    }

    /* Implements javax.swing.tree.TreeNode */
    public final int getIndex(TreeNode node) {
        loadChildrenIfNecessary();
        // Vector.indexOf compares with equals and gives -1 when the node is not among the loaded
        // children.
        return m_Children.indexOf(node);
    }

    /* Implements javax.swing.tree.TreeNode */
    public final boolean getAllowsChildren() {
        // True for every node, even one whose child list turns out empty; isLeaf is what reflects
        // that.
        return true;
    }

    /* Implements javax.swing.tree.TreeNode */
    public boolean isLeaf() {
        // Asking whether a node is a leaf forces its children to load, because emptiness can only
        // be known from the loaded list.
        loadChildrenIfNecessary();
        return m_Children.isEmpty();
    }

    /* Implements javax.swing.tree.TreeNode */
    public final Enumeration children() {
        loadChildrenIfNecessary();
        return m_Children.elements();
    }

    /* Returns the loaded children, unsorted */
    protected abstract Vector lazilyGetChildren();

    /**
     * Uses the short label when the node has a non-null Displayable, otherwise toString, which is
     * the same rule the sort comparator applies.
     */
    public String getDisplayedString(TreeNode treeNode) {
        String displayedString = treeNode.toString();
        if (treeNode instanceof AbstractELProvidersTreeNode) {
            Displayable displayable =
                ((AbstractELProvidersTreeNode)treeNode).getDisplayable();
            if (displayable != null)
                displayedString = displayable.getShortLabel();
        }
        return displayedString;
    }

    private void loadChildrenIfNecessary() {
        // Null means never loaded; an empty Vector counts as loaded and is not fetched again.
        if (m_Children == null)
            loadChildren();
    }

    private void loadChildren() {
        // The Vector returned by the subclass is kept and sorted in place, so its order changes
        // after this call.
        m_Children = lazilyGetChildren();
        Comparator comparator = new Comparator() {
                public int compare (Object object1, Object object2) {
                    String string1 = object1.toString();
                    String string2 = object2.toString();
                    if (object1 instanceof AbstractELProvidersTreeNode) {
                        Displayable displayable =
                            ((AbstractELProvidersTreeNode)object1).getDisplayable();
                        if (displayable != null)
                            string1 = displayable.getShortLabel();
                    }
                    if (object2 instanceof AbstractELProvidersTreeNode) {
                        Displayable displayable =
                            ((AbstractELProvidersTreeNode)object2).getDisplayable();
                        if (displayable != null)
                            string2 = displayable.getShortLabel();
                    }
                    // The comparison is case-sensitive String.compareTo, so for labels "b" and "A"
                    // the result is positive ('b' is 98, 'A' is 65) and "A" sorts first.
                    return string1.compareTo(string2);
                }
                public boolean equals (Object object) {
                    return (object == this);
                }
                };
    
        Collections.sort(m_Children, comparator);
    }

    /* Implements javax.swing.tree.MutableTreeNode */
    public void insert(MutableTreeNode child, int index) {
    }

    /* Implements javax.swing.tree.MutableTreeNode */
    public void remove(int index) {
        // Works on the cached list without loading it first, so it only applies after some child
        // query has populated m_Children.
        m_Children.remove(index);
    }

    /* Implements javax.swing.tree.MutableTreeNode */
    public void remove(MutableTreeNode node) {
        m_Children.remove(node);
    }

    /* Implements javax.swing.tree.MutableTreeNode */
    public void setUserObject(Object object) {
    }

    /* Implements javax.swing.tree.MutableTreeNode */
    public void removeFromParent() {
    }

    /* Implements javax.swing.tree.MutableTreeNode */
    public void setParent(MutableTreeNode newParent) {
    }

    /**
     * Null until the first child query or reloadChildren; afterwards it holds the sorted list.
     */
    private Vector m_Children;
    private final TreeNode m_Parent;
    private final Displayable m_Displayable;
}
