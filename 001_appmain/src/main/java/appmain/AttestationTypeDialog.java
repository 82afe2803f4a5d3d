/*
 * Builds a small modal dialog in which the user picks one of three conformity-attestation types
 * from a combo box, then confirms or cancels. Each component is created lazily by its getter and
 * cached in a field. initLayout can therefore call the getters repeatedly, and positions taken
 * from one component, such as the buttons placed below the combo, always refer to the same
 * instance. The OK listener receives the dialog itself, and cancel clears the inherited confirmed
 * flag.
 */
package appmain;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Vector;

import app.ui.CodeComboBox;
import app.ui.FontSizedButton;
import app.ui.TextLabel;

public final class AttestationTypeDialog extends BaseDialog {
  private TextLabel attestationLabel = null;
  
  private CodeComboBox typeCombo = null;
  
  private FontSizedButton okButton = null;
  
  private FontSizedButton cancelButton = null;
  
  public AttestationTypeDialog() {
    // With no owner the modality is set explicitly; Dialog.DEFAULT_MODALITY_TYPE is
    // application-modal.
    setModalityType(DEFAULT_MODALITY_TYPE);
    initLayout();
  }
  
  public AttestationTypeDialog(Dialog owner) {
    super(owner, true);
    initLayout();
  }
  
  public final CodeComboBox getTypeCombo() {
    if (this.typeCombo == null)
      try {
        // codes and labels are filled in the same loop, so index i of the combo's values always
        // matches the label shown at index i.
        Vector codes = new Vector();
        Vector labels = new Vector();
        Vector types = new Vector();
        types.add(ConfigKeys.aConfAutoScanOrig);
        types.add(ConfigKeys.aConfAutoScanCopia);
        types.add(ConfigKeys.aConfAutoCopiaInf);
        for (int i = 0; i < types.size(); i++) {
          codes.add(types.get(i));
          labels.add(CourtCaseService.getCopyTypeName((ConfigKeys)types.get(i)));
        } 
        this.typeCombo = new CodeComboBox(labels);
        this.typeCombo.values = codes;
        this.typeCombo.labels = labels;
        this.typeCombo.setName("cbAttConfTipo");
        // Absolute bounds are required because initLayout removes the layout manager, and the OK
        // button and the caption take their positions from these coordinates.
        this.typeCombo.setBounds(30, 30, 280, 23);
        this.typeCombo.setFont(new Font(AppUtils.defaultFontName, Font.PLAIN, AppUtils.defaultFontSize));
      } catch (Throwable throwable) {
        AppUtils.showException(throwable);
      }  
    return this.typeCombo;
  }
  
  private FontSizedButton getOkButton() {
    if (this.okButton == null) {
      this.okButton = new FontSizedButton();
      try {
        this.okButton.setName("btConferma");
        this.okButton.setText("OK");
        // Placed 80 pixels below the combo's top: with the combo at y 30, the button lands at y
        // 110.
        this.okButton.setBounds(70, getTypeCombo().getY() + 80, 110, 28);
        this.okButton.setIcon(AppUtils.loadIcon("images/dialog-ok-2.png"));
        this.okButton.addActionListener(new AttestationOkListener(this));
      } catch (Throwable throwable) {
        AppUtils.showException(throwable);
      } 
    } 
    return this.okButton;
  }
  
  private FontSizedButton getCancelButton() {
    if (this.cancelButton == null) {
      this.cancelButton = new FontSizedButton();
      try {
        this.cancelButton.setName("btAnnulla");
        this.cancelButton.setText("Annulla");
        // Sits to the right of OK with a 20-pixel gap and the same size: x = 70 + 110 + 20 = 200,
        // y = 110, 110 by 28.
        this.cancelButton.setBounds(getOkButton().getX() + getOkButton().getWidth() + 20, getOkButton().getY(), getOkButton().getWidth(), getOkButton().getHeight());
        this.cancelButton.setIcon(AppUtils.loadIcon("images/dialog-cancel-2.png"));
        this.cancelButton.addActionListener(new AttestationCancelListener(this));
      } catch (Throwable throwable) {
        AppUtils.showException(throwable);
      } 
    } 
    return this.cancelButton;
  }
  
  /**
   * Clearing confirmed before hiding means a dismissed dialog never reports a confirmation left
   * over from an earlier showing.
   */
  @Override
  protected final void cancel() {
    this.confirmed = false;
    setVisible(false);
  }
  
  private void initLayout() {
    try {
      setName("esAttestConfTipoDialog");
      setSize(new Dimension(350, 200));
      setResizable(false);
      setTitle("Tipo di attestazione di conformit\u00e0");
      getContentPane().setLayout(null);
      getContentPane().add(getTypeCombo());
      this.attestationLabel = new TextLabel();
      this.attestationLabel.setText("Tipo attestazione conformit\u00e0");
      // The caption sits 20 pixels above the combo, at y 10 for a combo at y 30.
      this.attestationLabel.setBounds(getTypeCombo().getX(), getTypeCombo().getY() - 20, 200, 15);
      this.attestationLabel.setFont(new Font(AppUtils.defaultFontName, Font.PLAIN, AppUtils.defaultFontSize));
      this.attestationLabel.setLabelFor(getTypeCombo());
      getContentPane().add(this.attestationLabel);
      // Preselects the first entry added in getTypeCombo, ConfigKeys.aConfAutoScanOrig.
      getTypeCombo().setSelectedIndex(0);
      getContentPane().add(getOkButton());
      getContentPane().add(getCancelButton());
      // Pressing Enter in the dialog triggers OK.
      getRootPane().setDefaultButton(getOkButton());
    } catch (Throwable throwable) {
      AppUtils.showException(throwable);
    } 
  }
}
