package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProxyToggleAction implements ActionListener{
	private OptionsDialog msIstance;
	ProxyToggleAction(OptionsDialog x){
		this.msIstance = x;
	}
	public final void actionPerformed(ActionEvent x){
		msIstance.onProxyToggled(x);
	}
};
