package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OwnerEventForwarder implements ActionListener
{
    private PolisWebDialog2 owner;

    OwnerEventForwarder(PolisWebDialog2 owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        PolisWebDialog2.onOwnerEvent(owner, event);
    }
}
