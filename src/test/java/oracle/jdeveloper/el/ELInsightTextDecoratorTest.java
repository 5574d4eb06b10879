/*
 * Drives ELInsightTextDecorator on a plain JTextArea. Text is typed one character at a time on the
 * event thread, and the decorator's insight list is read after each step. After "#{" the list
 * offers variables, and after a dot the properties of that variable. Each typed letter narrows the
 * list by prefix regardless of case, and Enter completes the entry that is left.
 */
package oracle.jdeveloper.el;

import static oracle.jdeveloper.el.MapVariableProvider.onEDT;
import static org.junit.Assert.assertEquals;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import oracle.jdevimpl.jsp.tags.insight.TagItem;

import org.junit.Test;

public class ELInsightTextDecoratorTest {

  /**
   * Reads the names of the TagItem entries in the order the list model holds them.
   */
  private static List<String> offered(JList list) {
    List<String> names = new ArrayList<String>();
    for (int i = 0; i < list.getModel().getSize(); i++)
      names.add(((TagItem)list.getModel().getElementAt(i)).getName());
    return names;
  }

  private static void type(final JTextArea textArea, final String text) throws Exception {
    // Each character goes in by its own replaceSelection, so the document sees a separate insert
    // per keystroke, as with typing.
    onEDT(new Runnable() {
      public void run() {
        for (char c : text.toCharArray())
          textArea.replaceSelection(String.valueOf(c));
      }
    });
  }

  private static void enter(final JTextArea textArea) throws Exception {
    onEDT(new Runnable() {
      public void run() {
        // Runs whatever action the text area's input map binds to Enter, which is how the
        // completion is accepted.
        KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        textArea.getActionMap().get(textArea.getInputMap().get(enter))
          .actionPerformed(new ActionEvent(textArea, 0, null));
      }
    });
  }

  @Test
  public void offersSortedVariablesAndPropertiesFilteredByPrefixAndCompletesThem() throws Exception {
    MapVariableProvider provider = new MapVariableProvider(MapVariableProvider.bean(
      "employee", MapVariableProvider.bean("salary", "double", "name", "java.lang.String",
                                           "Nickname", "java.lang.String"),
      "office", MapVariableProvider.bean("zip.code", "java.lang.String")));
    ELManager.getELManager().registerVariableProvider(provider);
    final JTextArea textArea = new JTextArea();
    // The list is fetched once and read after each step, so the decorator updates this same list.
    JList list = new ELInsightTextDecorator(textArea, provider.context, null, ELType.JSF, false)
      .getPopupHandler().getInsightList();

    type(textArea, "#{");
    assertEquals(List.of("employee", "office"), offered(list));
    type(textArea, "employee.");
    // Plain string order puts the upper-case "Nickname" before "name".
    assertEquals(List.of("Nickname", "name", "salary"), offered(list));
    type(textArea, "n");
    // "n" keeps both Nickname and name, so the prefix match ignores case; "na" then keeps only
    // name.
    assertEquals(List.of("Nickname", "name"), offered(list));
    type(textArea, "a");
    assertEquals(List.of("name"), offered(list));

    enter(textArea);
    // Enter replaces the typed "na" with "name" and adds no closing brace.
    assertEquals("#{employee.name", textArea.getText());

    // A name with a dot goes in as a quoted key.
    onEDT(() -> textArea.setText(""));
    type(textArea, "#{office.z");
    enter(textArea);
    assertEquals("#{office['zip.code']", textArea.getText());
  }

}
