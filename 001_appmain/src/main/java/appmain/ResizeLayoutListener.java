package appmain;

import app.ui.ResizeCallback;

/**
 * Lays out the three case tables of the owning dialog whenever a resize is reported.
 */
final class ResizeLayoutListener implements ResizeCallback {
	
    private CaseFileDialog owner = null; 
	
    /**
     * Constructor
     */
	ResizeLayoutListener(CaseFileDialog owner) {
		super();
		
		this.owner = owner;
	}

    @Override
    public final void onResized() {
        // Insets the history table 5 px left and 10 px top, minus 15 px width and 35 px height;
        // e.g. a 600x400 pane gives 585x365 at (5,10).
        owner.getHistoryTable().setBounds(5,10,owner.getTabbedPane().getWidth() - 15,owner.getTabbedPane().getHeight() - 35);
        AppUtils.scaleComponent(owner.getHistoryTable(),AppUtils.scalePercent);
        
        // The agenda and communications tables copy the history table's already-scaled bounds, so
        // the history table must be placed first.
        owner.getAgendaTable().setBounds(owner.getHistoryTable().getX(),owner.getHistoryTable().getY(),owner.getHistoryTable().getWidth(),owner.getHistoryTable().getHeight());
        AppUtils.scaleComponent(owner.getAgendaTable(),AppUtils.scalePercent);
        
        owner.getCommunicationsTable().setBounds(owner.getHistoryTable().getX(),owner.getHistoryTable().getY(),owner.getHistoryTable().getWidth(),owner.getHistoryTable().getHeight());
        AppUtils.scaleComponent(owner.getCommunicationsTable(),AppUtils.scalePercent);
        
        // Repaints the visible area at once rather than queuing a repaint.
        owner.getTabbedPane().paintImmediately(owner.getTabbedPane().getVisibleRect());
    }
}
