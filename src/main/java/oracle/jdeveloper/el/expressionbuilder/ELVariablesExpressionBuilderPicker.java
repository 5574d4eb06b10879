/*
 * Supplies the variables page of an EL expression builder: a tree of variable providers and their
 * properties, which the user browses or searches to insert EL expressions. getComponent builds the
 * tree lazily. The tree is rebuilt when the EL type or the Show choice changes. Selecting or
 * clicking a node fires selection and insert events carrying the node's insert string, and can
 * fill a side panel with buttons from registered action providers. Search text starts one
 * background task that flattens the tree into a shared list; a repeating Swing timer copies that
 * list on the event thread, keeps the nodes whose displayed text contains the search text, and
 * shows them in a JList, or shows a disabled label when none match. A system property switches to
 * a mode where selection alone does not insert and the space key does.
 */
package oracle.jdeveloper.el.expressionbuilder;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import oracle.ide.Context;
import oracle.ide.controls.JWrappedLabel;
import oracle.ide.expressionbuilder.AbstractExpressionBuilderPicker;
import oracle.ide.model.Displayable;
import oracle.javatools.ui.search.SearchEvent;
import oracle.javatools.ui.search.SearchListener;
import oracle.jdeveloper.el.ELArb;
import oracle.jdeveloper.el.ELType;
import oracle.jdeveloper.el.Property;
import oracle.jdeveloper.el.PropertyFilter;
import oracle.jdeveloper.el.tree.AbstractELProvidersTreeNode;
import oracle.jdeveloper.el.tree.ELProvidersJTree;
import oracle.jdeveloper.el.tree.PropertyProviderTreeNode;
import oracle.jdeveloper.el.tree.RootTreeNode;
import oracle.jdeveloper.el.tree.VariableProviderTreeNode;

/**
 * getComponent returns the panel to show and setELType retargets it; values leave only through
 * fireSelectionEvent and fireInsertEvent from AbstractExpressionBuilderPicker.
 */
class ELVariablesExpressionBuilderPicker extends AbstractExpressionBuilderPicker
{
    /**
     * Only stores its arguments and fixes the search depth at 5; no Swing component is built until
     * getComponent is first called.
     */
    public ELVariablesExpressionBuilderPicker(final Context context, final Object location, final ELType type,
                                              final PropertyFilter propertyFilter)
    {
        m_Context         = context;
        m_Location        = location;
        m_Type            = type;
        m_PropertyFilter  = propertyFilter;
        m_SearchDepth     = 5;
    }

    public String getTitle()
    {
        return null;
    }

    public void load()
    {
    }

    /**
     * Builds the tree, the results list and their listeners on the first call only; later calls
     * return the same panel object.
     */
    public JComponent getComponent()
    {
        if (m_ELVariablesTree == null)
        {
            createELVariablesTree();

            // The same size is used as both preferred and minimum, so the scroll pane keeps at
            // least 300 by 150 pixels when the layout shrinks it.
            Dimension dimension = new Dimension(300,150);
            m_ELVariablesExpressionPanel.m_VariablesScrollPane.setPreferredSize(dimension);
            m_ELVariablesExpressionPanel.m_VariablesScrollPane.setMinimumSize(dimension);
            // These listeners go on the panel's combo box and search field, which are never
            // recreated, so they are added once here and not again when setELType rebuilds the
            // tree.
            m_ELVariablesExpressionPanel.m_ShowComboBox.addItemListener(m_InnerListeners);

            m_ELVariablesExpressionPanel.m_SearchingTextField.addSearchListener(m_InnerListeners);
        }

        return m_ELVariablesExpressionPanel;
    }

    /**
     * Compares by reference. Before the first getComponent call it only records the type, which
     * createELVariablesTree uses later. After that it replaces the tree and reruns the search for
     * the new type.
     */
    public void setELType(ELType type)
    {
        if (m_Type != type)
        {
            m_Type = type;
            if (m_ELVariablesTree != null)
            {
                createELVariablesTree();
                rebuildTree();
            }
        }
    }

