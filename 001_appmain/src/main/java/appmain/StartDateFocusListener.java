package appmain;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class StartDateFocusListener implements FocusListener
{
    private PolisWebDialog2 owner;

    StartDateFocusListener(PolisWebDialog2 owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void focusGained(FocusEvent event) 
    {
        PolisWebDialog2.rememberStartDate(owner);
    }

    @Override
    public final void focusLost(FocusEvent event) 
    {
        PolisWebDialog2.adjustEndDate(owner);
    }
}
