/*
 * A JScrollPane that narrows both scroll bars to one fixed preferred thickness when built, and can
 * drop its border.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

public final class CompactScrollPane extends JScrollPane {

  /**
   * Static, so all instances share one thickness in pixels.
   */
  private static int scrollBarWidth = 17;

  private void applyScrollBarWidth() {
    Dimension vps = getVerticalScrollBar().getPreferredSize();
    Dimension hps = getHorizontalScrollBar().getPreferredSize();
    // Only the cross-axis size changes: width for the vertical bar, height for the horizontal one.
    vps.width = scrollBarWidth;
    hps.height = scrollBarWidth;
    getVerticalScrollBar().setPreferredSize(vps);
    getHorizontalScrollBar().setPreferredSize(hps);
  }

  public CompactScrollPane() {
    super();
    applyScrollBarWidth();
  }

  public CompactScrollPane(boolean noBorder) {
    super();
    applyScrollBarWidth();
    // noBorder=true passes false here, so setBorder(null) removes the border; false keeps the
    // default border.
    applyBorder(!noBorder);
  }

  public CompactScrollPane(Component view, boolean noBorder) {
    super(view);
    applyScrollBarWidth();
    applyBorder(!noBorder);
  }

  private void applyBorder(boolean border) {
    if (!border) {
      setBorder(null);
    }
  }

}
