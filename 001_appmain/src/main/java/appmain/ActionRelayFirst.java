package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelayFirst implements ActionListener{
	private OptionsDialog msIstance;
	ActionRelayFirst(OptionsDialog x){
		this.msIstance = x;
	}
	public final void actionPerformed(ActionEvent x){
		msIstance.onFirstAction(x);
	}
};
