package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelaySecond implements ActionListener{
	private OptionsDialog msIstance;
	ActionRelaySecond(OptionsDialog x){
		this.msIstance = x;
	}
	public final void actionPerformed(ActionEvent x){
		msIstance.onSecondAction(x);
	}
};
