package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ControllerForwarderFour implements ActionListener {

	private PolisWebDialog owner;

	ControllerForwarderFour(PolisWebDialog frame) {
		owner = frame;
	}

	public final void actionPerformed(ActionEvent e) {

		PolisWebDialog.forwardFour(owner, e);
	}
}
