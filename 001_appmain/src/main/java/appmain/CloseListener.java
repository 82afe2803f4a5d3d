/*
 * Passes every action event it receives to the owning frame's exitApplication, ignoring the
 * event's details.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseListener implements ActionListener {

	private MainFrame owner;

	CloseListener(MainFrame frame) {
		owner = frame;
	}

	public final void actionPerformed(ActionEvent e) {

		owner.exitApplication();
	}
}
