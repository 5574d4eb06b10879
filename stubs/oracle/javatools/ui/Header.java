// Stand-in for the host IDE's class of the same name, written from this library's calls.
package oracle.javatools.ui;

import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * A title that expands or collapses what is under it; a click toggles it.
 */
public class Header extends JLabel {
  public enum Level {
    DIALOG
  }

  public Header() {
    setIcon(UIManager.getIcon("Tree.expandedIcon"));
    addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        setExpanded(!m_Expanded);
      }
    });
  }

  /**
   * Tells the listeners when the state changes.
   */
  public void setExpanded(boolean expanded) {
    if (expanded != m_Expanded) {
      m_Expanded = expanded;
      setIcon(UIManager.getIcon(expanded ? "Tree.expandedIcon" : "Tree.collapsedIcon"));
      HeaderEvent event = new HeaderEvent(this);
      for (HeaderListener listener : m_Listeners) {
        if (expanded) {
          listener.headerExpanded(event);
        } else {
          listener.headerCollapsed(event);
        }
      }
    }
  }

  /**
   * A dialog-level header is bold.
   */
  public void setLevel(Level level) {
    setFont(getFont().deriveFont(level == Level.DIALOG ? Font.BOLD : Font.PLAIN));
  }

  public void addHeaderListener(HeaderListener listener) {
    m_Listeners.add(listener);
  }

  private boolean m_Expanded = true;
  private final CopyOnWriteArrayList<HeaderListener> m_Listeners =
    new CopyOnWriteArrayList<HeaderListener>();
}
