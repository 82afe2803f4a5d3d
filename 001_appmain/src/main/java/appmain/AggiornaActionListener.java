/*
 * Forwards each action event to PolisWebDialog.aggiornaActionPerformed along with the owning
 * PolisWebDialog it holds.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AggiornaActionListener implements ActionListener {

	private PolisWebDialog owner;

	AggiornaActionListener(PolisWebDialog frame) {
		owner = frame;
	}

	public final void actionPerformed(ActionEvent e) {

		PolisWebDialog.aggiornaActionPerformed(owner, e);
	}
}
