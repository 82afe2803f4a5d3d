/*
 * Confirms the registry dialog: at least one of eight register checkboxes must be ticked, then
 * data.registers is rebuilt from the ticked boxes and the dialog is hidden as confirmed.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class OkListener implements ActionListener
{
	private RegistryDialog dialog;
	OkListener(RegistryDialog dialog)
	{
		this.dialog=dialog;
	}
	public final void actionPerformed(ActionEvent e)
	{
		boolean valid=true;
		// With no box ticked an error is shown, the dialog stays open and registers is left
		// unchanged.
		if(!this.dialog.siccBox.isSelected() && !this.dialog.silBox.isSelected() && !this.dialog.sivgBox.isSelected() && !this.dialog.minBox.isSelected() &&
		   !this.dialog.fallBox.isSelected() && !this.dialog.esmBox.isSelected() && !this.dialog.esimBox.isSelected() &&  !this.dialog.gpBox.isSelected())
		{
			AppUtils.showMessage("Selezionare almeno un registro", JOptionPane.ERROR_MESSAGE);
			valid=false;
		}
		if(valid)
		{
			try
			{
				// Clearing first makes the list mirror the current selection instead of piling up
				// codes across confirmations; codes follow fixed box order, so ticking SIL and
				// SIGP gives [SIL, SIGP].
				this.dialog.data.registers.clear();
				if(this.dialog.siccBox.isSelected()) this.dialog.data.registers.add("SICC");
				if(this.dialog.silBox.isSelected()) this.dialog.data.registers.add("SIL");
				if(this.dialog.sivgBox.isSelected()) this.dialog.data.registers.add("SIVG");
				if(this.dialog.minBox.isSelected()) this.dialog.data.registers.add("SIMIN");

				if(this.dialog.fallBox.isSelected()) this.dialog.data.registers.add("SIFALL");
				if(this.dialog.esmBox.isSelected()) this.dialog.data.registers.add("SIESM");
				if(this.dialog.esimBox.isSelected()) this.dialog.data.registers.add("SIESIM");

				if(this.dialog.gpBox.isSelected()) this.dialog.data.registers.add("SIGP");

				// The caller reads confirmed after the dialog is hidden; it stays unset on the
				// error path.
				this.dialog.confirmed=true;
				this.dialog.setVisible(false);
			}
			catch(Exception ee)
			{
				AppUtils.showException(ee);
			}
		}
	}
}
