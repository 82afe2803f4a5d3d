/*
 * Forwards each action event to PolisWebDialog.unepActionPerformed with the owning PolisWebDialog
 * it holds.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UnepActionListener implements ActionListener {

	private PolisWebDialog owner;

	UnepActionListener(PolisWebDialog frame) {
		owner = frame;
	}

	public final void actionPerformed(ActionEvent e) {

		PolisWebDialog.unepActionPerformed(owner, e);
	}
}
