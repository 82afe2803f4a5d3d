/*
 * Forwards each action event to PolisWebDialog.slpctActionPerformed with the owning PolisWebDialog
 * it holds.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SlpctActionListener implements ActionListener {

	private PolisWebDialog owner;

	SlpctActionListener(PolisWebDialog frame) {
		owner = frame;
	}

	public final void actionPerformed(ActionEvent e) {

		PolisWebDialog.slpctActionPerformed(owner, e);
	}
}
