/*
 * Represents one VariableProvider under the root and builds, on demand, a child for each top-level
 * variable the provider reports for the root's context, location and type. Each variable becomes a
 * PropertyProviderTreeNode with a one-token expression and is kept or dropped by the root's search
 * string and property filter. A variable that the filter rejects but that has members stays as a
 * non-insertable node, so its members can still be reached. When the method-listing system
 * property is true and the root carries a method, the provider's top-level methods with the same
 * signature are appended as MethodProviderTreeNode children.
 */
package oracle.jdeveloper.el.tree;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import oracle.ide.model.Displayable;
import oracle.jdeveloper.el.Method;
import oracle.jdeveloper.el.Property;
import oracle.jdeveloper.el.PropertyFilter;
import oracle.jdeveloper.el.VariableProvider;

public class VariableProviderTreeNode extends AbstractELProvidersTreeNode {

    VariableProviderTreeNode(RootTreeNode rootTreeNode,
                             VariableProvider variableProvider) {
        super(rootTreeNode, variableProvider);
        m_RootTreeNode = rootTreeNode;
        m_VariableProvider = variableProvider;
    }

    public final VariableProvider getVariableProvider() {
        return m_VariableProvider;
    }

    /**
     * Override this to provide a user-friendly string for the tree node.
     */
    @Override
    public String toString() {
        // Labels the node with the provider's short label.
        return m_VariableProvider.getShortLabel();
     }

