/*
 * Button listener that forwards each action event to cancel on the attestation dialog given at
 * construction.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AttestationCancelListener implements ActionListener {
  private AttestationTypeDialog dialog;
  
  AttestationCancelListener(AttestationTypeDialog paramAttestationTypeDialog) {
    this.dialog = paramAttestationTypeDialog;
  }
  
  @Override
  public final void actionPerformed(ActionEvent paramActionEvent) {
    this.dialog.cancel();
  }
}
