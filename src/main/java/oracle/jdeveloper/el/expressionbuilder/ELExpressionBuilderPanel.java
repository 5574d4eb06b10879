package oracle.jdeveloper.el.expressionbuilder;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

import oracle.bali.ewt.help.HelpUtils;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.expressionbuilder.ExpressionBuilderArb;
import oracle.ide.expressionbuilder.ExpressionBuilderPanel;
import oracle.ide.expressionbuilder.ExpressionBuilderPicker;
import oracle.ide.expressionbuilder.PickerEvent;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.ui.Header;
import oracle.javatools.ui.HeaderEvent;
import oracle.javatools.ui.HeaderListener;
import oracle.javatools.ui.HeaderPanel;
import oracle.jdeveloper.el.ELArb;
import oracle.jdeveloper.el.ELInsightTextDecorator;
import oracle.jdeveloper.el.ELSyntaxDecorator;
import oracle.jdeveloper.el.ELType;
import oracle.jdeveloper.el.PropertyFilter;

/**
 * ELExpressionBuilderPanel provides a basic expression builder
 * for JSP (dynamic) and JSF (deferred) EL expressions.
 *
 * <BR>
 */
public class ELExpressionBuilderPanel extends ExpressionBuilderPanel
{
  protected ExpressionBuilderPicker m_CurrentEventSource;

  private static final String EMPTY_JSP_EXPRESSION = "${''}";
  private static final String SPECIAL_CASED_EMPTY_JSP_EXPRESSION = "${'\0'}";
  private static final String EMPTY_JSF_EXPRESSION = "#{''}";
  private static final String SPECIAL_CASED_EMPTY_JSF_EXPRESSION = "#{'\0'}";

  /**
   * Creates a ELExpressionBuilderPanel.
   *
   * @param context the context in which the code insight code should be done
   * @param location the location from where the variables and methods should be gleaned
   * @param el the type of expression we shall be building.
   */
  public ELExpressionBuilderPanel(Context context,
                                  Object location,
                                  ELType el)
  {
    this(context, location, el, false, null);
  }

  /**
   * Creates a ELExpressionBuilderPanel.
   *
   * @param context the context in which the code insight code should be done
   * @param location the location from where the variables and methods should be gleaned
   * @param el the type of expression we shall be building.
   * @param editingBodyOfExpression true if we are editing the inside of an EL expression
   */
  public ELExpressionBuilderPanel(Context context,
                                  Object location,
                                  ELType el,
                                  boolean editingBodyOfExpression)
  {
    this(context, location, el, editingBodyOfExpression, null);
  }

  /**
   * Creates a ELExpressionBuilderPanel.
   *
   * @param context the context in which the code insight code should be done
   * @param location the location from where the variables and methods should be gleaned
   * @param el the type of expression we shall be building.
   * @param editingBodyOfExpression true if we are editing the inside of an EL expression
   * @param propertyFilter filter passed to the variables picker
   */
  public ELExpressionBuilderPanel(Context context,
                                  Object location,
                                  ELType el,
                                  boolean editingBodyOfExpression,
                                  PropertyFilter propertyFilter)
  {
    this(context, location, Collections.singletonList(el), editingBodyOfExpression, propertyFilter);
  }

  /**
   * Unlike the constructors, this also calls initialize(); most methods assert m_Initialized.
   */
  public static ELExpressionBuilderPanel createELExpressionBuilderPanel(Context context,
                                  Object location,
                                  List<ELType> el,
                                  boolean editingBodyOfExpression,
                                  PropertyFilter propertyFilter)
  {
    ELExpressionBuilderPanel panel=new ELExpressionBuilderPanel(context, location, el, editingBodyOfExpression, propertyFilter);
    panel.initialize();
    return panel;
  }

