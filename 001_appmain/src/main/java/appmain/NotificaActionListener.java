/*
 * Forwards each action event to PolisWebDialog.notificaActionPerformed along with the owning
 * PolisWebDialog it holds.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NotificaActionListener implements ActionListener {

	private PolisWebDialog owner;

	NotificaActionListener(PolisWebDialog frame) {
		owner = frame;
	}

	public final void actionPerformed(ActionEvent e) {

		PolisWebDialog.notificaActionPerformed(owner, e);
	}
}
