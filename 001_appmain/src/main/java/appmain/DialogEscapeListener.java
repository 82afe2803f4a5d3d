/*
 * Action listener that cancels its BaseDialog on each action event, unless cancelling is locked.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogEscapeListener implements ActionListener {

	private BaseDialog TheDialog;

	DialogEscapeListener( BaseDialog theDialog ) { TheDialog = theDialog; }

	@Override
	public final void actionPerformed( ActionEvent e ) {
		// While cancelLocked is true the event does nothing and the dialog stays open.
		if( !TheDialog.cancelLocked ) TheDialog.cancel();
	}
}
