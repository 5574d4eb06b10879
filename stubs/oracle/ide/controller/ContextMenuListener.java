// Stand-in for the host IDE's interface of the same name, written from this library's calls.
package oracle.ide.controller;

import oracle.ide.Context;

public interface ContextMenuListener {
  /**
   * Called before the menu shows; the listener adds its items here.
   */
  void menuWillShow(ContextMenu contextMenu);

  void menuWillHide(ContextMenu contextMenu);

  boolean handleDefaultAction(Context context);
}