  /**
   * Creates a ELExpressionBuilderPanel.
   *
   * @param context the context in which the code insight code should be done
   * @param location the location from where the variables and methods should be gleaned
   * @param el the types of expression we shall be building.
   * @param editingBodyOfExpression true if we are editing the inside of an EL expression
   * @param propertyFilter filter passed to the variables picker
   */
  public ELExpressionBuilderPanel(Context context,
                                  Object location,
                                  List<ELType> el,
                                  boolean editingBodyOfExpression,
                                  PropertyFilter propertyFilter)
  {
    // getPreferredType returns JSF when the list contains it, otherwise the first element; an
    // empty list throws.
    super(new JTextArea(),
          new ExpressionBuilderPicker[]
          {
            new ELVariablesExpressionBuilderPicker(context, location, 
              getPreferredType(el), propertyFilter),
            new ELOperandExpressionBuilderPicker(context)
          });
    JTextArea textArea = (JTextArea)m_textPane;
    textArea.setLineWrap(true);

    m_ELInsightTextDecorator =
        new ELInsightTextDecorator(textArea, context, location,
                                   getPreferredType(el), editingBodyOfExpression);
    m_ELSyntaxDecorator =
        new ELSyntaxDecorator(textArea, context, location,
                              getPreferredType(el), editingBodyOfExpression);

    // These casts rely on the array order passed to super: variables picker first, operand picker
    // second.
    m_ELVariablesExpressionBuilderPicker =
        (ELVariablesExpressionBuilderPicker)m_pickers[0];
    m_ELOperandExpressionBuilderPicker =
        (ELOperandExpressionBuilderPicker)m_pickers[1];

    m_SupportedELTypes = el;
    m_EditingBodyOfExpression = editingBodyOfExpression;
    // Must come after the picker and decorator fields are assigned, because this call updates
    // them.
    setELTypeImpl(getPreferredType(el));

    m_textPane.addCaretListener(m_InnerListeners);
    m_textPane.addMouseListener(m_InnerListeners);
    m_textPane.addFocusListener(new FocusListener()
      {
        public void focusGained(FocusEvent e)
        {
        }

        public void focusLost(FocusEvent e)
        {
        }
      });
    m_DynamicRadioButton = new JRadioButton();
    ResourceUtils.resButton(m_DynamicRadioButton, ELArb.getString(ELArb.EL_EXPRESSON_BUILDER_PANEL_DYNAMIC_LABEL));
    m_DeferredRadioButton = new JRadioButton();
    ResourceUtils.resButton(m_DeferredRadioButton, ELArb.getString(ELArb.EL_EXPRESSON_BUILDER_PANEL_DEFERRED_LABEL));
    // Select dynamic for JSP, deferred otherwise
    if (m_CurrentELType == ELType.JSP)
      m_DynamicRadioButton.setSelected(true);
    else
      m_DeferredRadioButton.setSelected(true);

    // The listeners are added after the initial selection, so that selection does not reach
    // setELTypeImpl.
    m_DynamicRadioButton.addItemListener(m_InnerListeners);
    m_DeferredRadioButton.addItemListener(m_InnerListeners);
    ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add(m_DynamicRadioButton);
    buttonGroup.add(m_DeferredRadioButton);
    HelpUtils.setHelpID(this, "f1_expressionbuilder_html");
    adjustOperandsPanel();
  }

  /**
   * Replaces the current selection with string.
   *
   * @param string The string to replace current selection with
   */
  protected void insertString(String string)
  {
    assert m_Initialized;

    String origExpression = string;
    int selectDelta = 0;
    try
    {
      int selectionStart = m_textPane.getSelectionStart();
      String text = m_textPane.getText(0, selectionStart);

      boolean inEL = m_EditingBodyOfExpression;
      if (!inEL)
      {
        // The caret counts as inside an expression when the last start marker before it comes
        // after the last "}". Example: for "#{a} #{b", lastStart is 5 and lastEnd is 3, so it is
        // inside.
        int lastStart = text.lastIndexOf(m_ExpressionStart);
        if( lastStart != -1 )
        {
          int lastEnd = text.lastIndexOf("}");
          if (lastEnd < lastStart)
          {
            // We must be in an EL char sequence
            inEL = true;
          }
        }
      }

      if( !inEL )
      {
        string = m_ExpressionStart + string + "}";
        selectDelta = 1;
      }
      else
      {
        // We are inside an ELExpression.  We should check
        // to see if we need to prefix a space.
        // First check if the last character is a space:
        int length = text.length();

        int lastStart = text.lastIndexOf(m_ExpressionStart);
        // Adds a space unless the text already ends in whitespace or ends with the two-character
        // start marker (lastStart == length - 2). Example: "#{a" gets a space, "#{" does not.
        if( length > 0 && !(Character.isWhitespace(text.charAt(length - 1))) &&
            (lastStart == -1 || lastStart != (length - 2)) )
          string = ' ' + string;
      }
    }
    catch (BadLocationException e)
    {
    }

    // If reading the text failed, the string goes in as given, with no wrapping or spacing.
    m_textPane.replaceSelection(string);

    // After replaceSelection the caret sits just past the inserted text. Subtracting selectDelta
    // steps back over the closing brace that was added for a new expression.
    int newSelection = m_textPane.getSelectionEnd() - selectDelta;

    // Selects exactly the caller's text and leaves out any added wrapper or leading space.
    // Example: inserting "bean" at offset 0 outside an expression in JSF mode inserts "#{bean}",
    // so the caret is at 7, newSelection is 6 and the selection is 2..6, covering "bean".
    m_textPane.setSelectionStart(newSelection - origExpression.length());
    m_textPane.setSelectionEnd(newSelection);
  }

