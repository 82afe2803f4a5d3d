package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelayFifth implements ActionListener{
	private OptionsDialog msIstance;
	ActionRelayFifth(OptionsDialog x){
		this.msIstance = x;
	}
	public final void actionPerformed(ActionEvent x){
		msIstance.onFifthAction(x);
	}
};
