package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener2 implements ActionListener {

    private CaseFileDialog owner = null; 
	
    /**
     * Constructor
     */
	RefreshActionListener2(CaseFileDialog owner) {
		super();
		
		this.owner = owner;
	}

    @Override
    public final void actionPerformed(ActionEvent e) {
    	owner.refresh();
    }
}
