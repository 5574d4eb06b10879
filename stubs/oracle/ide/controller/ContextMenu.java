// Stand-in for the host IDE's class of the same name, written from this library's calls.
package oracle.ide.controller;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import oracle.ide.Context;

/**
 * A popup menu that its listeners fill just before it shows.
 */
public class ContextMenu {
  public ContextMenu() {
    m_PopupMenu.addPopupMenuListener(new PopupMenuListener() {
      public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
      }

      public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        for (ContextMenuListener listener : m_Listeners) {
          listener.menuWillHide(ContextMenu.this);
        }
      }

      public void popupMenuCanceled(PopupMenuEvent e) {
      }
    });
  }

  public void add(JMenuItem menuItem) {
    m_PopupMenu.add(menuItem);
  }

  public void addContextMenuListener(ContextMenuListener listener) {
    m_Listeners.add(listener);
  }

  /**
   * Asks each listener's menuWillShow, then pops the menu up where the context's mouse event
   * happened.
   */
  public void show(Context context) {
    for (ContextMenuListener listener : m_Listeners) {
      listener.menuWillShow(this);
    }
    MouseEvent mouseEvent = (MouseEvent)context.getEvent();
    m_PopupMenu.show((Component)mouseEvent.getSource(), mouseEvent.getX(), mouseEvent.getY());
  }

  private final JPopupMenu m_PopupMenu = new JPopupMenu();
  private final List<ContextMenuListener> m_Listeners = new ArrayList<ContextMenuListener>();
}
