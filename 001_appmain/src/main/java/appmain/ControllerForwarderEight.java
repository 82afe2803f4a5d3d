package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ControllerForwarderEight implements ActionListener {

	private PolisWebDialog owner;

	ControllerForwarderEight(PolisWebDialog frame) {
		owner = frame;
	}

	public final void actionPerformed(ActionEvent e) {

		PolisWebDialog.forwardEight(owner, e);
	}
}
