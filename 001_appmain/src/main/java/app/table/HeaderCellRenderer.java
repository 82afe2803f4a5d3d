/*
 * HeaderCellRenderer draws centred header cells, black when the table is enabled and light grey
 * when it is disabled, taking its colours and font from the header.
 */
package app.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

public final class HeaderCellRenderer extends DefaultTableCellRenderer{
    public HeaderCellRenderer(){
        setHorizontalAlignment(SwingConstants.CENTER);
    }


    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        JTableHeader header;
        // The header is assigned inside the condition, so styling is skipped when there is no
        // table or no header.
        if ((table != null) && ((header = table.getTableHeader()) != null)){

            // The header's own foreground is changed before it is copied, so each repaint follows
            // the table's current enabled state.
            if(table.isEnabled())
                header.setForeground(Color.BLACK);
            else
                header.setForeground(Color.LIGHT_GRAY);

            setForeground(header.getForeground());
            setBackground(header.getBackground());
            setFont(header.getFont());

        }
        // A null header value is shown as empty text.
        this.setText((value == null) ? "" : value.toString());
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        return this;
    }


}
