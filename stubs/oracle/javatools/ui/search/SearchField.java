// Stand-in for the host IDE's class of the same name, written from this library's calls.
package oracle.javatools.ui.search;

import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A text field that tells its listeners of a search on each change of its text.
 */
public class SearchField extends JTextField {
  public SearchField() {
    getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        fireSearchPerformed();
      }

      public void removeUpdate(DocumentEvent e) {
        fireSearchPerformed();
      }

      public void changedUpdate(DocumentEvent e) {
      }
    });
  }

  public void addSearchListener(SearchListener listener) {
    m_Listeners.add(listener);
  }

  private void fireSearchPerformed() {
    String text = getText();
    SearchEvent event = new SearchEvent(this, text, text.isEmpty());
    for (SearchListener listener : m_Listeners) {
      listener.searchPerformed(event);
    }
  }

  private final CopyOnWriteArrayList<SearchListener> m_Listeners =
    new CopyOnWriteArrayList<SearchListener>();
}
