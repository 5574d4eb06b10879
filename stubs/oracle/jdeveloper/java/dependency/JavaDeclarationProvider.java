// Stand-in for the host IDE's class of the same name, written from this library's calls.
package oracle.jdeveloper.java.dependency;

/**
 * Reads Java declaration ids. A method's id is {@code <class>#<method>(<parameter types>)}, for
 * example {@code com.acme.Employee#getName()}.
 */
public final class JavaDeclarationProvider {
  private JavaDeclarationProvider() {
  }

  public static boolean isMethodDeclaration(String id) {
    return getMethodName(id) != null;
  }

  /**
   * The method's name, or null for an id that names no method.
   */
  public static String getMethodName(String id) {
    int hash = id.indexOf('#');
    int parenthesis = id.indexOf('(', hash + 1);
    if (hash == -1 || parenthesis <= hash + 1 || !id.endsWith(")")) {
      return null;
    }
    return id.substring(hash + 1, parenthesis);
  }
}
