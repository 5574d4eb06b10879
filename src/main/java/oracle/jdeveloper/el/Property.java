/*
 * Abstract EL property described by its type and component type; by default it has no extra
 * properties or expression, and it is common.
 */
package oracle.jdeveloper.el;

import java.util.List;

import oracle.ide.model.Displayable;

public abstract class Property
  implements Displayable {

  public abstract String getType();

  public abstract String getComponentType();

  public List getComponentTypeExtraProperties() {
    return  null;
  }
  
  public String getExtraExpression() {
    return null;
  }

  public boolean isCommon() {
    return  true;
  }
}
