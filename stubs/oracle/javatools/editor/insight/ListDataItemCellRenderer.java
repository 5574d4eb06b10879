// Stand-in for the host IDE's class of the same name, written from this library's calls.
package oracle.javatools.editor.insight;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import oracle.jdevimpl.jsp.tags.insight.TagItem;

/**
 * Shows a TagItem by its display text and icon.
 */
public class ListDataItemCellRenderer extends DefaultListCellRenderer {
  public Component getListCellRendererComponent(JList list, Object value, int index,
                                                boolean isSelected, boolean cellHasFocus) {
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    if (value instanceof TagItem) {
      TagItem item = (TagItem)value;
      setText(item.getDisplayText());
      setIcon(item.getIcon());
    }
    return this;
  }
}