    /**
     * Handles the search results JList. Row indices map straight into m_ResultNodesList, because
     * actionPerformed passes that same Vector to setListData.
     */
    private final class ListListeners implements ListSelectionListener, KeyListener, MouseListener
    {
        @Override
        public void valueChanged(ListSelectionEvent e)
        {
            int selection = ((JList)e.getSource()).getSelectedIndex();

            // In debug mode selecting a result row fires nothing; only the space key in keyPressed
            // inserts.
            if ((selection == -1) || DEBUG_EL_PICKER)
                return;

            AbstractELProvidersTreeNode abstractELProvidersTreeNode =
                (AbstractELProvidersTreeNode)m_ResultNodesList.get(selection);
            String value = abstractELProvidersTreeNode.getInsertString();
            Displayable displayable = abstractELProvidersTreeNode.getDisplayable();
            String description = (displayable != null) ? displayable.getLongLabel() : "";
            // The description is blanked when it adds nothing: a node whose long label equals its
            // insert string gets an empty description rather than the same text twice.
            if ((description == null) || description.equals(value))
                description = "";

            fireSelectionEvent(value, value, description);
            fireInsertEvent(value);
            // the click that caused this selection must not insert the value a second time
            m_ResultsListSelectionChanged = true;
        }

        @Override
        public void keyTyped(KeyEvent e)
        {
        }

        @Override
        public void keyPressed(KeyEvent e)
        {
            int selection = ((JList)e.getSource()).getSelectedIndex();
            // Opposite of valueChanged: the space-key insert works only in debug mode and only
            // when a row is selected.
            if ((selection == -1) || !DEBUG_EL_PICKER)
                return;

            if (e.getKeyCode() == KeyEvent.VK_SPACE)
                fireInsertEvent(((AbstractELProvidersTreeNode)m_ResultNodesList.get(selection)).getInsertString());
        }

        @Override
        public void keyReleased(KeyEvent e)
        {
        }

        @Override
        public void mouseClicked(MouseEvent e)
        {
            int selection = ((JList)e.getSource()).getSelectedIndex();
            if (selection == -1)
                return;

            // A click that first changed the selection already inserted in valueChanged, so it
            // only clears the flag; a later click on the same row inserts again.
            if (!m_ResultsListSelectionChanged)
            {
                fireInsertEvent(((AbstractELProvidersTreeNode)m_ResultNodesList.get(selection)).getInsertString());
            }
            else
            {
                m_ResultsListSelectionChanged = false;
            }
        }

        @Override
        public void mousePressed(MouseEvent e)
        {
        }

        @Override
        public void mouseReleased(MouseEvent e)
        {
        }

        @Override
        public void mouseEntered(MouseEvent e)
        {
        }

        @Override
        public void mouseExited(MouseEvent e)
        {
        }
    }

    /**
     * A single instance serves the tree's mouse, key and selection events, the Show combo box, the
     * search field and the search timer ticks, all of which share the fields of the outer picker.
     */
    private final class InnerListeners implements MouseListener, TreeSelectionListener, ItemListener, SearchListener, KeyListener, ActionListener
    {
        @Override
        public void mouseClicked(MouseEvent mouseEvent)
        {
            if (!m_TreeSelectionChanged) // set by valueChanged when the selection has just changed
            {
                // Only single clicks insert, so the second click of a double click does not insert
                // the value once more.
                if (mouseEvent.getClickCount() == 1)
                {
                    // The click point only has to be near some row; the value inserted comes from
                    // the current selection, not from the row under the pointer.
                    TreePath closestPath =
                        m_ELVariablesTree.getClosestPathForLocation(mouseEvent.getX(), mouseEvent.getY());
                    if (closestPath != null)
                    {
                        TreePath selectionPath = m_ELVariablesTree.getSelectionPath();
                        if (selectionPath != null)
                        {
                            Object lastComponent = selectionPath.getLastPathComponent();

                            if (lastComponent instanceof AbstractELProvidersTreeNode)
                            {
                                AbstractELProvidersTreeNode abstractELProvidersTreeNode =
                                    (AbstractELProvidersTreeNode)lastComponent;
                                String expression = abstractELProvidersTreeNode.getInsertString();
                                fireInsertEvent(expression);
                            }
                        }

                    }
                }
            }
            else // ignore the click that caused the selection change
                m_TreeSelectionChanged = false;
        }

