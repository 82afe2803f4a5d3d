/*
 * Forwards each action event to PolisWebDialog.dataDepStoActionPerformed along with the owning
 * PolisWebDialog it holds.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DataDepStoActionListener implements ActionListener {

	private PolisWebDialog owner;

	DataDepStoActionListener(PolisWebDialog frame) {
		owner = frame;
	}

	public final void actionPerformed(ActionEvent e) {

		PolisWebDialog.dataDepStoActionPerformed(owner, e);
	}
}
