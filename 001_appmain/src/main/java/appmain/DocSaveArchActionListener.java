/*
 * Forwards each action event to PolisWebDialog.docSaveArchActionPerformed along with the owning
 * PolisWebDialog it holds.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DocSaveArchActionListener implements ActionListener {

	private PolisWebDialog owner;

	DocSaveArchActionListener(PolisWebDialog frame) {
		owner = frame;
	}

	public final void actionPerformed(ActionEvent e) {

		PolisWebDialog.docSaveArchActionPerformed(owner, e);
	}
}
