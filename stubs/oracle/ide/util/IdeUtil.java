// Stand-in for the host IDE's class of the same name, written from this library's calls.
package oracle.ide.util;

import javax.lang.model.SourceVersion;

public final class IdeUtil {
  private IdeUtil() {
  }

  /**
   * True for a name that Java accepts as an identifier; keywords and empty names are not.
   */
  public static boolean isJavaIdentifier(String name) {
    return name != null && SourceVersion.isIdentifier(name) && !SourceVersion.isKeyword(name);
  }
}
