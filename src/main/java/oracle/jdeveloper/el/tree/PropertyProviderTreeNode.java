package oracle.jdeveloper.el.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeNode;

import oracle.ide.Context;
import oracle.ide.model.Displayable;
import oracle.ide.util.IdeUtil;
import oracle.jdeveloper.el.ELManager;
import oracle.jdeveloper.el.ELType;
import oracle.jdeveloper.el.Method;
import oracle.jdeveloper.el.Property;
import oracle.jdeveloper.el.PropertyFilter;
import oracle.jdeveloper.el.VariableProvider;

public class PropertyProviderTreeNode extends AbstractELProvidersTreeNode {
    PropertyProviderTreeNode(TreeNode parent, RootTreeNode rootTreeNode,
                             Property property, String propertyName,
                             List expressionTokens,
                             Displayable displayable,
                             VariableProvider variableProvider) {
        super(parent, displayable);
        m_RootTreeNode = rootTreeNode;
        m_PropertyName = propertyName;
        m_Property = property;
        m_ExpressionTokens = expressionTokens;
        m_VariableProvider = variableProvider;
    }

    public void setCanInsert(boolean value) {
        m_CanInsert = value;
    }

    @Override
    public boolean canInsert(Context context, Object location,
                             ELType insertionType) {
        return m_CanInsert;
    }

    @Override
    public void doInsert(Context context, Object location,
                         ELType insertionType,
                         boolean editingBodyOfExpression,
                         String expressionStart,
                         JTextComponent elTextComponent) {

        String expression = getExpression();
        int selectDelta = 0;

        // What to insert depends on the context. By default, we want
        // to insert the entire expression. However, if we have a 'selectable'
        // subexpression, we want just part of the expression to be inserted.
        //
        // Here's a list of the various edge cases we cover here:
        //
        // Insert in bodyless EL
        // Insert in bound attribute. No existing EL embedded
        // Insert in bound attribute. Editing body of an existing EL embedded
        // Insert in bound attribute. Editing EL, cursor right after '$'
        // Insert in bound attribute. Editing EL, cursor inside '${}' appended to expression start
        // Insert in bound attribute. Editing EL, cursor inside '${}' inserted after a space
        // Insert in bound attribute. Editing EL, not on '$' or after a space, insert EL with separating space

        // walk back the text of the entire expression looking for any
        // partial EL subexpression, but use logic to not append new el
        // to an existing el subexpression.

        try {

            // If reading the text throws, the expression is inserted unwrapped and the caret stays
            // at the end of the inserted text.
            int selectionStart = elTextComponent.getSelectionStart();

            // get the text contents of the expression leading up to the caret
            String text = elTextComponent.getText(0, selectionStart);

            // do we have an embedded EL that we're editing?
            boolean inEL = editingBodyOfExpression;

            // if not, search to determine if we have an embedded EL, such as going
            // through the entire content of a bound attribute.
            if (!inEL) {
                // The caret is still inside an EL when no '}' follows the last expression start
                // before it. For text "a ${foo " the start is at 2 and no '}' is found (-1), so
                // the insert joins that EL.
                int lastStart = text.lastIndexOf(expressionStart);
                if (lastStart != -1) {
                    // we have an embedded EL.  Is the cursor after it closes?
                    int lastEnd = text.lastIndexOf("}");
                    if (lastEnd < lastStart) {
                        inEL = true;
                    }
                }
            }

            // if we're not in an EL case, we have to make sure we create a
            // complete EL, including expression start and end
            if (!inEL) {
                // Outside an EL the path is wrapped, e.g. "${" + "bean.name" + "}". A selectDelta
                // of 1 later moves the caret back to just before the closing '}'.
                expression = expressionStart + expression + "}";
                selectDelta = 1;
            } else {
                // we are within an EL block
                // if the last character before the caret isn't whitspace,
                // add a space.

                int length = text.length();

                // The space keeps the new path apart from the token before it. Nothing is added at
                // the very start of the text or after whitespace.
                if (length > 0 &&
                    !Character.isWhitespace(text.charAt(length - 1))) {
                    expression = " " + expression;
                }

            }
            
        } catch (BadLocationException e) {
        }

        // replace the current selection
        elTextComponent.replaceSelection(expression);

        // unselect the text, and put the cursor before the trailing }
        int newSelection = elTextComponent.getSelectionEnd() - selectDelta;
        // After replaceSelection, the selection end is the end of the inserted text. Setting start
        // and end to the same value leaves a bare caret.
        elTextComponent.setSelectionStart(newSelection);
        elTextComponent.setSelectionEnd(newSelection);
        elTextComponent.requestFocus();
    }

