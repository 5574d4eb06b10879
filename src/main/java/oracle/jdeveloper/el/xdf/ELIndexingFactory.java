/*
 * Turns an XML value into index entries, one per EL token, so that EL parts can be looked up by
 * their text. Values of core-syntax EL elements are first wrapped in ${...} so they parse as
 * expressions. Any value then needs a #{ or ${ before its first } to reach ELParserHelper. Each
 * token's text is stored under ELIndexingSystem.EL_PART_INDEX_KEY, the key that both reference
 * providers in ELIndexingSystem report.
 */
package oracle.jdeveloper.el.xdf;

import com.sun.el.parser.ParseException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.bali.xml.grammar.QualifiedName;
import oracle.bali.xml.indexing.IndexingFactory;
import oracle.jdeveloper.el.ELParserHelper;
import oracle.jdeveloper.el.ELParserHelper.Expression;
import oracle.jdeveloper.el.ELParserHelper.Offsets;
import oracle.jdeveloper.el.ELParserHelper.Token;

final class ELIndexingFactory implements IndexingFactory
{
  @Override
  public List<IndexEntry> getIndexEntries(QualifiedName elementQN,
                                          QualifiedName attrQN,
                                          String value)
  {
    // If no JspCoreSyntaxIndicator or Facelets namespace is registered, the namespace checks
    // return true, so any elExpression element is wrapped; for example the body bean.name becomes
    // ${bean.name}.
    if ("elExpression".equals(elementQN.getName()) &&
         (ELIndexingSystem.isJspCoreSyntax(elementQN.getNamespace()) ||
          ELIndexingSystem.isFaceletsCoreSyntax(elementQN.getNamespace())))
    {
      value = "${" + value + "}";
    }
    
    else if ("elDeferredExpression".equals(elementQN.getName()) &&
               ELIndexingSystem.isFaceletsCoreSyntax(elementQN.getNamespace()))
    {
      value = "${" + value + "}";
    }
    
    // The first '}' is the reference point: a #{ or ${ must start before it, or nothing is parsed.
    int endDelimIndex = value.indexOf('}');
    if (endDelimIndex != -1)
    {
      // Non-null means a start delimiter was found before the first '}'; #{ is tried before ${.
      Boolean isDeferredEL = null;
      int startDelimIndex = value.indexOf("#{");
      if (startDelimIndex != -1 && endDelimIndex > startDelimIndex)
      {
        isDeferredEL = Boolean.TRUE;
      }
      if (isDeferredEL == null)
      {
        startDelimIndex = value.indexOf("${");
        if (startDelimIndex != -1 && endDelimIndex > startDelimIndex)
        {
          isDeferredEL = Boolean.FALSE;
        }
      }
      if (isDeferredEL != null)
      {
        try
        {
          ELParserHelper parserHelper = new ELParserHelper(value);
          List<? extends Expression> expressions = parserHelper.getExpressions();
          if (!expressions.isEmpty())
          {
            ArrayList<IndexEntry> indexEntries = new ArrayList<IndexEntry>();
            for (Expression expression: expressions)
            {
              for (Token token: expression.getTokens())
              {
                // Token offsets index into value, which includes any delimiters added above; each
                // entry's own range spans its whole substring, from 0 to its length.
                Offsets offsets = token.getOffsets();
                String indexValue = value.substring(offsets.getStart(),
                                                    offsets.getEnd());
                indexEntries.add(new IndexEntry(ELIndexingSystem.EL_PART_INDEX_KEY,
                                               indexValue,
                                               0,
                                               indexValue.length()));
              }
            }
            return indexEntries;
          }
        }
        catch (ParseException pe)
        {
          // Not any expression after all.
        }
      }
    }
    
    // Reached for values without delimiters, for values that fail to parse, and when parsing
    // yields no expressions.
    return Collections.emptyList();
  }
}
