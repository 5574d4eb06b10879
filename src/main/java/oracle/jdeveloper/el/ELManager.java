package oracle.jdeveloper.el;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.ide.Context;
import oracle.ide.util.IdeUtil;

/**
 * The hub through which EL variables and properties are looked up. Callers register their
 * VariableProviders and mitigators here; each lookup asks only the providers that support the
 * context, location and type.
 */
public final class ELManager {

  private ELManager() {
  }

  public static ELManager getELManager() {
    return s_ELManager;
  }

  public void registerVariableProvider(VariableProvider variableProvider) {
    m_VariableProviders.add(variableProvider);
  }

  public void registerUnknownVariableOrPropertyMitigator(UnknownVariableOrPropertyMitigator mitigator) {
    m_Mitigators.add(mitigator);
  }

  /**
   * The registered providers, in the order of registration.
   */
  public List<VariableProvider> getVariableProviders() {
    return Collections.unmodifiableList(m_VariableProviders);
  }

  /**
   * The union of the variables of the supporting providers.
   */
  public Set getVariables(Context context, Object location, ELType elType) {
    Set variables = new LinkedHashSet();
    for (VariableProvider variableProvider : getSupportingProviders(context, location, elType)) {
      variables.addAll(variableProvider.getVariables(context, location, elType, null));
    }
    return variables;
  }

  /**
   * The properties reached by an expression path such as "bean.address.", which is tokenized
   * first.
   */
  public Set getProperties(Context context, Object location, ELType elType, String expression) {
    return getProperties(context, location, elType, tokenizeExpression(expression));
  }

  public Set getProperties(Context context, Object location, ELType elType, List tokens) {
    return getProperties(context, location, elType, tokens, null);
  }

  /**
   * The union of the properties that the supporting providers give for the token path.
   */
  public Set getProperties(Context context, Object location, ELType elType, List tokens, Map cache) {
    Set properties = new LinkedHashSet();
    for (VariableProvider variableProvider : getSupportingProviders(context, location, elType)) {
      properties.addAll(variableProvider.getProperties(context, location, elType, tokens, cache));
    }
    return properties;
  }

  /**
   * True when any supporting provider knows currentProperty after the parent path.
   */
  public boolean propertyExists(Context context, Object location, ELType elType,
                                List<String> parentTokens, String currentProperty, Map cache) {
    for (VariableProvider variableProvider : getSupportingProviders(context, location, elType)) {
      if (variableProvider.propertyExists(context, location, elType, parentTokens, currentProperty,
                                          cache))
        return true;
    }
    return false;
  }

  /**
   * True only when every supporting provider says the children of the path are well known. With
   * no supporting provider the parent's answer stands.
   */
  public boolean areChildrenWellKnown(boolean parentWellKnown, Context context, Object location,
                                      ELType elType, List<String> parentTokens, Map cache) {
    boolean wellKnown = parentWellKnown;
    for (VariableProvider variableProvider : getSupportingProviders(context, location, elType)) {
      wellKnown = variableProvider.areChildrenWellKnown(parentWellKnown, context, location, elType,
                                                        parentTokens, cache);
      if (!wellKnown)
        return false;
    }
    return wellKnown;
  }

  /**
   * True when a registered mitigator lets the unknown path go unreported.
   */
  public boolean ignoreUnknownVariableOrPropertyMitigator(List<String> path) {
    for (UnknownVariableOrPropertyMitigator mitigator : m_Mitigators) {
      if (mitigator.ignoreUnknownVariableOrProperty(path))
        return true;
    }
    return false;
  }

  /**
   * Splits a path at '.', '[' and ']', taking quoted parts whole and without their quotes:
   * "bean.address." gives [bean, address] and "bean['a-b'][c]" gives [bean, a-b, c].
   */
  public List<String> tokenizeExpression(String expression) {
    List<String> tokens = new ArrayList<String>();
    StringBuilder token = new StringBuilder();
    char quote = 0;
    for (char c : expression.toCharArray()) {
      if (quote != 0) {
        if (c == quote)
          quote = 0;
        else
          token.append(c);
      } else if (c == '\'' || c == '"') {
        quote = c;
      } else if (c == '.' || c == '[' || c == ']') {
        addToken(tokens, token);
      } else {
        token.append(c);
      }
    }
    addToken(tokens, token);
    return tokens;
  }

  private static void addToken(List<String> tokens, StringBuilder token) {
    String string = token.toString().trim();
    if (string.length() != 0)
      tokens.add(string);
    token.setLength(0);
  }

  /**
   * Joins the tokens into an expression: Java identifiers after a '.', any other token quoted in
   * brackets. [bean, name] gives "bean.name" and [map, my-key] gives "map['my-key']".
   */
  public String getExpression(List tokens) {
    StringBuilder expression = new StringBuilder();
    for (Object token : tokens) {
      String string = (String)token;
      if (!IdeUtil.isJavaIdentifier(string))
        expression.append("['").append(string).append("']");
      else if (expression.length() == 0)
        expression.append(string);
      else
        expression.append('.').append(string);
    }
    return expression.toString();
  }

  private List<VariableProvider> getSupportingProviders(Context context, Object location,
                                                        ELType elType) {
    List<VariableProvider> supportingProviders = new ArrayList<VariableProvider>();
    for (VariableProvider variableProvider : m_VariableProviders) {
      if (variableProvider.supportsContext(context, location, elType))
        supportingProviders.add(variableProvider);
    }
    return supportingProviders;
  }

  private static final ELManager s_ELManager = new ELManager();
  private final List<VariableProvider> m_VariableProviders =
    new CopyOnWriteArrayList<VariableProvider>();
  private final List<UnknownVariableOrPropertyMitigator> m_Mitigators =
    new CopyOnWriteArrayList<UnknownVariableOrPropertyMitigator>();
}
