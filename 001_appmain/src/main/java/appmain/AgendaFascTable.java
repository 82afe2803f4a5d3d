package appmain;

import java.util.ArrayList;

// Scadenze e udienze di un fascicolo (scheda Agenda del dettaglio fascicolo)
public final class AgendaFascTable extends RecordPanel {
    private String[] columnNames;
    private int[] columnWidths;

    public AgendaFascTable(String tablePanelName) {
        super(tablePanelName);
        this.columnNames = new String[]{"Data", "Tipo", "Descrizione", "Giudice"};
        this.columnWidths = new int[]{110, 80, 380, 150};
        setName("esPWAgendaFascTable");
        setColumnNames(this.columnNames);
        setRows(new String[0][]);
        setColumnWidths(this.columnWidths);
        getNewButton().setVisible(false);
        getEditButton().setVisible(false);
        getDeleteButton().setVisible(false);
        this.separatorLabel.setVisible(false);
        updateSelection(0);
    }

    public final void loadRecords(ArrayList deadlines, int selected) {
        String[][] rows = null;
        if (deadlines != null) {
            rows = new String[deadlines.size()][];
            for (int rowIndex = 0; rowIndex < deadlines.size(); rowIndex++) {
                DeadlineInfo deadline = (DeadlineInfo) deadlines.get(rowIndex);
                rows[rowIndex] = new String[this.columnWidths.length];
                if (deadline.data.trim().length() > 0) {
                    rows[rowIndex][0] = DateUtil.formatDate(deadline.data) + " " + DateUtil.formatTime(deadline.ora);
                } else {
                    rows[rowIndex][0] = "";
                }
                rows[rowIndex][1] = deadline.tipo;
                rows[rowIndex][2] = deadline.descrizione;
                rows[rowIndex][3] = deadline.giudice;
            }
        }
        setRowsAndSelect(rows, selected);
    }
}
