/*
 * Forwards each action event to PolisWebDialog.docViewStoActionPerformed along with the owning
 * PolisWebDialog it holds.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DocViewStoActionListener implements ActionListener {

	private PolisWebDialog owner;

	DocViewStoActionListener(PolisWebDialog frame) {
		owner = frame;
	}

	public final void actionPerformed(ActionEvent e) {

		PolisWebDialog.docViewStoActionPerformed(owner, e);
	}
}
