/*
 * Parses an EL string once and turns the resulting AST into flat expression and token views that
 * carry character ranges in the source. The constructor runs the parser, then gatherExpressions
 * builds ExpressionImpl objects that hold AST node lists and rebuilt strings, and gatherOffsets
 * walks the same tree with one shared forward-moving cursor, recording each node's [start, end)
 * range in an identity map. ExpressionImpl derives its range and tokens lazily from that map, so
 * they are only meaningful once the constructor has finished. Function calls become separate
 * method expressions whose strings show only their argument slots.
 */
package oracle.jdeveloper.el;

import com.sun.el.parser.AstBracketSuffix;
import com.sun.el.parser.AstCompositeExpression;
import com.sun.el.parser.AstDeferredExpression;
import com.sun.el.parser.AstDotSuffix;
import com.sun.el.parser.AstDynamicExpression;
import com.sun.el.parser.AstFunction;
import com.sun.el.parser.AstIdentifier;
import com.sun.el.parser.AstMethodArguments;
import com.sun.el.parser.AstString;
import com.sun.el.parser.AstValue;
import com.sun.el.parser.ELParser;
import com.sun.el.parser.Node;
import com.sun.el.parser.ParseException;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import oracle.ide.util.Mutables;

/**
 * A wrapper class for ELParser to simplify the parsing of EL expressions. This
 * will parse the expression and calculate expression and token boundaries.
 */
public final class ELParserHelper {

  /**
   * Constructs an ELParserHelper to parse the provided expression string.
   * ParseExceptions can be thrown.
   */
  public ELParserHelper(String expression) throws ParseException {
    m_Expression = expression;
    // A malformed expression makes the parser throw ParseException here, before any expression or
    // offset is gathered.
    m_AstCompositeExpression =
        new ELParser(new StringReader(expression)).CompositeExpression();
    // Only node lists and strings are built here; ranges are looked up later from the map that the
    // next line fills, so swapping these two calls does not change results.
    gatherExpressions(m_AstCompositeExpression, m_Expressions);
    // The cursor starts at index 0 and only moves forward, so nodes are located in the order they
    // appear in the source.
    gatherOffsets(m_AstCompositeExpression, new Mutables.Integer(0));
  }

  /**
   * Return the expression string passed to the constructor.
   */
  public String getExpression() {
    return m_Expression;
  }

  /**
   * Return the parser's resulting AST composite expression object.
   */
  public AstCompositeExpression getAstCompositeExpression() {
    return m_AstCompositeExpression;
  }

  /**
   * Defines the <code>[start, end)</code> character offsets (0-based) from the
   * start of the expression string.
   */
  public static abstract class Offsets {
    /**
     * @return the 0-based index of the start of this token or expression wrt.
     * the expression string
     */
    public abstract int getStart();

    /**
     * @return the 0-based index just past the end of this token or expression
     * wrt. the expression string
     */
    public abstract int getEnd();
  }

  /**
   * Defines a single token in an expression, such as a literal or a variable
   * member.
   */
  public static abstract class Token {
    /**
     * @return the token String
     */
    public abstract String getTokenString();

    /**
     * @return the location offset of this token
     */
    public abstract Offsets getOffsets();
  }

  /**
   * Defines an expression.
   */
  public static abstract class Expression {
    /**
     * @return the expression String
     */
    public abstract String getExpressionString();

    /**
     * @return the location offset of this expression
     */
    public abstract Offsets getOffsets();

    /**
     * @return the list of tokens in this expression.
     * @see ELParserHelper.Token
     */
    public abstract List<? extends Token> getTokens();
  }

  /**
   * Return the list of expressions in the original expression string,
   * including expressions embedded in brackets.
   * @return a List of {@link ELParserHelper.Expression} objects
   */
  public List<? extends Expression> getExpressions() {
    // Order is each top-level value expression followed by the expressions nested in its brackets,
    // then bare identifiers and function arguments in tree order.
    return Collections.unmodifiableList(m_Expressions);
  }

  /**
   * Return the list of method expressions in the expression string.
   * @return a List of {@link ELParserHelper.Expression} objects whose
   * expression strings represent the method signature, e.g.,
   * <code>foo( , )</code>
   */
  public List<? extends Expression> getMethodExpressions() {
    // Each entry comes from an AstFunction found by gatherExpressions; its string comes from the
    // static createExpressionImpl overload.
    return Collections.unmodifiableList(m_MethodExpressions);
  }

  /**
   * Return the map between AST Node objects and this parser's Offsets
   * objects.
   * @return a Map from {@link com.sun.el.parser.Node} to
   * {@link ELParserHelper.Offsets}
   */
  Map<Node, Offsets> getNodeToOffsetsMap() {
    // Returns the live map filled by gatherOffsets, not a copy.
    return m_NodeToOffsetsMap;
  }

