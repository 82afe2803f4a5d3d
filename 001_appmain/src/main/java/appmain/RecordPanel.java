/*
 * Swing panel that shows rows in a scrolling table above a centred bar holding a row-count label,
 * a spacer and New, Edit and Delete buttons. Each component is created lazily by its getter and
 * cached in its field, so later calls return the same instance. Callers set columns with
 * setColumnNames, then load rows with setRows or setRowsAndSelect. Each data change ends in
 * updateSelection, which syncs the selection, the Edit/Delete enabled state and the count label.
 * Mouse events and the Enter key on the table go to listener objects built with this panel.
 */
package appmain;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import app.table.FixedWidthTable;
import app.table.HeaderCellRenderer;
import app.table.ReadOnlyTableModel;
import app.table.SelectionCellRenderer;
import app.ui.CompactScrollPane;
import app.ui.FontSizedButton;
import app.ui.ResizeAwarePanel;
import app.ui.TextLabel;

/**
 *  Pannello di navigazione record tabellare
 */

public class RecordPanel extends ResizeAwarePanel {
	private Object value = null;
	/**
	 * Created inside getButtonPanel, so it is null until then; updateSelection and setEnabled
	 * check for that.
	 */
	private TextLabel countLabel = null;
	/**
	 * Holds only blank text and serves as a spacer between the count label and the buttons.
	 */
	public TextLabel separatorLabel = null;
	private CompactScrollPane scrollPane = null;
	private FixedWidthTable table = null;
	private FontSizedButton newButton = null;
	private FontSizedButton editButton = null;
	private FontSizedButton deleteButton = null;
	private ResizeAwarePanel buttonPanel = null;
	private String description = null;
	protected boolean editable = true;
	protected RowColumnListener rowColumnListener = null;

	public RecordPanel(String description) {
		super();
		this.description = description;
		// A failure while building is shown through AppUtils.showException and the constructor
		// still returns, leaving the panel partly assembled.
		try {
			setLayout(new java.awt.BorderLayout());
			// getScrollPane also creates the table, so the table exists before the listeners below
			// are attached to it.
			add(getScrollPane(), "Center");
			add(getButtonPanel(), "South");
			// Listener del mouse sulla tabella
			getTable().addMouseListener(new TableDoubleClickListener(this));
			// Usa anche l'enter sulla tabella
			KeyStroke enterKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
			// Binding in the ancestor-of-focused-component map replaces the table's own Enter
			// binding, so Enter runs SelectedRowAction whether the table or a component inside it
			// has focus.
			getTable().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(enterKeyStroke, "strEnterAction");
			getTable().getActionMap().put("strEnterAction", new SelectedRowAction(this));
			getAccessibleContext().setAccessibleDescription(this.description);
			getTable().getAccessibleContext().setAccessibleDescription(this.description);
		} catch (Throwable exception) {
			AppUtils.showException(exception);
		}
	}

	public final void updateSelection(int row) {
		// With rows present, the given row is selected and scrolled into view and Edit/Delete are
		// enabled. With an empty table both buttons are disabled, whatever row was asked for.
		if (getTable().getRowCount() > 0) {
			getTable().getSelectionModel().setSelectionInterval(row, row); // select the given row
			getTable().scrollRectToVisible(getTable().getCellRect(row, 0, true)); // make the row visible
			getEditButton().setEnabled(true);
			getDeleteButton().setEnabled(true);
		} else {
			getEditButton().setEnabled(false);
			getDeleteButton().setEnabled(false);
		}
		// For three rows the label reads "n. righe: 3".
		if(countLabel != null) {
			countLabel.setText("n. righe: " + (new Integer(getTable().getRowCount()).toString()));
		}
		getTable().revalidate();
		getTable().repaint();
	}

	/**
	 * Set the focus on the table.
	 */
	public final void focusTable() {
		final int sel = IntConstants.MODE_NEW;
		getTable().requestFocus();
	}

	/**
	 * Called by the edit button; returns the focus to the table.
	 */
	public final void editSelected() {
		final int selRow;
		if ((selRow = getTable().getSelectedRow()) >= 0) {
			final int sel = IntConstants.MODE_EDIT;
		}
		getTable().requestFocus();
	}

