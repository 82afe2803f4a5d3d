/*
 * Forwards each action event from the role selector to the static PeriodDialog.roleComboChanged
 * handler, together with the dialog it was built for.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionListenerRoleChange implements ActionListener
{
    private PeriodDialog owner;

    ActionListenerRoleChange(PeriodDialog owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        PeriodDialog.roleComboChanged(owner, event);
    }
}
