/*
 * Shows EL variable and property providers in a Swing tree backed by ELProvidersTreeModel. The
 * model is built from a context, location, EL type, optional property filter and optional Method.
 * Each constructor puts the tree into a new Context under JTREE_PROPERTY_KEY, builds the model,
 * and installs the renderer, mouse listener and tooltip support. Expanded nodes are recorded as
 * nested maps keyed by display labels, so they can be reapplied to a freshly built model. rebuild
 * does this around each model replacement and search, and a static map carries it across
 * removeNotify and addNotify. Popup triggers collect actions from the registered action providers
 * for the clicked variable or property node. Those providers receive an inner context object that
 * can refresh or select nodes in this tree.
 */
package oracle.jdeveloper.el.tree;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.model.Displayable;
import oracle.jdeveloper.el.ELType;
import oracle.jdeveloper.el.Method;
import oracle.jdeveloper.el.PropertyFilter;
import oracle.jdeveloper.el.VariableProvider;
import oracle.jdeveloper.el.expressionbuilder.ELExpressionBuilderPanel;
import oracle.jdeveloper.el.expressionbuilder.ELExpressionBuilderPanelActionProvider;
import oracle.jdeveloper.el.expressionbuilder.ELExpressionBuilderPanelActionProviderContext;

public class ELProvidersJTree extends JTree {
    /**
     * Construct with the default filtering.
     */
    public ELProvidersJTree(Context context,
                            Object location) {
        // Falls back to ELType.JSP with no property filter and a non-segregated provider scheme.
        this(context, location, ELType.JSP, false);
    }

    /**
     * Construct with the default filtering.
     */
    public ELProvidersJTree(Context context,
                            Object location, ELType elType) {
        this(context, location, elType, false);
    }

    /**
     * Construct with a filter.
     */
    public ELProvidersJTree(Context context,
                            Object location, ELType elType, PropertyFilter propertyFilter) {
        this(context, location, elType, propertyFilter, false);
    }

    /**
     * Construct with the default filtering and control over whether a
     * segregated system level and application level variable provider
     * scheme is used.
     */
    public ELProvidersJTree(Context context, 
                            Object location,
                            boolean segregatedVariableProvider) {
        this(context, location, ELType.JSP, segregatedVariableProvider);
    }

    /**
     * Construct with the default filtering and control over whether a
     * segregated system level and application level variable provider
     * scheme is used.
     */
    public ELProvidersJTree(Context context,
                            Object location, ELType elType,
                            boolean segregatedVariableProvider) {
        this(context, location, elType, null, segregatedVariableProvider);
    }

