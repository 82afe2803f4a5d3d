package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ControllerForwarderSeven implements ActionListener {

	private PolisWebDialog owner;

	ControllerForwarderSeven(PolisWebDialog frame) {
		owner = frame;
	}

	public final void actionPerformed(ActionEvent e) {

		PolisWebDialog.forwardSeven(owner, e);
	}
}
