/*
 * Forwards each action event to PolisWebDialog.googleCalActionPerformed along with the owning
 * PolisWebDialog it holds.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GoogleCalActionListener implements ActionListener {

	private PolisWebDialog owner;

	GoogleCalActionListener(PolisWebDialog frame) {
		owner = frame;
	}

	public final void actionPerformed(ActionEvent e) {

		PolisWebDialog.googleCalActionPerformed(owner, e);
	}
}
