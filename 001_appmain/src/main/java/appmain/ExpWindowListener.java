/*
 * When the dialog window opens, shows GmailWarningDialog unless AppUtils.gmailResetNoWarning is
 * set, disposing it even if showing fails.
 */
package appmain;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ExpWindowListener extends WindowAdapter
{
	ExpWindowListener(ExpGCalDialog dialog)
	{
	}
	public final void windowOpened(WindowEvent e)
	{
		if(!AppUtils.gmailResetNoWarning)
		{
			GmailWarningDialog dialog=new GmailWarningDialog();
			try
			{
				dialog.showDialog();
			}
			finally
			{
				dialog.dispose();
			}
		}
	}
}
