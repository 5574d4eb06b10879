/*
 * Underlines EL syntax errors and unresolved names in a Swing text component, and shows an error's
 * message as a tooltip when the mouse hovers over its range. Each insert or remove in the
 * document, and each change of ELType, clears the highlights and restarts a one-shot 750 ms timer.
 * When the timer fires, the text is captured, the previous checker is cancelled and a new
 * SyntaxChecker is queued on a static single-thread executor. The checker parses on that thread
 * and fills a concurrent map from offsets to messages, then hands painting back to the event
 * thread. Ancestor changes attach the mouse listener, or stop the timer, the executor and the
 * checker.
 */
package oracle.jdeveloper.el;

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
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

import oracle.bali.xml.dom.util.DomUtils;
import oracle.bali.xml.share.WeakListenerProxy;
import oracle.ide.Context;
import oracle.javatools.editor.highlight.ZigZagLinePainter;

import org.w3c.dom.Node;

public class ELSyntaxDecorator {


  private JTextComponent m_textComponent;
  /**
   * Text captured when the timer fires; the checker and getLineStartOffset read this copy rather
   * than the live component text.
   */
  private String m_ExpressionText;
  /**
   * Milliseconds of quiet after the last edit before a check starts, since each edit restarts the
   * timer.
   */
  private static final int DELAY = 750;

  private final Context m_Context;
  private final Object m_Location;
  /**
   * When true, the component holds only the body of an expression, so the checker wraps it in "#{"
   * and "}" before parsing and shifts the reported offsets back by two.
   */
  private final boolean m_EditingBodyOfExpression;
  private ELType m_Type;
  
  /**
   * Shared by every instance; ZigZagHighlightPainter uses it for ranges that fit on one visual
   * line.
   */
  private static final ZigZagLinePainter m_ZigZagLinePainter = new ZigZagLinePainter(3, 1);
  private static final ZigZagHighlightPainter m_ZigZagHighlightPainter = new ZigZagHighlightPainter();
  private final InnerListeners m_InnerListeners = new InnerListeners();
  /**
   * Concurrent because the checker thread writes it while the event thread iterates it for
   * tooltips and highlights.
   */
  private final Map<ELParserHelper.Offsets, String> m_OffsetToErrorMap = new ConcurrentHashMap<ELParserHelper.Offsets, String>();
  /**
   * Created lazily by triggerCheck; addListenersToTextComponent also treats a non-null timer as a
   * sign that a check was scheduled before.
   */
  private javax.swing.Timer m_Timer;
  private ELMouseMotionListener m_MouseMotionListener = new ELMouseMotionListener();
  private ELPropertyChangeListener m_ELPropertyChangeListener = new ELPropertyChangeListener();
  /**
   * Static, so one worker thread serves all decorators; it is recreated on the next timer fire
   * after a shutdown.
   */
  private static ExecutorService m_SyntaxCheckingExecutorService;
  /**
   * Most recently submitted checker, cancelled when a newer one replaces it or when listeners are
   * removed.
   */
  private SyntaxChecker m_CurrentChecker;

  public ELSyntaxDecorator(JTextComponent textComponent, Context context, Object location,
                           ELType type, boolean editingBodyOfExpression) {
    m_Context = context;
    m_Location = location;
    m_Type = type;
    m_EditingBodyOfExpression = editingBodyOfExpression;
    m_textComponent = textComponent;
    // Without a parent, the mouse listener is attached later, when the ancestor property change
    // arrives.
    if (textComponent.getParent() != null)
      addListenersToTextComponent();
    m_textComponent.addPropertyChangeListener((PropertyChangeListener) WeakListenerProxy.create(PropertyChangeListener.class, m_ELPropertyChangeListener, JTextComponent.class, m_textComponent, "removePropertyChangeListener"));
    m_textComponent.getDocument().addDocumentListener((DocumentListener) WeakListenerProxy.create(DocumentListener.class, m_InnerListeners, Document.class, m_textComponent.getDocument(), "removeDocumentListener"));
  }

  public JTextComponent getTextComponent() {
    return  m_textComponent;
  }

  private final class InnerListeners implements DocumentListener, ActionListener  {

    public void insertUpdate(DocumentEvent e) {
      triggerCheck();
    }
    
