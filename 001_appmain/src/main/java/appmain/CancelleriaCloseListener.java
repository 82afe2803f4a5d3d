/*
 * Closes a CancelleriaDetailDialog when its button fires by calling the dialog's cancel method,
 * which clears confirmation and hides it.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelleriaCloseListener implements ActionListener
{
    private CancelleriaDetailDialog dialog;

    CancelleriaCloseListener(CancelleriaDetailDialog dialog)
    {
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        dialog.cancel();
    }
}
