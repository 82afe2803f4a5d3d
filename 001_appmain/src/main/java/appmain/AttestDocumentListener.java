/*
 * Each action event makes the owning DocumentViewDialog run attestSelectedDocument; nothing from
 * the event is used.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AttestDocumentListener implements ActionListener {

	private DocumentViewDialog owner;

	AttestDocumentListener(DocumentViewDialog frame) {
		owner = frame;
	}

	public final void actionPerformed(ActionEvent e) {

		owner.attestSelectedDocument();
	}
}
