/*
 * Validates the chosen keystore path, saves it in the settings file under last-PFX-file-name, then
 * marks the certificate dialog confirmed and hides it; CertificateDialog.showDialog reads the same
 * key to preselect the file.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JOptionPane;

final class CertificateConfirmListener implements ActionListener {
  private CertificateDialog dialog;
  
  CertificateConfirmListener(CertificateDialog paramCertificateDialog) {
    this.dialog = paramCertificateDialog;
  }
  
  @Override
  public final void actionPerformed(ActionEvent paramActionEvent) {
    String str = this.dialog.fileField.getText();
    // Each failed check shows an error and returns, leaving the dialog open and unconfirmed; the
    // password is not checked here.
    if (str == null || str.length() <= 0) {
      AppUtils.showMessage("E' obbligatorio specificare il file keystore del certificato (.PFX / .P12)", JOptionPane.ERROR_MESSAGE);
      return;
    } 
    if (!AppUtils.fileExists(str)) {
      AppUtils.showMessage("File \"" + str + "\" non esistente", JOptionPane.ERROR_MESSAGE);
      return;
    } 
    try {
      // remember the chosen keystore file for the next time
      String path = AppUtils.settingsFilePath();
      Properties properties = AppUtils.loadProperties(path);
      properties.setProperty("last-PFX-file-name", this.dialog.fileField.getText());
      AppUtils.storeProperties(path, properties);
    } catch (IOException iOException) {}
    // The flag is set before hiding, so it is already true when the modal dialog closes.
    this.dialog.confirmed = true;
    this.dialog.setVisible(false);
  }
}
