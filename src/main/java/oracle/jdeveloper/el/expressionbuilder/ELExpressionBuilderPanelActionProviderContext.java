package oracle.jdeveloper.el.expressionbuilder;

import java.util.List;

import oracle.ide.Context;
import oracle.jdeveloper.el.ELType;
import oracle.jdeveloper.el.VariableProvider;

/**
 * What an action from an ELExpressionBuilderPanelActionProvider can see of, and do to, the tree
 * that offered it.
 */
public interface ELExpressionBuilderPanelActionProviderContext {

  Context getContext();

  Object getLocation();

  ELType getELType();

  /**
   * Reloads the children of the provider's node.
   */
  void refreshVariableProvider(VariableProvider variableProvider);

  void refreshPropertyExpression(List expressionTokens);

  /**
   * Selects the node that the tokens reach under the provider's node.
   */
  void selectPropertyExpression(VariableProvider variableProvider, List expressionTokens);
}
