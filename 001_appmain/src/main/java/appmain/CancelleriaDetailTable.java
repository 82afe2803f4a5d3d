/*
 * Read-only record panel that lists recipient details of a communication, with the new, edit and
 * delete buttons and the separator hidden. setRows turns a list of AuthorInfo into five-column
 * string rows and hands them to setRowsAndSelect along with the row to select.
 */
package appmain;

import java.util.ArrayList;

public final class CancelleriaDetailTable extends RecordPanel
{
    private String[] columnNames = new String[]
    {"Destinatario", "Ruolo", "Tipologia", "Stato", "Data perfezionamento"};
    private int[] columnWidths = new int[]{180, 150, 130, 130, 120};

    public CancelleriaDetailTable(String title)
    {
        super(title);
        this.setName("esPWComCancelleriaDetailTable");
        this.setColumnNames(columnNames);
        this.setRows(new String[0][]);
        this.setColumnWidths(columnWidths);
        this.getNewButton().setVisible(false);
        this.getEditButton().setVisible(false);
        this.getDeleteButton().setVisible(false);
        this.separatorLabel.setVisible(false);
        this.setEditable(false);
        this.updateSelection(0);
    }

    public final void setRows(ArrayList items, int rowNum)
    {
        // Stays null when items is null, and that null is passed on to setRowsAndSelect as is
        // rather than as an empty array.
        String[][] rows = null;
        if (items != null)
        {
            rows = new String[items.size()][];
            for (int i = 0; i < items.size(); i++)
            {
                AuthorInfo info = (AuthorInfo) items.get(i);
                // One cell per column width, five in all, filled in the same order as columnNames.
                rows[i] = new String[columnWidths.length];
                rows[i][0] = info.destinatario;
                rows[i][1] = info.ruolo;
                rows[i][2] = info.tipologia;
                rows[i][3] = info.stato;
                rows[i][4] = info.dataPerf;
            }
        }
        setRowsAndSelect(rows, rowNum);
    }
}
