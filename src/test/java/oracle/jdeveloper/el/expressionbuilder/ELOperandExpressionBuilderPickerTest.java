/*
 * Checks that the operand list shows word operators for documents a registered recognizer accepts
 * and symbol operators otherwise, and that setting the operand type overrides this. Each context
 * carries an XML model over a DOM document that has only a root element, whose tag is all the
 * recognizer looks at. It also checks that a click, sent as an adjusting selection and then a
 * final one, inserts once and undoes in one step.
 */
package oracle.jdeveloper.el.expressionbuilder;

import static oracle.jdeveloper.el.MapVariableProvider.find;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JList;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.bali.xml.gui.jdev.JDevXmlContext;
import oracle.bali.xml.model.XmlModel;
import oracle.ide.Context;
import oracle.jdeveloper.el.ELOperandPanel;
import oracle.jdeveloper.el.ELType;
import oracle.jdeveloper.el.MapVariableProvider;

import org.w3c.dom.Document;

import org.junit.Test;

public class ELOperandExpressionBuilderPickerTest {

  private static Context contextOf(String rootElement) throws Exception {
    // Builds a document holding only the named root element and attaches it to a fresh context as
    // its XML context property.
    Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    document.appendChild(document.createElement(rootElement));
    Context context = new Context();
    context.setProperty(JDevXmlContext.CONTEXT_PROPERTY, new JDevXmlContext(new XmlModel(document)));
    return context;
  }

  private static JList operators(ELExpressionBuilderPanel panel) {
    return find(panel, ELOperandPanel.class).get(0).m_List;
  }

  private static Object firstOperator(ELExpressionBuilderPanel panel) {
    return operators(panel).getModel().getElementAt(0);
  }

  @Test
  public void aRecognizedJspDocumentGetsTheWordFormsAndTheOperandTypeSwitchesThem() throws Exception {
    // The recognizer is registered statically and accepts a document whose root tag is jsp:root.
    ELOperandExpressionBuilderPicker.RegisterJspDocumentRecognizer((context, document) ->
      document.getDocumentElement().getTagName().equals("jsp:root"));
    ELExpressionBuilderPanel jsp = ELExpressionBuilderPanel.createELExpressionBuilderPanel(
      contextOf("jsp:root"), null, Arrays.asList(ELType.JSP), false, null);
    ELExpressionBuilderPanel page = ELExpressionBuilderPanel.createELExpressionBuilderPanel(
      contextOf("html"), null, Arrays.asList(ELType.JSP), false, null);
    assertEquals("and", firstOperator(jsp));
    assertEquals("&&", firstOperator(page));

    // PAGE_OPERANDS switches even the recognized document to symbol operators.
    jsp.setOperandType(ELExpressionBuilderPanel.PAGE_OPERANDS);
    assertEquals("&&", firstOperator(jsp));

    // A click sends an adjusting selection and then the final one: one insert, one edit to undo.
    final JList list = operators(page);
    MapVariableProvider.onEDT(() -> {
      list.setValueIsAdjusting(true);
      list.setSelectedIndex(0);
      list.setValueIsAdjusting(false);
    });
    // The page panel's type is JSP, so the operator is wrapped in ${ }.
    assertEquals("${&&}", page.getExpressionText());
    MapVariableProvider.onEDT(() -> find(page, JButton.class).stream()
                              .filter(b -> b.getText().equals("Undo")).findFirst().get().doClick());
    // One undo empties the text, so the insert was a single edit.
    assertEquals("", page.getExpressionText(false));
    // Switching the list clears the picked operator.
    page.setOperandType(ELExpressionBuilderPanel.XML_OPERANDS);
    // XML_OPERANDS brings word forms to the page that the recognizer rejected.
    assertEquals("and", firstOperator(page));
  }
}
