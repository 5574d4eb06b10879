/*
 * Represents a method as a tree node that never has children. It holds the method's name, its
 * Method object and the EL expression tokens leading to it. When such a node is inserted, the text
 * used is the expression that ELManager builds from those tokens.
 */
package oracle.jdeveloper.el.tree;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.TreeNode;

import oracle.ide.model.Displayable;
import oracle.jdeveloper.el.ELManager;
import oracle.jdeveloper.el.Method;
import oracle.jdeveloper.el.VariableProvider;

public class MethodProviderTreeNode extends AbstractELProvidersTreeNode {

    public MethodProviderTreeNode(TreeNode parent, RootTreeNode rootTreeNode,
                                  Method method,String name,
                                  List expressionTokens,Displayable displayable,
                                  VariableProvider variableProvider) {
        super (parent, displayable);
        m_RootTreeNode = rootTreeNode;
        m_MethodName = name;
        m_Method = method;
        m_ExpressionTokens = expressionTokens;
        m_VariableProvider = variableProvider;
    }

    /* overrides AbstractELProvidersTreeNode */
    protected Vector lazilyGetChildren() {
        // Returns a new empty list on every load, so the node always reports itself as a leaf.
        return new Vector();
    }
    
    final public String getExpression() {
        ELManager elManager = ELManager.getELManager();
        // The expression is rebuilt from the tokens on each call rather than cached.
        return elManager.getExpression(m_ExpressionTokens);
    }

    /* overrides AbstractELProvidersTreeNode */
    public String getInsertString() {
        return getExpression();
    }

    final public String getName() {
        return m_MethodName;
    }

    public Method getMethod(){
        return m_Method;
    }

    // unmodifiable List<String>
    final public List getExpressionTokens() {
        // This is a read-only view, not a copy, so later changes to the list passed to the
        // constructor still show through.
        return Collections.
            unmodifiableList(m_ExpressionTokens);
    }

    private final RootTreeNode m_RootTreeNode;
    private final String m_MethodName;
    private final List m_ExpressionTokens;
    private final VariableProvider m_VariableProvider;
    private final Method m_Method;
}
