/*
 * Builds a modal dialog that collects a PKCS#12 keystore file path and its private-key password,
 * labelling the confirm button for signing or for plain confirmation according to signMode. The
 * browse button, file field and password field are package-private so the separate listener
 * classes can read and set them. The confirm and cancel listeners close the dialog, and a window
 * listener picks the initial focus. showDialog preloads the last confirmed keystore path before
 * delegating to the base dialog, and the focus choice depends on that order.
 */
package appmain;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.io.IOException;
import java.util.Properties;

import app.ui.FontSizedButton;
import app.ui.PasswordField;
import app.ui.TextComponent;
import app.ui.TextLabel;

public final class CertificateDialog extends BaseDialog {
  /**
   * WindowOpenedHandler gives this button focus when no path is set.
   */
  FontSizedButton browseButton = new FontSizedButton();
  
  /**
   * Shared with the browse, confirm and window-opened listeners, and the only source for
   * getFileName.
   */
  TextComponent fileField = new TextComponent();
  
  private TextLabel fileLabel = new TextLabel();
  
  /**
   * WindowOpenedHandler focuses this field when a path is already filled in.
   */
  PasswordField passwordField = new PasswordField();
  
  private TextLabel passwordLabel = new TextLabel();
  
  private FontSizedButton confirmButton = new FontSizedButton();
  
  private FontSizedButton cancelButton = new FontSizedButton();
  
  private boolean signMode = false;
  
  public CertificateDialog(boolean signMode) {
    // Delegates with a null owner; the second constructor still passes modal = true to the
    // superclass.
    this(null, signMode);
  }
  
  public CertificateDialog(Dialog owner, boolean signMode) {
    super(owner, true);
    this.signMode = signMode;
    // With no layout manager, each component keeps the fixed bounds set below inside the 500 by
    // 220 window.
    getContentPane().setLayout(null);
    setSize(new Dimension(500, 220));
    setBackground(SystemColor.control);
    setTitle("Impostazione certificato digitale");
    setResizable(false);
    Rectangle rectangle = new Rectangle(10, 20, 400, 15);
    this.fileLabel.setText("Selezionare il file keystore del certificato (.PFX / .P12) :");
    this.fileLabel.setBounds(rectangle);
    this.fileLabel.setFont(new Font(AppUtils.defaultFontName, Font.PLAIN, AppUtils.defaultFontSize));
    this.fileField.setBounds(new Rectangle(10, 40, 365, 23));
    this.fileField.setFont(new Font(AppUtils.inputFontName, Font.PLAIN, AppUtils.defaultFontSize));
    // Not editable, so the path changes only through the chooser or the value preloaded by
    // showDialog.
    this.fileField.setEditable(false);
    this.fileField.setBackground(SystemColor.control);
    this.fileLabel.setLabelFor(this.fileField);
    this.browseButton.setText("Sfoglia");
    this.browseButton.setBounds(new Rectangle(380, 36, 100, 28));
    this.browseButton.setIcon(AppUtils.loadIcon("images/folder-explore.png"));
    this.browseButton.addActionListener(new CertificateBrowseListener(this));
    this.passwordLabel.setText("Digitare la password per la chiave privata:");
    this.passwordLabel.setBounds(new Rectangle(10, 90, 350, 15));
    this.passwordLabel.setFont(new Font(AppUtils.defaultFontName, Font.PLAIN, AppUtils.defaultFontSize));
    this.passwordField.setBounds(new Rectangle(10, 110, 200, 23));
    this.passwordField.setFont(new Font(AppUtils.inputFontName, Font.PLAIN, AppUtils.defaultFontSize));
    this.passwordLabel.setLabelFor(this.passwordField);
    // Confirm and cancel share the row at y 150: confirm spans x 270 to 370 and cancel 380 to 480,
    // matching the browse button's right edge.
    this.confirmButton.setBounds(new Rectangle(270, 150, 100, 28));
    if (this.signMode) {
      this.confirmButton.setText("Firma");
      this.confirmButton.setIcon(AppUtils.loadIcon("images/document-sign-2.png"));
    } else {
      this.confirmButton.setText("Conferma");
    } 
    this.confirmButton.addActionListener(new CertificateConfirmListener(this));
    this.cancelButton.setText("Annulla");
    this.cancelButton.setBounds(new Rectangle(380, 150, 100, 28));
    this.cancelButton.setIcon(AppUtils.loadIcon("images/dialog-cancel-2.png"));
    this.cancelButton.addActionListener(new CertificateCancelListener(this));
    getContentPane().add(this.fileLabel, null);
    getContentPane().add(this.fileField, null);
    getContentPane().add(this.browseButton, null);
    getContentPane().add(this.passwordLabel, null);
    getContentPane().add(this.passwordField, null);
    getContentPane().add(this.confirmButton, null);
    getContentPane().add(this.cancelButton, null);
    // Enter triggers the confirm button and runs the same validation as a click.
    getRootPane().setDefaultButton(this.confirmButton);
    // Initial focus is chosen when the window opens, after showDialog has filled the file field.
    addWindowListener(new WindowOpenedHandler(this));
  }
  
  public final String getFileName() {
    return this.fileField.getText();
  }
  
  public final String getPassword() {
    return this.passwordField.getPasswordString();
  }
  
  /**
   * Fills the file field from the settings file before delegating, so the listener that runs on
   * opening already sees the remembered path.
   */
  @Override
  public final boolean showDialog() {
    try {
      // preselect the keystore file used last time
      Properties properties = AppUtils.loadProperties(AppUtils.settingsFilePath());
      String str = properties.getProperty("last-PFX-file-name");
      if (str != null) {
        this.fileField.setText(str);
      } else {
        // Clears any path left from an earlier showing when no setting is stored.
        this.fileField.setText("");
      } 
    } catch (IOException iOException) {}
    return super.showDialog();
  }
}
