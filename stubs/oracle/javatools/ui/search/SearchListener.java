// Stand-in for the host IDE's interface of the same name, written from this library's calls.
package oracle.javatools.ui.search;

import java.util.EventListener;

public interface SearchListener extends EventListener {
  void searchPerformed(SearchEvent event);

  void searchCategoryChanged(SearchEvent event);
}
