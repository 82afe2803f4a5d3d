/*
 * Forwards each action event to PolisWebDialog.trovaFascActionPerformed along with the owning
 * PolisWebDialog it holds.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TrovaFascActionListener implements ActionListener {

	private PolisWebDialog owner;

	TrovaFascActionListener(PolisWebDialog frame) {
		owner = frame;
	}

	public final void actionPerformed(ActionEvent e) {

		PolisWebDialog.trovaFascActionPerformed(owner, e);
	}
}
