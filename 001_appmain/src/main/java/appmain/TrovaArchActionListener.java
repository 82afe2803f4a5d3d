/*
 * Forwards each action event to PolisWebDialog.trovaArchActionPerformed along with the owning
 * PolisWebDialog it holds.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TrovaArchActionListener implements ActionListener {

	private PolisWebDialog owner;

	TrovaArchActionListener(PolisWebDialog frame) {
		owner = frame;
	}

	public final void actionPerformed(ActionEvent e) {

		PolisWebDialog.trovaArchActionPerformed(owner, e);
	}
}
