// Stand-in for the host IDE's class of the same name, written from this library's calls. It
// holds only the label of the base panel that this library reads.
package oracle.ide.expressionbuilder;

import java.util.Map;

public final class ExpressionBuilderArb {
  private ExpressionBuilderArb() {
  }

  public static String getString(int id) {
    return STRINGS.get(id);
  }

  private static final Map<Integer, String> STRINGS = Map.of(7, "&Expression:");
}
