/*
 * Validates the export dialog on confirm, copies username and calendar name into the dialog,
 * stores or clears them in the lawyer's settings, and rewrites the lawyers file before hiding the
 * dialog as confirmed.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class ExpConfirmListener implements ActionListener
{
	private ExpGCalDialog dialog;
	ExpConfirmListener(ExpGCalDialog dialog)
	{
		this.dialog=dialog;
	}
	public final void actionPerformed(ActionEvent e)
	{
		boolean valid=true;
		// Null settings is reported as the codice fiscale not being found; the username check runs
		// only when settings exist.
		if(this.dialog.settings==null)
		{
			AppUtils.showMessage("Codice fiscale "+this.dialog.codiceFiscale+" non ritrovato: impossibile proseguire", JOptionPane.ERROR_MESSAGE);
			this.dialog.getUsernameField().requestFocus();
			valid=false;
		}
		else if(this.dialog.getUsernameField().getText().trim().length()==0)
		{
			AppUtils.showMessage("L'username e' un campo obbligatorio", JOptionPane.ERROR_MESSAGE);
			this.dialog.getUsernameField().requestFocus();
			valid=false;
		}
		if(valid)
		{
			try
			{
				this.dialog.username=this.dialog.getUsernameField().getText().trim();
				this.dialog.calendarName=this.dialog.getCalendarField().getText().trim();
				ExpGCalDialog.warnIfNotConnected(this.dialog.username);
				if(this.dialog.getSaveCheckBox().isSelected())
				{
					this.dialog.settings.gmailUsername=this.dialog.username;
					this.dialog.settings.gmailCalName=this.dialog.calendarName;
				}
				else
				{
					// With the box unchecked the stored values become empty strings, so the saved
					// file drops earlier choices.
					this.dialog.settings.gmailUsername="";
					this.dialog.settings.gmailCalName="";
				}
				LawyerXmlStore.saveLawyers(AppUtils.dataDir+"Avvocati.xml", AppUtils.lawyers);

				// confirmed is set only after the save succeeds; an exception leaves the dialog
				// open and unconfirmed.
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