  private void ShowInstructions()
  {
    m_InstructionsLbl.setVisible(true);
  }

  private void HideInstructions()
  {
    m_InstructionsLbl.setVisible(false);
  }

  /**
   * Sets the expressionText, treating empty expressions specially.
   * @param value the expressionText
   */
  @Override
  public void setExpressionText(String value)
  {
    setExpressionText(value, true);
  }

  /**
   * Sets the expressionText.
   * If specialCaseEmptyExpressions is true, specialCase expressions equal to defaultExpressions.
   * @param value the expressionText
   * @param specialCaseEmptyExpressions if true, when the value is an empty expression ("${'\0'}"
   * or "#{'\0'}") it will be treated as empty.
   */
  public void setExpressionText(String value, boolean specialCaseEmptyExpressions)
  {
    // value must not be null; the length check below throws on null.
    assert m_Initialized;
    // Check if we are setting to a different type:
    if( value.length() != 0 )
    {
      // Any non-empty value not starting with "${" is treated as JSF, including plain text. The
      // type is switched before the empty-expression checks below because the markers they compare
      // against depend on the current type.
      ELType expressionType = (value.startsWith("${") ? ELType.JSP : ELType.JSF);
      if( m_CurrentELType != expressionType )
        setELType(expressionType);
    }

    if (specialCaseEmptyExpressions)
    {
      // An exact empty marker, e.g. "#{''}" in JSF mode, becomes empty text.
      // getExpressionText(true) turns empty text back into the marker, so the round trip keeps it.
      if (value.equals(m_EmptyExpression))
        value = "";
      // Clears the exact marker only. Example: "#{'\0'}" becomes "". When editing a body both
      // markers are "''", so an expression that merely ends in "''" stays whole.
      if (value.equals(m_SpecialCasedEmptyExpression))
        value =
            value.substring(0, value.length() - m_SpecialCasedEmptyExpression.length());
    }

    super.setExpressionText(value);
  }

  /**
   * Sets the expressionText.
   * If specialCaseEmptyExpressions is true, specialCase expressions equal to defaultExpressions.
   * @param value the expressionText
   * @param specialCaseEmptyExpressions if true, when the value is an empty expression ("${'\0'}"
   * or "#{'\0'}") it will be treated as empty.
   * @param clearEdits if true, the undo history is cleared.
   */
   public void setExpressionText(String value, boolean specialCaseEmptyExpressions,
                                 boolean clearEdits)
  {
    setExpressionText(value, specialCaseEmptyExpressions);
    // Clear the undo history:
    if( clearEdits )
    {
      // Runs after the text is set so that the new text itself cannot be undone. The undo button
      // is disabled to match the empty history.
      m_undoManager.discardAllEdits();
      m_undoBtn.setEnabled(false);
    }
  }

  /**
   * Returns the text, treating empty expressions specially.
   */
  @Override
  public String getExpressionText()
  {
    return getExpressionText(true);
  }

  /**
   * Returns the text.
   * @param specialCaseEmptyExpressions if true, returns a default expression with empty quotes ("${''}" or
   * "#{''}") if the expression string is empty.
   */
  public String getExpressionText(boolean specialCaseEmptyExpressions)
  {
    assert m_Initialized;
    String expression = super.getExpressionText();
    // Empty text becomes the empty marker: "${''}" in JSP mode, "#{''}" in JSF mode, or "''" when
    // editing a body.
    if (specialCaseEmptyExpressions && expression.length() == 0)
      return m_EmptyExpression;
    else
      return expression;
  }

  /**
   * Sets the type of expressions that we are going to be entering: JSF or JSP.
   * (this must be one of the types passed in at construction)
   *
   * @param type of EL expression we're building
   */
  public void setELType(ELType type)
  {
    assert m_Initialized;
    setELTypeImpl(type);
    // Selecting the button fires itemStateChanged, which calls setELTypeImpl again with the same
    // type; the equality check there makes that call a no-op.
    if (type == ELType.JSP)
      m_DynamicRadioButton.setSelected(true);
    else
      m_DeferredRadioButton.setSelected(true);
  }

