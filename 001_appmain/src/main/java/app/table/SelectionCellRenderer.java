/*
 * Paints each table cell with the default renderer, then adds a two-pixel left inset and sets its
 * colors: the look and feel's list selection background when selected, else the table's
 * background, and a foreground picked from the enabled and selected state.
 */
package app.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

public final class SelectionCellRenderer extends DefaultTableCellRenderer {
    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);

        // The padding wraps the border the superclass just chose, focused or not, so that border
        // stays as the outer edge.
        setBorder(new CompoundBorder(getBorder(),new EmptyBorder(new Insets(0,2,0,0))));
        if(table != null){
            if(table.isEnabled()){
                if(isSelected){
                    if(table.isForegroundSet())
                        setForeground(table.getForeground());
                    else
                        setForeground(Color.WHITE);
                }else
                    setForeground(Color.BLACK);

            }else{
                // A disabled table greys its text whether or not the cell is selected.
                setForeground(Color.LIGHT_GRAY);
            }

            if(isSelected)
                setBackground(UIManager.getColor("List.selectionBackground"));
            else
                setBackground(table.getBackground());
        }
        return this;
    }


}
