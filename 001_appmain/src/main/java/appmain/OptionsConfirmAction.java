package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OptionsConfirmAction implements ActionListener{
	private OptionsDialog msIstance;
	OptionsConfirmAction(OptionsDialog x){
		this.msIstance = x;
	}
	public final void actionPerformed(ActionEvent x){
		OptionsDialog.onConfirm(msIstance, x);
	}
};
