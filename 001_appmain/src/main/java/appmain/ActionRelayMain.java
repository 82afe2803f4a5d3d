package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelayMain implements ActionListener{
	private OptionsDialog msIstance;
	ActionRelayMain(OptionsDialog x){
		this.msIstance = x;
	}
	public final void actionPerformed(ActionEvent x){
		msIstance.onMainAction(x);
	}
};
