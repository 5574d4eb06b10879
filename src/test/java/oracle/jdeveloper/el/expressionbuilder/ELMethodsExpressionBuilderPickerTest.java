/*
 * Checks that the method picker lists only provider methods that match a template's return type
 * and parameters, and that it reports picks to listeners. The template is void with no parameters,
 * so save and fire fit, while count (int) and raise (one parameter) don't. Each listener event is
 * recorded as an "id preview description" string, so the order and contents of all events are
 * compared in one assertion.
 */
package oracle.jdeveloper.el.expressionbuilder;

import static oracle.jdeveloper.el.MapVariableProvider.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import oracle.jdeveloper.el.ELType;
import oracle.jdeveloper.el.MapVariableProvider;
import oracle.jdeveloper.el.Method;
import oracle.jdeveloper.el.tree.ELProvidersJTree;

import org.junit.Test;

public class ELMethodsExpressionBuilderPickerTest {

  @Test
  public void offersOnlyMethodsThatFitTheTemplateAndInsertsTheChosenOne() throws Exception {
    MapVariableProvider provider = MapVariableProvider.registerEmployees();
    // An empty node list puts the method at the top level, beside the variables.
    provider.addMethod(List.of(), "save", "void");
    provider.addMethod(List.of(), "count", "int");
    provider.addMethod(List.of("employee"), "raise", "void", "java.lang.Integer");
    provider.addMethod(List.of("employee"), "fire", "void");
    Method template = new Method() {
      public String getReturnType() { return "void"; }
      public String[] getParameters() { return new String[0]; }
      public String getShortLabel() { return "action"; }
      public String getLongLabel() { return "action"; }
      public Icon getIcon() { return null; }
      public String getToolTipText() { return null; }
    };
    ELMethodsExpressionBuilderPicker picker =
      new ELMethodsExpressionBuilderPicker(provider.context, null, ELType.JSF, template);
    final List<String> events = new ArrayList<String>();
    picker.addPickerListener(event -> events.add(event.getID() + " " + event.getPreview() + " "
                                                 + event.getDescription()));
    ELProvidersJTree tree = find(picker.getComponent(), ELProvidersJTree.class).get(0);

    assertNotNull(ELExpressionBuilderPanelTest.node(tree, "save"));
    assertNull(ELExpressionBuilderPanelTest.node(tree, "count"));
    assertNotNull(ELExpressionBuilderPanelTest.node(tree, "employee", "fire"));
    assertNull(ELExpressionBuilderPanelTest.node(tree, "employee", "raise"));

    // Choosing shows the method's description and inserts it once; a click on it inserts it again.
    ELExpressionBuilderPanelTest.choose(tree, "employee", "fire");
    // Choosing sends an id 0 event carrying the description fire, then an id 1 event with no
    // description for the insert.
    assertEquals(List.of("0 employee.fire fire", "1 employee.fire null"), events);
    // The click lands two pixels inside the selected row's bounds, with a click count of one.
    final Rectangle bounds = tree.getPathBounds(tree.getSelectionPath());
    MapVariableProvider.onEDT(() -> tree.dispatchEvent(
      new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, bounds.x + 2, bounds.y + 2, 1, false)));
    // A single click on the chosen row adds only one more id 1 event.
    assertEquals(List.of("0 employee.fire fire", "1 employee.fire null", "1 employee.fire null"),
                 events);
  }
}
