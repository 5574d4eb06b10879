// Stand-in for the host IDE's class of the same name, written from this library's calls.
package oracle.javatools.editor.highlight;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Draws a zigzag line under text, as used to mark errors.
 */
public class ZigZagLinePainter {
  /**
   * @param step the width of one zig and its height
   * @param gap the distance between the baseline and the top of the zigzag
   */
  public ZigZagLinePainter(int step, int gap) {
    m_Step = step;
    m_Gap = gap;
  }

  /**
   * Draws the zigzag from x to x + width just under the baseline, within the descent.
   */
  public void paintUnderline(Graphics graphics, Color color, int x, int width, int y, int baseline,
                             int descent) {
    Color oldColor = graphics.getColor();
    graphics.setColor(color);
    int top = baseline + Math.min(m_Gap, Math.max(descent - m_Step, 0));
    boolean down = true;
    for (int x1 = x; x1 < x + width; x1 += m_Step) {
      int x2 = Math.min(x1 + m_Step, x + width);
      graphics.drawLine(x1, down ? top : top + m_Step, x2, down ? top + m_Step : top);
      down = !down;
    }
    graphics.setColor(oldColor);
  }

  private final int m_Step;
  private final int m_Gap;
}
