package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NoteForwarderListener implements ActionListener {

	private DocumentViewDialog owner;

	NoteForwarderListener(DocumentViewDialog frame) {
		owner = frame;
	}

	public final void actionPerformed(ActionEvent e) {

		owner.attestSelectedDocument();
	}
}