	/**
	 * Elimina la riga selezionata
	 */
	public final void deleteSelected() {
		final int selRow;
		if ((selRow = getTable().getSelectedRow()) >= 0) {
			// Nothing is removed unless the user confirms. The table model must be a
			// DefaultTableModel, or the cast below fails.
			if (AppUtils.askYesNo(this, "Confermare eliminazione della riga selezionata?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				final DefaultTableModel model = (DefaultTableModel) getTable().getModel();
				model.removeRow(selRow);
				// The selection stays at the same index so the next row moves into place, stepping
				// back one only when the last row was removed. Deleting row 4 of 5 leaves 4 rows
				// and selects row 3. Deleting the only row gives -1, which updateSelection treats
				// as an empty table and disables Edit/Delete.
				final int finalSelRow = (selRow >= getTable().getRowCount()) ? (selRow - 1) : selRow;
				updateSelection(finalSelRow);
			}
		}
		getTable().requestFocus();
	}

	/**
	 * Return the newButton property value.
	 */
	protected final FontSizedButton getNewButton() {
		if (newButton == null) {
			// The field is set before the try, so if loading the icon throws, the button is still
			// cached and returned, but without its action listener; the Edit and Delete getters
			// behave the same way.
			newButton = new FontSizedButton();
			try {
				newButton.setName("btNuovo");
				newButton.setPreferredSize(new Dimension(100, 25));
				newButton.setText("Nuovo");
				newButton.setIcon(AppUtils.loadIcon("images/list-add-4.png")); //$NON-NLS-1$
				newButton.addActionListener(new AddActionListener(this));
			} catch (Throwable exception) {
				AppUtils.showException(exception);
			}
		}
		return newButton;
	}

	/**
	 * Return the EditButton property value.
	 */
	protected final FontSizedButton getEditButton() {
		if (editButton == null) {
			editButton = new FontSizedButton();
			try {
				editButton.setName("btVaria");
				editButton.setPreferredSize(new Dimension(100, 25));
				editButton.setText("Varia");
				editButton.setIcon(AppUtils.loadIcon("images/pencil.png")); //$NON-NLS-1$
				editButton.addActionListener(new EditActionListener(this));
			} catch (Throwable exception) {
				AppUtils.showException(exception);
			}
		}
		return editButton;
	}

	/**
	 * Return the deleteButton property value.
	 */
	protected final FontSizedButton getDeleteButton() {
		if (deleteButton == null) {
			deleteButton = new FontSizedButton();
			try {
				deleteButton.setName("btElimina");
				deleteButton.setPreferredSize(new Dimension(100, 25));
				deleteButton.setText("Elimina");
				deleteButton.setIcon(AppUtils.loadIcon("images/list-remove-4.png")); //$NON-NLS-1$
				deleteButton.addActionListener(new DeleteActionListener(this));
			} catch (Throwable exception) {
				AppUtils.showException(exception);
			}
		}
		return deleteButton;
	}

	/**
	 * Return the ButtonPanel property value.
	 */
	protected final ResizeAwarePanel getButtonPanel() {
		if (buttonPanel == null) {
			try {
				// Components are added left to right in this order. updateSelection shows the row
				// count only once this has created the count label.
				buttonPanel = new ResizeAwarePanel();
				buttonPanel.setName("pnButtons");
				buttonPanel.setLayout(new java.awt.FlowLayout(FlowLayout.CENTER));
				countLabel = AppUtils.createTextField("lbNumRec", "n. righe: 0", 0, 0, 100);
				buttonPanel.add(countLabel);
				separatorLabel = AppUtils.createTextField("lbSep", "              ", 0, 0, 100);
				buttonPanel.add(separatorLabel);
				buttonPanel.add(getNewButton(), getNewButton().getName());
				buttonPanel.add(getEditButton(), getEditButton().getName());
				buttonPanel.add(getDeleteButton(), getDeleteButton().getName());
			} catch (Throwable exception) {
				AppUtils.showException(exception);
			}
		}
		return buttonPanel;
	}

	/**
	 * Return the ScrollPanel property value.
	 */
	private CompactScrollPane getScrollPane() {
		if (scrollPane == null) {
			try {
				// Assigned before getTable runs, because getTable calls getScrollPane again to
				// install the header; that nested call then gets this instance instead of building
				// a second one.
				scrollPane = new CompactScrollPane();
				scrollPane.setName("ScrollPaneTable");
				scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
				scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				scrollPane.setViewportView(getTable());
			} catch (Throwable exception) {
				AppUtils.showException(exception);
			}
		}
		return scrollPane;
	}

	/**
	 * Return the Table property value.
	 */
	protected final FixedWidthTable getTable() {
		if (table == null) {
			try {
				// Assigned before getScrollPane is called below, so the nested call finds the
				// table already cached.
				table = new FixedWidthTable();
				if (AppUtils.darkTheme) {
					table.setForeground(Color.BLACK);
				} else {
					table.setForeground(Color.WHITE);
				}
				// font delle tabelle
				Font labelFont = table.getFont();
				// Keeps the default font family but uses the application's small size for both
				// cells and header.
				table.setFont(new Font(labelFont.getName(), Font.PLAIN, AppUtils.smallFontSize));
				JTableHeader hb = table.getTableHeader();
				hb.setFont(new Font(labelFont.getName(), Font.PLAIN, AppUtils.smallFontSize));
				table.setRowHeight(18);
				table.setName("Table");
				getScrollPane().setColumnHeaderView(table.getTableHeader());
				getScrollPane().getViewport().putClientProperty("EnableWindowBlit", Boolean.TRUE); //$NON-NLS-1$
				table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
				table.setBounds(0, 0, 440, 110);
			} catch (Throwable exception) {
				AppUtils.showException(exception);
			}
		}
		return table;
	}

	public final int getSelectedRow() {
		return getTable().getSelectedRow();
	}

	public final int[] getSelectedRows() {
		return getTable().getSelectedRows();
	}

	public final int getSelectedRowCount() {
		return getTable().getSelectedRowCount();
	}

	public final void setColumnNames(String colName[]) {
		final FixedWidthTable table = getTable();
		// A new model with zero rows replaces the old one, so any rows already loaded are dropped.
		table.setModel(new ReadOnlyTableModel(colName, 0));
		for (int i = 0; i < table.getColumnCount(); i++) {
			// Renderers are keyed by column class, so columns of the same class share one renderer
			// and the last one set wins.
			table.setDefaultRenderer(table.getColumnClass(i), new SelectionCellRenderer());
		}
		final HeaderCellRenderer hcr = new HeaderCellRenderer();
		table.getTableHeader().setDefaultRenderer(hcr);
	}

	public final void setColumnWidths(int[] cols) {
		getTable().setColumnWidths(cols);
	}

	public final void setRowsAndSelect(Object rows[][], int selectedIndex) {
		getTable().setDataPreservingWidths(rows);
		// After loading, selection goes to selectedIndex, whereas setRows always selects the first
		// row.
		updateSelection(selectedIndex);
	}

	public final void setRows(String rows[][]) {
		getTable().setData(rows);
		updateSelection(0);
	}

	public final void setCellValue(String value, int row, int col) {
		final DefaultTableModel model = (DefaultTableModel) getTable().getModel();
		model.setValueAt(value, row, col);
		// The edited row becomes the selected row.
		updateSelection(row);
	}

	public final void setEditable(boolean state) {
		editable = state;
	}

	public final void setListener(RowColumnListener listener) {
		rowColumnListener = listener;
	}

	@Override
	public void setEnabled(boolean state) {
		super.setEnabled(state);
		if(countLabel != null) {
			countLabel.setEnabled(state);
		}
		if(separatorLabel != null) {
			separatorLabel.setEnabled(state);
		}
		getTable().setEnabled(state);
		// The children of the scroll pane and of the button panel, including all three buttons,
		// follow the same state.
		for (int i = 0; i < getScrollPane().getComponentCount(); i++) {
			getScrollPane().getComponent(i).setEnabled(state);
		}
		for (int i = 0; i < getButtonPanel().getComponentCount(); i++) {
			getButtonPanel().getComponent(i).setEnabled(state);
		}
		// Enabling above turned Edit and Delete on unconditionally, so updateSelection(0) runs to
		// turn them off again on an empty table; it also resets the selection to the first row.
		// Disabling keeps the current selection.
		if (state == true) {
			updateSelection(0);
		}
	}
}
