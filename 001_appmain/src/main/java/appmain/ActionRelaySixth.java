package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelaySixth implements ActionListener{
	private OptionsDialog msIstance;
	ActionRelaySixth(OptionsDialog x){
		this.msIstance = x;
	}
	public final void actionPerformed(ActionEvent x){
		msIstance.onSixthAction(x);
	}
};