    public void removeUpdate(DocumentEvent e) {
      triggerCheck();
    }
    
    public void changedUpdate(DocumentEvent e) {
      // do nothing !!
    }
    
    /**
     * Runs on the event thread when the timer fires. The text is captured before submission, so
     * the worker parses the text as it stood at this moment.
     */
    public void actionPerformed(ActionEvent e) {
      if(m_SyntaxCheckingExecutorService == null || m_SyntaxCheckingExecutorService.isShutdown())
        m_SyntaxCheckingExecutorService = Executors.newSingleThreadExecutor();
      // Only sets a flag; a checker that is already running stops at its next flag test.
      if(m_CurrentChecker != null)
        m_CurrentChecker.Cancel();
      m_CurrentChecker = new SyntaxChecker();
      m_ExpressionText = m_textComponent.getText();
      m_SyntaxCheckingExecutorService.submit(m_CurrentChecker);
    } 
  }

  /**
   * Re-runs a check only if one was scheduled before, for example when the component re-enters a
   * hierarchy.
   */
  private void addListenersToTextComponent() {
    if (m_textComponent != null) {
      m_textComponent.addMouseMotionListener(m_MouseMotionListener);
    }
    if (m_Timer != null)
      triggerCheck();
  }

  public void removeTextComponentNotify() {
    ToolTipManager.sharedInstance().unregisterComponent(m_textComponent);
  }

  /**
   * A later timer fire recreates the executor shut down here.
   */
  public void removeSyntaxListeners() {
    m_textComponent.removeMouseMotionListener(m_MouseMotionListener);    
    if (m_Timer != null)
      m_Timer.stop();
    if(m_SyntaxCheckingExecutorService != null)
      m_SyntaxCheckingExecutorService.shutdown();
    if(m_CurrentChecker != null)
      m_CurrentChecker.Cancel();
  }

  private final class ELPropertyChangeListener implements PropertyChangeListener {
    public ELPropertyChangeListener() {
      super();
    }

    public void propertyChange(java.beans.PropertyChangeEvent evt) {
      // A null new ancestor means the component left its hierarchy, so the tooltip and checking
      // are torn down; any other value re-adds the mouse listener and checks an edited text again.
      if (evt.getPropertyName().equals("ancestor")) {
        if(evt.getNewValue() == null) {
          removeTextComponentNotify();
          removeSyntaxListeners();
        } else {
          addListenersToTextComponent();
        }
      }
    }
  }

  private final class ELMouseMotionListener implements MouseMotionListener {

    public void mouseDragged(MouseEvent e) {
      // do nothing
    }

    /**
     * Ranges are tested in map order, and the first whose view rectangle holds the pointer sets
     * the tooltip. An empty map, or a pointer outside every range, leaves the tooltip null.
     */
    public void mouseMoved(MouseEvent event) {
      Iterator iterator = m_OffsetToErrorMap.entrySet().iterator();
      if (!iterator.hasNext()) {
        m_textComponent.setToolTipText(null);
      }
      while (iterator.hasNext()) {
        Map.Entry<ELParserHelper.Offsets, String> entry = (Map.Entry<ELParserHelper.Offsets, String>) iterator.next();
        ELParserHelper.Offsets offsets = entry.getKey();
        try {
          Rectangle startRectangle = m_textComponent.getUI().modelToView(m_textComponent, offsets.getStart());
          Rectangle endRectangle = m_textComponent.getUI().modelToView(m_textComponent, offsets.getEnd());
          // The union of the start and end caret rectangles; for a range spanning lines this is
          // their bounding box.
          startRectangle.add(endRectangle);
          // One pixel extra since startRectangle doesn't contain  the extreme right border point
          startRectangle.grow(1, 0);
          if (startRectangle.contains(event.getPoint())) {
            m_textComponent.setToolTipText(entry.getValue());
            break;
          }
          else
            m_textComponent.setToolTipText(null);
        }
        catch (BadLocationException e) {
          e.printStackTrace();
        }
      }
    }
  }

  static public JTextComponent decorate(JTextComponent textComponent, Context context, Object location,
                                        ELType type, boolean editingBodyOfExpression) {
    // The decorator itself is not returned; it is reached only through the listeners its
    // constructor registers.
    ELSyntaxDecorator decorator = new ELSyntaxDecorator(textComponent, context, location,
                                                        type, editingBodyOfExpression);
    return decorator.getTextComponent();
  }
  
