// Stand-in for the host IDE's class of the same name, written from this library's calls.
package oracle.javatools.ui.search;

import java.util.EventObject;

public class SearchEvent extends EventObject {
  public SearchEvent(SearchField source, String searchText, boolean fromClear) {
    super(source);
    m_SearchText = searchText;
    m_FromClear = fromClear;
  }

  public String getSearchText() {
    return m_SearchText;
  }

  /**
   * True when the search comes from the field being cleared.
   */
  public boolean isFromClear() {
    return m_FromClear;
  }

  private final String m_SearchText;
  private final boolean m_FromClear;
}
