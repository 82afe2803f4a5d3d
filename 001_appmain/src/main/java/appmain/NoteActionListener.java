package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NoteActionListener implements ActionListener {

	private DocumentViewDialog owner;

	NoteActionListener(DocumentViewDialog frame) {
		owner = frame;
	}

	public final void actionPerformed(ActionEvent e) {

		owner.cancel();
	}
}
