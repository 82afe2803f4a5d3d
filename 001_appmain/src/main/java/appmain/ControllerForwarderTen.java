package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ControllerForwarderTen implements ActionListener {

	private PolisWebDialog owner;

	ControllerForwarderTen(PolisWebDialog frame) {
		owner = frame;
	}

	public final void actionPerformed(ActionEvent e) {

		PolisWebDialog.forwardTen(owner, e);
	}
}
