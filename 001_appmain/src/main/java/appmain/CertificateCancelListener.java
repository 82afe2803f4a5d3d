/*
 * Forwards a click on the certificate dialog's cancel button to the dialog's own cancel method.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CertificateCancelListener implements ActionListener {
  private CertificateDialog dialog;
  
  CertificateCancelListener(CertificateDialog paramCertificateDialog) {
    this.dialog = paramCertificateDialog;
  }
  
  @Override
  public final void actionPerformed(ActionEvent paramActionEvent) {
    this.dialog.cancel();
  }
}
