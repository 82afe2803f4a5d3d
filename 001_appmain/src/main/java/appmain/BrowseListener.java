/*
 * Handles a browse action for the smart card dialog by opening a file chooser for PKCS#11
 * libraries, starting in the folder of the path selected in the dialog's combo. On approval, it
 * reports a missing file or puts the chosen path into that combo.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

final class BrowseListener implements ActionListener {

	private SmartCardDialog dialog;

	BrowseListener(SmartCardDialog x) {
		this.dialog = x;
	}

	// GESTIONE EVENTO
	@Override
	public final void actionPerformed(ActionEvent e) {
		String[] vExts = new String[]{".dll", ".so", ".dylib"};
		JFileChooser v;
		String vFile;

		// APRE LO STESSO PATH DEL FILE DI LIBRERIA PKCS#11 PRECEDENTE
		v = new JFileChooser();
		v.addChoosableFileFilter(new PkcsFileFilter(vExts, "PKCS#11 v2.0 or later implementation library (.dll, .so, .dylib)"));
		vFile = (String)dialog.fileCombo.getSelectedItem();
		if (vFile == null) {
			vFile = "";
		}
		// An empty path has no parent, so null is passed and the chooser opens its default
		// directory.
		v.setCurrentDirectory(new File(vFile).getParentFile());

		// FINESTRA DI APERTURA
		if (v.showOpenDialog(dialog) == JFileChooser.APPROVE_OPTION) {
			vFile = v.getSelectedFile().getAbsolutePath();
			// FILE NON ESISTE?
			if (AppUtils.fileExists(vFile) == false) {
				AppUtils.showMessage("File \"" + vFile + "\" non esistente", JOptionPane.ERROR_MESSAGE);
			}
			else {
				// SELEZIONA IL FILE SELEZIONATO
				dialog.fileCombo.setSelectedIndex(-1);
				dialog.fileCombo.setSelectedItem(vFile);
				if (dialog.fileCombo.getSelectedIndex() < 0) {
					// Unknown paths are appended at the end, then selected.
					dialog.fileCombo.insertItemAt(vFile, dialog.fileCombo.getItemCount());
					dialog.fileCombo.setSelectedItem(vFile);
				}
			}
		}
	}

}
