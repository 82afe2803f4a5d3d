/*
 * Action handler that forwards the click to the export dialog's cancel method, holding only that
 * dialog reference.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExpCancelListener implements ActionListener
{
	private ExpGCalDialog dialog;
	ExpCancelListener(ExpGCalDialog dialog)
	{
		this.dialog=dialog;
	}
	public final void actionPerformed(ActionEvent e)
	{
		this.dialog.cancel();
	}
}
