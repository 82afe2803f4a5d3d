/*
 * Handles OK in the Gmail warning dialog. It writes the no-warning checkbox to settings as "S" or
 * "N" only when it differs from the stored flag, then marks the dialog confirmed and hides it.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WarningOkListener implements ActionListener {

	private GmailWarningDialog TheDialog;

	WarningOkListener( GmailWarningDialog theDialog  ) { TheDialog = theDialog; }

	@Override
	public final void actionPerformed( ActionEvent e ) {
		if( AppUtils.gmailResetNoWarning != TheDialog.getNoWarningBox().isSelected() ) {
			String s = "N";
			if( TheDialog.getNoWarningBox().isSelected() ) s = "S";
			AppUtils.storeProperty(AppUtils.settingsFilePath(),"gmail-reset-nowarning",s);
			AppUtils.gmailResetNoWarning = TheDialog.getNoWarningBox().isSelected();
		}
		TheDialog.confirmed = true;
		TheDialog.setVisible(false);
	}
}
