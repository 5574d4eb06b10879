package oracle.jdeveloper.el;

import com.sun.el.parser.ParseException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.ide.Context;

/**
 * A helper class for performing EL parsing and validation on a full
 * expression string. This class is to be used in conjunction with the
 * {@link ELParserHelper} class.
 * <p>
 * Subclass implementations must implement the <code>abstract</code> methods.
 */
public abstract class ELParserHelperSupport {

  /**
   * Handle a parse exception by adding an appropriate entry to some
   * user interface. This is a pure virtual method which the subclass
   * must implement.
   */
  protected abstract void
  handleParseException(ParseException exc);

  /**
   * Handle the one or more unknown tokens found in the given expression. The
   * errorString provides some description of the problem. This is a pure
   * virtual method which the subclass must implement.
   */
  protected abstract void
  handleUnknownExpression(ELParserHelper.Expression expression, 
                          java.lang.String errorString);


  /**
   * Parse the provided EL expression and handleUnknownExpression() on any unknown tokens.
   * @param expressionText the EL expression string
   * @param context The context used to look up required elements for resolving binding
   * information
   * @param locationData used to resolve binding information and to cache location information
   * such as managed beans. This could be the location of the file being parsed. Optional.
   * @param elType the expression type
   * @param cache an additional caching structure
   */
  public final void parse(java.lang.String expressionText,
                          Context context, 
                          java.lang.Object locationData, 
                          ELType elType, 
                          Map cache) {
    try {
      // A ParseException anywhere skips checking every expression in the string and reports once
      // through handleParseException.
      ELParserHelper helper = new ELParserHelper(expressionText);
      ELManager m = ELManager.getELManager();
      for (ELParserHelper.Expression ex : helper.getExpressions()) {
        List<? extends ELParserHelper.Token> tokens = ex.getTokens();
        // If any tokens in ex are unknown then expression ex is passed
        // to handleUnknownExpression().
        // Build up our list of tokens for the expression. This then includes
        // the tokens of the parent.
        // The last token is the member we are currently validating.
        String errorString = null;
        // Holds the quote-stripped strings of the tokens already accepted, which form the path the
        // current token is resolved against. The first token is checked with an empty path.
        ArrayList<String> builtupTokens = new ArrayList<String>();
        boolean first = true;
        // assume that the parent token is "well known".
        boolean parentKnownChildren = true;
        for (ELParserHelper.Token token : tokens) {
          // This is skipped for the first token, because no parent path exists yet.
          if (!first) {
            // Unless otherwise determined to be not known above, query whether
            // the children of the last token are "well known"
            parentKnownChildren =
                m.areChildrenWellKnown(parentKnownChildren, context, locationData,
                                       elType, builtupTokens, cache);
          }
          boolean couldBeLiteral = false;
          String tokenString = token.getTokenString();
          // A token that is quoted at both ends is compared without its quotes.
          if ((tokenString.startsWith("'") && tokenString.endsWith("'")) ||
              (tokenString.startsWith("\"") && tokenString.endsWith("\""))) {
            // Strip quotes from tokenString and check if this is a literal.
            tokenString =
                tokenString.substring(1, tokenString.length() - 1);
            couldBeLiteral = true;
          }
          if (first) {
            // The property lookup happens only while the parent's children are well known;
            // otherwise the token is accepted without a check.
            if (parentKnownChildren && !m.propertyExists(context, locationData, elType, builtupTokens,
                                                        tokenString, cache)) {
              // An unresolved quoted token ends the walk for this expression with no error
              // reported.
              if (couldBeLiteral) {
                // assume it is a literal - parentKnownChildren can't be changed.
                break;
              }
              // The first token and later tokens use different message numbers.
              errorString =
                  ELArb.format(ELArb.UNKNOWN_VARIABLE_MESSAGE,
                               tokenString);
            }
            first = false;
          } else {
            if (parentKnownChildren && !m.propertyExists(context, locationData, elType, builtupTokens,
                                                        tokenString, cache)) {
              if (couldBeLiteral) {
                // assume it is a literal - parentKnownChildren can't be changed.
                break;
              }
              errorString =
                  ELArb.format(ELArb.UNKNOWN_PROPERTY_MESSAGE,
                               tokenString);
            }
          }
          // The failing token is added before the mitigator is asked, so the mitigator sees the
          // full path up to and including it.
          builtupTokens.add(tokenString);
          if (errorString != null) {
            // When the mitigator accepts the path, the error is cleared and the walk continues.
            // Otherwise the walk stops, and at most one error is reported per expression.
            if (!m.ignoreUnknownVariableOrPropertyMitigator(builtupTokens)) {
              break;
            }
            // else continue 
            errorString = null;
          }
        }
        if (errorString != null) {
          handleUnknownExpression(ex, 
                                  errorString);
        }
      }
    } catch (ParseException exc) {
      handleParseException(exc);
    }
  }
}
