package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ControllerForwarderNine implements ActionListener {

	private PolisWebDialog owner;

	ControllerForwarderNine(PolisWebDialog frame) {
		owner = frame;
	}

	public final void actionPerformed(ActionEvent e) {

		PolisWebDialog.forwardNine(owner, e);
	}
}
