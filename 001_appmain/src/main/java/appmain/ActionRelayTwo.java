package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelayTwo implements ActionListener {

    private CaseFileDialog owner = null; 
	
    /**
     * Constructor
     */
	ActionRelayTwo(CaseFileDialog owner) {
		super();
		
		this.owner = owner;
	}
	
    @Override
    public final void actionPerformed(ActionEvent e) {
    	owner.onRelayTwoAction(e);
    }
}