    /**
     * Fully general constructor.
     */
    public ELProvidersJTree(Context context,
                            Object location, ELType elType,
                            PropertyFilter propertyFilter,
                            boolean segregatedVariableProvider) {
        // The tree is stored as a property on a Context newly constructed from the caller's, and
        // that new Context is the one kept for the model and the action-provider context.
        context = new Context(context);
        context.setProperty(JTREE_PROPERTY_KEY, this);

        m_Context = context;
        m_Location = location;
        m_Type = elType;
        m_PropertyFilter = propertyFilter;
        m_SegregatedVariableProvider = segregatedVariableProvider;
        setModel(new ELProvidersTreeModel
                 (context, location, elType, propertyFilter, "", segregatedVariableProvider));
        setCellRenderer(new ELProvidersTreeCellRenderer());
        // With the root hidden and root handles shown, the root's children appear as top-level
        // rows that can be expanded.
        setRootVisible(false);
        setShowsRootHandles(true);
        addMouseListener(m_InnerListeners);

        // Per-node tooltips set by the renderer only appear once the tree is registered with the
        // ToolTipManager.
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    public ELProvidersJTree(Context context,
                            Object elExpressionBuilderPanelOrLocation, ELType elType,
                            PropertyFilter propertyFilter,
                            Method method) {
        context = new Context(context);
        context.setProperty(JTREE_PROPERTY_KEY, this);

        m_Context = context;
        m_Location = elExpressionBuilderPanelOrLocation;
        m_Type = elType;
        m_PropertyFilter = propertyFilter;
        // This variant always uses the non-segregated scheme, and keeping m_Method makes rebuild
        // construct the method-aware model too.
        m_SegregatedVariableProvider = false;
        m_Method = method;
        setModel(new ELProvidersTreeModel
                 (context, elExpressionBuilderPanelOrLocation, elType, propertyFilter, "", false, method));
        setCellRenderer(new ELProvidersTreeCellRenderer());
        setRootVisible(false);
        setShowsRootHandles(true);
        addMouseListener(m_InnerListeners);

        ToolTipManager.sharedInstance().registerComponent(this);

    }


    /**
     * Rebuilds the JTree model.
     * @param applyPropertyFilter True if the property filter should be applied.
     */

    public void rebuild(boolean applyPropertyFilter) {
        // An empty search string ends any search in progress and restores the expansion from
        // before it started.
        rebuild(applyPropertyFilter, "");
    }

    public void rebuild(boolean applyPropertyFilter, String searchString) {
        // True when entering a search (non-empty string, nothing saved) or leaving one (empty
        // string, state saved). Tracing "foo", then "fo", then "": the first call saves the
        // pre-search state and clears the flag. The second sees a saved state with a non-empty
        // string, so the flag is false and the current expansion is restored. The third sees an
        // empty string with a saved state, so the flag is true and the pre-search expansion is
        // restored and discarded.
        boolean searchStateChanged =
            ((searchString.length() == 0) != (m_SavedPreSearchState == null));

        if (searchStateChanged && (m_SavedPreSearchState == null)) {
            m_SavedPreSearchState = new HashMap();
            saveState(m_SavedPreSearchState);
            // On entering a search, the current expansion is what gets reapplied to the first
            // search result, so the flag is reset here.
            searchStateChanged = false;
        }

        HashMap savedState = new HashMap();
        // The current expansion has to be captured before setModel, because replacing the model
        // loses it.
        saveState(savedState);
        if (m_Method != null) {
            setModel(new ELProvidersTreeModel
                     (m_Context, m_Location, m_Type, applyPropertyFilter ? m_PropertyFilter : null, 
                      searchString, m_SegregatedVariableProvider, m_Method));

        }
        else {
            setModel(new ELProvidersTreeModel
                    (m_Context, m_Location, m_Type, applyPropertyFilter ? m_PropertyFilter : null, 
                     searchString, m_SegregatedVariableProvider));
        }

        if (searchStateChanged) {
            restoreState(m_SavedPreSearchState);
            m_SavedPreSearchState = null;
        } else {
            restoreState(savedState);
        }
    }

    public ELExpressionBuilderPanelActionProviderContext
    getELExpressionBuilderPanelActionProviderContext() {
        return m_ELExpressionBuilderPanelActionProviderContext;
    }

    public void addNotify() {
        super.addNotify();
        // Expansion saved by whichever instance was last removed is reapplied here, since
        // m_SavedExpandedState is static.
        restoreState(m_SavedExpandedState);
    }

    public void removeNotify() {
        super.removeNotify();
        saveState(m_SavedExpandedState);
    }

    private
    void saveState(HashMap savedExpandedState) {
        // Cleared first so that paths which are no longer expanded do not linger from an earlier
        // save.
        savedExpandedState.clear();
        TreeModel treeModel = getModel();
        Enumeration expandedDescendants =
            getExpandedDescendants(new TreePath(treeModel.getRoot()));
        if (expandedDescendants != null) {
            while (expandedDescendants.hasMoreElements()) {
                TreePath expandedDescendant =
                    (TreePath)expandedDescendants.nextElement();
                HashMap levelMap = savedExpandedState;
                Object[] path = expandedDescendant.getPath();
                // Starting at 1 skips the root, which is never a key. Expanded paths [root, A, B]
                // and [root, A, C] merge into {A: {B: {}, C: {}}}, because shared prefixes reuse
                // the same inner map.
                for (int i = 1; i < path.length; ++i) {
                    String string = getDisplayString(path[i]);
                    HashMap branch = (HashMap)levelMap.get(string);
                    if (branch == null) {
                        branch = new HashMap();
                        levelMap.put(string, branch);
                    }
                    levelMap = branch;
                }
            }
        }
    }


    private
    void restoreState(HashMap savedExpandedState) {
        // An empty map means nothing was expanded, so the tree is left as the new model built it.
        if (!savedExpandedState.isEmpty()) {
            TreePath parentTreePath = new TreePath(getModel().getRoot());
            restoreTreePath(parentTreePath, savedExpandedState);
        }
    }


    /**
     * Exists only to reach TreePath's protected (parent, lastPathComponent) constructor, which
     * extends a path by one component.
     */
    private static
    class ParentPath extends TreePath {
        ParentPath(TreePath parent, Object lastPathComponent) {
            super(parent, lastPathComponent);
        }
    }


    /**
     * <p>This is recursive.
     */
    private
    void restoreTreePath(TreePath parentTreePath, Map savedState) {
        // make sure children are loaded from the model
        expandPath(parentTreePath);
        Object parent = parentTreePath.getLastPathComponent();
        TreeModel treeModel = getModel();
        // Every node reached here is expanded, so each label stored in the map is reopened.
        // Children whose label is absent stay collapsed, and siblings with the same label all
        // follow the same saved subtree.
        int childCount = treeModel.getChildCount(parent);
        for (int i = 0; i < childCount; ++i) {
            Object child = treeModel.getChild(parent, i);
            String childDisplay = getDisplayString(child);
            Map childSavedState = (Map)savedState.get(childDisplay);
            if (childSavedState != null) {
                TreePath childTreePath =
                    new ParentPath(parentTreePath, child);
                restoreTreePath(childTreePath, childSavedState);
            }
        }
    }


    private
    class InnerListeners implements MouseListener {

        /**
         * Popups are decided on press and release only, so plain clicks are left to the tree's
         * default handling.
         */
        public void mouseClicked(MouseEvent mouseEvent) {
        }

        public void mousePressed(MouseEvent mouseEvent) {
            handleMousePressedNMouseReleased(mouseEvent);
        }

        public void mouseReleased(MouseEvent mouseEvent) {
            handleMousePressedNMouseReleased(mouseEvent);
        }

        public void mouseEntered(MouseEvent me) {
        }

        public void mouseExited(MouseEvent me) {
        }

    }

    private
    String getDisplayString(Object object) {
        // Mirrors the label rule of AbstractELProvidersTreeNode.getDisplayedString, so saved keys
        // match on restore.
        if (object instanceof AbstractELProvidersTreeNode) {
            Displayable displayable =
                ((AbstractELProvidersTreeNode)object).getDisplayable();
            if (displayable != null)
                return displayable.getShortLabel();
        }
        return object.toString();
    }

    /**
     * Many popup menus trigger off mousePressed, some off mouseReleased.
     */
    private
    void handleMousePressedNMouseReleased(MouseEvent mouseEvent) {
        // The row under the pointer is selected before the menu opens, so the selection matches
        // the menu target. The event is consumed even when the pointer is over no row.
        if (mouseEvent.isPopupTrigger()) {
            TreePath rightClickTreePath =
                getPathForLocation(mouseEvent.getX(), mouseEvent.getY());
            if (rightClickTreePath != null) {
                setSelectionPath(rightClickTreePath);
                invokeVariableTreeContextMenu(mouseEvent, rightClickTreePath);
            }
            mouseEvent.consume();
        }
    }

    private
    void invokeVariableTreeContextMenu(MouseEvent mouseEvent,
                                       TreePath rightClickTreePath) {
        List<ELExpressionBuilderPanelActionProvider> elExpressionBuilderPanelActionProviders =
            ELExpressionBuilderPanel.getELExpressionBuilderPanelActionProviders();
        // With no registered providers no menu is shown at all.
        if (!elExpressionBuilderPanelActionProviders.isEmpty()) {
            Object object = rightClickTreePath.getLastPathComponent();
            final ArrayList<Action> actions = new ArrayList<>();
            for (ELExpressionBuilderPanelActionProvider
                        elExpressionBuilderPanelActionProvider
                        : elExpressionBuilderPanelActionProviders) {
                // Stays empty for node types other than variable and property providers, and also
                // when a provider throws, since the assignment never happens then.
                Collection<Action> panelActions = Collections.emptyList();
                try {
                    if (object instanceof VariableProviderTreeNode) {
                        VariableProvider variableProvider =
                            ((VariableProviderTreeNode)object).getVariableProvider();
                        panelActions =
                            elExpressionBuilderPanelActionProvider.
                            getActions(variableProvider, m_ELExpressionBuilderPanelActionProviderContext);
                    } else if (object instanceof PropertyProviderTreeNode) {
                        List expressionTokens =
                            ((PropertyProviderTreeNode)object).getExpressionTokens();
                        panelActions =
                            elExpressionBuilderPanelActionProvider.
                            getActions(expressionTokens, m_ELExpressionBuilderPanelActionProviderContext);
                    }
                }
                catch (Exception e) {
                    // A failing provider is reported and skipped; the remaining providers still
                    // contribute their actions.
                    e.printStackTrace();
                }
                actions.addAll(panelActions);
            }
            if (!actions.isEmpty()) {
                // Force cached ELManager objects to be recreated.
                RootTreeNode rootTreeNode = (RootTreeNode)getModel().getRoot();
                // The cast requires the model's root to be a RootTreeNode.
                rootTreeNode.clearELManagerCache();
                // Menu items are created from the collected actions each time the menu is about to
                // show.
                ContextMenu contextMenu = new ContextMenu();
                contextMenu.addContextMenuListener
                    (new ContextMenuListener() {
                    public void menuWillShow(ContextMenu popup) {
                        for (Action action : actions) {
                            popup.add(new JMenuItem(action));
                        }
                    }
                    public void menuWillHide(ContextMenu contextMenu) {
                    }
                    public boolean handleDefaultAction(Context context) {
                        return false;
                    }
                    });
                Context context = new Context();
                // The new Context carries only the mouse event that opened the menu.
                context.setEvent(mouseEvent);
                contextMenu.show(context);
            }
        }
    }

    private
    VariableProviderTreeNode getVariableProviderTreeNode(VariableProvider
                                                         variableProvider){
        // Only the root's direct children are searched, each cast to VariableProviderTreeNode and
        // compared by identity; null comes back when none holds that provider.
        TreeNode root = (TreeNode)getModel().getRoot();
        int count = root.getChildCount();
        for (int i = 0; i < count; ++i) {
            VariableProviderTreeNode variableProviderTreeNode =
                (VariableProviderTreeNode)root.getChildAt(i);
            if (variableProviderTreeNode.getVariableProvider() == variableProvider)
                return variableProviderTreeNode;
        }
        return null;
    }

    /**
     * Handed to action providers so they can read this tree's context, location and EL type, and
     * ask the tree to refresh or select nodes.
     */
    private ELExpressionBuilderPanelActionProviderContext
    m_ELExpressionBuilderPanelActionProviderContext =
        new ELExpressionBuilderPanelActionProviderContext() {

        public Context getContext() {
            return m_Context;
        }

        public Object getLocation() {
            return m_Location;
        }

        public ELType getELType() {
            return m_Type;
        }

        // The provider is expected to be one of the root's children. Its cached children are
        // reloaded before the model is told to reload that node, so the new list is what gets
        // displayed.
        public void refreshVariableProvider(VariableProvider variableProvider) {
            VariableProviderTreeNode variableProviderTreeNode =
                getVariableProviderTreeNode(variableProvider);
            variableProviderTreeNode.reloadChildren();
            ELProvidersTreeModel elProvidersTreeModel =
                (ELProvidersTreeModel)getModel();
            elProvidersTreeModel.reload(variableProviderTreeNode);
        }

        public void refreshPropertyExpression(List expressionTokens) {
            (new Exception("Unimplemented")).printStackTrace();
        }

        public void selectPropertyExpression(VariableProvider variableProvider,
                                             List expressionTokens) {
            // With tokens ["a", "b"] the walk goes from the provider node to child "a" and then to
            // its child "b", and that node is selected. If any token has no matching child, the
            // method returns and the selection is left unchanged.
            if (variableProvider != null) {
                AbstractELProvidersTreeNode abstractELProvidersTreeNode =
                    getVariableProviderTreeNode(variableProvider);
                if (abstractELProvidersTreeNode != null) {
                    int tokenCount = expressionTokens.size();
                    for (int i = 0; i < tokenCount; ++i) {
                        String token = (String)expressionTokens.get(i);
                        abstractELProvidersTreeNode =
                            abstractELProvidersTreeNode.findChild(token);
                        if (abstractELProvidersTreeNode == null)
                            return;
                    }
                    setSelectionPath
                        (new TreePath
                         (((ELProvidersTreeModel)getModel()).getPathToRoot
                          (abstractELProvidersTreeNode)));
                }
            }
        }
    };

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * addMouseListener receives it.
     */
    private final InnerListeners m_InnerListeners = new InnerListeners();

    private final Context m_Context;
    private final Object m_Location;
    private final ELType m_Type;
    private final PropertyFilter m_PropertyFilter;
    private final boolean m_SegregatedVariableProvider;

    // variable to hold the method
    private Method m_Method;
    /**
     * The key under which the tree itself is stored in the Context it passes on.
     */
    public static final String JTREE_PROPERTY_KEY =
        "oracle.jdeveloper.el.tree.ELProvidersJTree#JTree";

    // Expanded state saved when a search starts and restored when it ends
    // —see rebuild()
    private HashMap m_SavedPreSearchState = null;

    // Map<String, Object> restored on addNotify()
    private static final HashMap m_SavedExpandedState = new HashMap();
}
