/*
 * Passes a button action to the owning document selection dialog, which then cancels itself.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogCancelListener implements ActionListener
{
    private DocumentSelectionDialog dialog;

    DialogCancelListener(DocumentSelectionDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        dialog.cancel();
    }
}
