package oracle.jdeveloper.el;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

import oracle.bali.xml.model.XmlContext;
import oracle.bali.xml.model.dependency.Reference;
import oracle.ide.Context;
import oracle.ide.model.Displayable;
import oracle.javatools.util.ModelUtil;

import org.w3c.dom.Node;

/**
 * Supplies EL variables and properties for a context. Each overload taking a cache Map defaults to
 * the matching abstract method without the cache, so subclasses override those only to make use of
 * it.
 */
public abstract class VariableProvider
  implements Displayable {

  // override to return true when this provider doesn't wish to displayed within the main .variable list
  public boolean isSegregatedInUI(Context context) {
    return false;
  }
  
  public abstract boolean supportsContext(Context context, Object location, ELType elType);

  public abstract Set getVariables(Context context, Object location, ELType elType);

  public Set getVariables(Context context, Object location, ELType elType, Map cache) {
    return getVariables(context, location, elType);
  }

  public abstract Set getProperties(Context context, Object location, ELType elType, List nodes);

  public Set getProperties(Context context, Object location, ELType elType, List nodes, Map cache) {
    return getProperties(context, location, elType, nodes);
  }

  public abstract Property
    getProperty(Context context, Object location, ELType elType, List nodes);

  public Property getProperty(Context context, Object location, ELType elType, List nodes, Map cache) {
    return getProperty(context, location, elType, nodes);
  }
  
  /**
   * No methods by default.
   */
  public Set<Method> getMethods(Context context, Object location, List<String> nodes, Map cache) {
      return Collections.emptySet();
  }

  // Get the reference for the expression as a whole
  // Provided that the expression is entirely composed of
  // tokens mapping to a single element or attribute
  // in its entirety, otherwise return null.
  public Reference getReference(Context context, Object location, ELType elType,
                                List<String> tokens,
                                List<Reference> tokenReferences, XmlContext
                                expressionXmlContext, Node tokenNode,
                                int positionStart, int operationStart,
                                Map cache) {

    return null;
  }


  // Should child node completions be flagged as red when the parent tokens
  // refer to an unknown property or variable?
  public boolean areChildrenWellKnown(boolean parentWellKnown, Context context,
                                       Object location, ELType elType,
                                       List<String> parentTokens, Map
                                       cache) {
    return parentWellKnown;
  }

  // Does the "parentTokens" followed by "currentProperty" result in a valid property / variable ?
  public boolean propertyExists(Context context, Object location, ELType elType,
                                List<String> parentTokens,
                                String currentProperty, Map
                                cache) {

    // An empty parent path means currentProperty is looked up as a top-level variable. Otherwise
    // it is looked up among the properties reached by that path, through the cached overloads.
    Set variablesOrProperties;

    if (parentTokens.isEmpty())
      variablesOrProperties = getVariables(context, location, elType, cache);
    else
      variablesOrProperties =
          getProperties(context, location, elType, parentTokens, cache);

    return tokenContainedWithinSet(currentProperty, variablesOrProperties);
  }

  private boolean tokenContainedWithinSet(String token, Set variablesOrProperties) {
    for (Object iter : variablesOrProperties) {      
      // A displayable item also matches when its label ends with the token
      if((iter instanceof Displayable)) {
        String shortLabel = ((Displayable)iter).getShortLabel();
        if (shortLabel != null && shortLabel.endsWith(token))
          return true;
      }
      // Otherwise an item matches when its string form equals the token. Because the label test
      // above uses a suffix, the token "name" also matches a label "firstname".
      if (ModelUtil.areEqual(iter.toString(), token))
        return true;
    }
    return false;
  }

  /**
   * Placeholder default. The short label, long label, tooltip and toString all fall back to this,
   * so overriding it alone changes all of them.
   */
  public String getDescription() {
    return "<label>";
  }

  public String getShortLabel() {
    return getDescription();
  }

  public String getLongLabel() {
    return getShortLabel();
  }

  public Icon getIcon() {
    return null;
  }

  public String getToolTipText() {
    return getShortLabel();
  }

  public String toString() {
    return getShortLabel();
  }
}
