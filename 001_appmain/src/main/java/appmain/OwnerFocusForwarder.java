package appmain;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class OwnerFocusForwarder implements FocusListener
{
    private PolisWebDialog2 owner;

    OwnerFocusForwarder(PolisWebDialog2 owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void focusGained(FocusEvent event) 
    {
        PolisWebDialog2.onOwnerFocusGained(owner);
    }

    @Override
    public final void focusLost(FocusEvent event) 
    {
        PolisWebDialog2.onOwnerFocusLost(owner);
    }
}