        @Override
        public void mousePressed(MouseEvent mouseEvent)
        {
        }

        @Override
        public void mouseReleased(MouseEvent mouseEvent)
        {
        }

        @Override
        public void mouseEntered(MouseEvent e)
        {
        }

        @Override
        public void mouseExited(MouseEvent e)
        {
        }

        @Override
        public void valueChanged(TreeSelectionEvent treeSelectionEvent)
        {
            // The listener is on the selection model, so keyboard moves in the tree also reach
            // here. They fire selection and insert events and rebuild the action buttons the same
            // way clicks do.
            TreePath selectionPath = m_ELVariablesTree.getSelectionPath();
            if (selectionPath != null)
            {
                Object lastPathComponent = selectionPath.getLastPathComponent();

                if (lastPathComponent instanceof AbstractELProvidersTreeNode)
                {
                    AbstractELProvidersTreeNode abstractELProvidersTreeNode =
                        (AbstractELProvidersTreeNode)lastPathComponent;
                    String value = abstractELProvidersTreeNode.getInsertString();
                    Displayable displayable = abstractELProvidersTreeNode.getDisplayable();
                    String description = (displayable != null) ? displayable.getLongLabel() : "";
                    if ((description == null) || description.equals(value))
                        description = "";

                    fireSelectionEvent(value, value, description);
                    // Outside debug mode, selecting a node is enough to insert it; in debug mode
                    // insertion waits for the space key.
                    if (!DEBUG_EL_PICKER)
                        fireInsertEvent(value);

                    // the click that caused this selection must not insert the value a second time
                    m_TreeSelectionChanged = true;

                    // Asks every registered action provider for buttons that match the selected
                    // node, then replaces the contents of the link panel with them.
                    List<Action> actions = getActions(lastPathComponent);
                    boolean panelChanged = false; // set the panel revalidate and repaint flag
                    JPanel panel = m_ELVariablesExpressionPanel.m_LinkActionPanel;
                    // Old buttons are removed only when there are some, and panelChanged records
                    // that the panel needs a fresh layout and paint even if no new actions arrive.
                    if (panel.getComponentCount() != 0)
                    {
                        panel.revalidate();
                        panel.removeAll();
                        panelChanged = true;               
                    }
                    for (Action action : actions)
                    {
                        // Each button's grid row is the count before it is added, so buttons stack
                        // down one column: with two actions they land in rows 0 and 1, each with
                        // 15 pixels below it.
                        panel.add(new JButton(action),
                                  new GridBagConstraints(0, panel.getComponentCount(), 1, 1, 1d, 1d, GridBagConstraints.NORTHWEST,
                                                         GridBagConstraints.NONE, new Insets(0, 0, 15, 0), 0, 0));
                         panelChanged = true;
                    }
                    if (panelChanged)
                    {
                        panel.revalidate(); 
                        panel.repaint();
                    }
                }
            }
        }

        @Override
        public void itemStateChanged(ItemEvent itemEvent)
        {
            // SELECTED is 1 and DESELECTED is 2, so only the event for the newly chosen item
            // passes; the deselect event of the old item does not rebuild a second time.
            if ((itemEvent.getStateChange() & ItemEvent.SELECTED) != 0)
            {
                rebuildTree();
            }
        }

