package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForwarder implements ActionListener {
    private SearchFascicoliDialog dialog;

    ActionForwarder(SearchFascicoliDialog dialog) {
        this.dialog = dialog;
    }

    @Override // java.awt.event.ActionListener
    public final void actionPerformed(ActionEvent event) {
        SearchFascicoliDialog.onAction(this.dialog, event);
    }
}
