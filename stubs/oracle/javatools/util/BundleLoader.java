// Stand-in for the host IDE's class of the same name, written from this library's calls.
package oracle.javatools.util;

import java.util.Locale;
import java.util.ResourceBundle;

public final class BundleLoader {
  private BundleLoader() {
  }

  /**
   * The bundle for the default locale, so "x.Arb" gives x.Arb_en or x.Arb_ja where they exist.
   */
  public static ResourceBundle getBundle(String baseName, ClassLoader loader) {
    return ResourceBundle.getBundle(baseName, Locale.getDefault(), loader);
  }
}
