/*
 * Renders EL provider tree cells by delegating to one DefaultTreeCellRenderer, configured with an
 * attribute icon for leaves and folder icons for branches. For nodes that carry a Displayable, the
 * text, icon and tooltip are then taken from it.
 */
package oracle.jdeveloper.el.tree;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

import oracle.ide.model.Displayable;
import oracle.javatools.icons.OracleIcons;

public class ELProvidersTreeCellRenderer implements TreeCellRenderer {

    public ELProvidersTreeCellRenderer() {
        m_DefaultTreeCellRenderer.setLeafIcon
            (OracleIcons.getIcon("attribute.png"));
        m_DefaultTreeCellRenderer.setOpenIcon
            (OracleIcons.getIcon("folder.png"));
        m_DefaultTreeCellRenderer.setClosedIcon
            (OracleIcons.getIcon("folder.png"));
     }
    public Component getTreeCellRendererComponent(JTree jTree,
                                                  Object value,
                                                  boolean selected,
                                                  boolean expanded,
                                                  boolean leaf,
                                                  int row,
                                                  boolean hasFocus) {
        Component component =
            m_DefaultTreeCellRenderer.getTreeCellRendererComponent
            (jTree, value, selected, expanded, leaf, row, hasFocus);
        // DefaultTreeCellRenderer renders with itself, a JLabel, so in practice this branch is
        // taken for every cell.
        if (component instanceof JLabel) {
            JLabel jLabel = (JLabel)component;
            if (value instanceof AbstractELProvidersTreeNode) {
                Displayable displayable =
                    ((AbstractELProvidersTreeNode)value).getDisplayable();
                // The same label component is reused for every cell, so the tooltip is reset to
                // null here; otherwise a node without a Displayable would show the previous cell's
                // tooltip.
                String toolTipText = null;
                if (displayable != null) {
                    jLabel.setText(displayable.getShortLabel());


                    Icon icon = displayable.getIcon();
                    // A Displayable without an icon keeps the default leaf or folder icon chosen
                    // by the delegate.
                    if (icon != null)
                        jLabel.setIcon(icon);
                    toolTipText = displayable.getToolTipText();
                }
                jLabel.setToolTipText(toolTipText);
            }
        }
        return component;
    }
    /**
     * One delegate serves every cell, so the icon settings from the constructor apply throughout.
     */
    private DefaultTreeCellRenderer m_DefaultTreeCellRenderer =
        new DefaultTreeCellRenderer();

}
