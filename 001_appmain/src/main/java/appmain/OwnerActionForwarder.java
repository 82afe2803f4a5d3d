package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OwnerActionForwarder implements ActionListener
{
    private PolisWebDialog2 owner;

    OwnerActionForwarder(PolisWebDialog2 owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        PolisWebDialog2.onOwnerAction(owner, event);
    }
}