  /**
   * Does nothing when the type is unchanged, so the second call arriving from the radio buttons'
   * item event is harmless. On a real change it resets the start and empty markers and pushes the
   * type to the variables picker and both decorators. It then rewrites every "#{" to "${" (or the
   * reverse) in the text, including inside string literals. From the constructor the current type
   * is still null, so the first call always runs.
   */
  private void setELTypeImpl(ELType type)
  {
    // Only change if different:
    if (type != m_CurrentELType)
    {
      m_CurrentELType = type;
      if (m_CurrentELType == ELType.JSP)
      {
        m_ExpressionStart = "${";
        m_EmptyExpression = m_EditingBodyOfExpression ? "''" : EMPTY_JSP_EXPRESSION;
        m_SpecialCasedEmptyExpression =
            m_EditingBodyOfExpression ? "''" : SPECIAL_CASED_EMPTY_JSP_EXPRESSION;
      }
      else
      {
        m_ExpressionStart = "#{";
        m_EmptyExpression = m_EditingBodyOfExpression ? "''" : EMPTY_JSF_EXPRESSION;
        m_SpecialCasedEmptyExpression =
            m_EditingBodyOfExpression ? "''" : SPECIAL_CASED_EMPTY_JSF_EXPRESSION;
      }
      m_ELVariablesExpressionBuilderPicker.setELType(type);
      m_ELSyntaxDecorator.setELType(type);
      m_ELInsightTextDecorator.setELType(type);
      // Change the text as well:
      String originalText = m_textPane.getText();
      String convertedText =
          (m_CurrentELType == ELType.JSP) ? originalText.replace("#{",
                                                                 "${") :
          originalText.replace("${", "#{");
      if (!originalText.equals(convertedText))
      {
        // The text is reset only when the conversion changed something, which avoids a needless
        // document replace and its events.
        m_textPane.setText(convertedText);
      }
    }
  }

  /**
   * Returns the Expression type for this expression builder
   * @return ELType
   */
  public ELType getELType()
  {
    assert m_Initialized;
    return m_CurrentELType;
  }

  //////////////////////////////////////
  // Ovverides from ExpressionBuilderPanel

  /**
   * Returns the component that should receive keyboard focus when
   * this ELExpressionBuilderPanel is initially displayed.
   * @return Component
   */
  public Component getInitialFocusComponent()
  {
    return m_textPane;
  }

  /**
   * Register a DocumentListener on the document that is displayed in the text pane for this builder
   * @param listener Listener to be notified of changes to the builder.
   */
  public void addDocumentListener(DocumentListener listener)
  {
    m_textPane.getDocument().addDocumentListener(listener);
  }

  /**
   * Removes a DocumentListener on the document.
   * @param listener Listener to be notified of changes to the builder.
   */
  public void removeDocumentListener(DocumentListener listener)
  {
    m_textPane.getDocument().removeDocumentListener(listener);
  }

  public static void addELExpressionBuilderPanelActionProvider(ELExpressionBuilderPanelActionProvider provider) {
    m_Providers.add(provider);
  }
  
  public static void removeELExpressionBuilderPanelActionProvider(ELExpressionBuilderPanelActionProvider provider) {
    m_Providers.remove(provider);
  }
  
  public static List<ELExpressionBuilderPanelActionProvider> getELExpressionBuilderPanelActionProviders() {
    // Returns the live shared list, not a copy.
    return m_Providers;
  }
  
  /**
   * Static, so providers are shared by every panel. Copy-on-write lets providers register or
   * unregister while the list is being iterated.
   */
  private final static CopyOnWriteArrayList<ELExpressionBuilderPanelActionProvider> m_Providers = new CopyOnWriteArrayList<ELExpressionBuilderPanelActionProvider>();

