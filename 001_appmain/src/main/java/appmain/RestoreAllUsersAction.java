package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RestoreAllUsersAction implements ActionListener{
	private OptionsDialog msIstance;
	RestoreAllUsersAction(OptionsDialog x){
		this.msIstance = x;
	}
	public final void actionPerformed(ActionEvent x){
		OptionsDialog.restoreAllUsersPath(msIstance, x);
	}
};
