/*
 * Forwards the cancel button's click to the dialog's cancel method.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PeriodCancelListener implements ActionListener {
  private PeriodDialog dialog;

  PeriodCancelListener(PeriodDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.cancel();
  }
  
}
