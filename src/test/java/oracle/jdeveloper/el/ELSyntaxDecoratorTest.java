/*
 * Tests that the EL syntax decorator underlines an unknown name once its delayed check has run,
 * shows the checker's message as the tooltip over that span, and drops both once the text is
 * valid. Text changes and mouse moves go through the event thread so the decorator's listeners
 * have run before anything is read. The highlighter is polled rather than read after a fixed
 * sleep. A second decorator in body mode shows that an error on the second line is underlined at
 * its own offsets.
 */
package oracle.jdeveloper.el;

import static oracle.jdeveloper.el.MapVariableProvider.onEDT;
import static oracle.jdeveloper.el.MapVariableProvider.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.text.Highlighter;

import org.junit.Test;

public class ELSyntaxDecoratorTest {

  private static void setText(final JTextArea textArea, final String text) throws Exception {
    onEDT(new Runnable() {
      public void run() {
        textArea.setText(text);
      }
    });
  }

  /**
   * Maps the offset to its character rectangle and moves the mouse one pixel in from its left edge
   * at mid-height, so the point lies on that character. The area's tooltip text is then read, and
   * it follows that last mouse move.
   */
  private static String toolTipAt(final JTextArea textArea, int offset) throws Exception {
    final Rectangle r = textArea.modelToView(offset);
    onEDT(new Runnable() {
      public void run() {
        textArea.dispatchEvent(new MouseEvent(textArea, MouseEvent.MOUSE_MOVED, 0, 0, r.x + 1,
                                              r.y + r.height / 2, 0, false));
      }
    });
    return textArea.getToolTipText();
  }

  @Test
  public void underlinesAnUnknownNameAfterItsDelayWithItsMessageAsTooltip() throws Exception {
    MapVariableProvider provider = MapVariableProvider.registerEmployees();
    final JTextArea textArea = new JTextArea();
    // The area sits in a panel and gets a size so that modelToView can map offsets to screen
    // points.
    new JPanel().add(textArea);
    textArea.setSize(400, 100);
    ELSyntaxDecorator decorator =
      new ELSyntaxDecorator(textArea, provider.context, null, ELType.JSF, false);
    final Highlighter highlighter = textArea.getHighlighter();

    setText(textArea, "ok #{employee.nam}");
    // The check runs after a delay, so this polls for up to five seconds until an underline
    // appears.
    waitFor(() -> highlighter.getHighlights().length != 0);
    Highlighter.Highlight highlight = highlighter.getHighlights()[0];
    assertEquals("employee.nam", textArea.getText(highlight.getStartOffset(),
                                                  highlight.getEndOffset() - highlight.getStartOffset()));
    // In "ok #{employee.nam}" the name starts at offset 5, so offset 10 lies inside the underlined
    // span and offset 1 lies in the plain text before it.
    assertEquals("nam is an unknown property.", toolTipAt(textArea, 10));
    assertNull(toolTipAt(textArea, 1));

    setText(textArea, "ok #{employee.name}");
    // Polls on the tooltip, which clears once the rerun check finds no error, before it asserts
    // that no highlight is left.
    waitFor(() -> toolTipAt(textArea, 10) == null);
    assertEquals(0, highlighter.getHighlights().length);
    assertNull(toolTipAt(textArea, 10));
    decorator.removeSyntaxListeners();

    // A body is checked wrapped in "#{", which shifts its first line only.
    final JTextArea bodyArea = new JTextArea();
    new JPanel().add(bodyArea);
    // The last argument puts this decorator in body mode, which checks text that has no
    // delimiters.
    decorator = new ELSyntaxDecorator(bodyArea, provider.context, null, ELType.JSF, true);
    setText(bodyArea, "employee.name ==\noffice city");
    waitFor(() -> bodyArea.getHighlighter().getHighlights().length != 0);
    highlight = bodyArea.getHighlighter().getHighlights()[0];
    assertEquals("office", bodyArea.getText(highlight.getStartOffset(),
                                            highlight.getEndOffset() - highlight.getStartOffset()));
    decorator.removeSyntaxListeners();
  }
}
