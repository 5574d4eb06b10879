// Stand-in for the host IDE's class of the same name, written from this library's calls.
package oracle.javatools.util;

public final class ModelUtil {
  private ModelUtil() {
  }

  /**
   * Null-safe equality.
   */
  public static boolean areEqual(Object object1, Object object2) {
    return object1 == null ? object2 == null : object1.equals(object2);
  }
}