    @Override
    public String getInsertString() {
        return getExtraExpression(m_ExpressionTokens);
    }

    /**
     * Override this to provide a user-friendly string for the tree node.
     */
    @Override
    public String toString() {
        return m_PropertyName;
    }

    public final Property getProperty() {
        return m_Property;
    }

    public final String getName() {
        return m_PropertyName;
    }

    public final String getExpression() {
        return ELManager.getELManager().getExpression(m_ExpressionTokens);
    }

    /**
     * Read-only view. The list behind it is the one passed to the constructor, not a copy.
     */
    public final List getExpressionTokens() {
        return Collections.unmodifiableList(m_ExpressionTokens);
    }

    @Override
    protected Vector lazilyGetChildren() {

        Vector children = new Vector();
        Method rootMethod = null;
        // Method children are on by default. Any value of the property other than "true" (ignoring
        // case) turns them off.
        String DEBUG_EL_METHOD_PROPERTY =
            System.getProperty(DEBUG_EL_METHOD_PROPERTY_NAME,
                               DEBUG_EL_METHOD_DEFAULT_PROPERTY);
        boolean DEBUG_EL_METHOD =
            Boolean.valueOf(DEBUG_EL_METHOD_PROPERTY).booleanValue();
        if (DEBUG_EL_METHOD) {
            rootMethod = m_RootTreeNode.getMethod();
        }
        Iterator i = null;
        // Properties come through the ELManager unless the root or this node's provider is
        // segregated. In that case only this node's own provider is asked.
        if (!m_RootTreeNode.isSegregatedVariableProvider() &&
            !m_VariableProvider.isSegregatedInUI(m_RootTreeNode.getContext())) {
            i =
                    ELManager.getELManager().getProperties(m_RootTreeNode.getContext(), 
                                                 m_RootTreeNode.getLocation(), 
                                                 m_RootTreeNode.getType(),
                                                 m_ExpressionTokens,
                                                 m_RootTreeNode.getELManagerCache()).iterator();
        } else {
            i =
                    m_VariableProvider.getProperties(m_RootTreeNode.getContext(), 
                                                     m_RootTreeNode.getLocation(), 
                                                     m_RootTreeNode.getType(),
                                                     m_ExpressionTokens,
                                                     m_RootTreeNode.getELManagerCache()).iterator();
        }
        String lowerCasedSearchString =
            m_RootTreeNode.getSearchString();

        for (;
             i.hasNext(); ) {
            Property property = null;
            Displayable displayable = null;

            Object o = i.next();

            String propertyName;
            if (o instanceof Property) {
                property = (Property)o;
                displayable = property;
                propertyName = displayable.toString();
            } else if (o instanceof Displayable) {
                displayable = (Displayable)o;
                propertyName = displayable.toString();
            } else {
                // String.valueOf never returns null, so the null check below only drops
                // Displayables whose toString is null.
                propertyName = String.valueOf(o);
            }

            if (propertyName == null) {
                continue;
            }

            // Each child gets a fresh token list, so extending it never changes this node's list.
            List expressionTokens = new ArrayList();
            expressionTokens.addAll(m_ExpressionTokens);
            expressionTokens.add(propertyName);
            PropertyProviderTreeNode propertyProviderTreeNode =
                new PropertyProviderTreeNode(this, m_RootTreeNode, property,
                                             propertyName, expressionTokens,
                                             displayable, m_VariableProvider);

            int depth =
                    propertyProviderTreeNode.getExpressionTokens().size();

            PropertyFilter propertyFilter = m_RootTreeNode.getPropertyFilter();
            // With no search text, every entry passes, subject only to the filter. Entries that
            // are not Property objects are never filtered.
            if (lowerCasedSearchString.length() == 0) {
                if (propertyFilter == null) {
                    children.add(propertyProviderTreeNode);
                    continue;
                }
                if (property != null) {
                    if (propertyFilter.accept(property)) {
                        children.add(propertyProviderTreeNode);
                    }
                } else {
                    children.add(propertyProviderTreeNode);
                }
                continue;
            } else if (depth >= m_RootTreeNode.getSearchDepth()) {
                if (propertyFilter == null) {
                    children.add(propertyProviderTreeNode);
                    continue;
                }
                if (property != null) {
                    if (propertyFilter.accept(property)) {
                        children.add(propertyProviderTreeNode);
                    }
                } else {
                    children.add(propertyProviderTreeNode);
                }
                continue;
            }

            // Below the search depth, the child's subtree is built now just to test for matches.
            // The child is kept if any descendant survived or its own name contains the search
            // text.
            Vector lazilyGetChildren = propertyProviderTreeNode.lazilyGetChildren();
            if (lazilyGetChildren.size() == 0 &&
                propertyName.toLowerCase().indexOf(lowerCasedSearchString) ==
                -1) {
                continue;
            } else {
                if (propertyFilter == null) {
                    children.add(propertyProviderTreeNode);
                    continue;
                }
                if (property != null) {
                    if (propertyFilter.accept(property)) {
                        children.add(propertyProviderTreeNode);
                    }
                } else {
                    children.add(propertyProviderTreeNode);
                }
            }

        }

        if (DEBUG_EL_METHOD && rootMethod != null) {

            // Only methods whose return type and parameter types (in order) match the root's
            // method are offered. When there is search text, the method name must also contain it.
            for (Iterator iMethod =
                 m_VariableProvider.getMethods(m_RootTreeNode.getContext(),
                                               m_RootTreeNode.getLocation(),
                                               m_ExpressionTokens,
                                               m_Cache).iterator();
                 iMethod.hasNext(); ) {
                Method method = (Method)iMethod.next();
                Displayable displayable = method;
                String methodName = displayable.toString();
                boolean doesNotMatchSignature = false;
                // add the method
                if (rootMethod != null &&
                    rootMethod.getReturnType().equals(method.getReturnType()) &&
                    rootMethod.getParameters().length ==
                    method.getParameters().length) {
                    for (int k = 0; k < rootMethod.getParameters().length;
                         k++) {
                        if (!rootMethod.getParameters()[k].equals(method.getParameters()[k])) {
                            doesNotMatchSignature = true;
                            break;
                        }
                    }

                    if (!doesNotMatchSignature) {

                        List expressionTokens = new ArrayList();
                        expressionTokens.addAll(m_ExpressionTokens);
                        expressionTokens.add(methodName);
                        MethodProviderTreeNode methodProviderTreeNode =
                            new MethodProviderTreeNode(this, m_RootTreeNode,
                                                       method, methodName,
                                                       expressionTokens,
                                                       displayable,
                                                       m_VariableProvider);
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

    /**
     * Builds the EL path by walking the tokens from last to first while stepping node up through
     * its parents, so each token is paired with the node at its own depth. Identifier tokens are
     * joined with '.' and all other tokens are quoted inside brackets. For ["bean", "my-prop"] the
     * result is "bean['my-prop']", and for ["bean", "name"] it is "bean.name".
     */
    private String getExtraExpression(final List variableNameTokens) {
        StringBuilder expression = new StringBuilder();
        // We need special handling for paths involving '[]' operators
        ListIterator variableNameTokensIterator =
            variableNameTokens.listIterator(variableNameTokens.size());
        AbstractELProvidersTreeNode node = this;
        while (variableNameTokensIterator.hasPrevious()) {
            String token = (String)variableNameTokensIterator.previous();
            boolean wellFormed = IdeUtil.isJavaIdentifier(token);
            if (!wellFormed) {
                token = '[' + "'" + token + "'" + ']';
            }
            if (node instanceof PropertyProviderTreeNode) {
                Property prop =
                    ((PropertyProviderTreeNode)node).getProperty();
                // A property's extra expression is appended as one more quoted subscript. For
                // example, "name" with extra expression "x" becomes "name['x']".
                if (prop != null && prop.getExtraExpression() != null) {
                    token +=
 '[' + "'" + prop.getExtraExpression() + "']";
                }

            }
            node = (AbstractELProvidersTreeNode)node.getParent();
            // this code places each expression section we process for this node
            // at the beginning of the expression string we are building.
            expression.insert(0, token);
            // A dot goes in front of an identifier token only when an earlier token exists. A
            // bracketed token attaches straight to the token before it.
            if (wellFormed) {
                if (variableNameTokensIterator.hasPrevious()) {
                    expression.insert(0, '.');
                }
            }
        }
        return expression.toString();
    }

    private final RootTreeNode m_RootTreeNode;
    private final String m_PropertyName;
    private final Property m_Property;
    private final List m_ExpressionTokens;
    private final VariableProvider m_VariableProvider;

    private HashMap m_Cache = new HashMap();
    private boolean m_CanInsert = true;
    public static final String DEBUG_EL_METHOD_PROPERTY_NAME =
        "jdev.webapp.el.method";
    /**
     * Because the default is "true", method children are listed unless the system property says
     * otherwise.
     */
    public static
    final String DEBUG_EL_METHOD_DEFAULT_PROPERTY = "true";
}
