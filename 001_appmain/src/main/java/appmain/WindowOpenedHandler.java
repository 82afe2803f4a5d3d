/*
 * Chooses where focus lands when the certificate dialog opens: on the browse button while no
 * keystore path is set, otherwise on the password field.
 */
package appmain;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowOpenedHandler extends WindowAdapter {
  private CertificateDialog dialog;
  
  WindowOpenedHandler(CertificateDialog paramCertificateDialog) {
    this.dialog = paramCertificateDialog;
  }
  
  /**
   * AWT calls this only the first time the window is made visible.
   */
  @Override
  public final void windowOpened(WindowEvent paramWindowEvent) {
    String str = this.dialog.fileField.getText();
    if (str == null || str.length() == 0) {
      this.dialog.browseButton.requestFocus();
    } else {
      this.dialog.passwordField.requestFocus();
    } 
  }
}
