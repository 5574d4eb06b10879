/*
 * Checks that the syntax-checking text area, in body mode, underlines an unknown variable, shows
 * the checker's message in its tooltip at that point, and drops both once the body is valid.
 * Tooltips are requested directly with a synthetic mouse event rather than by dispatching one.
 */
package oracle.jdeveloper.el.expressionbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import oracle.jdeveloper.el.ELType;
import oracle.jdeveloper.el.MapVariableProvider;

import org.junit.Test;

public class SyntaxCheckingELTextAreaTest {

  private static String toolTipAt(SyntaxCheckingELTextArea textArea, int offset) throws Exception {
    // The point is one pixel in from the character's left edge at mid-height, so it lies on the
    // character at the offset.
    Rectangle r = textArea.modelToView(offset);
    return textArea.getToolTipText(new MouseEvent(textArea, MouseEvent.MOUSE_MOVED, 0, 0, r.x + 1,
                                                  r.y + r.height / 2, 0, false));
  }

  @Test
  public void checksTheBodyItEditsAndExplainsErrorsInItsTooltip() throws Exception {
    MapVariableProvider provider = MapVariableProvider.registerEmployees();
    final SyntaxCheckingELTextArea textArea =
      new SyntaxCheckingELTextArea(provider.context, null, ELType.JSF, true);
    textArea.setSize(400, 100);

    MapVariableProvider.onEDT(() -> textArea.setText("employee.name + boss"));
    MapVariableProvider.waitFor(() -> textArea.getHighlighter().getHighlights().length != 0);
    MapVariableProvider.onEDT(() -> { }); // the check that added the underline has ended
    // "employee.name + " is 16 characters long, so offset 17 lies in boss, while offset 3 lies in
    // the known name.
    assertEquals("boss is an unknown variable.", toolTipAt(textArea, 17));
    assertNull(toolTipAt(textArea, 3));

    MapVariableProvider.onEDT(() -> textArea.setText("employee.name + office"));
    // office is a known variable, so the rerun check clears the message.
    MapVariableProvider.waitFor(() -> toolTipAt(textArea, 17) == null);
    assertEquals(0, textArea.getHighlighter().getHighlights().length);
  }
}