  /**
   * Creates the panel with the radio buttons that choose the expression type.
   * @return the panel, or null if only one EL type is supported
   */
  protected Component createHeaderComponent()
  {
    assert m_Initialized;
    // With a single supported type there is no header, and layoutControls leaves out that row.
    if (m_SupportedELTypes.size() == 1)
      return null;

    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    JLabel expressionTypeLabel = new JLabel();
    ResourceUtils.resLabel(expressionTypeLabel, m_DynamicRadioButton, ELArb.getString(ELArb.EL_EXPRESSON_BUILDER_PANEL_EXPRESSION_TYPE_LABEL));
    panel.add(expressionTypeLabel,
              new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                     GridBagConstraints.WEST,
                                     GridBagConstraints.NONE,
                                     new Insets(0, 0, 0, 0), 0, 0));
    panel.add(m_DynamicRadioButton,
              new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                     GridBagConstraints.WEST,
                                     GridBagConstraints.NONE,
                                     new Insets(0, 5, 0, 0), 0, 0));
    panel.add(m_DeferredRadioButton,
              new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0,
                                     GridBagConstraints.WEST,
                                     GridBagConstraints.NONE,
                                     new Insets(0, 5, 0, 0), 0, 0));
    if (m_SupportedELTypes.size() == 1)
    {
      m_DynamicRadioButton.setEnabled(false);
      m_DeferredRadioButton.setEnabled(false);
    }
    return panel;
  }
  
  //////////////////////////////////////
  // Internal Methods

  /**
   * Hook for adjusting the operand panel to the cursor location; currently does nothing.
   */
  private void adjustOperandsPanel()
  {
  }

  /**
   * A convenience method to imlement setting of the preferredType at construction time
   */
  private static ELType getPreferredType(List<ELType> el)
  {
    // prefer JSF if it is supported
    return (el.contains(ELType.JSF)? ELType.JSF : el.get(0));
  }

  //////////////////////////////////////
  // Abstract Method Implementations

  /**
   * createExpressionPanel
   *
   * @return JPanel
   */
  protected JPanel createExpressionPanel()
  {
    assert m_Initialized;
    JPanel p = new JPanel(new GridBagLayout());
    JScrollPane expressionSP = new JScrollPane(m_textPane);
    expressionSP.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    expressionSP.setPreferredSize(new Dimension(100, 60));

    addComponentHelper(p, expressionSP, 0, 0, 1, 1, GridBagConstraints.NORTHWEST,
                       GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0,
                       0, 1.0, 1.0);
    return p;
  }

  /**
   * Method to add a component to a grid bag layout.
   */
  private void addComponentHelper(Container con, Component comp, int gridx,
                                  int gridy, int gridwidth, int gridheight,
                                  int anchor, int fill, Insets insets,
                                  int ipadx, int ipady, double weightx,
                                  double weighty)
  {
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = gridx;
    c.gridy = gridy;
    c.gridwidth = gridwidth;
    c.gridheight = gridheight;
    c.anchor = anchor;
    c.fill = fill;
    c.insets = insets;
    c.ipadx = ipadx;
    c.ipady = ipady;
    c.weightx = weightx;
    c.weighty = weighty;
    con.add(comp, c);
  }

  /**
   * layoutControls
   */
  protected void layoutControls()
  {
    assert m_Initialized;
    setLayout(new GridBagLayout());
    GridBagLayout pickersLayout = new GridBagLayout();
    JPanel pickersPnl = new JPanel(pickersLayout);

    // The first picker takes all spare width; the others stretch only vertically.
    if (m_pickers.length > 0)
      addComponentHelper(pickersPnl, createTitlePanel(m_pickers[0]), 0,
                         0, 1, 1, GridBagConstraints.NORTHEAST,
                         GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
                         0, 0, 1.0, 1.0);
    for (int i = 1; i < m_pickers.length; i++)
      addComponentHelper(pickersPnl, createTitlePanel(m_pickers[i]), i,
                         0, 1, 1, GridBagConstraints.NORTHEAST,
                         GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0),
                         0, 0, 0.0, 1.0);

    JPanel top = new JPanel(new GridBagLayout());

    JLabel expLbl = new JLabel();
    ResourceUtils.resLabel(expLbl, m_expressionPnl, ExpressionBuilderArb.getString(7));

    // Get the radioLabel that distinguishes the types of EL
    Component headerComponent = createHeaderComponent();
    int yOffset = 0;

    if (headerComponent != null)
    {
      addComponentHelper(top, headerComponent, 0, 0, 1, 1,
                         GridBagConstraints.SOUTHWEST,
                         GridBagConstraints.NONE,
                         new Insets(0, 0, 0, 0), 0, 0, 1.0, 0.0);
      // When the header takes row 0, every following row of the top panel moves down by one.
      yOffset = 1;
    }

    // The label is created here, so ShowInstructions and HideInstructions work only after
    // layoutControls has run.
    m_InstructionsLbl = new JLabel(ELArb.getString(ELArb.BUILDER_PANEL_INSTRUCTION_LABEL));

    // Keeps the expression area at least 500 by 48 pixels when the layout is squeezed.
    m_expressionPnl.setMinimumSize(new Dimension(500, 48));
    addComponentHelper(top, m_InstructionsLbl, 0, yOffset, 2, 1,
                       GridBagConstraints.NORTHWEST,
                       GridBagConstraints.NONE,
                       new Insets(0, 0, 0, 0), 0, 1, 0.0, 0.0);

    addComponentHelper(top, expLbl, 0, 1 + yOffset, 1, 1,
                       GridBagConstraints.SOUTHWEST,
                       GridBagConstraints.NONE,
                       new Insets(0, 0, 2, 0), 0, 0, 1.0, 0.0);

    addComponentHelper(top, createToolBar(), 1, 1 + yOffset, 1, 1,
                       GridBagConstraints.EAST,
                       GridBagConstraints.NONE,
                       new Insets(0, 0, 2, 0), 0, 0, 0.0, 0.0);

    addComponentHelper(top, m_expressionPnl, 0, 2 + yOffset, 2, 1,
                       GridBagConstraints.WEST,
                       GridBagConstraints.BOTH,
                       new Insets(2, 0, 0, 0), 0, 0, 1.0, 1.0);

    addComponentHelper(this, top, 0, 0, 1, 1,
                       GridBagConstraints.NORTHWEST,
                       GridBagConstraints.BOTH,
                       new Insets(0, 0, 0, 0), 0, 0, 1.0, 0.0);

    addComponentHelper(this, pickersPnl, 0, 1, 2, 1, GridBagConstraints.NORTHWEST,
                       GridBagConstraints.BOTH, new Insets(0, 0, 0, -5), 0, 0,
                       1.0, 1.0);

    addComponentHelper(this, m_descriptionPnl, 0, 2, 1, 1,
                       GridBagConstraints.NORTHWEST,
                       GridBagConstraints.BOTH,
                       new Insets(0, 0, 0, 0), 0, 0, 1.0, 0.0);
  }

  /**
   * Create the description JPanel
   * @return JPanel
   */
  protected JPanel createDescriptionPanel()
  {
    assert m_Initialized;

    m_descArea = new JTextArea();
    m_descArea.setWrapStyleWord(true);
    m_descArea.setLineWrap(true);
    m_descArea.setEditable(false);
    m_descArea.setOpaque(false);

    m_previewArea = new JTextArea();

    JPanel right = new JPanel(new GridBagLayout());

    // Create the scroll panes and apply to text area:
    JScrollPane descAreaScroller = new JScrollPane(m_descArea);

    descAreaScroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    descAreaScroller.setPreferredSize(new Dimension(100, 60));
    addComponentHelper(right, descAreaScroller, 0, 1, 1, 1,
                       GridBagConstraints.WEST, GridBagConstraints.BOTH,
                       new Insets(0, 0, 0, 0), 0, 0, 1.0, 1.0);

    m_DescriptionHeaderPanel = new HeaderPanel(right, true);
    final Header head = m_DescriptionHeaderPanel.getHeader();
    head.setLevel(Header.Level.DIALOG);

    m_DescriptionHeaderPanel.setAnimationEnabled(false);
    m_DescriptionHeaderPanel.setComponentIndented(false);
    head.setExpanded(false);
    head.setText(ELArb.getString(ELArb.BUILDER_PANEL_DESCRIPTION_LABEL));

    head.addHeaderListener(new HeaderListener()
      {
        public void headerExpanded(HeaderEvent event)
        {
          // Resizing happens only inside a Dialog; elsewhere the header just expands in place.
          Window window = SwingUtilities.getWindowAncestor(head);
          if (window instanceof Dialog)
          {
            Dimension size = m_descriptionPnl.getPreferredSize();

            // ensure that description panel stays same size whether expanded or collapsed
            m_descriptionPnl.setMinimumSize(size);

            // adjust the dialog to accomodate the expanded description panel
            Dialog dialog = (Dialog)window;
            Dimension originalSize = dialog.getSize();

            // Grows the dialog by the description content's preferred height so the other controls
            // keep their size. The width never shrinks.
            dialog.setSize(Math.max(originalSize.width, size.width),
                           originalSize.height +
                           right.getPreferredSize().height);
          }
        }

        public void headerCollapsed(HeaderEvent event)
        {
          Window window = SwingUtilities.getWindowAncestor(head);
          if (window instanceof Dialog)
          {
            // consider the description panel minimum size no longer fixed
            m_descriptionPnl.setMinimumSize(null);
            Dialog dialog = (Dialog)window;
            Dimension originalSize = dialog.getSize();
            // Reverses the growth from headerExpanded, and again the width never shrinks.
            dialog.setSize(Math.max(originalSize.width,
                                    m_descriptionPnl.getPreferredSize().width),
                           originalSize.height -
                           right.getPreferredSize().height);
          }
        }
      });

    return m_DescriptionHeaderPanel;
  }

  /**
   * Sets the description label
   * @param s text to set the text label to.
   */
  protected void setDescriptionText(String s)
  {
    super.setDescriptionText(s);
  }

  /**
   * InnerListeners
   * Groups the events together.
   */
  private final class InnerListeners
    implements CaretListener, MouseListener, ItemListener
  {
    /**
     * caretUpdate
     *
     * @param e CaretEvent
     */
    public void caretUpdate(CaretEvent e)
    {
      adjustOperandsPanel();
    }

    /**
     * mouseClicked
     *
     * @param mouseEvent MouseEvent
     */
    public void mouseClicked(MouseEvent mouseEvent)
    {
    }

    /**
     * mousePressed
     *
     * @param mouseEvent MouseEvent
     */
    public void mousePressed(MouseEvent mouseEvent)
    {
      handleMousePressedNMouseReleased(mouseEvent);
    }

    /**
     * mouseReleased
     *
     * @param mouseEvent MouseEvent
     */
    public void mouseReleased(MouseEvent mouseEvent)
    {
      handleMousePressedNMouseReleased(mouseEvent);
    }

    /**
     * mouseEntered
     *
     * @param e MouseEvent
     */
    public void mouseEntered(MouseEvent e)
    {
    }

    /**
     * mouseExited
     *
     * @param e MouseEvent
     */
    public void mouseExited(MouseEvent e)
    {
    }

    /**
     * itemStateChanged
     * Called when the state of the radio buttons changes
     * @param itemEvent ItemEvent
     */
    public void itemStateChanged(ItemEvent itemEvent)
    {
      // See which item is selected:
      if (itemEvent.getStateChange() == ItemEvent.SELECTED)
      {
        // Only SELECTED events get here. The button group also fires DESELECTED for the other
        // button on each switch, and that event is ignored.
        ELType selectedELType =
            m_DynamicRadioButton.isSelected() ? ELType.JSP : ELType.JSF;
        setELTypeImpl(selectedELType);
      }
    }
  }

  /**
   * Shows the context menu when the mouse event is a popup trigger.
   * @param mouseEvent the mouse event to check
   */
  private void handleMousePressedNMouseReleased(MouseEvent mouseEvent)
  {
    // The popup trigger is checked on both press and release because platforms differ in which
    // event carries it. Consuming the event stops further handling of the click.
    if (mouseEvent.isPopupTrigger())
    {
      invokeELTextAreaContextMenu(mouseEvent);
      mouseEvent.consume();
    }
  }

  /**
   * AddParenthesesAction
   */
  private final class AddParenthesesAction extends AbstractAction
  {

    /**
     * Constructor
     */
    public AddParenthesesAction()
    {
      super(ELArb.getString(ELArb.ADD_PARENS));
      // Enabled only for a non-empty selection whose start lies inside an expression.
      setEnabled(isSelectionWithinEL() &&
                 m_textPane.getSelectionEnd() - m_textPane.getSelectionStart() != 0);
    }

    /**
     * actionPerformed
     *
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e)
    {
      addParentheses();
    }
  }

  /**
   * addParentheses
   * Insert parenthesising parens around the selection...
   */
  private void addParentheses()
  {
    // Wraps the selected text as it stands. This is reached only through the action, which
    // requires a non-empty selection.
    m_textPane.replaceSelection("(" + m_textPane.getSelectedText() + ")");
  }

  /**
   * invokeELTextAreaContextMenu
   * Method invoked when right click in the EL Expression Text area occurs.
   * @param mouseEvent MouseEvent to denote right click
   */
  private void invokeELTextAreaContextMenu(MouseEvent mouseEvent)
  {
    ContextMenu contextMenu = new ContextMenu();
    final AddParenthesesAction addParenthesesAction =
        new AddParenthesesAction();

    // The menu is shown only when the action applies; otherwise a right click shows nothing.
    if (addParenthesesAction.isEnabled())
    {
      contextMenu.addContextMenuListener(new ContextMenuListener()
        {
          public void menuWillShow(ContextMenu popup)
          {
            // The item is added each time the menu is about to show.
            popup.add(new JMenuItem(addParenthesesAction));
          }

          public void menuWillHide(ContextMenu popup)
          {
          }

          public boolean handleDefaultAction(Context context)
          {
            return false;
          }
        });

      Context context = new Context();
      context.setEvent(mouseEvent);

      contextMenu.show(context);
    }
  }

  //////////////////////////////////////
  // Internal utility methods

  /**
   * Returns true if the start of the current selection is within an EL expression,
   * i.e. the last expression start before it has not been closed.
   *
   * @return boolean
   */
  private boolean isSelectionWithinEL()
  {
    // Uses the same test as insertString. When editing an expression body, the whole text counts
    // as inside.
    boolean inEL = m_EditingBodyOfExpression;

    if (!inEL)
    {
      int selectionStart = m_textPane.getSelectionStart();
      try
      {
        String text = m_textPane.getText(0, selectionStart);
        int lastStart = text.lastIndexOf(m_ExpressionStart);
        if( lastStart != -1 )
        {
          int lastEnd = text.lastIndexOf("}");
          if (lastEnd < lastStart)
          {
            // We must be in an EL char sequence
            inEL = true;
          }
        }
      }
      catch (BadLocationException e)
      {
      }
    }
    return inEL;
  }

  public void setOperandType(int type)
  {
    m_ELOperandExpressionBuilderPicker.setOperandType(type);
  }

  /**
   * pickerEventOccurred
   *
   * @param evt PickerEvent
   */
  public void pickerEventOccurred(PickerEvent evt)
  {
    assert m_Initialized;
    switch (evt.getID())
    {
    // ID 0 only refreshes the preview, the description and the controls; nothing is inserted.
    case 0:
      setPreviewText(evt.getPreview());
      setDescriptionText(evt.getDescription());
      updateControls();
      break;
    // ID 1 inserts the preview text; a null or empty preview is ignored.
    case 1:
      {
        String val = evt.getPreview();
        if (val != null && val.length() > 0)
        {
          ExpressionBuilderPicker currSource =
            (ExpressionBuilderPicker)evt.getSource();
          // When the picker differs from the last one, the selection collapses to its end, so the
          // new value is appended. Consecutive picks from the same picker keep the selection that
          // insertString left on the previous value, so they replace it.
          if (!currSource.equals(m_CurrentEventSource))
          {
            // reset the source to the new selection
            m_textPane.setSelectionStart(m_textPane.getSelectionEnd());
          }
          m_CurrentEventSource = currSource;
          insertString(val);
        }
        break;
      }
    default:
      break;
    }
  }

  /**
   * insertUpdate
   *
   * @param e DocumentEvent
   */
  public void insertUpdate(DocumentEvent e)
  {
    assert m_Initialized;
    // Any inserted or removed text refreshes the controls.
    updateControls();
  }

  /**
   * removeUpdate
   *
   * @param e DocumentEvent
   */
  public void removeUpdate(DocumentEvent e)
  {
    assert m_Initialized;
    updateControls();
  }

  /**
   * One instance serves the caret, mouse and radio button item events.
   */
  private final InnerListeners m_InnerListeners = new InnerListeners();

  private ELType m_CurrentELType;
  private final List<ELType> m_SupportedELTypes;
  private final boolean m_EditingBodyOfExpression;
  private final ELVariablesExpressionBuilderPicker m_ELVariablesExpressionBuilderPicker;

  private final ELOperandExpressionBuilderPicker m_ELOperandExpressionBuilderPicker;

  private String m_ExpressionStart;
  private String m_EmptyExpression;
  private String m_SpecialCasedEmptyExpression;

  private JLabel m_InstructionsLbl;
  private JRadioButton m_DynamicRadioButton;
  private JRadioButton m_DeferredRadioButton;
  private HeaderPanel m_DescriptionHeaderPanel;

  /**
   * Debug flag read from a system property.
   */
  private static final String DEBUG_EL_PICKER_PROPERTY_NAME =
      "jdev.webapp.el.picker";
  private static final String DEBUG_EL_PICKER_DEFAULT_PROPERTY = "false";
  private String DEBUG_EL_PICKER_PROPERTY =
      System.getProperty(DEBUG_EL_PICKER_PROPERTY_NAME,
                         DEBUG_EL_PICKER_DEFAULT_PROPERTY);
  /**
   * Boolean.valueOf gives true only for "true", ignoring case. The property is read once per
   * panel, at construction.
   */
  private boolean DEBUG_EL_PICKER =
      java.lang.Boolean.valueOf(DEBUG_EL_PICKER_PROPERTY).booleanValue();

  private ELSyntaxDecorator m_ELSyntaxDecorator;
  private ELInsightTextDecorator m_ELInsightTextDecorator;

  public static final int XML_OPERANDS = 11;
  public static final int PAGE_OPERANDS = 12;
}