  /*
   * 
   * Implementation
   * 
   */

  private static final class TokenImpl extends Token {

    public TokenImpl(String tokenString, Offsets offsets) {
      m_TokenString = tokenString;
      m_Offsets = offsets;
    }

    public String getTokenString() {
      return m_TokenString;
    }

    public Offsets getOffsets() {
      return m_Offsets;
    }

    private final String m_TokenString;
    private final Offsets m_Offsets;
  }

  /**
   * Non-static so that offsets and tokens can be read from the enclosing helper's node-to-offsets
   * map.
   */
  private final class ExpressionImpl extends Expression {
    public ExpressionImpl(ArrayList<Node> expressionNodes,
                          String expressionString) {
      m_ExpressionNodes = expressionNodes;
      m_ExpressionString = expressionString;
    }

    public String getExpressionString() {
      return m_ExpressionString;
    }

    /**
     * Spans from the smallest start to the largest end among its nodes; nodes without a map entry
     * are skipped. For a:b in "#{a.b}", a maps to [2,3) and b to [4,5), giving [2,5).
     */
    public Offsets getOffsets() {
      if (m_Offsets == null) {
        int start = Integer.MAX_VALUE;
        int end = Integer.MIN_VALUE;
        for (Node node : m_ExpressionNodes) {
          Offsets offsets = m_NodeToOffsetsMap.get(node);
          if (offsets != null) {
            if (offsets.getStart() < start) {
              start = offsets.getStart();
            }
            if (offsets.getEnd() > end) {
              end = offsets.getEnd();
            }
          }
        }
        // At least one node must have a recorded range, or start and end would keep their sentinel
        // values.
        assert start != Integer.MAX_VALUE;
        assert end != Integer.MIN_VALUE;
        m_Offsets = new OffsetsImpl(start, end);
      }
      return m_Offsets;
    }

    /**
     * Built once and cached; bracket suffix nodes yield no token themselves, but the nodes
     * collected inside them do.
     */
    public List<? extends Token> getTokens() {
      if (m_Tokens == null) {
        m_Tokens = new ArrayList<TokenImpl>();
        for (Node node : m_ExpressionNodes) {
          if ((node instanceof AstIdentifier) || (node instanceof AstString)) {
            Offsets offsets = m_NodeToOffsetsMap.get(node);
            assert offsets != null;
            m_Tokens.add(new TokenImpl(node.getImage(),
                                       offsets));
          } else if (node instanceof AstDotSuffix) {
            // The dot suffix's range comes from its image alone, so the token excludes the dot.
            Offsets offsets = m_NodeToOffsetsMap.get(node);
            assert offsets != null;
            // Don't include the '.'
            m_Tokens.add(new TokenImpl(node.getImage(),
                                       offsets));
          } else if (node instanceof AstFunction) {
            // Function tokens use the output name, with no assertion that a range was recorded.
            Offsets offsets = m_NodeToOffsetsMap.get(node);
            m_Tokens.add(new TokenImpl(((AstFunction)node).getOutputName(),
                                       offsets));
          }
        }
      }
      return Collections.unmodifiableList(m_Tokens);
    }

    /**
     * Nodes in source order, including the contents of any brackets, but not nested value
     * expressions, which form their own ExpressionImpl.
     */
    private final ArrayList<Node> m_ExpressionNodes;
    private final String m_ExpressionString;
    /**
     * Lazily filled caches; null until the first getTokens or getOffsets call.
     */
    private ArrayList<TokenImpl> m_Tokens;
    private Offsets m_Offsets;
  }

