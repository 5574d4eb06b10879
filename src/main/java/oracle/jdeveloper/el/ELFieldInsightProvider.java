/*
 * Supplies EL code completion for a completion field: it decides whether insight applies at the
 * caret, builds a sorted list of candidate variables or properties from ELManager, and writes the
 * chosen item back into the document. Each step finds the word under the caret with startOfTag,
 * which scans back over letters and digits. The character just before that word ('{', '.' or '[')
 * decides between top-level variables and properties of the qualifier that getSearchString
 * extracts. The EL type fixes the start delimiter, so setELType changes both together.
 */
package oracle.jdeveloper.el;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.ListCellRenderer;
import javax.swing.text.Document;

import oracle.ide.Context;
import oracle.ide.model.Displayable;
import oracle.javatools.controls.completionfield.FieldInsightProvider;
import oracle.javatools.editor.insight.ListDataItemCellRenderer;
import oracle.jdevimpl.jsp.tags.insight.TagItem;

final class ELFieldInsightProvider implements FieldInsightProvider
{
  private final Context m_Context;
  private final Object m_Location;
  private ELType m_ELType;
  /**
   * True when the component holds only the expression body with no delimiter, so text without a
   * trigger still offers variables and '{' does not open the popup.
   */
  private final boolean m_EditingBodyOfExpression;
  private String m_StartDelim;
      
  public ELFieldInsightProvider(
    Context context, Object location, ELType elType, boolean editingBodyOfExpression)
  {
    m_Context = context;
    m_Location = location;
    m_ELType = elType;
    m_EditingBodyOfExpression = editingBodyOfExpression;
    // JSP expressions open with "${"; every other ELType uses "#{".
    m_StartDelim = (elType == ELType.JSP) ? "${" : "#{";   
  }
  
  
  public ListCellRenderer getCellRenderer()
  {
    return new ListDataItemCellRenderer();
  }

  public void setELType(ELType type)
  {
    m_ELType = type;  
    m_StartDelim = (type == ELType.JSP) ? "${" : "#{";
  }


