/*
 * Shows the event history of a single case as a read-only six-column table. It uses the inherited
 * record table with its new, edit and delete buttons hidden, and fillRows converts a list of
 * CaseEvent objects into rows and selects one of them.
 */
package appmain;

import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class HistoryTablePanel extends RecordPanel {
    private String[] columnNames;
    /**
     * Index-aligned with columnNames; its length sizes each row built in fillRows.
     */
    private int[] columnWidths;
    private ImageIcon licenseIcon;
    private Icon blankIcon;

    public HistoryTablePanel(String tablePanelName) {
        super(tablePanelName);
        this.columnNames = new String[]{"", "Data evento", "Data deposito", "Descrizione", "Tipo", "Data reg. evento"};
        this.columnWidths = new int[]{20, 80, 110, 400, 200, 110};
        this.licenseIcon = AppUtils.loadIcon("images/License-manager16.png");
        this.blankIcon = new ImageIcon();
        setName("esPWStoricoFascTable");
        setColumnNames(this.columnNames);
        setRows(new String[0][]);
        setColumnWidths(this.columnWidths);
        getNewButton().setVisible(false);
        getEditButton().setVisible(false);
        getDeleteButton().setVisible(false);
        this.separatorLabel.setVisible(false);
        updateSelection(0);
    }

    /**
     * Builds one six-cell row per CaseEvent: icon, event date, deposit date, description, type,
     * and registration date with time. A null list passes null rows to setRowsAndSelect, and every
     * element must be a CaseEvent. Blank dates become empty strings instead of reaching the
     * formatters. Rows without a document id get the empty icon, so column 0 holds an Icon in
     * every row.
     */
    public final void fillRows(ArrayList events, int selected) {
        Object[][] rows = null;
        if (events != null) {
            rows = new Object[events.size()][];
            for (int rowIndex = 0; rowIndex < events.size(); rowIndex++) {
                CaseEvent event = (CaseEvent) events.get(rowIndex);
                rows[rowIndex] = new Object[this.columnWidths.length];
                if (event.idDocumento.trim().length() > 0) {
                    rows[rowIndex][0] = this.licenseIcon;
                } else {
                    rows[rowIndex][0] = this.blankIcon;
                }
                if (event.dataEvento.trim().length() > 0) {
                    rows[rowIndex][1] = DateUtil.formatDate(event.dataEvento);
                } else {
                    rows[rowIndex][1] = "";
                }
                if (event.dataDeposito.trim().length() > 0) {
                    rows[rowIndex][2] = CourtCaseService.formatDepositDate(event.dataDeposito);
                } else {
                    rows[rowIndex][2] = "";
                }
                rows[rowIndex][3] = event.descrizioneEvento;
                rows[rowIndex][4] = event.tipoEvento;
                if (event.dataRegistrazione.trim().length() > 0) {
                    rows[rowIndex][5] = DateUtil.formatDate(event.dataRegistrazione) + " " + DateUtil.formatTime(event.oraRegistrazione);
                } else {
                    rows[rowIndex][5] = "";
                }
            }
        }
        setRowsAndSelect(rows, selected);
    }
}