  /**
   * Appends the children of parent, starting at index, to one shared node list and string. A
   * nested AstValue instead becomes a separate expression in embeddedExpressions and adds no text
   * here. So "a[b.c]" yields "a[]" for the outer expression and "b.c" as an embedded one, while
   * "a['x']" stays "a['x']".
   */
  private void createExpressionImpl(Node parent, int index,
                                    ArrayList<Node> expressionNodes,
                                    StringBuilder expressionString,
                                    int bracketCount,
                                    ArrayList<ExpressionImpl> embeddedExpressions) {
    for (int i = index, numChildren = parent.jjtGetNumChildren();
         i < numChildren; i++) {
      Node child = parent.jjtGetChild(i);
      if (child instanceof AstIdentifier) {
        expressionNodes.add(child);
        expressionString.append(child.getImage());
      } else if (child instanceof AstDotSuffix) {
        expressionNodes.add(child);
        expressionString.append('.');
        expressionString.append(child.getImage());
      } else if (child instanceof AstString) {
        expressionNodes.add(child);
        expressionString.append(child.getImage());
      } else if (child instanceof AstBracketSuffix) {
        expressionNodes.add(child);
        expressionString.append('[');
        // Bracket contents go into the same node list and string; the deeper call closes the
        // bracket it was told about.
        createExpressionImpl(child, 0, expressionNodes, expressionString, bracketCount + 1,
                             embeddedExpressions);
      } else if (child instanceof AstValue) {
        StringBuilder embeddedExpressionString = new StringBuilder();
        ArrayList<Node> embeddedExpressionNodes = new ArrayList<Node>();
        // Starts at bracket depth 0 because the nested expression is rebuilt as a standalone
        // string.
        createExpressionImpl(child, 0, embeddedExpressionNodes,
                             embeddedExpressionString, 0, embeddedExpressions);
        // Added after its own recursion, so the innermost nested expressions appear before the
        // ones that contain them.
        embeddedExpressions.add(new ExpressionImpl(embeddedExpressionNodes,
                                                   embeddedExpressionString.toString()));
      }
    }
    // Closes as many brackets as bracketCount says. A single bracket suffix reaches this point
    // with 1 and appends one ']'.
    for (int i = 0; i < bracketCount; i++) {
      expressionString.append(']');
    }
  }

  /**
   * Walks the tree, taking only the top of each AstValue, since createExpressionImpl handles
   * everything below it. Bare identifiers become one-node expressions. Other nodes are searched
   * through for values deeper down.
   */
  private void gatherExpressions(Node parent,
                                 ArrayList<ExpressionImpl> expressions) {
    for (int i = 0, numChildren = parent.jjtGetNumChildren(); i < numChildren;
         i++) {
      Node child = parent.jjtGetChild(i);
      if (child instanceof AstValue) {
        StringBuilder expressionString = new StringBuilder();
        ArrayList<Node> expressionNodes = new ArrayList<Node>();
        ArrayList<ExpressionImpl> embeddedExpressions =
          new ArrayList<ExpressionImpl>();
        createExpressionImpl(child, 0, expressionNodes, expressionString, 0,
                             embeddedExpressions);
        m_Expressions.add(new ExpressionImpl(expressionNodes,
                                             expressionString.toString()));
        // Embedded bracket expressions follow their containing expression, so both can be
        // validated.
        m_Expressions.addAll(embeddedExpressions);
      } else if (child instanceof AstIdentifier) {
        ArrayList<Node> expressionNodes = new ArrayList<Node>();
        expressionNodes.add(child);
        m_Expressions.add(new ExpressionImpl(expressionNodes,
                                             child.getImage()));
      } else if (child instanceof AstFunction) {
        StringBuilder expressionString = new StringBuilder();
        ArrayList<Node> expressionNodes = new ArrayList<Node>();
        // The function node itself goes into the method expression; its arguments are gathered as
        // ordinary expressions by the next recursion.
        createExpressionImpl((AstFunction)child, expressionNodes,
                             expressionString);
        m_MethodExpressions.add(new ExpressionImpl(expressionNodes,
                                                   expressionString.toString()));
        // Gather the expressions used as function arguments
        gatherExpressions(child, expressions);
      } else {
        gatherExpressions(child, expressions);
      }
    }
  }

  /**
   * Builds a signature string of the form name, '(', one space per argument with commas between,
   * and ')'. Two arguments give "foo( , )": the first pass appends " ,", the second " ", then ")".
   * Zero arguments give "foo()".
   */
  private static void createExpressionImpl(AstFunction parentFunction,
                                           ArrayList<Node> expressionNodes,
                                           StringBuilder expressionString) {
    expressionNodes.add(parentFunction);
    expressionString.append(parentFunction.getOutputName());
    expressionString.append('(');
    // jakarta.el hangs the arguments under one AstMethodArguments child
    Node arguments = (parentFunction.jjtGetNumChildren() > 0 &&
                      parentFunction.jjtGetChild(0) instanceof AstMethodArguments) ?
                     parentFunction.jjtGetChild(0) : parentFunction;
    // Arguments are counted from AstMethodArguments when it is the first child, otherwise from the
    // function's own children.
    for (int i = 0, numChildren = arguments.jjtGetNumChildren();
         i < numChildren; i++) {
      expressionString.append(' ');
      // The comma is left off after the last slot, so slots are separated but not terminated.
      if (i != numChildren - 1) {
        expressionString.append(',');
      }
    }
    expressionString.append(')');
  }

  final class OffsetsImpl extends Offsets {
    public OffsetsImpl(int start, int end) {
      m_Start = start;
      m_End = end;
    }

