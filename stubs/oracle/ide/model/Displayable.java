// Stand-in for the host IDE's interface of the same name, written from this library's calls.
package oracle.ide.model;

import javax.swing.Icon;

/**
 * Something the IDE can show: labels, icon and tooltip.
 */
public interface Displayable {
  String getShortLabel();

  String getLongLabel();

  Icon getIcon();

  String getToolTipText();

  String toString();
}
