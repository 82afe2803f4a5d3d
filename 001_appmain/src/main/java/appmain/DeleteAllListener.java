/*
 * Action handler that calls the dialog's deleteEvents with null, where DeleteCodFiscListener
 * passes the dialog's codiceFiscale.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteAllListener implements ActionListener
{
	private ExpGCalDialog dialog;
	DeleteAllListener(ExpGCalDialog dialog)
	{
		this.dialog=dialog;
	}
	public final void actionPerformed(ActionEvent e)
	{
        this.dialog.deleteEvents(null);
	}
}
