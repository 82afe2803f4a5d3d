package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelayFive implements ActionListener {

    private CaseFileDialog owner = null; 
	
    /**
     * Constructor
     */
	ActionRelayFive(CaseFileDialog owner) {
		super();
		
		this.owner = owner;
	}
	
    @Override
    public final void actionPerformed(ActionEvent e) {
    	owner.onRelayFiveAction(e);
    }
}
