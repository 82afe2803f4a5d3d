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
		if(!AppConfig.proxyEnabled)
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
