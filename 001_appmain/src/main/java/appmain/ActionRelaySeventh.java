package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelaySeventh implements ActionListener{
	private OptionsDialog msIstance;
	ActionRelaySeventh(OptionsDialog x){
		this.msIstance = x;
	}
	public final void actionPerformed(ActionEvent x){
		msIstance.onSeventhAction(x);
	}
};
