package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelayTenth implements ActionListener{
	private OptionsDialog msIstance;
	ActionRelayTenth(OptionsDialog x){
		this.msIstance = x;
	}
	public final void actionPerformed(ActionEvent x){
		msIstance.onTenthAction(x);
	}
};
