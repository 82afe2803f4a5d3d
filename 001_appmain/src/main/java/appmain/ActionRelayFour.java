package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelayFour implements ActionListener {

    private CaseFileDialog owner = null; 
	
    /**
     * Constructor
     */
	ActionRelayFour(CaseFileDialog owner) {
		super();
		
		this.owner = owner;
	}
	
    @Override
    public final void actionPerformed(ActionEvent e) {
    	owner.onRelayFourAction(e);
    }
}
