package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ControllerForwarderTwo implements ActionListener {

	private PolisWebDialog owner;

	ControllerForwarderTwo(PolisWebDialog frame) {
		owner = frame;
	}

	public final void actionPerformed(ActionEvent e) {

		PolisWebDialog.forwardTwo(owner, e);
	}
}
