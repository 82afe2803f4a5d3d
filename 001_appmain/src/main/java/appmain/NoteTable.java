/*
 * Shows anonymous case records in a five-column table whose new, edit and delete buttons are
 * hidden. Below the table sits a read-only, word-wrapped text area inside a scrollable detail
 * panel. loadRows converts a list of AnonymousCase into string rows and clears the text. showNote
 * fills the text for one selected index with CourtCaseService.formatCaseDetail from the same list.
 */
package appmain;

import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

import app.ui.FilteredTextArea;
import app.ui.ResizeAwarePanel;

public final class NoteTable extends RecordPanel {

	private String[] columnNames = new String[] { "Ufficio", "Registro", "NRG",
			"Giudice", "Stato del fascicolo" };
	/**
	 * The length of the pixel widths also sizes each row in loadRows, so it must match the five
	 * column names.
	 */
	private int[] columnWidths;

	private ResizeAwarePanel detailPanel = null;

	private FilteredTextArea noteArea = null;

	public NoteTable(String title, int width, int height) {

		super(title);

		this.columnWidths = new int[] { 195, 115, 80, 180, 180 };
		this.setName("esPWFascAnonimNRGTable");
		this.setColumnNames(this.columnNames);
		this.setRows(new String[0][0]);
		this.setColumnWidths(this.columnWidths);
		this.getNewButton().setVisible(false);
		this.getEditButton().setVisible(false);
		this.getDeleteButton().setVisible(false);
		this.separatorLabel.setVisible(false);
		this.setEditable(false);

		// Only the width comes from the caller; the detail area is fixed at 380 pixels tall.
		Dimension myDim = new Dimension(width, 380);

		JScrollPane scrollPane = new JScrollPane();

		scrollPane.setViewportView(this.getDetailPanel());

		scrollPane.setPreferredSize(myDim);

		scrollPane.setBorder(BorderFactory.createEmptyBorder());

		this.getButtonPanel().add(scrollPane);

		this.updateSelection(0);
	}

	private ResizeAwarePanel getDetailPanel() {

		if (this.detailPanel == null) {

			try {

				this.detailPanel = new ResizeAwarePanel();

				this.detailPanel.setName("pnDetail");
				this.detailPanel.setLayout(null);

				this.getNoteArea().setBounds(0, 0, 768, 350);

				this.detailPanel.add(this.getNoteArea());

				JScrollPane scrollPane = new JScrollPane();

				// Setting the area as the viewport view moves it into this scroll pane, because a
				// Swing component has one parent; the scroll pane then copies the 0, 0, 768, 350
				// rectangle so it fills that space.
				scrollPane.setViewportView(this.getNoteArea());
				scrollPane.setBounds(this.getNoteArea().getBounds());

				this.detailPanel.add(scrollPane);
			}
			catch (Throwable e) {

				AppUtils.showException(e);
			}
		}

		return this.detailPanel;
	}

	private FilteredTextArea getNoteArea() {

		if (this.noteArea == null) {

			try {

				this.noteArea = new FilteredTextArea();

				this.noteArea.setName("edFascAnonim");
				this.noteArea.setFont(new Font(AppUtils.defaultFontName, Font.PLAIN,
						AppUtils.defaultFontSize));
				this.noteArea.setColumns(10);
				this.noteArea.setRows(5);
				this.noteArea.setText("");
				this.noteArea.setLineWrap(true);
				this.noteArea.setWrapStyleWord(true);

				// Provisional bounds from the panel's current width; getDetailPanel replaces them
				// with 0, 0, 768, 350 right after calling this getter.
				this.noteArea.setBounds(10, 10, this.getWidth() - 190, 285);

				this.noteArea.setEditable(false);
			}
			catch (Throwable e) {

				AppUtils.showException(e);
			}
		}

		return this.noteArea;
	}

	public final void loadRows(ArrayList list, int selectedRow) {

		String[][] data = null;

		// The text and caret are reset first, so a note from a previous selection never stays next
		// to new rows.
		this.getNoteArea().setText("");
		this.getNoteArea().setCaretPosition(0);

		// A null list and an empty list both leave data null.
		if (list != null && list.size() > 0) {

			data = new String[list.size()][];

			for (int i = 0; i < list.size(); i++) {

				// Every element must be an AnonymousCase, or the cast throws.
				AnonymousCase r = (AnonymousCase) list.get(i);

				data[i] = new String[this.columnWidths.length];

				data[i][0] = AppUtils.serviceOfficeName(r.idUfficio);
				data[i][1] = CourtCaseService.categoryFor(r.tipoRegistro);
				// Unlike deadlines, anonymous cases pass an empty suffix to buildPath.
				data[i][2] = CourtCaseService.buildPath(r.numero, r.subProcedimento, r.anno, "");
				data[i][3] = r.giudice;
				data[i][4] = r.stato;
			}
		}

		this.setRowsAndSelect(data, selectedRow);
	}

	public final void showNote(ArrayList list, int selectedRow) {

		this.getNoteArea().setText(
				CourtCaseService.formatCaseDetail(list, selectedRow));

		// Moving the caret to 0 brings the start of a long note into view instead of leaving it
		// scrolled to the end.
		this.getNoteArea().setCaretPosition(0);
	}
}
