package oracle.jdeveloper.el;

import javax.swing.JTextArea;

import oracle.ide.Context;

/**
 * A text area for an EL expression, with code completion and, when asked for, syntax checking.
 */
public class ELTextArea extends JTextArea {

  public ELTextArea(Context context, Object location, ELType type,
                    boolean editingBodyOfExpression, boolean syntaxChecking) {
    m_ELInsightTextDecorator =
        new ELInsightTextDecorator(this, context, location, type, editingBodyOfExpression);
    // The syntax decorator is otherwise held only through weak listeners; this field keeps it
    // as long as the text area.
    m_ELSyntaxDecorator = syntaxChecking ?
        new ELSyntaxDecorator(this, context, location, type, editingBodyOfExpression) : null;
  }

  private final ELInsightTextDecorator m_ELInsightTextDecorator;
  private final ELSyntaxDecorator m_ELSyntaxDecorator;
}
