package oracle.jdeveloper.el.expressionbuilder;

import com.sun.el.parser.ParseException;
import com.sun.el.parser.Token;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

import oracle.ide.Context;
import oracle.ide.model.Displayable;
import oracle.ide.util.Mutables;
import oracle.javatools.editor.highlight.ZigZagLinePainter;
import oracle.jdeveloper.el.ELParserHelper;
import oracle.jdeveloper.el.ELParserHelperSupport;
import oracle.jdeveloper.el.ELTextArea;
import oracle.jdeveloper.el.ELType;

/**
 * An ELTextArea that checks te syntax of the expression as the user modifies it.
 *
 */
public class SyntaxCheckingELTextArea extends ELTextArea
{
  /**
   * Every insert or removal in the document schedules a delayed syntax check.
   */
  public SyntaxCheckingELTextArea(Context context, Object location,
                                  ELType type,
                                  boolean editingBodyOfExpression)
  {
    super(context, location, type, editingBodyOfExpression, false);
    
    m_Context = context;
    m_Location = location;
    m_Type = type;
    m_EditingBodyOfExpression = editingBodyOfExpression;

    getDocument().addDocumentListener(m_InnerListeners);
  }

  /* Register with ToolTipManager */
  public void addNotify()
  {
    super.addNotify();
    // Registration is needed for getToolTipText(MouseEvent) to be consulted at all. The component
    // is unregistered on removal so the shared manager stops tracking it.
    ToolTipManager.sharedInstance().registerComponent(this);
  }

  /* Unregister with ToolTipManager */
  public void removeNotify()
  {
    super.removeNotify();
    ToolTipManager.sharedInstance().unregisterComponent(this);
  }

  /**
   * Set the ELType for the expression represented by this text component
   * to be type.
   * @param type
   */
  public void setELType(ELType type)
  {
    // Types are compared by reference, and a recheck runs only when the reference changes.
    if (m_Type != type)
      {
        m_Type = type;
        triggerCheck();  // recheck for syntax errors
      }
  }

  /* Override to provide error message for the text at the event location */
  public String getToolTipText(MouseEvent event)
  {
    // Error ranges are matched inclusive at both ends. If ranges overlap, the first one in HashMap
    // iteration order wins.
    int offset = getUI().viewToModel(this, event.getPoint());
    Iterator iterator = m_OffsetToErrorMap.entrySet().iterator();

    while (iterator.hasNext())
      {
        Map.Entry<ELParserHelper.Offsets, String> entry =
          (Map.Entry<ELParserHelper.Offsets, String>)iterator.next();
        ELParserHelper.Offsets offsets = entry.getKey();
        if (offset >= offsets.getStart() && offset <= offsets.getEnd())
          return entry.getValue();
      }

    return super.getToolTipText(event);
  }

  /**
   * Listens for document changes and timer events on behalf of the owning
   * instance, so these methods aren't part of that class' interface.
   */
  private final class InnerListeners implements DocumentListener,
                                                ActionListener
  {
    public void insertUpdate(DocumentEvent e)
    {
      triggerCheck();
    }

    public void removeUpdate(DocumentEvent e)
    {
      triggerCheck();
    }

    /**
     * Attribute changes leave the text unchanged, so no recheck is needed.
     */
    public void changedUpdate(DocumentEvent e)
    {
      // nothing
    }

    /**
     * The Swing Timer fires on the event dispatch thread, so the check touches the highlighter
     * there.
     */
    public void actionPerformed(ActionEvent e)
    {
      checkSyntax();
    }
  }

  /**
   * A range on one line gets a red zigzag underline. A range across lines is instead filled with
   * the selection colour, row by row.
   */
  private static final class ZigZagHighlightPainter
    implements Highlighter.HighlightPainter
  {
    public void paint(Graphics g, int p0, int p1, Shape bounds,
                      JTextComponent c)
    {
      Rectangle alloc = bounds.getBounds();
      try
        {
          // --- Grab location
          TextUI mapper = c.getUI();
          Rectangle p0Rect = mapper.modelToView(c, p0);
          Rectangle p1Rect = mapper.modelToView(c, p1);
          g.setColor(c.getSelectionColor());
          // Equal y coordinates mean both ends lie on the same visual line.
          if (p0Rect.y == p1Rect.y)
            {
              // --- Only one line highlighted
              Rectangle r = p0Rect.union(p1Rect);
              FontMetrics fontMetrics = g.getFontMetrics();
              // The underline is drawn from the baseline, which is the top of the rectangle plus
              // the font ascent.
              SyntaxCheckingELTextArea.m_ZigZagLinePainter.paintUnderline(g,
                                                                          Color.
                                                                          red,
                                                                          r.x,
                                                                          r.width,
                                                                          r.y,
                                                                          r.y +
                                                                          fontMetrics.getAscent()
                                                                         ,
                                                                          fontMetrics.getDescent());
            }
          else
            {
              // --- Do first row
              int width = (alloc.x + alloc.width) - p0Rect.x;
              g.fillRect(p0Rect.x, p0Rect.y, width, p0Rect.height);

              // --- Do rows in between
              if (p0Rect.y + p0Rect.height != p1Rect.y)
                g.fillRect(alloc.x, p0Rect.y + p0Rect.height, alloc.width,
                           p1Rect.y - (p0Rect.y + p0Rect.height));

              // --- Do last row
              g.fillRect(alloc.x, p1Rect.y, p1Rect.x - alloc.x, p1Rect.height);
            }
        }
      catch (BadLocationException e)
        {
          e.printStackTrace();
        }
    }
  }

