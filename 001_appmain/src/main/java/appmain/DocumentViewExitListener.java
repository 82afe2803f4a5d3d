/*
 * Each action event calls cancel on the owning DocumentViewDialog; nothing from the event is used.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DocumentViewExitListener implements ActionListener {

	private DocumentViewDialog owner;

	DocumentViewExitListener(DocumentViewDialog frame) {
		owner = frame;
	}

	public final void actionPerformed(ActionEvent e) {

		owner.cancel();
	}
}
