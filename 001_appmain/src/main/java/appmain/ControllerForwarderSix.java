package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ControllerForwarderSix implements ActionListener {

	private PolisWebDialog owner;

	ControllerForwarderSix(PolisWebDialog frame) {
		owner = frame;
	}

	public final void actionPerformed(ActionEvent e) {

		PolisWebDialog.forwardSix(owner, e);
	}
}
