// Stand-in for the host IDE's class of the same name, written from this library's calls.
package oracle.ide.controls;

import javax.swing.JTextArea;

/**
 * A read-only label whose text wraps at word boundaries.
 */
public class JWrappedLabel extends JTextArea {
  public JWrappedLabel(String text) {
    super(text);
    setEditable(false);
    setLineWrap(true);
    setWrapStyleWord(true);
    setOpaque(false);
    setFocusable(false);
  }
}
