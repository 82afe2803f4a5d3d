/*
 * Each action event opens the info dialog through the static MainFrame.showInfoDialog.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InfoListener implements ActionListener {

	private MainFrame owner;

	InfoListener(MainFrame frame) {
		owner = frame;
	}

	public final void actionPerformed(ActionEvent e) {

		MainFrame.showInfoDialog();
	}
}
