/*
 * Checks how ELParserHelper splits a text into value expressions and function calls, and the
 * offsets it gives each token. describe renders an expression as its string followed, for each
 * token, by its start offset. When the text the offsets cut differs from the token string, that
 * text is shown first.
 */
package oracle.jdeveloper.el;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ELParserHelperTest {

  private static List<String> describe(String text, List<? extends ELParserHelper.Expression> expressions) {
    List<String> described = new ArrayList<String>();
    for (ELParserHelper.Expression expression : expressions) {
      StringBuilder tokens = new StringBuilder(expression.getExpressionString() + ":");
      for (ELParserHelper.Token token : expression.getTokens()) {
        ELParserHelper.Offsets offsets = token.getOffsets();
        // Each token's offsets cut its own text out of the string; a function's, its whole call.
        String cut = text.substring(offsets.getStart(), offsets.getEnd());
        if (!cut.equals(token.getTokenString()))
          tokens.append(" ").append(cut);
        tokens.append(' ').append(offsets.getStart());
      }
      described.add(tokens.toString());
    }
    return described;
  }

  @Test
  public void givesExpressionsMethodExpressionsAndTokenOffsets() throws Exception {
    String text = "${a.b['c']} #{fn:f(x, y)}";
    ELParserHelper helper = new ELParserHelper(text);
    // In "${a.b['c']}" the tokens start at 2, 4 and 6, so the quoted key's offsets begin at its
    // opening quote. The function's arguments x and y become their own expressions at 19 and 22.
    assertEquals(List.of("a.b['c']: 2 4 6", "x: 19", "y: 22"), describe(text, helper.getExpressions()));
    // The call's string blanks its arguments, and its single token spans the whole call from 14.
    assertEquals(List.of("fn:f( , ): fn:f(x, y) 14"), describe(text, helper.getMethodExpressions()));
    assertEquals(2, helper.getExpressions().get(0).getOffsets().getStart());
    // The end offset is exclusive: 10 is the closing brace, so the cut is a.b['c'].
    assertEquals(10, helper.getExpressions().get(0).getOffsets().getEnd());
  }

  @Test
  public void repeatedTextMapsToEachOccurrenceInTurn() throws Exception {
    String text = "${a}${a} #{a.a}";
    // The first "a" maps to 2 and the second to 6, not both to 2; in #{a.a} the tokens sit at 11
    // and 13.
    assertEquals(List.of("a: 2", "a: 6", "a.a: 11 13"),
                 describe(text, new ELParserHelper(text).getExpressions()));
  }

  @Test
  public void functionsCountTheirArgumentsAndBracketsEmbedTheirExpressions() throws Exception {
    String text = "#{fn:g()} #{fn:h(a[b.c])}";
    ELParserHelper helper = new ELParserHelper(text);
    // A call with no arguments keeps "fn:g()"; one argument shows as "fn:h( )".
    assertEquals(List.of("fn:g(): fn:g() 2", "fn:h( ): fn:h(a[b.c]) 12"), describe(text, helper.getMethodExpressions()));
    // a[b.c] gives "a[]" at 17, and the bracketed b.c becomes its own expression at 19 and 21.
    assertEquals(List.of("a[]: 17", "b.c: 19 21"), describe(text, helper.getExpressions()));
  }
}
