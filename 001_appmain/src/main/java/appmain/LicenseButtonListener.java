package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LicenseButtonListener implements ActionListener {

	private AboutDialog delegate;

	LicenseButtonListener(AboutDialog dialog) {
		delegate = dialog;
	}

	public final void actionPerformed(ActionEvent e) {

		AboutDialog.showLicense(delegate, e);
	}
}