        public void searchPerformed(SearchEvent se)
        {
            // The executor is replaced if something has shut it down, so a new search can still be
            // submitted.
            if (m_SearchExecutorService.isShutdown())
            {
                m_SearchExecutorService = Executors.newSingleThreadExecutor();
            }

            if (m_SearchList == null)
            {
                m_SearchList = new ArrayList();
            }

            if (se.getSearchText() != m_LastSearchString)
            {
                // A clear event stores an empty string whatever text it carries, and that empty
                // string then matches every node in actionPerformed.
                m_LastSearchString = se.isFromClear() ? "" : se.getSearchText();
                // Text made only of spaces puts the tree back in view and returns before any
                // search task or timer is started.
                if (se.getSearchText().trim().length() == 0)
                {
                    m_ELVariablesExpressionPanel.m_VariablesScrollPane.setViewportView(m_ELVariablesTree);
                    return;
                }

                // The task is submitted only when none exists, so after the first search later
                // keystrokes reuse the node list already gathered and only refilter it on the next
                // timer tick.
                if (m_SearchFuture == null)
                {
                    m_SearchFuture = m_SearchExecutorService.submit(new SearchRunnable());
                }

                // start timer that will be used to check 
                // if search has completed and results need to be displayed:
                if (m_SearchTimer == null)
                {
                    m_SearchTimer = new Timer(DELAY, m_InnerListeners);
                    m_SearchTimer.setRepeats(true);
                }

                // restart resets the 500 ms delay, so the first refresh comes half a second after
                // the latest keystroke. Once the task is done, that single tick shows the results
                // and stops the timer.
                m_SearchTimer.restart();
            }
        }

        public void searchCategoryChanged(SearchEvent se)
        {
        }

        @Override
        public void keyTyped(KeyEvent e)
        {
        }

        @Override
        public void keyPressed(KeyEvent e)
        {
            if (!DEBUG_EL_PICKER)
                return;

            if (e.getKeyCode() == KeyEvent.VK_SPACE)
            {
                TreePath selectionPath = m_ELVariablesTree.getSelectionPath();
                if (selectionPath != null)
                {
                    Object lastComponent = selectionPath.getLastPathComponent();

                    if (lastComponent instanceof AbstractELProvidersTreeNode)
                    {
                        String expression = ((AbstractELProvidersTreeNode)lastComponent).getInsertString();
                        fireInsertEvent(expression);
                    }
                }
            }
        }

        @Override
        public void keyReleased(KeyEvent e)
        {
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // first stop Timer if search has completed:
            if (m_SearchFuture != null && (m_SearchFuture.isDone() || m_SearchFuture.isCancelled()))
            {
                m_SearchTimer.stop();
            }
            
            // display results that have been found so far:
            ArrayList currentResults;
            // The list is copied under its own lock, so the worker thread can keep appending while
            // this event-thread code filters the copy.
            synchronized (m_SearchList)
            {
                currentResults = (ArrayList) m_SearchList.clone();
            }
            // Results are rebuilt from scratch on each tick, so while the walk runs, the matches
            // grow from tick to tick as more nodes are gathered.
            m_ResultNodesList.clear();
            
            Object node;
            AbstractELProvidersTreeNode treeNode;
            for ( Iterator itr = currentResults.iterator(); itr.hasNext(); )
            {
                node = itr.next();
                if (node instanceof AbstractELProvidersTreeNode)
                {
                    treeNode = (AbstractELProvidersTreeNode)node;
                    String disp = treeNode.getDisplayedString(treeNode);
                    // The match is a case-insensitive substring test: with search text "bean", a
                    // node displayed as "backingBean" is kept.
                    if (disp.toLowerCase().contains(m_LastSearchString.toLowerCase()))
                    {
                        m_ResultNodesList.add(treeNode);
                    }
                }
            }
            m_SearchResultsList.setListData(m_ResultNodesList);
            // With no matches the no-data label is forced in place of both the tree and the list.
            if (m_ResultNodesList.isEmpty())
            {
                boolean filtered =
                    m_ELVariablesExpressionPanel.m_ShowComboBox.getSelectedItem() == ELVariablesExpressionBuilderPickerPanel.COMMON_VARIABLES;
                handlePossibleEmptyList(filtered, true);
            }
            else
            {
                // Non-empty results are shown only for real search text; after a clear, every node
                // matches, and the current view is left alone.
                if (m_LastSearchString.length() != 0)
                {
                    m_ELVariablesExpressionPanel.m_VariablesScrollPane.setViewportView(m_SearchResultsList);
                }
            }
        }
    }

