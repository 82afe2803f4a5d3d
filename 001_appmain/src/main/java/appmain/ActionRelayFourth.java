package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelayFourth implements ActionListener{
	private OptionsDialog msIstance;
	ActionRelayFourth(OptionsDialog x){
		this.msIstance = x;
	}
	public final void actionPerformed(ActionEvent x){
		msIstance.onFourthAction();
	}
};
