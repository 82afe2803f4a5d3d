package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BrowseSlpctAction implements ActionListener{
	private OptionsDialog msIstance;
	BrowseSlpctAction(OptionsDialog x){
		this.msIstance = x;
	}
	public final void actionPerformed(ActionEvent x){
		OptionsDialog.browseSlpctPath(msIstance, x);
	}
};
