/*
 * Action listener that calls cancel on its CustomTextDialog for every action event it receives,
 * with no condition checked first.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TextDialogCancelListener implements ActionListener {

	private CustomTextDialog TheDialog;

	TextDialogCancelListener( CustomTextDialog theDialog  ) { TheDialog = theDialog; }

	@Override
	public final void actionPerformed( ActionEvent e ) {
		TheDialog.cancel();
	}
}
