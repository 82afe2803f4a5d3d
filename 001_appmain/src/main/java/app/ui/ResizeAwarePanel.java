/*
 * Panel that can wait for its first non-empty resize. installResizeListener creates one
 * ResizeListener on first use, attaches it and sets awaitingResize, and the listener then runs
 * resizeCallback.
 */
package app.ui;

import java.awt.event.ComponentAdapter;

import javax.swing.JPanel;

public class ResizeAwarePanel extends JPanel {

  public boolean awaitingResize = false;
  ComponentAdapter listener = null;
  public ResizeCallback resizeCallback = null;

  public final void installResizeListener() {
    if (listener == null)
      listener = new ResizeListener(this);
    addComponentListener(listener);
    awaitingResize = true;
  }

}