  /**
   * Check to see if one of the entries in the variable or property set ends
   * with or equals the input.
   */
  private boolean tokenContainedWithinSet(String token, Set variablesOrProperties)
  {
    for (Object iter : variablesOrProperties)
      {
        if (iter instanceof Displayable &&
            ((Displayable)iter).getShortLabel().endsWith(token))
          return true;
        if (iter.toString().equals(token) )
          return true;
      }

    return false;
  }

  /**
   * Check syntax of the text contained by the text component.
   */
  private void checkSyntax()
  {
    final Highlighter highlighter = getHighlighter();
    // Errors from the previous check are dropped before parsing. Their highlights were already
    // removed in triggerCheck.
    m_OffsetToErrorMap.clear();
    String expressionText = getText();
    // Empty text is not parsed, so there are no errors and no tooltips.
    if (expressionText.length() != 0)
      {
        // --- Wrap in {Expression Language expression} serapators
        if (m_EditingBodyOfExpression)
          expressionText = "#{" + expressionText + "}";
        
        // Wrapping adds the two characters "#{", so parser offsets are shifted back by 2 to point
        // into the visible text. For example, wrapped offset 5 becomes text offset 3.
        final int offsetDelta = m_EditingBodyOfExpression ? -2 : 0;
        final Mutables.Boolean highlightAdded = new Mutables.Boolean(false);
        ELParserHelperSupport parserHelperSupport =
          new ELParserHelperSupport()
          {
            protected void handleUnknownExpression(ELParserHelper.Expression expression,
                                                   String errorString)
            {
              // --- Indicate which particular expression in error
              ELParserHelper.Offsets offsets = expression.getOffsets();
              // A new Offsets is built rather than changing the one the parser returned.
              if (offsetDelta != 0)
                {
                  final int start = offsets.getStart() + offsetDelta;
                  final int end = offsets.getEnd() + offsetDelta;
                  ELParserHelper.Offsets offsetOffsets =
                    new ELParserHelper.Offsets()
                    {
                      public int getStart()
                      {
                        return start;
                      }

                      public int getEnd()
                      {
                        return end;
                      }
                    };
                  offsets = offsetOffsets;
                }
              try
                {
                  highlighter.addHighlight(offsets.getStart(),
                                           offsets.getEnd(),
                                           m_ZigZagHighlightPainter);
                  highlightAdded.set(true);
                }
              catch (BadLocationException ex)
                {
                  ex.printStackTrace();
                }
              // The message is recorded even if the highlight failed, so its tooltip still
              // appears.
              m_OffsetToErrorMap.put(offsets, errorString);
            }

            protected void handleParseException(ParseException parseException)
            {
              Token token = parseException.currentToken;
              if (token != null)
                {
                  try
                    {
                      // Token lines and columns are 1-based, while getLineStartOffset takes a
                      // 0-based line. The start drops one for the column, and the end keeps
                      // endColumn, making it exclusive. For example, a token on line 1, columns 4
                      // to 6, in wrapped text gives start 0+4-2-1 = 1 and end 0+6-2 = 4. Wrapping
                      // adds no newlines, so line numbers match the visible text, and shifts
                      // only the first line.
                      final int start =
                        getLineStartOffset(token.beginLine - 1) +
                        token.beginColumn + (token.beginLine == 1 ? offsetDelta : 0) - 1;
                      final int end =
                        getLineStartOffset(token.endLine - 1) + token.endColumn +
                        (token.endLine == 1 ? offsetDelta : 0);
                      ELParserHelper.Offsets offsets =
                        new ELParserHelper.Offsets()
                        {
                          public int getStart()
                          {
                            return start;
                          }

                          public int getEnd()
                          {
                            return end;
                          }
                        };

                      m_OffsetToErrorMap.put(offsets,
                                             parseException.getLocalizedMessage());
                      highlighter.addHighlight(start, end,
                                               m_ZigZagHighlightPainter);
                      highlightAdded.set(true);
                    }
                  catch (BadLocationException ex)
                    {
                      ex.printStackTrace();
                    }
                }
            }
          };
        parserHelperSupport.parse(expressionText, m_Context, m_Location, m_Type,
                                  null);
        // triggerCheck already repainted the cleared state, so another repaint is needed only when
        // something new was highlighted.
        if (highlightAdded.booleanValue())
          repaint();
      }
  }

  /**
   * Trigger a call to {@code checkSyntax()} after a short delay.
   */
  private void triggerCheck()
  {
    // Old squiggles are removed at once so they don't linger over text that is being edited.
    getHighlighter().removeAllHighlights();
    repaint();
    // The timer is created lazily and fires only once per restart.
    if (m_Timer == null)
      {
        m_Timer = new Timer(DELAY, m_InnerListeners);
        m_Timer.setRepeats(false);
      }
    // Restarting resets the delay, so the check runs DELAY ms after the last edit rather than once
    // per keystroke.
    m_Timer.restart();
  }

  /**
   * Debounce delay in milliseconds.
   */
  private final static int DELAY = 750;

  private final static ZigZagLinePainter m_ZigZagLinePainter =
    new ZigZagLinePainter(3, 1);
  private final static ZigZagHighlightPainter m_ZigZagHighlightPainter =
    new ZigZagHighlightPainter();

  private final InnerListeners m_InnerListeners = new InnerListeners();

  private final Context m_Context;
  /**
   *  The location/context of the expression being displayed.
   */
  private final Object m_Location;
  private final boolean m_EditingBodyOfExpression;

  private final HashMap<ELParserHelper.Offsets, String> m_OffsetToErrorMap =
    new HashMap<ELParserHelper.Offsets, String>();

  private ELType m_Type;

  /**
   * The timer object by which the syntax check is delayed after the determination to re-check has been made.
   */
  private Timer m_Timer;
}