  /*
   * Set the ELType
   * This allows this decorator to be used in the context where the ELType is not
   * yet known; a change of type triggers a new check.
   */
  public void setELType(ELType type) {
    // Reference comparison, so only a different ELType instance triggers a recheck.
    if (m_Type!=type) {
      m_Type=type;
      triggerCheck();
    }
  }
  
  /*
   * SyntaxChecker
   * Class to perform the Syntax check and Highlighting those errors
   */
  private class SyntaxChecker implements Runnable {
    /**
     * Volatile so that a Cancel call from the event thread is seen by the worker thread.
     */
    private volatile boolean isCancelled = false;
    
    public void Cancel() {
      isCancelled = true;
    }
    
    public void run() {
      // Taken here for the empty-text branch, whose runnable clears all highlights.
      final Highlighter highlighter = m_textComponent.getHighlighter();
      if (isCancelled)
        return;
      // Cleared before parsing so that ranges from earlier text don't survive into this check.
      m_OffsetToErrorMap.clear();
      String expressionText = m_ExpressionText;
      if (expressionText.length() != 0) {
        if (m_Location instanceof Node) {
          Node locationNode = (Node)m_Location;
          // A Node location that is no longer in its document ends the check without parsing or
          // repainting.
          if (!DomUtils.isInDocumentHierarchy(locationNode))
            return;
        }
        if (isCancelled)
          return;
        if (m_EditingBodyOfExpression)
          expressionText = "#{" + expressionText + "}";
        // Minus two undoes the "#{" prefix. For example, a parser range 2 to 5 in "#{abc}" becomes
        // 0 to 3 in "abc".
        final int offsetDelta = m_EditingBodyOfExpression ? -2 : 0;
        if (isCancelled)
          return;
        ELParserHelperSupport parserHelperSupport = new ELParserHelperSupport() {
          @Override
          protected void handleUnknownExpression(ELParserHelper.Expression expression, String errorString) {
            if (isCancelled)
              return;
            // Unknown-name errors keep the parser's offsets, wrapped only when a shift is needed.
            ELParserHelper.Offsets offsets = expression.getOffsets();
            if (isCancelled)
              return;
            if (offsetDelta != 0) {
              final int offsetStart = offsets.getStart() + offsetDelta;
              final int offsetEnd = offsets.getEnd() + offsetDelta;
              ELParserHelper.Offsets offsetOffsets = new ELParserHelper.Offsets() {
                public int getStart() {
                  return offsetStart;
                }

                public int getEnd() {
                  return offsetEnd;
                }
              };
              offsets = offsetOffsets;
            }
            if (isCancelled)
              return;
            m_OffsetToErrorMap.put(offsets, errorString);
          }

          @Override
          protected void handleParseException(ParseException parseException) {
            if (isCancelled)
              return;
            // The underlined range is the span of the exception's currentToken; with no token,
            // nothing is recorded.
            Token token = parseException.currentToken;
            if (token != null) {
              try {
                if (isCancelled)
                  return;
                // Token lines and columns are 1-based, and the column end is inclusive. The line
                // is made 0-based, the start drops one column, and the end stays as is, giving an
                // exclusive end. For example, a token at columns 3 to 5 of line 1 in "#{abc}"
                // gives start 0+3-2-1=0 and end 0+5-2=3. The wrapping shifts only the first line.
                final int start = getLineStartOffset(token.beginLine - 1) + token.beginColumn + (token.beginLine == 1 ? offsetDelta : 0) - 1;
                final int end = getLineStartOffset(token.endLine - 1) + token.endColumn + (token.endLine == 1 ? offsetDelta : 0);
                ELParserHelper.Offsets offsets = new ELParserHelper.Offsets() {
                  public int getStart() {
                    return start;
                  }
    
                  public int getEnd() {
                    return end;
                  }
                };
                if (!isCancelled)
                  m_OffsetToErrorMap.put(offsets, parseException.getLocalizedMessage());
              }
              catch (BadLocationException e) {
                e.printStackTrace();
              }
            }
          }
        };
        if (isCancelled)
          return;
        // Errors found during parsing reach the map through the two handlers above.
        parserHelperSupport.parse(expressionText, m_Context, m_Location, m_Type, new HashMap<Object, Object>());
        if (isCancelled)
          return;
        // On the event thread, adds one zig-zag highlight per recorded range and repaints; a
        // checker cancelled by then adds nothing. triggerCheck already removed the old highlights.
        Runnable HighLighterRunnable = new Runnable() {
          public void run() {
            if (!m_OffsetToErrorMap.isEmpty()) {
                if (isCancelled)
                    return;
                Highlighter highlighter = m_textComponent.getHighlighter();
                Iterator<ELParserHelper.Offsets> iterator = m_OffsetToErrorMap.keySet().iterator();
                while (iterator.hasNext()) {
                  ELParserHelper.Offsets offsets = iterator.next();
                  try {
                    highlighter.addHighlight(offsets.getStart(), offsets.getEnd(), m_ZigZagHighlightPainter);
                  }
                  catch (BadLocationException e) {
                    e.printStackTrace();
                  }
                }
                m_textComponent.repaint();
            }
          }
        };
        SwingUtilities.invokeLater(HighLighterRunnable);
      } else {
          // Empty text has nothing to parse, so only the stale highlights are removed.
          Runnable RemoveHighLighterRunnable = new Runnable() {
              public void run() {
                  highlighter.removeAllHighlights();
                  m_textComponent.repaint();
              }
          };
          SwingUtilities.invokeLater(RemoveHighLighterRunnable);
      }
    }
  }
  
