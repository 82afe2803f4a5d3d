/*
 * Checks the library choice in SmartCardDialog when its confirm button fires. An empty selection
 * or a path to a missing file shows an error and leaves the dialog open. Otherwise it saves the
 * path list to preferences, marks the dialog confirmed and hides it.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JOptionPane;

final class SmartCardConfirmListener implements ActionListener {

	private SmartCardDialog dialog;

	SmartCardConfirmListener(SmartCardDialog x) {
		this.dialog = x;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		String vLibraryPath;

		// FILE PKCS#11 NON SPECIFICATO?
		vLibraryPath = (String)dialog.fileCombo.getSelectedItem();
		if (vLibraryPath == null || vLibraryPath.length() <= 0) {
			AppUtils.showMessage("E' obbligatorio specificare il file di libreria PKCS#11 (.dll, .so, .dylib)", JOptionPane.ERROR_MESSAGE);
		}
		// FILE NON ESISTE?
		else if(AppUtils.fileExists(vLibraryPath) == false) {
			AppUtils.showMessage("File \"" + vLibraryPath + "\" non esistente", JOptionPane.ERROR_MESSAGE);
		}
		// CONFERMA
		else {
			// SALVATAGGIO PREFERENZE
			try {
				// A failure to write preferences is swallowed, so confirmation still goes through.
				dialog.savePreferences();
			} catch (IOException e1) { }
			// CONFERMA
			dialog.confirmed = true;
			dialog.setVisible(false);
		}
	}

}
