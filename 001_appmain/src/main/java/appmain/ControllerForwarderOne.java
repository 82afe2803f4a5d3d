package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ControllerForwarderOne implements ActionListener {

	private PolisWebDialog owner;

	ControllerForwarderOne(PolisWebDialog frame) {
		owner = frame;
	}

	public final void actionPerformed(ActionEvent e) {

		PolisWebDialog.forwardOne(owner, e);
	}
}
