package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelaySix implements ActionListener {

    private CaseFileDialog owner = null;
	
    /**
     * Constructor
     */
	ActionRelaySix(CaseFileDialog owner) {
		super();
		
		this.owner = owner;
	}

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.onRelaySixAction(e);
    }
}
