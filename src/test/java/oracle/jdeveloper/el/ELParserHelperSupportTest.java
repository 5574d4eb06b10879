/*
 * Subclasses ELParserHelperSupport to record each report as a string, then parses JSF text against
 * MapVariableProviders registered in the shared ELManager. It checks that unknown variables and
 * properties are reported and that a malformed expression gives a parse error. It also checks that
 * a registered mitigator silences a path and that a quoted key not found as a property ends the
 * check. Finally, a provider can mark the children of a path as not well known so they go
 * unchecked.
 */
package oracle.jdeveloper.el;

import static org.junit.Assert.assertEquals;

import com.sun.el.parser.ParseException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.ide.Context;

import org.junit.Test;

public class ELParserHelperSupportTest {

  /**
   * Reports are collected in the order the parser raises them; location and the last argument are
   * null.
   */
  private static List<String> check(String text, Context context) {
    final List<String> reports = new ArrayList<String>();
    new ELParserHelperSupport() {
      protected void handleParseException(ParseException exc) {
        reports.add("parse error");
      }

      protected void handleUnknownExpression(ELParserHelper.Expression expression, String errorString) {
        reports.add(expression.getExpressionString() + ": " + errorString);
      }
    }.parse(text, context, null, ELType.JSF, null);
    return reports;
  }

  @Test
  public void reportsUnknownVariablesPropertiesAndParseErrorsUntilAMitigatorIgnoresThem() {
    final MapVariableProvider provider = MapVariableProvider.registerEmployees();
    assertEquals(List.of(), check("#{employee.address.city}", provider.context));
    // Each report pairs the whole expression with a message naming only the failing token.
    assertEquals(List.of("boss.name: boss is an unknown variable.",
                         "employee.age: age is an unknown property."),
                 check("#{boss.name} and #{employee.age}", provider.context));
    // A trailing dot makes the text unparsable, so only the parse error is reported.
    assertEquals(List.of("parse error"), check("#{employee.}", provider.context));

    // The mitigator stays registered in the singleton. The hash code suffix ties the ignored name
    // to this provider object, so it matches no other test's paths.
    ELManager.getELManager().registerUnknownVariableOrPropertyMitigator(new UnknownVariableOrPropertyMitigator() {
      public boolean ignoreUnknownVariableOrProperty(List<String> property) {
        return property.get(0).equals("boss" + provider.hashCode());
      }
    });
    assertEquals(List.of(), check("#{boss" + provider.hashCode() + ".name}", provider.context));
  }

  @Test
  public void quotedLiteralsEndTheCheckAndUnknownChildrenAreNotChecked() {
    MapVariableProvider provider = new MapVariableProvider(MapVariableProvider.bean(
      "employee", MapVariableProvider.bean("name", "java.lang.String"),
      "params", MapVariableProvider.bean())) {
      public boolean areChildrenWellKnown(boolean parentWellKnown, Context context, Object location,
                                          ELType elType, List<String> parentTokens, Map cache) {
        // A parent whose children are not well known keeps that answer, and any path under params
        // is marked not well known.
        return parentWellKnown && !parentTokens.get(0).equals("params");
      }
    };
    ELManager.getELManager().registerVariableProvider(provider);
    // Neither expression is reported: 'nope' is no property of employee, and params has no
    // well-known children.
    assertEquals(List.of(), check("#{employee['nope'].x} #{params.any.thing}", provider.context));
    // A quoted key that is a known property lets the check go on to x.
    assertEquals(List.of("employee['name'].x: x is an unknown property."),
                 check("#{employee['name'].x}", provider.context));
  }
}
