package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RestoreSlpctAction implements ActionListener{
	private OptionsDialog msIstance;
	RestoreSlpctAction(OptionsDialog x){
		this.msIstance = x;
	}
	public final void actionPerformed(ActionEvent x){
		OptionsDialog.restoreSlpctPath(msIstance, x);
	}
};
