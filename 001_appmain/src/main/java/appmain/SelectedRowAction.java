/*
 * When the panel is editable, edits the selected row through editSelected if the edit button is
 * visible and enabled, otherwise reports the selected row with column -1 to the panel's
 * rowColumnListener.
 */
package appmain;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SelectedRowAction extends AbstractAction {
    private RecordPanel panel;

    SelectedRowAction(RecordPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        if (panel.editable) {
            if (!panel.getEditButton().isVisible() || !panel.getEditButton().isEnabled()) {
                if (panel.rowColumnListener != null) {
                    panel.rowColumnListener.onCellSelected(panel.getTable().getSelectedRow(), -1);
                }
            } else {
                panel.editSelected();
            }
        }
    }
}
