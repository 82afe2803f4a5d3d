package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelayThird implements ActionListener{
	private OptionsDialog msIstance;
	ActionRelayThird(OptionsDialog x){
		this.msIstance = x;
	}
	public final void actionPerformed(ActionEvent x){
		msIstance.onViewAll(x);
	}
};