  /**
   * Looks at the whole document text, not just the text before the caret. If the text is exactly
   * the delimiter, variables are offered. If it starts with the delimiter, properties of the
   * tokenized qualifier are offered, or variables when tokenizing yields nothing. Body-only
   * editing behaves the same, except an empty qualifier goes straight to variables. Returns true
   * only for a non-empty result.
   */
  public boolean handlesInsight(Document doc, int pos)
  {
    Set variables = null;
    String str = "";
    String currentStr = "";
    try
    {
      str = doc.getText(0, doc.getLength());
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
    currentStr = getSearchString(doc, pos);
    if(str.equals(m_StartDelim))
    {      
      variables = ELManager.getELManager()
          .getVariables(m_Context, m_Location, m_ELType);
    }
    else if(str.startsWith(m_StartDelim))
    {
      List list = ELManager.getELManager().tokenizeExpression(currentStr);
      
      variables = list.isEmpty() ?
          ELManager.getELManager().getVariables(m_Context, m_Location, m_ELType) :
          ELManager.getELManager().getProperties(m_Context, m_Location, m_ELType, list);
    }
    else if(m_EditingBodyOfExpression)
    {
      if(currentStr.length() != 0)
      {
        List list = ELManager.getELManager().tokenizeExpression(currentStr);
        variables = ELManager.getELManager().getProperties(m_Context, m_Location, m_ELType, list);
      }
      else
      {
        variables = ELManager.getELManager().getVariables(m_Context, m_Location, m_ELType);
      }
    }
    return variables != null && !variables.isEmpty();
  }
 
  /**
   * Returns the qualifier before the word under the caret: for "#{bean.pr" with the caret at the
   * end, startOfTag gives 7 (the 'p'), and the backward scan over letters, digits, '.' and '['
   * stops at '{' (index 1), so the result is "bean.".
   */
  private String getSearchString(Document doc, int pos)
  {    
    String str = "";
    try
    {
      pos = startOfTag(doc.getText(0, doc.getLength()), pos);
      str = doc.getText(0, pos);
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
    int checkPos = pos - 1;
    while(checkPos >= 0)
    {
      char c = str.charAt(checkPos);
      if(!(Character.isLetter(c) || Character.isDigit(c) || (c == '.') || (c == '[')))
      {
        break;
      }
      checkPos--;
    }
    checkPos++;
    try
    {
      str = doc.getText(checkPos, pos - checkPos);
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
    return str.trim();
  }  
  
  /**
   * Returns the partial word from its start up to the caret, e.g. "pr" in "#{bean.pr", which is
   * the prefix used to filter candidates.
   */
  private String getCurrentString(Document doc, int pos)
  {        
    try
    {      
      int startOfTag = startOfTag(doc.getText(0, doc.getLength()), pos);
      return doc.getText(startOfTag, pos - startOfTag);
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
      return "";
    }
  }
  
  public Object[] getInsightData(Document doc, int pos)
  {
    // Compares names one character code at a time, with a name that is a prefix of the other
    // sorting first, so ordering is case-sensitive: "Zeta" precedes "alpha".
    Comparator itemComparator = new Comparator()
    {
      public int compare(Object o1, Object o2)
      {
        TagItem item1 = (TagItem) o1;
        TagItem item2 = (TagItem) o2;
        String s1 = item1.getName();
        String s2 = item2.getName();

            // Do some simple string comparison
            int len1 = s1.length();
            int len2 = s2.length();
            int n = Math.min(len1, len2);
            for (int i = 0; i < n; i++)
            {
              char c1 = s1.charAt(i);
              char c2 = s2.charAt(i);
              
              if (c1 != c2)
                 return c1 - c2;
            }
            return len1 - len2;
      }
    };
    // Character preceding the current word decides what to look up
    String tag = "";    
    try
    {                        
      int startOfTag = startOfTag(doc.getText(0, doc.getLength()), pos);
      // At position 0 no character precedes the word, so tag stays empty and only body editing can
      // produce candidates.
      if(startOfTag > 0)
        tag = doc.getText(startOfTag - 1, 1);
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }    
    // If triggered by '{', then lookup all variables
    Set variables = null;
    if(tag.equals("{"))
    {
      variables = ELManager.getELManager().getVariables(m_Context, m_Location, m_ELType);
    }
    else if(tag.equals(".") || tag.equals("["))
    {      
      // The lookup key is the qualifier, e.g. "bean." for "#{bean.pr".
      String elVar = getSearchString(doc, pos);
      if(elVar != null)
        variables = ELManager.getELManager().getProperties(m_Context, m_Location, m_ELType, elVar);
    }
    else if(m_EditingBodyOfExpression)
    {
      variables = ELManager.getELManager().getVariables(m_Context, m_Location, m_ELType);
    }
    if(variables != null)
    {

      ArrayList variableList = new ArrayList();
      Iterator iterator = variables.iterator();
      String currentValue = getCurrentString(doc, pos);
      while(iterator.hasNext())
      {
        Object o = iterator.next();            
        // Displayable entries show their short label and icon; any other entry must be a String
        // and is shown with no icon.
        if(o instanceof Displayable)
        {
          Displayable var = (Displayable)o;
          TagItem attrItem = new TagItem(var.getShortLabel(),
              var.getShortLabel(),var.getIcon());
          
          // check if starts with current search string, if so add to list
          if(attrItem.getDisplayText().toLowerCase().startsWith(currentValue.toLowerCase()))
            variableList.add(attrItem);          
        }
        else
        {
          String var = (String)o;
          TagItem attrItem = new TagItem(var, var, null);
          // check if starts with current search string, if so add to list
          if(attrItem.getDisplayText().toLowerCase().startsWith(currentValue.toLowerCase()))
            variableList.add(attrItem);          
        }
      }
      // When the typed prefix matches nothing, every candidate is offered instead of an empty
      // popup.
      if(variableList.size() == 0)
      {
        iterator = variables.iterator();
        while(iterator.hasNext())
        {
          Object o = iterator.next();            
          if(o instanceof Displayable)
          {
            Displayable var = (Displayable)o;
            TagItem attrItem = new TagItem(var.getShortLabel(),
                var.getShortLabel(),var.getIcon());            
            variableList.add(attrItem);                            
          }
          else
          {
            String var = (String)o;
            TagItem attrItem = new TagItem(var, var, null); 
            variableList.add(attrItem);
          }
        }        
      }
      if(variableList.size() > 0)
      {
        Collections.sort(variableList,itemComparator);
        return (TagItem[])variableList.toArray(new TagItem[variableList.size()]);
      }
      return null;
    }
    else
    {
      return null;
    }
  }

  /**
   * Replaces the whole word around the caret, from startOfTag to getEndOfTag, with the item's
   * value. A value with more than one dot-separated token that follows a '.' is written in bracket
   * notation instead; any other value is inserted as is.
   */
  public void completeInsight(Document doc, int pos, Object insightObject)
  {
    TagItem item = (TagItem)insightObject;
    String value = item.getValue();
    try
    {      
      int startOfTag = startOfTag(doc.getText(0, doc.getLength()), pos);
      int endOfTag = getEndOfTag(doc.getText(0, doc.getLength()), pos);    
      StringTokenizer tkn = new StringTokenizer(value, ".");
      int tokenCount = tkn.countTokens();
      
      if (tokenCount > 1)
      {
        // A nested property
        if (startOfTag > 1)
        {
          // Get the character before the current word
          String t = doc.getText(startOfTag-1, 1);
          
          // Typing "#{bean.pr" and picking "a.b" yields "#{bean['a.b']": the '.' and the word are
          // removed together.
          if (t.equals("."))
          {
            // Replace the preceding '.' with bracket notation for the dotted name
            doc.remove(startOfTag - 1, endOfTag - startOfTag + 1);         
            doc.insertString(startOfTag - 1,"['" + value + "']", null);
          }
          else
          {
            // After any other character, such as '[' or '{', the dotted value replaces only the
            // word.
            doc.remove(startOfTag, endOfTag - startOfTag);           
            doc.insertString(startOfTag,value, null);
          }
        }
        else
        {
          doc.remove(startOfTag, endOfTag - startOfTag);          
          doc.insertString(startOfTag,value, null);
        }
      }
      else
      {
        doc.remove(startOfTag, endOfTag - startOfTag);        
        doc.insertString(startOfTag,value, null);
      }
    }
    catch(Exception ex)
    {
    }
  }

  public boolean isAutoPopupChar(char c)
  {        
    // In body-only editing there is no delimiter to type, so only '.' and '[' open the popup.
    return m_EditingBodyOfExpression ? (c == '.' || c == '[') : (c == '{' || c == '.' || c == '[');    
  }
  
  /**
   * Returns the index of the first letter or digit in the run that ends at the caret, or the caret
   * itself when none precede it; caret 9 in "#{bean.pr" gives 7.
   */
  private int startOfTag(String textBuffer, int caretPosition)
  {
    int checkPos = caretPosition - 1;
    while(checkPos >= 0)
    {
      char c = textBuffer.charAt(checkPos);
      if(!(Character.isLetter(c) || Character.isDigit(c)))
      {
        break;
      }
      checkPos--;
    }
    return checkPos + 1;
  }
  
  /**
   * Returns the index just past the letters, digits and '/' that follow the caret, so completion
   * also overwrites the rest of a word the caret sits inside.
   */
  private int getEndOfTag(String textBuffer, int caretPosition)
  {
    int checkPos = caretPosition;
    int bufferLength = textBuffer.length();
    while(checkPos < bufferLength)
    {
      char c = textBuffer.charAt(checkPos);
      if(!(Character.isLetter(c) || (c == '/') || Character.isDigit(c)))
      {        
        break;
      }
      checkPos++;
    }
    return checkPos;
  } 
}
