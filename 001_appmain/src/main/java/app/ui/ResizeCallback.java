/*
 * Callback that ResizeListener runs after the panel's first resize to a positive size.
 */
package app.ui;

public interface ResizeCallback {

  public void onResized();

}
