/*
 * Confirms its CustomTextDialog: copies the text area contents into text, sets confirmed to true,
 * then hides the dialog without disposing it.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TextDialogOkListener implements ActionListener {

	private CustomTextDialog TheDialog;

	TextDialogOkListener( CustomTextDialog theDialog  ) { TheDialog = theDialog; }

	@Override
	public final void actionPerformed( ActionEvent e ) {
		TheDialog.text = TheDialog.getTextArea().getText();
		TheDialog.confirmed = true;
		TheDialog.setVisible(false);
	}
}
