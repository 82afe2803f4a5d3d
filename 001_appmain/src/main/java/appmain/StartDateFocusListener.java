/*
 * Ties the start-date field's focus to PeriodDialog: gaining focus records the current start date,
 * and losing focus lets the dialog adjust the end date.
 */
package appmain;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class StartDateFocusListener implements FocusListener
{
    private PeriodDialog owner;

    StartDateFocusListener(PeriodDialog owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void focusGained(FocusEvent event) 
    {
        PeriodDialog.rememberStartDate(owner);
    }

    @Override
    public final void focusLost(FocusEvent event) 
    {
        PeriodDialog.adjustEndDate(owner);
    }
}
