/*
 * Each action event calls the static MainFrame.openRemoteSupport; the event is ignored.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoteSupportListener implements ActionListener {

	private MainFrame owner;

	RemoteSupportListener(MainFrame frame) {
		owner = frame;
	}

	public final void actionPerformed(ActionEvent e) {

		MainFrame.openRemoteSupport();
	}
}
