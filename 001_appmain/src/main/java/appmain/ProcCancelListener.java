/*
 * Action handler that forwards the click to ExportOptionsDialog's cancel method, holding only that
 * dialog reference.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProcCancelListener implements ActionListener
{
	private ExportOptionsDialog dialog;
	ProcCancelListener(ExportOptionsDialog dialog)
	{
		this.dialog=dialog;
	}
	public final void actionPerformed(ActionEvent e)
	{
		this.dialog.cancel();
	}
}
