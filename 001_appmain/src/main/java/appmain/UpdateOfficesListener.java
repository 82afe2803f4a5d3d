package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpdateOfficesListener implements ActionListener {

	private MainFrame owner;

	UpdateOfficesListener(MainFrame frame) {
		owner = frame;
	}

	public final void actionPerformed(ActionEvent e) {

		MainFrame parentFrame = owner;

		int pp = AppConfig.showMessageIn(parentFrame,
				"Aggiornare l'elenco degli uffici giudiziari?\r\n" +
						"\r\n(Se si prosegue per rendere effettive le modifiche sarà poi necessario uscire da SL pw e rientrare)\r\n" + "\r\n",
				0);

		if (pp == 0) {

			AppConfig.setWaitCursor(true, parentFrame);
			AppConfig.updateOfficeList(true);
			AppConfig.setWaitCursor(false, parentFrame);

		}
	}
}
