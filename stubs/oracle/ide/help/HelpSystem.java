// Stand-in for the host IDE's class of the same name, written from this library's calls. It only
// records the topic on the component; the help system itself is not rebuilt.
package oracle.ide.help;

import java.awt.Component;

import javax.swing.JComponent;

public final class HelpSystem {
  /**
   * The client property under which a component's help topic is recorded.
   */
  public static final String HELP_TOPIC_PROPERTY = "oracle.ide.help.topic";

  private HelpSystem() {
  }

  public static HelpSystem getHelpSystem() {
    return INSTANCE;
  }

  public void registerTopic(Component component, String topicId) {
    ((JComponent)component).putClientProperty(HELP_TOPIC_PROPERTY, topicId);
  }

  private static final HelpSystem INSTANCE = new HelpSystem();
}
