package oracle.jdeveloper.el.xdf;

import java.beans.Introspector;

final class Utils
{
  private Utils()
  {
  }

  /**
   * The property that an accessor's name stands for: getFoo, setFoo and isFoo give foo, and getURL
   * gives URL. Any other name gives null.
   */
  static String methodNameToPropertyName(String methodName)
  {
    for (String prefix : new String[] { "get", "set", "is" })
    {
      if (methodName.startsWith(prefix) && methodName.length() > prefix.length() &&
          Character.isUpperCase(methodName.charAt(prefix.length())))
      {
        return Introspector.decapitalize(methodName.substring(prefix.length()));
      }
    }
    return null;
  }
}
