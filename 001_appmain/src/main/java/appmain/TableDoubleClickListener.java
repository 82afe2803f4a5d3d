/*
 * On a double click in the panel's own table while the panel is editable, edits the selected row
 * when the edit button is visible and enabled, otherwise passes the clicked row and column to
 * rowColumnListener when one is set.
 */
package appmain;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

final class TableDoubleClickListener extends MouseAdapter {
    private RecordPanel panel;
    
    TableDoubleClickListener(RecordPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && panel.editable) {
            JTable tab = (JTable) e.getSource();

            if (tab.equals(panel.getTable())) {
                if (!panel.getEditButton().isVisible() || !panel.getEditButton().isEnabled()) {
                    if (panel.rowColumnListener != null) {
                        Point pt = e.getPoint();
                        
                        // rowAtPoint and columnAtPoint return -1 for a point outside any row or
                        // column, and that -1 is passed on unchanged.
                        int row = tab.rowAtPoint(pt);
                        int col = tab.columnAtPoint(pt);

                        panel.rowColumnListener.onCellSelected(row, col);
                    }
                } else {
                    panel.editSelected();
                }
            }
        }
    }
}
