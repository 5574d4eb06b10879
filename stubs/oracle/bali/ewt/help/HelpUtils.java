// Stand-in for the host IDE's class of the same name, written from this library's calls.
package oracle.bali.ewt.help;

import java.awt.Component;

import oracle.ide.help.HelpSystem;

public final class HelpUtils {
  private HelpUtils() {
  }

  public static void setHelpID(Component component, String helpId) {
    HelpSystem.getHelpSystem().registerTopic(component, helpId);
  }
}
