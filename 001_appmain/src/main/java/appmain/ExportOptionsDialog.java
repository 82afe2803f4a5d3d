package appmain;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import app.ui.FontSizedButton;
import app.ui.NumericTextField;
import app.ui.TextLabel;

// Opzioni di esportazione dei documenti del fascicolo
public final class ExportOptionsDialog extends BaseDialog {
    private String userName = null;
    private OptionGroupPanel ownerChoice = null;
    private OptionGroupPanel whatToExportChoice = null;
    private OptionGroupPanel splitChoice = null;
    private TextLabel maxSizeLabel = null;
    private NumericTextField maxSizeField = null;
    private FontSizedButton okButton = null;
    private FontSizedButton cancelButton = null;

    public ExportOptionsDialog(String userId) {
        super();
        this.userName = userId;
        try {
            this.setName("esPWExpDocsDialog");
            this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            this.setSize(new Dimension(480, 420));
            this.setResizable(false);
            this.setTitle("Esporta i documenti del fascicolo");
            this.getContentPane().setLayout(null);
            this.getContentPane().add(this.getOwnerChoice());
            this.getContentPane().add(this.getWhatToExportChoice());
            this.getContentPane().add(this.getSplitChoice());
            this.maxSizeLabel = AppUtils.createTextField("lbDimMaxVol", "dimensione massima di ogni volume (MB)", 20, (this.getSplitChoice().getY() + this.getSplitChoice().getHeight() + 10), 260);
            this.maxSizeLabel.setLabelFor(this.getMaxSizeField());
            this.getContentPane().add(this.maxSizeLabel);
            this.getContentPane().add(this.getMaxSizeField());
            this.getContentPane().add(this.getOkButton());
            this.getContentPane().add(this.getCancelButton());
            // suddivisione in volumi proposta se indicata in slpw.ini (zip-split-size)
            if (AppUtils.zipSplitSize > 0) {
                this.getMaxSizeField().setValue(AppUtils.zipSplitSize);
            }
            else {
                this.getSplitChoice().setSelectedIndex(1);
            }
            this.getRootPane().setDefaultButton(this.getOkButton());
        }
        catch (Throwable e) {
            AppUtils.showException(e);
        }
    }
    public final OptionGroupPanel getOwnerChoice() {
        if (this.ownerChoice == null) {
            String[] values = new String[]{"solo i documenti depositati da " + this.userName, "tutti i documenti del fascicolo"};
            this.ownerChoice = new OptionGroupPanel("rgDocPropri", "Documenti da esportare", 20, 15, 430, values, 1, 0);
        }
        return this.ownerChoice;
    }
    public final OptionGroupPanel getWhatToExportChoice() {
        if (this.whatToExportChoice == null) {
            String[] values = new String[]{"originali e copie", "solo gli originali (firmati)", "solo le copie"};
            this.whatToExportChoice = new OptionGroupPanel("rgTipoDoc", "File da esportare", 20, (this.getOwnerChoice().getY() + this.getOwnerChoice().getHeight() + 10), 430, values, 1, 0);
        }
        return this.whatToExportChoice;
    }
    public final OptionGroupPanel getSplitChoice() {
        if (this.splitChoice == null) {
            String[] values = new String[]{"sì", "no"};
            this.splitChoice = new OptionGroupPanel("rgSuddividi", "Suddividere il file compresso in più volumi", 20, (this.getWhatToExportChoice().getY() + this.getWhatToExportChoice().getHeight() + 10), 430, values, 2, 0);
        }
        return this.splitChoice;
    }
    public final NumericTextField getMaxSizeField() {
        if (this.maxSizeField == null) {
            try {
                this.maxSizeField = new NumericTextField(0, 0, ',', '.', 1, 0);
                this.maxSizeField.setName("edDimMaxVol");
                this.maxSizeField.setFont(new Font(AppUtils.defaultFontName, Font.PLAIN, AppUtils.defaultFontSize));
                this.maxSizeField.setBounds(290, (this.getSplitChoice().getY() + this.getSplitChoice().getHeight() + 10), 60, AppUtils.rowHeightBase);
            }
            catch (Throwable e) {
                AppUtils.showException(e);
            }
        }
        return this.maxSizeField;
    }
    private FontSizedButton getOkButton() {
        if (this.okButton == null) {
            try {
                this.okButton = new FontSizedButton();
                this.okButton.setName("btConferma");
                this.okButton.setText("Conferma");
                this.okButton.setBounds(120, (this.getMaxSizeField().getY() + 45), 110, 28);
                this.okButton.setIcon(AppUtils.loadIcon("images/dialog-ok-2.png"));
                this.okButton.addActionListener(new ConfirmExportListener());
            }
            catch (Throwable e) {
                AppUtils.showException(e);
            }
        }
        return this.okButton;
    }
    private FontSizedButton getCancelButton() {
        if (this.cancelButton == null) {
            try {
                this.cancelButton = new FontSizedButton();
                this.cancelButton.setName("btAnnulla");
                this.cancelButton.setText("Annulla");
                this.cancelButton.setBounds((this.getOkButton().getX() + this.getOkButton().getWidth() + 20), this.getOkButton().getY(), this.getOkButton().getWidth(), this.getOkButton().getHeight());
                this.cancelButton.setIcon(AppUtils.loadIcon("images/dialog-cancel-2.png"));
                this.cancelButton.addActionListener(new ProcCancelListener(this));
            }
            catch (Throwable e) {
                AppUtils.showException(e);
            }
        }
        return this.cancelButton;
    }
    // conferma: con la suddivisione in volumi serve la dimensione massima
    private void confirm() {
        if (this.getSplitChoice().getSelectedIndex() == 0) {
            String[] error = new String[]{""};
            if (this.getMaxSizeField().getValue() == null || !this.getMaxSizeField().validate(error)) {
                AppUtils.showMessage("Dimensione massima dei volumi" + (error[0].length() > 0 ? error[0] : " non indicata"), JOptionPane.ERROR_MESSAGE);
                this.getMaxSizeField().requestFocus();
                return;
            }
        }
        this.confirmed = true;
        this.setVisible(false);
    }
    class ConfirmExportListener implements ActionListener { // conferma
        @Override
        public final void actionPerformed(ActionEvent actionEvent) {
            ExportOptionsDialog.this.confirm();
        }
    }
}
