package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelayNinth implements ActionListener{
	private OptionsDialog msIstance;
	ActionRelayNinth(OptionsDialog x){
		this.msIstance = x;
	}
	public final void actionPerformed(ActionEvent x){
		msIstance.onNinthAction(x);
	}
};
