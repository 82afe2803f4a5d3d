/*
 * FixedWidthTable is a JTable locked to single-row selection, fixed column order and manually set
 * widths, whose header greys out with the table. Its data can be replaced in two ways:
 * setDataPreservingWidths refills the current DefaultTableModel and restores the widths
 * afterwards, while setData installs a new read-only model with the same column names.
 */
package app.table;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

public final class FixedWidthTable extends JTable {

    /**
     * Passing null for the traversal key sets makes the table inherit them from its parent
     * container.
     */
    public FixedWidthTable(){
        getTableHeader().setReorderingAllowed(false);
        this.setAutoResizeMode(AUTO_RESIZE_OFF);
        this.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.setFocusTraversalKeys(java.awt.KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,null);
        this.setFocusTraversalKeys(java.awt.KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,null);
    }

    private String[] getColumnNames(){
        String[] names = new String[this.getColumnCount()];
        for(int i = 0; i < names.length; i++)
            names[i] = this.getColumnName(i);
        return names;
    }


    /**
     * The widths array needs at least getColumnCount entries or indexing throws, and extra entries
     * are ignored; auto-resize is turned off so these preferred widths are not redistributed.
     */
    public final void setColumnWidths(int[] widths){
        this.setAutoResizeMode(AUTO_RESIZE_OFF);
        TableColumnModel columnModel = this.getColumnModel();
        for(int i = 0; i < this.getColumnCount(); i++)
            columnModel.getColumn(i).setPreferredWidth(widths[i]);
    }


    public final int[] getColumnWidths(){
        int[] widths = new int[this.getColumnCount()];
        TableColumnModel columnModel = this.getColumnModel();
        for(int i = 0; i < this.getColumnCount(); i++)
            widths[i] = columnModel.getColumn(i).getPreferredWidth();
        return widths;
    }

    /**
     * setDataVector rebuilds the columns and drops their widths, so they are read first and
     * reapplied afterwards; the model must be a DefaultTableModel or the cast throws.
     */
    public final void setDataPreservingWidths(Object[][] data){
        int[] widths = getColumnWidths();
        DefaultTableModel model = (DefaultTableModel) this.getModel();
        model.setDataVector(data,getColumnNames());
        setColumnWidths(widths);
    }


    /**
     * Unlike setDataPreservingWidths, widths are not saved here.
     */
    public final void setData(Object[][] data){
        ReadOnlyTableModel model = new ReadOnlyTableModel(data,getColumnNames());
        this.setModel(model);
    }

    @Override
    public final void setEnabled(boolean status){
        // The header is kept in step so HeaderCellRenderer can grey it out.
        super.setEnabled(status);
        this.getTableHeader().setEnabled(status);
        this.revalidate();
        this.repaint();
    }

}
