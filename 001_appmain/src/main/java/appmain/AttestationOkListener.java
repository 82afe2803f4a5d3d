/*
 * Marks the attestation dialog as confirmed and hides it when the action fires, so code reading
 * confirmed later sees the OK choice.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AttestationOkListener implements ActionListener {
  private AttestationTypeDialog dialog;
  
  AttestationOkListener(AttestationTypeDialog paramAttestationTypeDialog) {
    this.dialog = paramAttestationTypeDialog;
  }
  
  @Override
  public final void actionPerformed(ActionEvent paramActionEvent) {
    try {
      // The flag is set before hiding, so it is already true once the dialog disappears.
      this.dialog.confirmed = true;
      this.dialog.setVisible(false);
    } catch (Throwable throwable) {
      AppUtils.showException(throwable);
    } 
  }
}
