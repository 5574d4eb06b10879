// Stand-in for the host IDE's class of the same name, written from this library's calls.
package oracle.jdevimpl.jsp.tags.insight;

import javax.swing.Icon;

/**
 * One completion: the name shown, the value inserted and an icon.
 */
public class TagItem {
  public TagItem(String name, String value, Icon icon) {
    m_Name = name;
    m_Value = value;
    m_Icon = icon;
  }

  public String getName() {
    return m_Name;
  }

  public String getValue() {
    return m_Value;
  }

  public String getDisplayText() {
    return m_Name;
  }

  public Icon getIcon() {
    return m_Icon;
  }

  private final String m_Name;
  private final String m_Value;
  private final Icon m_Icon;
}
