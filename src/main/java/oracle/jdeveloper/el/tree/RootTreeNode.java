/*
 * Roots the tree of EL completions. It holds the query that every node below it reads back:
 * context, location, expected type, property filter, search string, segregation flag and an
 * optional method to match. It builds its own children on demand, one VariableProviderTreeNode per
 * ELManager provider that supports the context and yields at least one child. When no property
 * filter is set, it then adds nodes from the statically registered TreeNodeProviders. All
 * descendants share one lazily created cache map, which clearELManagerCache drops so that the next
 * request starts empty.
 */
package oracle.jdeveloper.el.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.tree.TreeNode;

import oracle.ide.Context;
import oracle.jdeveloper.el.ELManager;
import oracle.jdeveloper.el.ELType;
import oracle.jdeveloper.el.Method;
import oracle.jdeveloper.el.PropertyFilter;
import oracle.jdeveloper.el.VariableProvider;

public class RootTreeNode extends AbstractELProvidersTreeNode {
    /**
     * Builds a root with no method to match, so getMethod returns null and descendants list no
     * methods.
     */
    RootTreeNode(Context context, Object location,
                 ELType type, PropertyFilter propertyFilter, String searchString,
                 boolean segregatedVariableProvider) {
        super(null, null);
        m_Context = context;
        m_Location = location;
        m_Type = type;
        m_PropertyFilter = propertyFilter;
        m_SearchString = searchString;
        m_SegregatedVariableProvider = segregatedVariableProvider;
    }

    /**
     * Same as the other constructor, but also records the method whose return type and parameter
     * types descendants use to pick matching provider methods.
     */
    RootTreeNode(Context context, Object location,
                 ELType type, PropertyFilter propertyFilter,
                 String searchString, boolean segregatedVariableProvider,
                 final Method method) {
        super(null, null);
        m_Context = context;
        m_Location = location;
        m_Type = type;
        m_PropertyFilter = propertyFilter;
        m_SearchString = searchString;
        m_SegregatedVariableProvider = segregatedVariableProvider;
        m_Method = method;
    }

    public final Context getContext() {
        return m_Context;
    }
    public final ELType getType() {
        return m_Type;
    }
    public final Object getLocation() {
        return m_Location;
    }
    public final PropertyFilter getPropertyFilter() {
        return m_PropertyFilter;
    }
    public final String getSearchString() {
        return m_SearchString;
    }

    /**
     * When true, PropertyProviderTreeNode asks each node's own VariableProvider for properties
     * instead of ELManager.
     */
    public final boolean isSegregatedVariableProvider() {
        return m_SegregatedVariableProvider;
    }

    public void clearELManagerCache() {
        m_ELManagerCache = null;
    }

    /**
     * Adds to a static list shared by every root. Nothing here removes entries or checks for
     * duplicates, so a provider registered twice contributes its nodes twice.
     */
    public static void registerTreeNodeProvider(TreeNodeProvider treeNodeProvider) {
        m_TreeNodeProviders.add(treeNodeProvider);
    }

    /**
     * Creates the map on first use, and again after clearELManagerCache, so all descendants of one
     * root pass the same cache to their provider queries.
     */
    Map getELManagerCache() {
        if (m_ELManagerCache == null) {
            m_ELManagerCache = new HashMap();
        }
        return m_ELManagerCache;
    }

    @Override
    protected Vector lazilyGetChildren() {

        Vector variableProviderNodes = new Vector();

        for (VariableProvider variableProvider : ELManager.getELManager().getVariableProviders()) {
            if (!variableProvider.supportsContext(m_Context, m_Location, m_Type)) {
                continue;
            }

            VariableProviderTreeNode variableProviderTreeNode =
                new VariableProviderTreeNode(this, variableProvider);
            // A provider whose node ends up with no children, for example when every variable is
            // rejected by the filter or the search, is left out of the tree.
            if (variableProviderTreeNode.getChildCount() == 0) {
                continue;
            }
            variableProviderNodes.add(variableProviderTreeNode);
        }

        if (m_PropertyFilter == null && !m_TreeNodeProviders.isEmpty()) {
            int numProviders = m_TreeNodeProviders.size();
            for (int n = 0; n < numProviders; n ++) {
                TreeNodeProvider treeNodeProvider =
                    (TreeNodeProvider)m_TreeNodeProviders.get(n);
                // An exception from one provider drops only that provider's nodes, and later
                // providers still run.
                try {
                    TreeNode[] treeNodes =
                        treeNodeProvider.getTreeNodes(this, m_Context, m_Location, m_Type);
                    for (int i = 0; i < treeNodes.length; i++) {
                        variableProviderNodes.add(treeNodes[i]);
                    }
                } catch (Exception e) {
                }
            }
        }

        return variableProviderNodes;
    }

    /**
     * Guarantee that we don't search more than 5 levels deep
     * @return the number of levels to search recursively
     */
    public int getSearchDepth() {
        return m_SearchDepth;
    }

    public void setMethod(final Method method) {
        m_Method = method;
    }

    public Method getMethod() {
        return m_Method;
    }

    private final Context m_Context;
    private final Object m_Location;
    private final ELType m_Type;
    private final String m_SearchString;
    private final PropertyFilter m_PropertyFilter;
    private final boolean m_SegregatedVariableProvider;

    private Map m_ELManagerCache;
    private static final ArrayList m_TreeNodeProviders = new ArrayList();
    private static final int m_SearchDepth = 5;

    private Method m_Method = null;

}
