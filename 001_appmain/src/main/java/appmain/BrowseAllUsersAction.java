package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BrowseAllUsersAction implements ActionListener{
	private OptionsDialog msIstance;
	BrowseAllUsersAction(OptionsDialog x){
		this.msIstance = x;
	}
	public final void actionPerformed(ActionEvent x){
		OptionsDialog.browseAllUsersPath(msIstance, x);
	}
};