  /**
   * Takes a 0-based line index of the text being checked; negative values are rejected with
   * BadLocationException.
   */
  private int getLineStartOffset(int line) throws BadLocationException {
    if (line < 0) {
      throw new BadLocationException("Negative line", -1);
    } else {
      int offset = 0;
      for (int i = 0; i < line; i++)
        offset = m_ExpressionText.indexOf('\n', offset) + 1;
      return offset;
    }
  }
  
  private void triggerCheck() {
    // Highlights are cleared at once so that stale underlines vanish while the user is still
    // typing.
    m_textComponent.getHighlighter().removeAllHighlights();
    m_textComponent.repaint();
    if (m_Timer == null) {
      m_Timer = new javax.swing.Timer(DELAY, m_InnerListeners);
      // Non-repeating and restarted on each call, so only the last edit within DELAY starts a
      // check.
      m_Timer.setRepeats(false);
    }
    m_Timer.restart();
  }
  
  private static final class ZigZagHighlightPainter implements Highlighter.HighlightPainter  {
    /**
     * A range on one visual line gets a red zig-zag under the union of its caret rectangles,
     * placed using the font ascent and descent. A multi-line range is filled in the selection
     * color instead: from the start to the right edge, then a full-width band for the lines
     * between, then from the left edge to the end.
     */
    public void paint(Graphics graphics, int startOffset, int endOffset, Shape bounds, JTextComponent component) {
      Rectangle alloc = bounds.getBounds();
      try {
        TextUI mapper = component.getUI();
        Rectangle startRect = mapper.modelToView(component, startOffset);
        Rectangle endRect = mapper.modelToView(component, endOffset);
        graphics.setColor(component.getSelectionColor());
        if (startRect.y == endRect.y) {
          Rectangle r = startRect.union(endRect);
          FontMetrics fontMetrics = graphics.getFontMetrics();
          m_ZigZagLinePainter.paintUnderline(graphics, Color.red, r.x, r.width, r.y, r.y + fontMetrics.getAscent(), fontMetrics.getDescent());
        } else {
          int startToMarginWidth = alloc.x + alloc.width - startRect.x;
          graphics.fillRect(startRect.x, startRect.y, startToMarginWidth, startRect.height);
          // The middle band is drawn only when whole lines lie between the first and last lines.
          if (startRect.y + startRect.height != endRect.y)
            graphics.fillRect(alloc.x, startRect.y + startRect.height, alloc.width, endRect.y - (startRect.y + startRect.height));
          graphics.fillRect(alloc.x, endRect.y, endRect.x - alloc.x, endRect.height);
        }
      }
      catch (BadLocationException e) {
        e.printStackTrace();
      }
    }
  }
}
