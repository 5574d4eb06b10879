// Stand-in for the host IDE's interface of the same name, written from this library's calls.
package oracle.javatools.controls.completionfield;

import javax.swing.ListCellRenderer;
import javax.swing.text.Document;

/**
 * Supplies the completions that a CompletionPopupHandler lists for a text component.
 */
public interface FieldInsightProvider {
  ListCellRenderer getCellRenderer();

  /**
   * Whether there is anything to offer at this position of the document.
   */
  boolean handlesInsight(Document document, int position);

  Object[] getInsightData(Document document, int position);

  /**
   * Puts the chosen item into the document.
   */
  void completeInsight(Document document, int position, Object insightObject);

  /**
   * Whether typing this character opens the list by itself.
   */
  boolean isAutoPopupChar(char c);
}
