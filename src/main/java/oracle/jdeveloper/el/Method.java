package oracle.jdeveloper.el;

import oracle.ide.model.Displayable;

/**
 * An EL method. The return type and parameter types are class names that Class.forName loads;
 * its name is its short label.
 */
public abstract class Method
  implements Displayable {

  public abstract String getReturnType();

  public abstract String[] getParameters();

  public String toString() {
    return getShortLabel();
  }
}
