package appmain;

final class RowSelectionListener implements RowColumnListener {
	
    private CaseFileDialog owner = null; 
	
    /**
     * Constructor
     */
	RowSelectionListener(CaseFileDialog owner) {
		super();
		
		this.owner = owner;
	}
	
    @Override
    public final void onCellSelected(int rowNumber, int columnNumber) {
        if (owner.getTabbedPane().getSelectedIndex() == 0 && rowNumber >= 0 && columnNumber == 0 && owner.events != null && owner.events.size() > 0 && ((CaseEvent) owner.events.get(rowNumber)).attachment.trim().length() > 0) {
        	owner.openAttachment(null);
        }
    }
}
