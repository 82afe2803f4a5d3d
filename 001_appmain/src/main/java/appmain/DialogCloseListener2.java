package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogCloseListener2 implements ActionListener
{
    private CancelleriaDetailDialog dialog;

    DialogCloseListener2(CancelleriaDetailDialog dialog)
    {
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        dialog.cancel();
    }
}
