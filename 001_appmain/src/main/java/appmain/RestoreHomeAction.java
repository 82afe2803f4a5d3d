package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RestoreHomeAction implements ActionListener{
	private OptionsDialog msIstance;
	RestoreHomeAction(OptionsDialog x){
		this.msIstance = x;
	}
	public final void actionPerformed(ActionEvent x){
		OptionsDialog.restoreHomePath(msIstance, x);
	}
};
