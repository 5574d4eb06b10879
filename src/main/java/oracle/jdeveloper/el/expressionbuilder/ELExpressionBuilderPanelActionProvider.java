package oracle.jdeveloper.el.expressionbuilder;

import java.util.Collection;
import java.util.List;

import javax.swing.Action;

import oracle.jdeveloper.el.VariableProvider;

/**
 * Offers actions for the nodes of an expression builder's provider tree. Register one with
 * ELExpressionBuilderPanel.addELExpressionBuilderPanelActionProvider.
 */
public interface ELExpressionBuilderPanelActionProvider {

  /**
   * Actions for a variable provider's node.
   */
  Collection<Action> getActions(VariableProvider variableProvider,
                                ELExpressionBuilderPanelActionProviderContext context);

  /**
   * Actions for the node of a property path, given as its expression tokens.
   */
  Collection<Action> getActions(List expressionTokens,
                                ELExpressionBuilderPanelActionProviderContext context);
}
