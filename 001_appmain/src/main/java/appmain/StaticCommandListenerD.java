package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StaticCommandListenerD implements ActionListener {

	private MainFrame owner;

	StaticCommandListenerD(MainFrame frame) {
		owner = frame;
	}

	public final void actionPerformed(ActionEvent e) {

		MainFrame.openRemoteSupport();
	}
}
