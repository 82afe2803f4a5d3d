/*
 * Routes a window-closing event to the given BaseDialog's cancel method, so closing the window
 * acts as a cancel.
 */
package appmain;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogCloseListener extends WindowAdapter {

	private BaseDialog TheDialog;

	DialogCloseListener( BaseDialog theDialog ) { TheDialog = theDialog; }

	@Override
	public final void windowClosing( WindowEvent e ) { TheDialog.cancel(); }
}
