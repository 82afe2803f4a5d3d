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
    String str2 = this.dialog.fileField.getText();
    jFileChooser.setCurrentDirectory((new File(str2)).getParentFile());
    int i = jFileChooser.showOpenDialog(this.dialog);
    if (i == 0) {
      String str1 = jFileChooser.getSelectedFile().getAbsolutePath();
      this.dialog.fileField.setText(str1);
    } 
  }
}
