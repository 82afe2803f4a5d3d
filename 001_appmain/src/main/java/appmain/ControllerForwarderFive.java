package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ControllerForwarderFive implements ActionListener {

	private PolisWebDialog owner;

	ControllerForwarderFive(PolisWebDialog frame) {
		owner = frame;
	}

	public final void actionPerformed(ActionEvent e) {

		PolisWebDialog.forwardFive(owner, e);
	}
}
