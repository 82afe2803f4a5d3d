/*
 * Opens a file chooser that starts from the dialog's current keystore path and writes the chosen
 * file's absolute path back into the dialog's read-only file field.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

final class CertificateBrowseListener implements ActionListener {
  private CertificateDialog dialog;
  
  CertificateBrowseListener(CertificateDialog paramCertificateDialog) {
    this.dialog = paramCertificateDialog;
  }
  
  @Override
  public final void actionPerformed(ActionEvent paramActionEvent) {
    String[] arrayOfString = { ".pfx", ".p12" };
    JFileChooser jFileChooser = new JFileChooser();
    jFileChooser.addChoosableFileFilter(new PkcsFileFilter(arrayOfString, "PKCS#12 certificate keystore file with private key (.PFX, .P12)"));
    // An empty field gives a null parent, and JFileChooser then starts in its default directory.
    jFileChooser.setCurrentDirectory((new File(this.dialog.fileField.getText())).getParentFile());
    if (jFileChooser.showOpenDialog(this.dialog) == JFileChooser.APPROVE_OPTION) {
      // Cancelling the chooser leaves the field unchanged.
      this.dialog.fileField.setText(jFileChooser.getSelectedFile().getAbsolutePath());
    } 
  }
}