    /**
     * Creates a new tree and a new results list each time it runs, and wires their listeners. It
     * puts the tree in the scroll pane, or the no-data label when the common filter leaves no
     * rows.
     */
    private void createELVariablesTree()
    {
        // A property passes only when it is marked common and the caller's filter, if there is
        // one, also accepts it.
        PropertyFilter propertyFilter = new PropertyFilter(){

            @Override
            public boolean accept(Property property)
            {
                if (m_PropertyFilter != null && !m_PropertyFilter.accept(property))
                    return false;
                
                return property.isCommon();
            }

            @Override
            public String getName()
            {
                return "";
            }};
        
            m_ELVariablesTree = new ELProvidersJTree(m_Context, m_Location, m_Type, propertyFilter);

            // Single selection makes the selection model hold at most one path, which the tree
            // listeners read through getSelectionPath.
            DefaultTreeSelectionModel defaultTreeSelectionModel = new DefaultTreeSelectionModel();
            defaultTreeSelectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
            m_ELVariablesTree.setSelectionModel(defaultTreeSelectionModel);
            defaultTreeSelectionModel.addTreeSelectionListener(m_InnerListeners);

            // When the tree shows just one row, that row is expanded so its children are visible
            // at once.
            if (m_ELVariablesTree.getRowCount() == 1)
            {
                m_ELVariablesTree.expandRow(0);
            }

            m_ELVariablesTree.addMouseListener(m_InnerListeners);
            // With the toggle count at three, a double click neither expands nor collapses a node;
            // toggling needs a triple click.
            m_ELVariablesTree.setToggleClickCount(3);
            m_ELVariablesTree.addKeyListener(m_InnerListeners);
            
            // create JList and renderer for rendering search snippet results
            // and add listeners
            m_SearchResultsList = new JList();
            // The results list uses the same ListListeners object that is created once per picker,
            // so rebuilt lists share the flag m_ResultsListSelectionChanged.
            m_SearchResultsList.setCellRenderer(new ELVariablesSearchListCellRenderer());
            DefaultListModel defaultListModel = new DefaultListModel();
            m_SearchResultsList.setModel(defaultListModel);
            m_SearchResultsList.addKeyListener(m_ResultsListListeners);
            m_SearchResultsList.addMouseListener(m_ResultsListListeners);
            m_SearchResultsList.addListSelectionListener(m_ResultsListListeners);

            m_ELVariablesExpressionPanel.m_VariablesScrollPane.setViewportView(m_ELVariablesTree);

            // Passing false shows the empty-data label only when the common-variables filter is
            // selected and the tree has no rows.
            handlePossibleEmptyList(m_ELVariablesExpressionPanel.m_ShowComboBox.getSelectedItem() ==
                             ELVariablesExpressionBuilderPickerPanel.COMMON_VARIABLES, false);        
    }

