/*
 * Renders search results in a list, showing each tree node as its displayed name followed by the
 * rest of its insert path in parentheses, along with its displayable's icon and tooltip. Values
 * that are not tree nodes keep the default rendering.
 */
package oracle.jdeveloper.el.expressionbuilder;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;

import oracle.ide.model.Displayable;
import oracle.javatools.icons.OracleIcons;
import oracle.jdeveloper.el.tree.AbstractELProvidersTreeNode;

public class ELVariablesSearchListCellRenderer extends DefaultListCellRenderer
{
  public Component getListCellRendererComponent(JList list, Object value,
                                                int index, boolean isSelected,
                                                boolean hasFocus)
  {
    Component listCellRendererComponent =
      super.getListCellRendererComponent(list, value, index, isSelected,
                                         hasFocus);

    if (listCellRendererComponent instanceof JLabel)
      {
        JLabel listCellRendererJLabel = (JLabel)listCellRendererComponent;

        if (value instanceof AbstractELProvidersTreeNode)
          {
            AbstractELProvidersTreeNode treeNode =
              (AbstractELProvidersTreeNode)value;
            
            String path = treeNode.getInsertString();
            String nodeName = treeNode.getDisplayedString(treeNode);
            
            String insertString = nodeName;
            
            // Drops the trailing name and one separator character from the path. For example, with
            // path "bean.user.name" and name "name", substring(0, 14 - 4 - 1) gives "bean.user",
            // which is shown as "name (bean.user)".
            if (path != null && path.length() > nodeName.length())
              insertString = nodeName + " (" +
                             path.substring(0, path.length() -
                                               nodeName.length() - 1) + ")";
            
            Displayable displayable = treeNode.getDisplayable();
            
            String tooltip = null;
            // Without a displayable, the text stays as the default renderer set it, and no icon is
            // chosen here.
            if (displayable != null)
              {
                listCellRendererJLabel.setText(insertString);
                Icon icon = displayable.getIcon();
                if (icon != null)
                  listCellRendererJLabel.setIcon(icon);
                else
                  listCellRendererJLabel.setIcon(
                    OracleIcons.getIcon("attribute.png"));

                tooltip = displayable.getToolTipText();
              }

            // Runs even when the tooltip is null, clearing any tooltip left from an earlier cell,
            // since DefaultListCellRenderer reuses one label for every cell.
            listCellRendererJLabel.setToolTipText(tooltip);
          }
      }
    
    return listCellRendererComponent;
  }
}
