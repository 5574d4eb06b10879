/*
 * Checks that the EL indexing factory makes one entry per name token of each expression found in
 * an attribute value or in an elExpression element's text, and none for text without a well-formed
 * expression. It also checks that the indexing system registers its two reference providers only
 * once and maps a method id to its method or property name. Entries are flattened into
 * "key=value:start-end" strings so whole lists can be compared.
 */
package oracle.jdeveloper.el.xdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import oracle.bali.xml.gui.jdev.dependency.ExternalReferenceProvider;
import oracle.bali.xml.gui.jdev.dependency.XmlReferenceProvider;
import oracle.bali.xml.grammar.QualifiedName;
import oracle.bali.xml.indexing.IndexingFactory;
import oracle.ide.dependency.IdDeclaration;

import org.junit.Test;

public class ELIndexingTest {

  private static List<String> index(String element, String attribute, String value) {
    List<String> indexed = new ArrayList<String>();
    for (IndexingFactory.IndexEntry entry :
         new ELIndexingFactory().getIndexEntries(new QualifiedName("ns", element),
                                                 attribute == null ? null : new QualifiedName("ns", attribute),
                                                 value)) {
      indexed.add(entry.getKey() + "=" + entry.getValue() + ":" + entry.getStart() + "-" + entry.getEnd());
    }
    return indexed;
  }

  @Test
  public void indexesEachTokenOfTheExpressionsInAValue() {
    assertEquals(List.of("EL_PART_KEY=bean:0-4", "EL_PART_KEY=name:0-4"),
                 index("outputText", "value", "Hi #{bean.name}"));
    assertEquals(List.of("EL_PART_KEY=bean:0-4", "EL_PART_KEY=name:0-4"),
                 index("elExpression", null, "bean.name"));
    assertEquals(List.of(), index("outputText", "value", "no expression {here}"));
    // An unfinished expression gives no entries at all, not partial ones.
    assertEquals(List.of(), index("outputText", "value", "#{broken."));
  }

  @Test
  public void registersItsReferenceProvidersOnceMappingMethodsToTheirNamesAndProperties() {
    ELIndexingSystem.initializeIfNecessary();
    // The second call adds nothing, so exactly two providers are registered.
    ELIndexingSystem.initializeIfNecessary();
    List<ExternalReferenceProvider> providers = XmlReferenceProvider.getReferenceProviders();
    assertEquals(2, providers.size());
    String id = "com.acme.Employee#getName()";
    // The first provider gives the method name getName. The second gives the property name name,
    // and it gives null for run(), which has no property form.
    assertEquals("getName", providers.get(0).getIndexValue(null, id));
    assertEquals("name", providers.get(1).getIndexValue(null, id));
    assertEquals(null, providers.get(1).getIndexValue(null, "com.acme.Employee#run()"));
    // The second provider treats a method id declaration as a reference, while the first does not
    // treat a bare class id as one.
    assertTrue(providers.get(1).isReferenceFor(new IdDeclaration(id)));
    assertFalse(providers.get(0).isReferenceFor(new IdDeclaration("com.acme.Employee")));
  }
}
