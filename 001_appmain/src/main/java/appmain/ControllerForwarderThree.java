package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ControllerForwarderThree implements ActionListener {

	private PolisWebDialog owner;

	ControllerForwarderThree(PolisWebDialog frame) {
		owner = frame;
	}

	public final void actionPerformed(ActionEvent e) {

		PolisWebDialog.forwardThree(owner, e);
	}
}
