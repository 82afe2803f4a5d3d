package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportUsersAction implements ActionListener{
	private OptionsDialog msIstance;
	ExportUsersAction(OptionsDialog x){
		this.msIstance = x;
	}
	public final void actionPerformed(ActionEvent x){
		OptionsDialog.exportUserSettings(msIstance, x);
	}
};
