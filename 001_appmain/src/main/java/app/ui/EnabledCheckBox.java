/*
 * Check box whose setEnabled override only passes the flag on to the standard check box.
 */
package app.ui;

import javax.swing.JCheckBox;

public final class EnabledCheckBox extends JCheckBox {

  private boolean dirty = false;

  public EnabledCheckBox() {
  }

  @Override
  public final void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
  }

}
