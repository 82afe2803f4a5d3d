package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelayThree implements ActionListener {

    private CaseFileDialog owner = null; 
	
    /**
     * Constructor
     */
	ActionRelayThree(CaseFileDialog owner) {
		super();
		
		this.owner = owner;
	}
	
    @Override
    public final void actionPerformed(ActionEvent e) {
    	owner.onRelayThreeAction(e);
    }
}