    @Override
    protected Vector lazilyGetChildren() {

        Vector children = new Vector();

        // Lower-casing here and on each name below makes the match case-insensitive; the root's
        // search string must be non-null.
        String lowerCasedSearchString = m_RootTreeNode.getSearchString().toLowerCase();
        Method rootMethod = null;
        // The property is read on every expansion, and Boolean.valueOf is true only for "true" in
        // any case, so the default "true" enables method listing unless the property is set to
        // something else.
        String DEBUG_EL_METHOD_PROPERTY =
            System.getProperty(DEBUG_EL_METHOD_PROPERTY_NAME,
                               DEBUG_EL_METHOD_DEFAULT_PROPERTY);
        boolean DEBUG_EL_METHOD =
            Boolean.valueOf(DEBUG_EL_METHOD_PROPERTY).booleanValue();
        if (DEBUG_EL_METHOD) {
            rootMethod = m_RootTreeNode.getMethod();
        }

        for (Iterator i = m_VariableProvider.getVariables(m_RootTreeNode.getContext(),
                                                          m_RootTreeNode.getLocation(),
                                                          m_RootTreeNode.getType(),
                                                          m_RootTreeNode.getELManagerCache()).iterator();
                     i.hasNext();) {
            Property property = null;
            Displayable displayable = null;

            Object o = i.next();

            String variableName;
            // Property values can be filtered and inserted; plain Displayables and other objects
            // only supply a name, leaving property null.
            if (o instanceof Property) {
                property = (Property)o;
                displayable = property;
                variableName = displayable.toString();
            } else if (o instanceof Displayable) {
                displayable = (Displayable)o;
                variableName = displayable.toString();
            }
            else {
              variableName = o.toString();
            }
            // A null name can't form an expression token, so the entry is skipped.
            if(variableName == null) {
                continue;
            }

            // The token list is fixed-size from Arrays.asList. PropertyProviderTreeNode copies it
            // into a new ArrayList before appending child tokens, so it is never grown in place.
            PropertyProviderTreeNode propertyProviderTreeNode =
                new PropertyProviderTreeNode(this,
                                             m_RootTreeNode,
                                             property,
                                             variableName,
                                             Arrays.asList(new String[] {
                                                                         variableName }),
                                             displayable,
                                             m_VariableProvider);

            // Always 1 here, since the token list holds only the variable name.
            int depth = propertyProviderTreeNode.getExpressionTokens().size();

            PropertyFilter propertyFilter = m_RootTreeNode.getPropertyFilter();
            // With no search string the filter alone decides: no filter keeps every variable, an
            // accepted Property is kept, and a rejected one is kept, marked non-insertable, only
            // if it has children. A non-Property entry is dropped whenever a filter is set.
            if (lowerCasedSearchString.length() == 0) {
                if (propertyFilter == null) {
                    children.add(propertyProviderTreeNode);
                    continue;
                } else if (property != null) {
                    if (propertyFilter.accept(property)) {
                        children.add(propertyProviderTreeNode);
                        continue;
                    } else if (propertyProviderTreeNode.getChildCount() != 0) {
                        // Keeps the variable browsable so its members can be reached, while the
                        // variable itself can't be inserted.
                        propertyProviderTreeNode.setCanInsert(false);
                        children.add(propertyProviderTreeNode);
                    }
                }
            } else if (depth > m_RootTreeNode.getSearchDepth()) {
                if (propertyFilter == null) {
                    children.add(propertyProviderTreeNode);
                    continue;
                } else if (property != null) {
                    if (propertyFilter.accept(property)) {
                        children.add(propertyProviderTreeNode);
                        continue;
                    } else if (propertyProviderTreeNode.getChildCount() != 0) {
                        propertyProviderTreeNode.setCanInsert(false);
                        children.add(propertyProviderTreeNode);
                    }
                }
            } else {

                // With search "name", for example, a variable "user" whose subtree keeps a "name"
                // property survives through its children, while "cart" with no matching members
                // and no match on its own name is dropped.
                Vector lazilyGetChildren = propertyProviderTreeNode.lazilyGetChildren();
                // The child's subtree is built now just to test for matches. A variable with no
                // surviving members and no match on its name is dropped.
                if (lazilyGetChildren.size() == 0 &&
                    (variableName.toLowerCase().indexOf(lowerCasedSearchString) ==
                     -1)) {
                    continue;
                } else {
                    // Once past the search test, the same filter rules as in the empty-search case
                    // decide whether and how the node is added.
                    if (propertyFilter == null) {
                        children.add(propertyProviderTreeNode);
                        continue;
                    } else if (property != null) {
                        if (propertyFilter.accept(property)) {
                            children.add(propertyProviderTreeNode);
                            continue;
                        } else if (propertyProviderTreeNode.getChildCount() != 0) {
                            propertyProviderTreeNode.setCanInsert(false);
                            children.add(propertyProviderTreeNode);
                        }
                    }
                }
            }
        }
        // Methods are queried with an empty token path, the counterpart of the expression path
        // PropertyProviderTreeNode passes for deeper levels.
        if (DEBUG_EL_METHOD && rootMethod != null) {
            for (Method method : m_VariableProvider.getMethods(m_RootTreeNode.getContext(),
                                          m_RootTreeNode.getLocation(),
                                          Arrays.asList(new String[] {}),
                                          m_Cache)) {
                                  Displayable displayable = method;
                                  String methodName = displayable.toString();
                                  boolean doesNotMatchSignature = false;
                                  // add the method
                                  if (rootMethod != null &&
                                      rootMethod.getReturnType().equals(method.getReturnType()) &&
                                      rootMethod.getParameters().length ==
                                      method.getParameters().length) {
                                      // Parameters are compared position by position with equals,
                                      // so a root method taking (String, int) rejects one taking
                                      // (int, String) even though the counts match.
                                      for (int i = 0; i < rootMethod.getParameters().length;
                                           i++) {
                                          if (!rootMethod.getParameters()[i].equals(method.getParameters()[i])) {
                                              doesNotMatchSignature = true;
                                              break;
                                          }
                                      }

                                      if (!doesNotMatchSignature) {

                                          MethodProviderTreeNode methodProviderTreeNode =
                                              new MethodProviderTreeNode(this,
                                                                         m_RootTreeNode,
                                                                         method,
                                                                         methodName,
                                                                         Arrays.asList(new String[] {
                                                                                                     methodName }),
                                                                         displayable,
                                                                         m_VariableProvider);
                                          // Methods ignore the property filter; only the search
                                          // string, matched case-insensitively against the name,
                                          // can drop them.
                                          if (lowerCasedSearchString.length() == 0 ||
                                              (methodName.toLowerCase().indexOf(lowerCasedSearchString) !=
                                               -1)) {
                                              children.add(methodProviderTreeNode);
                                          }

                                      }
                                  }

             }
        }


        return children;
    }

    private final RootTreeNode m_RootTreeNode;
    private final VariableProvider m_VariableProvider;
    
    /**
     * Per-node map passed to getMethods, separate from the root's shared ELManager cache.
     */
    private HashMap m_Cache = new HashMap();
    public static final String DEBUG_EL_METHOD_PROPERTY_NAME =
        "jdev.webapp.el.method";
    public static
    final String DEBUG_EL_METHOD_DEFAULT_PROPERTY = "true";


}
