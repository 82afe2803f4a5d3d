/*
 * Action listener that asks its AttestationDialog to edit lawyer data on each action event it
 * receives.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditLawyerListener implements ActionListener {

	private AttestationDialog Dialog;
	EditLawyerListener( AttestationDialog dialog ) { Dialog = dialog; }
	@Override
	public final void actionPerformed( ActionEvent e ) { Dialog.editLawyerData(); }
}
