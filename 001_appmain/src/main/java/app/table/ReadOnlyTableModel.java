package app.table;

import javax.swing.table.DefaultTableModel;

/**
 * Questa classe e' un "Read Only Table Model" ossia una modellatura dei dati di una tabella
 * di sola lettura, e' usata per far si che la tabella dipenda da un elenco di dati e non possa
 * modificare i valori.
 *
 */

public final class ReadOnlyTableModel extends DefaultTableModel {
    public ReadOnlyTableModel(Object[] columnNames, int rowCount){
        super(columnNames,0);
    }

    public ReadOnlyTableModel(Object[][] data, Object[] columnNames) {
        super(data, columnNames);
    }

    @Override
    public final boolean isCellEditable(int rowIndex, int columnIndex){
        return false;
    }

    /**
     * Column class follows the runtime type of the row 0 value, so renderers and sorting match the
     * data. With no rows or a null first cell it falls back to the default.
     */
    @Override
    public final Class getColumnClass(int columnIndex){
        if(getRowCount() > 0 && getValueAt(0,columnIndex) != null){
            Object tmp = getValueAt(0,columnIndex);
            return tmp.getClass();
        }else
            return super.getColumnClass(columnIndex);
    }
}
