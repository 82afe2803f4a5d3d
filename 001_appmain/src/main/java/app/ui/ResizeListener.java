/*
 * One-shot listener: the first resize event from a ResizeAwarePanel with positive width and height
 * clears awaitingResize, removes the panel's listener from the event source and calls
 * resizeCallback if one is set.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ResizeListener extends ComponentAdapter {

  private ResizeAwarePanel panel;

  ResizeListener(ResizeAwarePanel panel) {
    this.panel = panel;
  }

  @Override
  public final void componentResized(ComponentEvent e) {
    if (!panel.awaitingResize)
      return;
    Object source = e.getSource();
    if (!(source instanceof ResizeAwarePanel))
      return;
    ResizeAwarePanel applier = (ResizeAwarePanel)source;
    Dimension size = applier.getSize();
    // Events with zero width or height are skipped, and the listener keeps waiting for a later
    // resize.
    if (size.width <= 0 || size.height <= 0)
      return;
    panel.awaitingResize = false;
    applier.removeComponentListener(panel.listener);
    if (panel.resizeCallback != null)
      panel.resizeCallback.onResized();
  }

}
