package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelayEighth implements ActionListener{
	private OptionsDialog msIstance;
	ActionRelayEighth(OptionsDialog x){
		this.msIstance = x;
	}
	public final void actionPerformed(ActionEvent x){
		msIstance.onEighthAction(x);
	}
};
