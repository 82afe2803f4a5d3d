package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionRelayOne implements ActionListener {

    private CaseFileDialog owner = null; 
	
    /**
     * Constructor
     */
	ActionRelayOne(CaseFileDialog owner) {
		super();
		
		this.owner = owner;
	}
	
    @Override
    public final void actionPerformed(ActionEvent e) {
    	owner.openAttachment(e);
    }
}
