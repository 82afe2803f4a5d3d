package appmain;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TabChangeListener implements ChangeListener {
	
    private CaseFileDialog owner = null; 
	
    /**
     * Constructor
     */
	TabChangeListener(CaseFileDialog owner) {
		super();
		
		this.owner = owner;
	}
	
    @Override
    public final void stateChanged(ChangeEvent e) {
    	owner.onTabChanged();
    }

}
