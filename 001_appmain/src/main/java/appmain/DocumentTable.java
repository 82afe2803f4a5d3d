/*
 * Read-only record panel listing documents by name and size, with multiple-row selection and the
 * editing buttons hidden. setRows turns DocumentEntry objects into two string cells, with
 * placeholders for blank names or non-positive sizes, loads them, then right-aligns the size
 * column.
 */
package appmain;

import java.util.ArrayList;

import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import app.table.SelectionCellRenderer;

public final class DocumentTable extends RecordPanel
{
    private String[] columnNames = new String[]{"Nome documento", "dimensione"};
    private int[] columnWidths = new int[]{430, 150};

    public DocumentTable(String title)
    {
        super(title);
        this.setName("esPWDocTable");
        this.setColumnNames(columnNames);
        this.setRows(new String[0][]);
        this.setColumnWidths(columnWidths);
        this.getNewButton().setVisible(false);
        this.getEditButton().setVisible(false);
        this.getDeleteButton().setVisible(false);
        this.separatorLabel.setVisible(false);
        this.setEditable(false);
        this.getTable().getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Moves the button panel just below this panel with a 30-pixel height, using this panel's
        // bounds as they are at construction.
        this.getButtonPanel().setBounds(this.getX(), this.getY() + this.getHeight(),
                                        this.getWidth(), 30);
        this.updateSelection(0);
    }

    public final void setRows(ArrayList docs, int rowNum)
    {
        String[][] rows = null;
        if (docs != null)
        {
            rows = new String[docs.size()][];
            for (int i = 0; i < docs.size(); i++)
            {
                DocumentEntry doc = (DocumentEntry) docs.get(i);
                rows[i] = new String[columnWidths.length];
                // A title made only of spaces counts as blank and shows the placeholder.
                if (doc.title.trim().length() > 0)
                    rows[i][0] = doc.title;
                else
                    rows[i][0] = "<nome non specificato>";
                // Zero or negative sizes show the placeholder; a size of 2048 shows as "2048
                // bytes".
                if (doc.size > 0)
                    rows[i][1] = Integer.valueOf(doc.size).toString() + " bytes";
                else
                    rows[i][1] = "<non specificata>";
            }
        }
        setRowsAndSelect(rows, rowNum);
        // right-align the size column
        TableCellRenderer renderer = getTable().getColumnModel().getColumn(1).getCellRenderer();
        if (renderer == null)
            renderer = new SelectionCellRenderer();
        if (renderer instanceof SelectionCellRenderer)
        {
            ((SelectionCellRenderer) renderer).setHorizontalAlignment(SwingConstants.RIGHT);
            getTable().getColumnModel().getColumn(1).setCellRenderer(renderer);
        }
    }
}
