package oracle.jdeveloper.el.expressionbuilder;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import oracle.ide.Context;
import oracle.ide.controls.JWrappedLabel;
import oracle.ide.expressionbuilder.AbstractExpressionBuilderPicker;
import oracle.ide.model.Displayable;
import oracle.javatools.ui.search.SearchEvent;
import oracle.javatools.ui.search.SearchListener;
import oracle.jdeveloper.el.ELArb;
import oracle.jdeveloper.el.ELType;
import oracle.jdeveloper.el.Method;
import oracle.jdeveloper.el.Property;
import oracle.jdeveloper.el.PropertyFilter;
import oracle.jdeveloper.el.tree.AbstractELProvidersTreeNode;
import oracle.jdeveloper.el.tree.ELProvidersJTree;
import oracle.jdeveloper.el.tree.MethodProviderTreeNode;
import oracle.jdeveloper.el.tree.PropertyProviderTreeNode;
import oracle.jdeveloper.el.tree.RootTreeNode;
import oracle.jdeveloper.el.tree.VariableProviderTreeNode;

/**
 * Offers a tree of EL providers and inserts the expression of a method node only when its
 * signature fits the template method m_Method.
 */
public class ELMethodsExpressionBuilderPicker
  extends AbstractExpressionBuilderPicker
{
  public ELMethodsExpressionBuilderPicker(Context context, Object dataProvider, ELType type, Method method)
  {
    super();
    m_Context = context;
    m_Location = dataProvider;
    m_Type = type;
    this.m_Method = method;
  }


  public String getTitle()
  {
    return null;
  }


  public void load()
  {
  }


  /**
   * @return The Component of each of the ExpressionBuilderPickers.  I think this is the only place I can initialize
   * the ELVariables JTree.
   */
  public JComponent getComponent()
  {
    // The tree is built on the first call only, so the search listener is attached once and later
    // calls return the same panel.
    if (m_ELVariablesTree == null)
    {
      createELMethodsTree();
      Dimension dim = new Dimension(300, 150);
      m_ELMethodsExpressionPanel.m_VariablesScrollPane.setPreferredSize(dim);
      m_ELMethodsExpressionPanel.m_VariablesScrollPane.setMinimumSize(dim);
      // Hook the search panel up to our inner listeners
      m_ELMethodsExpressionPanel.m_SearchingTextField.addSearchListener(m_InnerListeners);
    }
    return m_ELMethodsExpressionPanel;
  }

  /**
   * Before the first getComponent call only the type is stored; the tree built later picks it up.
   * The comparison is by reference, so an equal but distinct type still rebuilds.
   */
  public void setELType(ELType type)
  {
    if (m_Type != type)
    {
      m_Type = type;
      if (m_ELVariablesTree != null)
      {
        createELMethodsTree();
      }
    }
  }


  /**
   * Handles mouse, selection, search and expansion events of the methods tree.
   */
  private final class InnerListeners implements MouseListener, TreeSelectionListener, ItemListener, SearchListener, TreeExpansionListener
  {
    /**  A call of
     *
     *   ELMethodsExpressionBuilderPicker.fireInsertEvent([NEW_VALUE]) will put [NEW_VALUE]
     * into the expression builder at the last caret position.
     *
     */
    public void mouseClicked(MouseEvent mouseEvent)
    {      
      // Only single clicks insert. The toggle count of 3 set on the tree keeps single and double
      // clicks from expanding or collapsing nodes.
      if (mouseEvent.getClickCount() == 1) 
      {
        TreePath closestp = 
          m_ELVariablesTree.getClosestPathForLocation(mouseEvent.getX(), mouseEvent.getY());
        Rectangle selectionBoundary = m_ELVariablesTree.getPathBounds(closestp);
        
        // ignore clicks left of the node, close to the handle
        if (closestp == null || mouseEvent.getX() < (selectionBoundary.getX() - 8)) 
          return;
        
        // The clicked path only filters out clicks near the expand handle; the node acted on is
        // the current selection.
        TreePath selectedPath = m_ELVariablesTree.getSelectionPath();
        if (selectedPath != null)
        {
          Object obj = selectedPath.getLastPathComponent();
          if (obj instanceof AbstractELProvidersTreeNode)
          {
            AbstractELProvidersTreeNode elNode = (AbstractELProvidersTreeNode)obj;
            if (obj instanceof MethodProviderTreeNode)
            {
              try {
                MethodProviderTreeNode mptn = (MethodProviderTreeNode)elNode;
                Method tmpMeth = mptn.getMethod();
                
                // The parameter counts must agree, and the parameters are compared in order.
                if (tmpMeth.getParameters().length != m_Method.getParameters().length)
                  return;
                for (int index = 0; index < m_Method.getParameters().length; index++)
                {
                  // A type name that forName cannot load ends the handler through the catch below,
                  // and nothing is inserted.
                  Class newMethodParam = forName(tmpMeth.getParameters()[index]);
                  Class templateMethodParam = forName(m_Method.getParameters()[index]);
                  // Supertypes are accepted: a template parameter of java.lang.String matches a
                  // candidate parameter of java.lang.Object.
                  if (!newMethodParam.isAssignableFrom(templateMethodParam))
                  {
                    // parameter types do not match.
                    return;
                  }
                }              

                Class newMethodReturn = forName(tmpMeth.getReturnType());
                Class templateMethodReturn = forName(m_Method.getReturnType());

                // The return type goes the other way: a template returning Object accepts a
                // candidate returning String.
                if (!templateMethodReturn.isAssignableFrom(newMethodReturn)) 
                {
                  // return types do not match.
                  return;
                }

                String expressionString = elNode.getInsertString();
  
                fireInsertEvent(expressionString);  
                return;
              } catch (ClassNotFoundException ex) {
                // do nothing 
                return;
              }
            }
          }
        }
      }
    }

    public void mousePressed(MouseEvent mouseEvent)
    {
    }

    public void mouseReleased(MouseEvent mouseEvent)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
      //  Ignore these entered/exited events.
    }

    public void mouseExited(MouseEvent e)
    {
      //  Ignore these entered/exited events.
    }


    public void valueChanged(TreeSelectionEvent treeSelectionEvent)
    {
      TreePath selectedPath =
        m_ELVariablesTree.getSelectionPath(); // Singular selection!

      if (selectedPath != null)
      {
        Object obj = selectedPath.getLastPathComponent();
        if (obj instanceof AbstractELProvidersTreeNode)
        {
          AbstractELProvidersTreeNode elNode = (AbstractELProvidersTreeNode)obj;
          String expressionString;
          if (obj instanceof MethodProviderTreeNode)
          {
            MethodProviderTreeNode mptn = (MethodProviderTreeNode)elNode;
            Method tmpMeth = mptn.getMethod();
            
            // Selection uses exact name equality, which is stricter than the assignability test on
            // click. A candidate whose parameter is a supertype is ignored here but still inserted
            // by a later click.
            if (m_Method.getParameters().length != tmpMeth.getParameters().length)
              return;
            for (int index = 0; index < m_Method.getParameters().length; index++)
            {
              if (!m_Method.getParameters()[index].equals(tmpMeth.getParameters()[index]))
              {
                // we have mismatching parameter lists
                return;
              }
            }
            if (!m_Method.getReturnType().equals(tmpMeth.getReturnType())) 
            {
              // return types do not match.
              return;
            }

            expressionString = elNode.getInsertString();

            Displayable displayable = elNode.getDisplayable();
            String tip = (displayable != null) ? displayable.getLongLabel() : "";
            String displayTip = (tip == null || tip.equals(expressionString)) ? "" : tip;

            fireSelectionEvent(expressionString, expressionString, displayTip);
            fireInsertEvent(expressionString);
                        
            return;
          }
        }
      }
    }

    public void itemStateChanged(ItemEvent itemEvent)
    {
      // getStateChange is SELECTED (1) or DESELECTED (2), so only a selection rebuilds the tree.
      if ((itemEvent.getStateChange() & ItemEvent.SELECTED) != 0)
      {
        rebuildTree();
      }
    }

    /**
     * Called when the search text changes.
     */
    public void searchPerformed(SearchEvent se)
    {
        handleChangeInSearchText(se.getSearchText());
    }
    
    /**
     * Called when the search category changes.
     */
    public void searchCategoryChanged(SearchEvent se)
    {
        
    }

    //    The following Method implementations implement the tree listener 
    // interface parts of our tree.
    //    Specifically, the first time the user expands a node,
    // we remove its leaf property children from the tree.

    /**
     * Called whenever an item in the tree has been expanded.
     */
    public void treeExpanded(TreeExpansionEvent event)
    {
      // On the first expansion of a node, its leaf property children are pruned. m_OpenedNodes
      // makes later expansions of the same node skip this.
      if (!(event.getPath().getLastPathComponent() instanceof TreeNode)) return;
      TreeNode lastNode = (TreeNode) event.getPath().getLastPathComponent();
      
      if (m_OpenedNodes.contains(lastNode)) return;
      m_OpenedNodes.add(lastNode);
      Enumeration cen = lastNode.children();
      // Nodes are collected first and removed afterwards, so the children enumeration is not
      // changed while it is being walked.
      Vector childrenToBeRemoved = new Vector();

      while (cen.hasMoreElements()) 
      {
        Object nextPossLeaf = cen.nextElement();
        if ( nextPossLeaf instanceof PropertyProviderTreeNode ) 
        {
          MutableTreeNode nextChildNode = ((MutableTreeNode) nextPossLeaf);
          if (nextChildNode.isLeaf()) 
          {
            childrenToBeRemoved.add(nextPossLeaf);
          }
        }
      }
      DefaultTreeModel dtm = (DefaultTreeModel) m_ELVariablesTree.getModel();
      for (Object nextNode : childrenToBeRemoved) 
      {
        // Removing through the model fires the removal event, so the visible tree updates.
        dtm.removeNodeFromParent((MutableTreeNode) nextNode);
      }
    }
    
    /**
     * Called whenever an item in the tree has been collapsed.
     *
     * Note we shall not need to perform any operations at collapse in our scenario.
     */
    public void treeCollapsed(TreeExpansionEvent event)
    {
    }

  }

  /**
   * Builds a new tree and replaces the one in the scroll pane. Listeners are attached to each new
   * tree. Only properties marked common are offered.
   */
  private void createELMethodsTree()
  {
    PropertyFilter myFilter = new PropertyFilter() 
    {
      public boolean accept(Property p) 
      {
        return p.isCommon();
      }

      public String getName()
      {
        return "";
      }
    };


    if (m_Method != null)
    {
      m_ELVariablesTree = new ELProvidersJTree(m_Context, m_Location, m_Type, myFilter, m_Method);
    } else {
      m_ELVariablesTree = new ELProvidersJTree(m_Context, m_Location, m_Type, myFilter);
    }

    // The selection model is replaced before the listener is added, so the listener sits on the
    // model in use.
    m_ELVariablesTree.setSelectionModel(new DefaultTreeSelectionModel());
    m_ELVariablesTree.getSelectionModel().setSelectionMode(javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION);
    m_ELVariablesTree.getSelectionModel().addTreeSelectionListener(m_InnerListeners);
    // A lone top-level node is opened at once, so its children show without a click.
    if (m_ELVariablesTree.getRowCount() == 1)
    {
      m_ELVariablesTree.expandRow(0);
    }

    m_ELVariablesTree.addMouseListener(m_InnerListeners);            // listens for selection clicks
    m_ELVariablesTree.addTreeExpansionListener(m_InnerListeners);    // For collapse, expansion operations

    m_ELVariablesTree.setToggleClickCount(3); 

    m_ELMethodsExpressionPanel.m_VariablesScrollPane.setViewportView(m_ELVariablesTree);

    // With false, this only makes sure the tree, not a placeholder, is the viewport view.
    handlePossibleEmptyList(false);
  }

  /**
   * Gathers actions from every registered provider for a variable or property node. Other node
   * types get no actions. A provider that throws is logged and skipped.
   */
  private List<Action> getActions(Object lastNode) 
  { 
    ArrayList<Action> items = new ArrayList<Action>();
    
    List<ELExpressionBuilderPanelActionProvider> providers = 
      ELExpressionBuilderPanel.getELExpressionBuilderPanelActionProviders();
    if (!providers.isEmpty()) 
    {
      ELExpressionBuilderPanelActionProviderContext context = m_ELVariablesTree.getELExpressionBuilderPanelActionProviderContext();
      
      for (ELExpressionBuilderPanelActionProvider provider : providers) 
      {
        // The empty default means a throwing provider, or an unhandled node type, adds nothing.
        Collection<Action> prov = Collections.emptyList();
        try 
        {
          if (lastNode instanceof VariableProviderTreeNode) 
          {
            VariableProviderTreeNode vptn = (VariableProviderTreeNode)lastNode;
            prov = provider.getActions(vptn.getVariableProvider(), context);
          } else if (lastNode instanceof PropertyProviderTreeNode) 
          {
            PropertyProviderTreeNode pptn = (PropertyProviderTreeNode)lastNode;
            prov = provider.getActions(pptn.getExpressionTokens(), context);
          }
          
        } catch (Exception e) 
        {
          e.printStackTrace();
        }
        items.addAll(prov);
      }
    }
    
    //  Our actions refresh the tree, and cause it to update.
    // This will flush our memoized ELManager instances,
    // if we changed anything in the panel based its actions.
    if (!items.isEmpty()) 
    {
      // Returned actions may change what the tree shows, so the root's cached managers are
      // dropped.
      RootTreeNode rootNode = (RootTreeNode)m_ELVariablesTree.getModel().getRoot();
      rootNode.clearELManagerCache();
    }
    
    return items;
  }

  /**
   * Class.forName, which also knows the names of the primitive types and void.
   */
  private static Class forName(String name) throws ClassNotFoundException
  {
    for (Class primitive : new Class[] { void.class, boolean.class, byte.class, char.class,
                                         short.class, int.class, long.class, float.class, double.class })
      if (primitive.getName().equals(name))
        return primitive;
    return Class.forName(name);
  }

  private void handleChangeInSearchText(String newString)
  {
    // Only rebuild when the search text has actually changed.
    if (!newString.equals(m_LastSearchString))
    {
      m_LastSearchString = newString;
      rebuildTree();
    }
  }
  
  private void rebuildTree()
  {
    // A non-empty search opens each top-level node, so matches below them are visible. Deeper
    // levels stay as the rebuild left them.
    m_ELVariablesTree.rebuild(false, m_LastSearchString);
    if (m_LastSearchString.length() != 0)
    {
      TreeNode node = (TreeNode)m_ELVariablesTree.getModel().getRoot();
      TreePath currentPath = new TreePath(node);
      
      for (Enumeration children = node.children(); children != null && children.hasMoreElements(); )
      {
        TreePath nextPath = 
          currentPath.pathByAddingChild(children.nextElement());
        
        if (nextPath != null)
        { 
          m_ELVariablesTree.expandPath(nextPath);
        }
      }
    }
    handlePossibleEmptyList(false); 
  }

  /**
   * With true and no rows, a disabled placeholder label replaces the tree. Otherwise the tree is
   * put back if something else is shown. Swapping the viewport view needs revalidate and repaint
   * to appear.
   */
  private void handlePossibleEmptyList(boolean anyNodeVisible)
  {
    int rowCount = m_ELVariablesTree.getRowCount();
    if (anyNodeVisible && rowCount == 0)
    {
      JWrappedLabel noDataShownLabel = new JWrappedLabel(ELArb.getString(ELArb.NO_DATA_SHOWN_MESSAGE));
      noDataShownLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      noDataShownLabel.setEnabled(false);
      m_ELMethodsExpressionPanel.m_VariablesScrollPane.setViewportView(
        noDataShownLabel);
      m_ELMethodsExpressionPanel.m_VariablesScrollPane.revalidate();
      m_ELMethodsExpressionPanel.m_VariablesScrollPane.repaint();

    } else if (m_ELMethodsExpressionPanel.m_VariablesScrollPane.getViewport().getView() != m_ELVariablesTree)
    {
      m_ELMethodsExpressionPanel.m_VariablesScrollPane.setViewportView(m_ELVariablesTree);
      m_ELMethodsExpressionPanel.m_VariablesScrollPane.revalidate();
      m_ELMethodsExpressionPanel.m_VariablesScrollPane.repaint();
    }
  }

  private final InnerListeners m_InnerListeners = new InnerListeners();  
  private ELType m_Type;
  //  The tree of variables and sub-expressions from which to choose
  private ELProvidersJTree m_ELVariablesTree;
  private final ELMethodsExpressionBuilderPickerPanel m_ELMethodsExpressionPanel = new ELMethodsExpressionBuilderPickerPanel();
  //  The last search text the tree was rebuilt for
  private String m_LastSearchString = "";

  private final Context m_Context;

  private final Object  m_Location;

  private Method m_Method;

  private ArrayList m_OpenedNodes = new ArrayList();
}
