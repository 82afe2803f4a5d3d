package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener4 implements ActionListener {
  private CertificateDialog dialog;
  
  CancelListener4(CertificateDialog paramCertificateDialog) {
    this.dialog = paramCertificateDialog;
  }
  
  @Override
  public final void actionPerformed(ActionEvent paramActionEvent) {
    this.dialog.cancel();
  }
}
