/*
 * Asks a yes/no question on the owning MainFrame and, only on yes, refreshes the office list via
 * AppUtils.updateOfficeList(true) under a wait cursor.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JOptionPane;


final class UpdateOfficesListener implements ActionListener {

	private MainFrame owner;

	UpdateOfficesListener(MainFrame frame) {
		owner = frame;
	}

	public final void actionPerformed(ActionEvent e) {

		MainFrame parentFrame = owner;

		int pp = AppUtils.askYesNo(parentFrame,
				"Aggiornare l'elenco degli uffici giudiziari?\r\n" +
						"\r\n(Se si prosegue per rendere effettive le modifiche sarà poi necessario uscire da SL pw e rientrare)\r\n" + "\r\n",
				0);

		// Any answer other than YES_OPTION leaves the list untouched; the prompt warns that a
		// restart is needed for an update to take effect.
		if (pp == JOptionPane.YES_OPTION) {

			AppUtils.setWaitCursor(true, parentFrame);
			AppUtils.updateOfficeList(true);
			AppUtils.setWaitCursor(false, parentFrame);

		}
	}
}
