/*
 * Forwards each action event to PolisWebDialog.docViewArchActionPerformed along with the owning
 * PolisWebDialog it holds.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DocViewArchActionListener implements ActionListener {

	private PolisWebDialog owner;

	DocViewArchActionListener(PolisWebDialog frame) {
		owner = frame;
	}

	public final void actionPerformed(ActionEvent e) {

		PolisWebDialog.docViewArchActionPerformed(owner, e);
	}
}
