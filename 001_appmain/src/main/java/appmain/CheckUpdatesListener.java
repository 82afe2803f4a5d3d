/*
 * Shows a wait cursor on the owning MainFrame while AppUtils.checkForUpdates(true) runs, and exits
 * the application when that check returns true.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CheckUpdatesListener implements ActionListener {

	private MainFrame owner;

	CheckUpdatesListener(MainFrame frame) {

		owner = frame;
	}

	public final void actionPerformed(ActionEvent e) {

		MainFrame parentFrame = owner;

		AppUtils.setWaitCursor(true, parentFrame);

		if (AppUtils.checkForUpdates(true) == true) {

			parentFrame.exitApplication();
		}

		AppUtils.setWaitCursor(false, parentFrame);
	}
}
