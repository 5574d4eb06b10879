/*
 * Attaches EL completion to a text component. It creates a CompletionPopupHandler subclass for the
 * component and registers an ELFieldInsightProvider with it. An ancestor listener on the handler's
 * insight list detaches the component's key listeners while the list is shown and reattaches them
 * when the list is removed. setELType passes a new type on to the provider.
 */
package oracle.jdeveloper.el;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import oracle.ide.Context;
import oracle.javatools.controls.completionfield.CompletionPopupHandler;

/**
 * This class can be used to provide code completion/code insight support for
 * an Expression Language text component.
 * @see oracle.jdeveloper.el.ELFieldInsightProvider
 * @see oracle.javatools.controls.completionfield.FieldInsightProvider
 * @see oracle.ide.Context
 */
public class ELInsightTextDecorator
{
  private final CompletionPopupHandler m_popupHandler;
  private JTextComponent               m_textComponent;
  private final Context                m_Context;
  private final Object                 m_Location;
  private final boolean                m_EditingBodyOfExpression;
  private ELType                       m_Type;
  private final ELFieldInsightProvider m_insightProvider;


  // Make sure that JList (insight list) doesn't trap keys intended for the target component
  private JComponent m_insightList;

  public ELInsightTextDecorator(
    JTextComponent textComponent, Context context, Object location, ELType type,
    boolean editingBodyOfExpression)
  {
    m_Context                 = context;
    m_Location                = location;
    m_Type                    = type;
    m_EditingBodyOfExpression = editingBodyOfExpression;
    m_textComponent           = textComponent;
    // The handler must exist before the provider can be registered and before its insight list is
    // fetched below.
    m_popupHandler  = new TextAreaPopupHandler(textComponent);
    m_insightProvider = new ELFieldInsightProvider(context, location, type, editingBodyOfExpression);
    m_popupHandler.registerInsightProvider(m_insightProvider);
    
    
    m_insightList = (JComponent)m_popupHandler.getInsightList();

    m_insightList.addAncestorListener(new AncestorListener()
    {
      private KeyListener[] m_listeners;

      public void ancestorAdded(AncestorEvent event)
      {
        // Saves the listeners present when the list appears, so that exactly these are added back
        // in ancestorRemoved.
        m_listeners = m_textComponent.getKeyListeners();
        for (KeyListener kl : m_listeners)
        {
          m_textComponent.removeKeyListener(kl);
        }
      }

      public void ancestorRemoved(AncestorEvent event)
      {
        for (KeyListener kl : m_listeners)
        {
          m_textComponent.addKeyListener(kl);
        }
      }

      public void ancestorMoved(AncestorEvent event)
      {
      }
    }); 
  }
  
  public CompletionPopupHandler getPopupHandler()
  {
    return m_popupHandler;
  }
  
  public void setELType(ELType type)
  {
    m_Type = type;
    // The provider keeps its own type and delimiter, so it must be updated as well, or completion
    // keeps using the old delimiter.
    m_insightProvider.setELType(type);
  }
  
  private static final class TextAreaPopupHandler extends CompletionPopupHandler 
  {
    TextAreaPopupHandler(JTextComponent component) 
    {
      super(component);
    }

    /**
     * Puts the popup one caret line lower by returning the height of the caret's view rectangle;
     * an invalid caret position falls back to the superclass offset.
     */
    protected int getVerticalPopupOffset(Component component) 
    {
      JTextComponent textArea = getTextComponent();
      int caretPos = textArea.getCaretPosition();
      try 
      {
        Rectangle viewPos = textArea.modelToView(caretPos);
        return viewPos.height;
      } 
      catch (BadLocationException ble) 
      {
        ble.printStackTrace();
        // Fall through use default
      }
      return super.getVerticalPopupOffset(component);
    }
  }  

  /**
   * Returns the text component.
   * 
   * @return the decorated text component
   */
  public JTextComponent getTextComponent()
  {
    return m_textComponent;
  }

  /**
   * Builds the decorator and returns the same component that was passed in, now with completion
   * registered; the decorator itself is not returned, so callers cannot reach its setELType.
   */
  public static JTextComponent decorate(
    JTextComponent textComponent, Context context, Object location, ELType type,
    boolean editingBodyOfExpression)
  {
    ELInsightTextDecorator decorator = new ELInsightTextDecorator(textComponent, context, location,
                                                                  type, editingBodyOfExpression);
    return decorator.getTextComponent();
  }
}
