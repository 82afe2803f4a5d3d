package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StaticCommandListenerC implements ActionListener {

	private MainFrame owner;

	StaticCommandListenerC(MainFrame frame) {
		owner = frame;
	}

	public final void actionPerformed(ActionEvent e) {

		MainFrame.showSettingsDialog();
	}
}
