/*
 * Action handler that forwards the click to RegistryDialog's cancel method; OkListener confirms
 * the same dialog.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RegistryCancelListener implements ActionListener
{
	private RegistryDialog dialog;
	RegistryCancelListener(RegistryDialog dialog)
	{
		this.dialog=dialog;
	}
	public final void actionPerformed(ActionEvent e)
	{
		this.dialog.cancel();
	}
}
