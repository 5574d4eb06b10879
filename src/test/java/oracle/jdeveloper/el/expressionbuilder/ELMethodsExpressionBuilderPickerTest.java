package oracle.jdeveloper.el.expressionbuilder;

import static oracle.jdeveloper.el.MapVariableProvider.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import oracle.ide.expressionbuilder.PickerEvent;
import oracle.ide.expressionbuilder.PickerListener;
import oracle.jdeveloper.el.ELType;
import oracle.jdeveloper.el.MapVariableProvider;
import oracle.jdeveloper.el.Method;
import oracle.jdeveloper.el.tree.ELProvidersJTree;

import org.junit.Test;

public class ELMethodsExpressionBuilderPickerTest {

  @Test
  public void offersOnlyMethodsThatFitTheTemplateAndInsertsTheChosenOne() throws Exception {
    MapVariableProvider provider = MapVariableProvider.registerEmployees();
    provider.addMethod(List.of(), "save", "java.lang.String");
    provider.addMethod(List.of(), "count", "int");
    provider.addMethod(List.of("employee"), "raise", "java.lang.String", "java.lang.Integer");
    provider.addMethod(List.of("employee"), "fire", "java.lang.String");
    Method template = new Method() {
      public String getReturnType() { return "java.lang.String"; }
      public String[] getParameters() { return new String[0]; }
      public String getShortLabel() { return "action"; }
      public String getLongLabel() { return "action"; }
      public Icon getIcon() { return null; }
      public String getToolTipText() { return null; }
    };
    ELMethodsExpressionBuilderPicker picker =
      new ELMethodsExpressionBuilderPicker(provider.context, null, ELType.JSF, template);
    final List<String> inserted = new ArrayList<String>();
    picker.addPickerListener(new PickerListener() {
      public void pickerEventOccurred(PickerEvent event) {
        if (event.getID() == 1)
          inserted.add(event.getPreview());
      }
    });
    ELProvidersJTree tree = find(picker.getComponent(), ELProvidersJTree.class).get(0);

    assertNotNull(ELExpressionBuilderPanelTest.node(tree, "save"));
    assertNull(ELExpressionBuilderPanelTest.node(tree, "count"));
    assertNotNull(ELExpressionBuilderPanelTest.node(tree, "employee", "fire"));
    assertNull(ELExpressionBuilderPanelTest.node(tree, "employee", "raise"));

    ELExpressionBuilderPanelTest.choose(tree, "employee", "fire");
    assertEquals("employee.fire", inserted.get(inserted.size() - 1));
  }
}
