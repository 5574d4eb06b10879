/*
 * Checks ELManager against MapVariableProviders registered in the shared singleton. Providers stay
 * registered across tests, so each lookup passes a context that only the intended providers
 * support. Lookups join the answers of those providers, and the tokenizer and joiner handle dots,
 * brackets and quotes.
 */
package oracle.jdeveloper.el;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.ide.Context;

import org.junit.Test;

public class ELManagerTest {

  private static List<String> names(Collection<?> items) {
    List<String> names = new ArrayList<String>();
    for (Object item : items)
      names.add(item.toString());
    return names;
  }

  @Test
  public void joinsTheProvidersThatSupportTheContext() {
    MapVariableProvider employees = MapVariableProvider.registerEmployees();
    MapVariableProvider others = new MapVariableProvider(MapVariableProvider.bean(
      "employee", MapVariableProvider.bean("badge", "int"), "session", MapVariableProvider.bean()));
    ELManager manager = ELManager.getELManager();
    manager.registerVariableProvider(others);
    // Each of the two providers supports the context built here.
    Context both = others.supportIn(employees.supportIn(new Context()));

    assertEquals(List.of("employee", "office"), names(manager.getVariables(employees.context, null, ELType.JSF)));
    // The set keeps both "employee" entries because they come from different providers and are not
    // equal; they follow registration order.
    assertEquals(List.of("employee", "office", "employee", "session"),
                 names(manager.getVariables(both, null, ELType.JSF)));
    // name, salary and address come from the employees provider and badge from the other one.
    assertEquals(List.of("name", "salary", "address", "badge"),
                 names(manager.getProperties(both, null, ELType.JSF, "employee.")));
    assertTrue(manager.propertyExists(both, null, ELType.JSF, List.of("employee"), "badge", null));
    // Under the employees context alone, only the first provider is asked, so badge is not found.
    assertFalse(manager.propertyExists(employees.context, null, ELType.JSF, List.of("employee"), "badge", null));
    assertTrue(manager.getVariableProviders().containsAll(List.of(employees, others)));
  }

  @Test
  public void tokenizesAndJoinsExpressions() {
    ELManager manager = ELManager.getELManager();
    // The trailing dot gives no empty token.
    assertEquals(List.of("bean", "address"), manager.tokenizeExpression("bean.address."));
    assertEquals(List.of("bean", "a-b", "c"), manager.tokenizeExpression("bean['a-b'][c]"));
    // Double quotes work like single ones, and the dot inside them stays in the token.
    assertEquals(List.of("map", "a.b"), manager.tokenizeExpression("map[\"a.b\"]"));
    assertEquals(List.of(), manager.tokenizeExpression(""));
    assertEquals("bean.name", manager.getExpression(List.of("bean", "name")));
    // "my-key" is not an identifier, so it is bracketed, and the next token follows with a dot.
    assertEquals("map['my-key'].size", manager.getExpression(List.of("map", "my-key", "size")));
  }
}
