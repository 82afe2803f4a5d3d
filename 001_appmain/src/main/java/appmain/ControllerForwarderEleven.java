package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ControllerForwarderEleven implements ActionListener {

	private PolisWebDialog owner;

	ControllerForwarderEleven(PolisWebDialog frame) {
		owner = frame;
	}

	public final void actionPerformed(ActionEvent e) {

		PolisWebDialog.forwardEleven(owner, e);
	}
}
