package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StaticCommandListenerE implements ActionListener {

	private MainFrame owner;

	StaticCommandListenerE(MainFrame frame) {
		owner = frame;
	}

	public final void actionPerformed(ActionEvent e) {

		MainFrame.showInfoDialog();
	}
}
