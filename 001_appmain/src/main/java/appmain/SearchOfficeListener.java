/*
 * Routes each action event to the static PeriodDialog.searchOffice handler together with the
 * dialog it was created for.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SearchOfficeListener implements ActionListener
{
    private PeriodDialog owner;

    SearchOfficeListener(PeriodDialog owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        PeriodDialog.searchOffice(owner, event);
    }
}