    public int getStart() {
      return m_Start;
    }

    public int getEnd() {
      return m_End;
    }

    private final int m_Start;
    private final int m_End;
  }

  /**
   * Leaves the cursor on the target character, not past it; if the character is already under the
   * cursor, nothing moves. When the character does not occur, charAt throws
   * StringIndexOutOfBoundsException.
   */
  private void skipTo(Mutables.Integer offset, char to) {
    while (m_Expression.charAt(offset.get()) != to) {
      offset.set(offset.get() + 1);
    }
  }

  /**
   * Container nodes first advance the cursor past their opening delimiter, then the children are
   * visited, then the node's own image or closing delimiter is located. Every found node gets
   * [start, end) in the map. For "#{a.b}", the deferred node moves the cursor to 2, a maps to
   * [2,3), b to [4,5) because the search from 3 skips the dot, and the closing '}' yields [0,6).
   */
  private void gatherOffsets(Node parent, Mutables.Integer offset) {
    int end;
    boolean isAstDynamicExpression = parent instanceof AstDynamicExpression;
    boolean isAstDeferredExpression = parent instanceof AstDeferredExpression;
    boolean isAstBracketSuffix = parent instanceof AstBracketSuffix;
    boolean isAstFunction = parent instanceof AstFunction;
    int start = -1;
    if (isAstDynamicExpression || isAstDeferredExpression) {
      skipTo(offset, isAstDynamicExpression ? '$' : '#');
      start = offset.get();
      offset.set(offset.get() + 1);
      // The start marker must be directly followed by '{'; both characters are consumed.
      assert m_Expression.charAt(offset.get()) == '{';
      offset.set(offset.get() + 1);
    }
    else if (isAstBracketSuffix) {
      skipTo(offset, '[');
      start = offset.get();
      offset.set(offset.get() + 1);
    } else if (isAstFunction) {
      AstFunction func = (AstFunction)parent;
      String functionName = func.getOutputName();
      // The name is searched from the cursor, so an earlier identical text is not matched; the
      // range starts at the name, not at '('.
      start = m_Expression.indexOf(functionName, offset.get());
      offset.set(start + functionName.length());
      skipTo(offset, '(');
      offset.set(offset.get() + 1);
    }
    for (int i = 0, numChildren = parent.jjtGetNumChildren(); i < numChildren;
         i++) {
      Node child = parent.jjtGetChild(i);
      gatherOffsets(child, offset);
    }
    // Children were already consumed, so the image is searched after them and cannot match text
    // inside them.
    String image = parent.getImage();
    if (image != null) {
      int index = m_Expression.indexOf(image, offset.get());
      if (index == -1) {
        // special character quoting requirements for string literals
        image = image.replace("\\", "\\\\");
        // Retries with each backslash doubled, matching text written with escaped backslashes in
        // the source.
        index = m_Expression.indexOf(image, offset.get());
      }
      assert index != -1;
      end = index + image.length();
      m_NodeToOffsetsMap.put(parent, new OffsetsImpl(index, end));
      // Moving the cursor to the image end keeps later sibling searches from matching this same
      // text.
      offset.set(end);
    } else if (isAstDynamicExpression || isAstDeferredExpression) {
      // The offsets include the containing '${' '}'
      skipTo(offset, '}');
      // The range includes both the opening marker and the closing '}'.
      offset.set(offset.get() + 1);
      m_NodeToOffsetsMap.put(parent, new OffsetsImpl(start, offset.get()));
    } else if (isAstBracketSuffix) {
      // The bracket range runs from '[' through the matching ']' after the contents.
      skipTo(offset, ']');
      offset.set(offset.get() + 1);
      m_NodeToOffsetsMap.put(parent, new OffsetsImpl(start, offset.get()));
    } else if (isAstFunction) {
      // The function range runs from the start of the name through ')'.
      skipTo(offset, ')');
      offset.set(offset.get() + 1);
      m_NodeToOffsetsMap.put(parent, new OffsetsImpl(start, offset.get()));
    }
  }

  private final String m_Expression;
  private final AstCompositeExpression m_AstCompositeExpression;
  private final ArrayList<ExpressionImpl> m_Expressions =
    new ArrayList<ExpressionImpl>();
  private final ArrayList<ExpressionImpl> m_MethodExpressions =
    new ArrayList<ExpressionImpl>();
  /**
   * Keyed by node identity, so each AST node gets its own entry whatever Node's equals does.
   */
  private final IdentityHashMap<Node, Offsets> m_NodeToOffsetsMap =
    new IdentityHashMap<Node, Offsets>();
}
