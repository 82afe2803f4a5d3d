/*
 * Action handler that calls the dialog's deleteEvents with its codiceFiscale field, read at each
 * click rather than at construction.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteCodFiscListener implements ActionListener
{
	private ExpGCalDialog dialog;
	DeleteCodFiscListener(ExpGCalDialog dialog)
	{
		this.dialog=dialog;
	}
	public final void actionPerformed(ActionEvent e)
	{
        this.dialog.deleteEvents(this.dialog.codiceFiscale);
	}
}
