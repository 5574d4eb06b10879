// Stand-in for the host IDE's interface of the same name, written from this library's calls.
package oracle.javatools.ui;

import java.util.EventListener;

public interface HeaderListener extends EventListener {
  void headerExpanded(HeaderEvent event);

  void headerCollapsed(HeaderEvent event);
}
