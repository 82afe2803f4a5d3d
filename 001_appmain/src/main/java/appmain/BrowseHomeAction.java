package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BrowseHomeAction implements ActionListener{
	private OptionsDialog msIstance;
	BrowseHomeAction(OptionsDialog x){
		this.msIstance = x;
	}
	public final void actionPerformed(ActionEvent x){
		OptionsDialog.browseHomePath(msIstance, x);
	}
};
