/*
 * Each action event opens the settings dialog through the static MainFrame.showSettingsDialog.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SettingsListener implements ActionListener {

	private MainFrame owner;

	SettingsListener(MainFrame frame) {
		owner = frame;
	}

	public final void actionPerformed(ActionEvent e) {

		MainFrame.showSettingsDialog();
	}
}
