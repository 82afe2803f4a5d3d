package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ImportUsersAction implements ActionListener{
	private OptionsDialog msIstance;
	ImportUsersAction(OptionsDialog x){
		this.msIstance = x;
	}
	public final void actionPerformed(ActionEvent x){
		OptionsDialog.importUserSettings(msIstance, x);
	}
};