    /**
     * Variable nodes pass their variable provider to each provider, property nodes pass their
     * expression tokens, and any other node adds nothing.
     */
    private List<Action> getActions(Object lastPathComponent)
    {
        ArrayList<Action> actions = new ArrayList<Action>();
        List<ELExpressionBuilderPanelActionProvider> providers = 
            ELExpressionBuilderPanel.getELExpressionBuilderPanelActionProviders();
        if (!providers.isEmpty())
        {
            ELExpressionBuilderPanelActionProviderContext context = 
                m_ELVariablesTree.getELExpressionBuilderPanelActionProviderContext();
            for (ELExpressionBuilderPanelActionProvider actionProvider : providers)
            {
                // Starts each provider with an empty collection, so one that throws only prints
                // the stack trace and adds no actions; the loop goes on with the next provider.
                Collection<Action> c = Collections.emptyList();
                try
                {
                    if (lastPathComponent instanceof VariableProviderTreeNode)
                    {
                        c =
                                actionProvider.getActions(((VariableProviderTreeNode)lastPathComponent).getVariableProvider(),
                                                          context);
                    }
                    else if (lastPathComponent instanceof PropertyProviderTreeNode)
                    {
                        c = actionProvider.getActions(((PropertyProviderTreeNode)lastPathComponent).getExpressionTokens(),
                                                      context);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                actions.addAll(c);
            }
        }
        // When at least one action was returned, the EL manager cache held by the tree's root node
        // is cleared.
        if (!actions.isEmpty())
        {
            ((RootTreeNode)m_ELVariablesTree.getModel().getRoot()).clearELManagerCache();
        }
        return actions;
    }

    // rerun the search after the user changes the show selection
    private void rebuildTree()
    {
        // Common keeps the property filter; All shows every choice.
        m_ELVariablesTree.rebuild(m_ELVariablesExpressionPanel.m_ShowComboBox.getSelectedItem() ==
                                  ELVariablesExpressionBuilderPickerPanel.COMMON_VARIABLES);
        // The old tree's results go, so the new search doesn't repeat them.
        m_SearchList = new ArrayList();
        // The executor has a single thread, so this task runs after any search still in progress.
        // The runnable takes the list just created, and the old task keeps filling the old list,
        // which is no longer read.
        m_SearchFuture = m_SearchExecutorService.submit(new SearchRunnable());

        // without search text show the tree, otherwise poll for results with the timer:
        if (m_LastSearchString.trim().length() == 0)
        {
            // Without search text the collected nodes are not shown; the rebuilt tree is displayed
            // and no timer runs.
            m_ELVariablesExpressionPanel.m_VariablesScrollPane.setViewportView(m_ELVariablesTree);
            return;
        }

        if (m_SearchTimer == null)
        {
            m_SearchTimer = new Timer(DELAY, m_InnerListeners);
            m_SearchTimer.setRepeats(true);
        }

        // With search text present, the timer refilters the new task's results against the same
        // text, so the results view follows the new Show choice.
        m_SearchTimer.restart();
    }

    /**
     * Chooses between the no-data label and the tree. forceEmptyView shows the label
     * unconditionally; otherwise the label needs the filtered case and zero tree rows. Example:
     * filtered true with 0 rows gives the label, while filtered true with 3 rows gives the tree.
     */
    private void handlePossibleEmptyList(boolean filtered, boolean forceEmptyView)
    {
        int rowCount = m_ELVariablesTree.getRowCount();
        if (forceEmptyView || (filtered && (rowCount == 0)))
        {
            JWrappedLabel noDataShownLabel = new JWrappedLabel(ELArb.getString(ELArb.NO_DATA_SHOWN_MESSAGE));
            noDataShownLabel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            noDataShownLabel.setEnabled(false);
            m_ELVariablesExpressionPanel.m_VariablesScrollPane.setViewportView(noDataShownLabel);
            m_ELVariablesExpressionPanel.m_VariablesScrollPane.revalidate();
            m_ELVariablesExpressionPanel.m_VariablesScrollPane.repaint();
        }
        else
        {
            // The tree is set back into the viewport only when something else is showing, which
            // avoids needless layout and paint passes.
            if (m_ELVariablesExpressionPanel.m_VariablesScrollPane.getViewport().getView() != m_ELVariablesTree)
            {
                m_ELVariablesExpressionPanel.m_VariablesScrollPane.setViewportView(m_ELVariablesTree);
                m_ELVariablesExpressionPanel.m_VariablesScrollPane.revalidate();
                m_ELVariablesExpressionPanel.m_VariablesScrollPane.repaint();
            }
        }
    }

    /**
     * Runs on the executor thread, walking the tree model down to m_SearchDepth levels and
     * appending nodes to the list it captured when it was created.
     */
    private class SearchRunnable implements Runnable
    {
        // The list this search fills, also after a rebuild has given the picker a new one.
        private final ArrayList m_Results = m_SearchList;

        public SearchRunnable()
        {
        }

        @Override
        public void run()
        {
            // The panel's search animation brackets the walk, so it is visible while nodes are
            // being gathered.
            m_ELVariablesExpressionPanel.StartSearchAnimation();           
            
            BuildSearchList(m_ELVariablesTree.getModel().getRoot(), m_SearchDepth); 
            
            m_ELVariablesExpressionPanel.EndSearchAnimation();
        }

        /**
         * Walks the subtree under node, appending each AbstractELProvidersTreeNode to
         * m_Results. Nodes of any other type are skipped together with their children. Nodes
         * reached with maxDepth 0 are still added, but their children are not visited. So with
         * m_SearchDepth 5 the root and five levels below it are collected. The returned vector is
         * always empty, so the caller's addAll adds nothing.
         */
        private Vector BuildSearchList(Object node, int maxDepth)
        {
            if ( node instanceof AbstractELProvidersTreeNode )
            {
                AbstractELProvidersTreeNode treeNode = (AbstractELProvidersTreeNode) node;

                Vector results = new Vector();

                // Each append takes the list's lock, the same lock actionPerformed holds while it
                // copies the list.
                synchronized (m_Results)
                {
                    m_Results.add(treeNode);
                }

                if ((maxDepth > 0)
                 && (treeNode.getChildCount() >= 0))
                {
                    Object n;
                    Vector childResults;
                    for ( Enumeration e = treeNode.children(); e.hasMoreElements(); )
                    {
                        n = e.nextElement();
                        childResults = BuildSearchList( n, maxDepth - 1 );
                        synchronized (m_Results)
                        {
                            m_Results.addAll(childResults);
                        }
                    }
                }

                return results;
            }

            return new Vector();
        }
    }
    /**
     * One worker thread runs searches one at a time, in the order they were submitted.
     */
    private ExecutorService m_SearchExecutorService = Executors.newSingleThreadExecutor();
    /**
     * Once set, searchPerformed submits no new task; only rebuildTree replaces it. actionPerformed
     * reads it to know when to stop the timer.
     */
    private Future m_SearchFuture;
    /**
     * Created lazily by searchPerformed or rebuildTree with m_InnerListeners as its action
     * listener, so each tick calls InnerListeners.actionPerformed.
     */
    private Timer m_SearchTimer;
    private static final int DELAY = 500;
    /**
     * Filled on the event thread from the matches and handed to the JList, so its indices are the
     * list's row numbers.
     */
    private Vector m_ResultNodesList = new Vector();
    
    /**
     * Written by the event thread and read by the worker, and used as its own lock. rebuildTree
     * swaps in a new list while a running task keeps its own reference.
     */
    private volatile ArrayList m_SearchList;
    private final Context m_Context;
    private final Object m_Location;
    private final PropertyFilter m_PropertyFilter;
    /**
     * Created when the object is built, before the constructor body runs, so the listeners exist
     * when getComponent registers them.
     */
    private final InnerListeners m_InnerListeners      = new InnerListeners();    
    private final ListListeners m_ResultsListListeners = new ListListeners();
    private ELType                                  m_Type;
    private ELProvidersJTree                        m_ELVariablesTree;        
    /**
     * Assigned in the instance initializer below, which runs before the constructor body, so every
     * method can rely on the panel existing.
     */
    private final ELVariablesExpressionBuilderPickerPanel  m_ELVariablesExpressionPanel;
    {
        // share the same panel between the tree and list components
        m_ELVariablesExpressionPanel = new ELVariablesExpressionBuilderPickerPanel();
    }
    /**
     * Holds the search text that actionPerformed filters against; clear events set it to the empty
     * string.
     */
    private volatile String m_LastSearchString = "";
    private static final String DEBUG_EL_PICKER_PROPERTY_NAME = "jdev.webapp.el.picker";
    private static final String DEBUG_EL_PICKER_DEFAULT_PROPERTY = "false";
    /**
     * Read once per picker when the object is created; setting the property later does not change
     * existing pickers.
     */
    private String DEBUG_EL_PICKER_PROPERTY = System.getProperty(DEBUG_EL_PICKER_PROPERTY_NAME,
                                                                 DEBUG_EL_PICKER_DEFAULT_PROPERTY);
    /**
     * True only when the property's value is "true" ignoring case; any other value leaves debug
     * mode off.
     */
    private boolean DEBUG_EL_PICKER = Boolean.valueOf(DEBUG_EL_PICKER_PROPERTY);
    private JList m_SearchResultsList;
    /**
     * The maximum depth passed to BuildSearchList, set to 5 by the constructor.
     */
    private int                                     m_SearchDepth;
    /**
     * Set when the tree selection changes, so the mouse click that caused the change does not
     * insert a second time; mouseClicked clears it.
     */
    private boolean m_TreeSelectionChanged = false;
    /**
     * Plays the same role for the search results list: set in ListListeners.valueChanged and
     * cleared by the next mouseClicked.
     */
    private boolean m_ResultsListSelectionChanged = false;
}
