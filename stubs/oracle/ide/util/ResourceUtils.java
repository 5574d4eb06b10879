// Stand-in for the host IDE's class of the same name, written from this library's calls.
package oracle.ide.util;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

/**
 * Applies a resource text in which '&' marks the mnemonic letter.
 */
public final class ResourceUtils {
  private ResourceUtils() {
  }

  public static void resButton(AbstractButton button, String text) {
    int mnemonicIndex = text.indexOf('&');
    button.setText(stripMnemonic(text));
    if (mnemonicIndex != -1 && mnemonicIndex + 1 < text.length()) {
      button.setMnemonic(text.charAt(mnemonicIndex + 1));
      button.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }

  /**
   * Also makes the label the label of component, so its mnemonic focuses that component.
   */
  public static void resLabel(JLabel label, Component component, String text) {
    int mnemonicIndex = text.indexOf('&');
    label.setText(stripMnemonic(text));
    if (mnemonicIndex != -1 && mnemonicIndex + 1 < text.length()) {
      label.setDisplayedMnemonic(text.charAt(mnemonicIndex + 1));
      label.setDisplayedMnemonicIndex(mnemonicIndex);
    }
    label.setLabelFor(component);
  }

  private static String stripMnemonic(String text) {
    int mnemonicIndex = text.indexOf('&');
    return mnemonicIndex == -1 ? text
                               : text.substring(0, mnemonicIndex) + text.substring(mnemonicIndex + 1);
  }
}
