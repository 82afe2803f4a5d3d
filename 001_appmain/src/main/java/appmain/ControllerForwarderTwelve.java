package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ControllerForwarderTwelve implements ActionListener {

	private PolisWebDialog owner;

	ControllerForwarderTwelve(PolisWebDialog frame) {
		owner = frame;
	}

	public final void actionPerformed(ActionEvent e) {

		PolisWebDialog.forwardTwelve(owner, e);
	}
}
