/*
 * Read-only record panel listing registry communications, one row per RecipientInfo with sender,
 * document type, receipt or send date and description; its editing buttons and separator are
 * hidden. setRows builds four-column string rows and passes them to setRowsAndSelect with the row
 * to select.
 */
package appmain;

import java.util.ArrayList;

public final class CancelleriaTable extends RecordPanel
{
    private String[] columnNames = new String[]
    {"Mittente", "Tipo atto", "Data ricezione/invio", "Descrizione"};
    private int[] columnWidths = new int[]{100, 150, 120, 350};

    public CancelleriaTable(String title)
    {
        super(title);
        this.setName("esPWComCancelleriaTable");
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
        // A null list is forwarded as null rows rather than an empty array.
        String[][] rows = null;
        if (items != null)
        {
            rows = new String[items.size()][];
            for (int i = 0; i < items.size(); i++)
            {
                RecipientInfo info = (RecipientInfo) items.get(i);
                rows[i] = new String[columnWidths.length];
                rows[i][0] = info.mittente;
                rows[i][1] = info.tipoAtto;
                // The date column is filled from the attestazione field of the entry.
                rows[i][2] = info.attestazione;
                rows[i][3] = info.descrizioneEvento;
            }
        }
        setRowsAndSelect(rows, rowNum);
    }
}
