// Stand-in for the host IDE's class of the same name, written from this library's calls.
package oracle.javatools.ui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A Header over a component that shows only while the header is expanded.
 */
public class HeaderPanel extends JPanel {
  public HeaderPanel(JComponent content, boolean expanded) {
    super(new BorderLayout());
    m_Content = content;
    add(m_Header, BorderLayout.NORTH);
    add(content, BorderLayout.CENTER);
    m_Header.addHeaderListener(new HeaderListener() {
      public void headerExpanded(HeaderEvent event) {
        m_Content.setVisible(true);
        revalidate();
      }

      public void headerCollapsed(HeaderEvent event) {
        m_Content.setVisible(false);
        revalidate();
      }
    });
    m_Header.setExpanded(expanded);
    setComponentIndented(true);
  }

  public Header getHeader() {
    return m_Header;
  }

  /**
   * This stand-in shows and hides the content at once; it never animates.
   */
  public void setAnimationEnabled(boolean enabled) {
  }

  public void setComponentIndented(boolean indented) {
    m_Content.setBorder(BorderFactory.createEmptyBorder(0, indented ? 16 : 0, 0, 0));
  }

  private final Header m_Header = new Header();
  private final JComponent m_Content;
}
