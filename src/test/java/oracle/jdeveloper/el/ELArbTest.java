/*
 * Checks ELArb's lookup, formatting and mnemonic for the default locale, then loads the Japanese
 * bundle and formats one message from it.
 */
package oracle.jdeveloper.el;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

import org.junit.Test;

public class ELArbTest {

  @Test
  public void givesTheEntriesOfTheDefaultLocale() {
    assertEquals("&Expression Type:", ELArb.getString(ELArb.EL_EXPRESSON_BUILDER_PANEL_EXPRESSION_TYPE_LABEL));
    assertEquals("x is an unknown variable.", ELArb.format(ELArb.UNKNOWN_VARIABLE_MESSAGE, "x"));
    assertEquals('y', ELArb.getMnemonic(ELArb.EL_EXPRESSON_BUILDER_PANEL_DYNAMIC_LABEL));
    // The default locale is restored in finally, so a failed assertion does not leave later tests
    // running under Japanese.
    Locale locale = Locale.getDefault();
    Locale.setDefault(Locale.JAPANESE);
    try {
      // The bundle comes from BundleLoader rather than ELArb while Japanese is the default, so the
      // Japanese entries are the ones looked up.
      ArrayResourceBundle japanese =
        (ArrayResourceBundle)BundleLoader.getBundle(ELArb.class.getName(), ELArb.class.getClassLoader());
      assertEquals("x\u306f\u4e0d\u660e\u306a\u5909\u6570\u3067\u3059\u3002",
                   japanese.formatImpl(ELArb.UNKNOWN_VARIABLE_MESSAGE, "x"));
    } finally {
      Locale.setDefault(locale);
    }
  }
}
