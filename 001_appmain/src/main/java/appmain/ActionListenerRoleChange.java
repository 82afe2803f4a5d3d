package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionListenerRoleChange implements ActionListener
{
    private PolisWebDialog2 owner;

    ActionListenerRoleChange(PolisWebDialog2 owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        PolisWebDialog2.roleComboChanged(owner, event);
    }
}
