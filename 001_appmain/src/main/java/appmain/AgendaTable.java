/*
 * Shows deadline records in a five-column table whose record panel has its new, edit and delete
 * buttons hidden. A scrollable detail panel lists attore, convenuto, giudice, sezione, rito and
 * hearing date. loadRows turns a list of DeadlineInfo into string rows, resets rows and clears the
 * detail. showDetail then fills the detail from rows and that same list at the selected index, so
 * the list and rows must be indexed alike.
 */
package appmain;

import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

import app.ui.ResizeAwarePanel;
import app.ui.TextLabel;

public final class AgendaTable extends RecordPanel {

	/**
	 * The column order here matches the indexes 0 to 4 that loadRows fills in each row.
	 */
	private String[] columnNames = new String[] { "Ufficio", "Registro", "NRG", "Data",
			"Descrizione" };

	/**
	 * Pixel widths per column; the array's length also sizes each row built in loadRows, so it
	 * must stay equal to the number of column names.
	 */
	private int[] columnWidths;

	private ResizeAwarePanel detailPanel = null;

	private TextLabel attoreCaption = null;
	private TextLabel attoreValue = null;

	private TextLabel convenutoCaption = null;
	private TextLabel convenutoValue = null;

	private TextLabel giudiceCaption = null;
	private TextLabel giudiceValue = null;

	private TextLabel sezioneCaption = null;
	private TextLabel sezioneValue = null;

	private TextLabel ritoCaption = null;
	private TextLabel ritoValue = null;

	private TextLabel udienzaCaption = null;
	private TextLabel udienzaValue = null;

	/**
	 * One CaseInfo per table row, read by showDetail at the selected index; a null slot makes
	 * showDetail clear the detail instead.
	 */
	public CaseInfo[] rows = null;

	public AgendaTable(String title, int width, int height) {

		super(title);

		this.columnWidths = new int[] { 195, 115, 80, 100, 260 };
		this.setName("esPWAgendaTable");
		this.setColumnNames(this.columnNames);
		this.setRows(new String[0][0]);
		this.setColumnWidths(this.columnWidths);
		this.getNewButton().setVisible(false);
		this.getEditButton().setVisible(false);
		this.getDeleteButton().setVisible(false);
		this.separatorLabel.setVisible(false);

		// Only the width comes from the caller; the detail area is always 150 pixels tall.
		Dimension myDim = new Dimension(width, 150);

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

				int firstV = 5;
				int step = 20;

				// Compact layout tightens the rows: normally they sit at y 5, 25, 45 ... 105,
				// while compact gives 1, 19, 37 ... 91.
				if (AppUtils.compactLayout) {

					firstV = 1;
					step = 18;
				}

				TextLabel logoLab = new TextLabel();

				logoLab.setBounds(630, 0, 128, 128);

				logoLab.setIcon(AppUtils.loadIcon("images/Calendar128.png"));

				this.detailPanel.add(logoLab);

				// Captions sit at x 10 with width 140, and values start at x 150 where captions
				// end; each value label reuses its caption's y.
				this.attoreCaption = AppUtils.createTextField("lbLbAttore", "Attore", 10, firstV, 140);
				this.attoreValue = AppUtils.createTextField("lbAttore", "", 150, this.attoreCaption.getY(), 550);

				this.detailPanel.add(this.attoreCaption);
				this.detailPanel.add(this.attoreValue);

				this.convenutoCaption = AppUtils.createTextField("lbLbConvenuto", "Convenuto", 10, this.attoreCaption.getY()
						+ step, 140);

				this.convenutoValue = AppUtils.createTextField("lbConvenuto", "", 150, this.convenutoCaption.getY(), 550);

				this.detailPanel.add(this.convenutoCaption);
				this.detailPanel.add(this.convenutoValue);

				this.giudiceCaption = AppUtils.createTextField("lbLbGiudice", "Giudice", 10, this.convenutoCaption.getY()
						+ step, 140);

				this.giudiceValue = AppUtils.createTextField("lbGiudice", "", 150, this.giudiceCaption.getY(), 550);

				this.detailPanel.add(this.giudiceCaption);
				this.detailPanel.add(this.giudiceValue);

				this.sezioneCaption = AppUtils.createTextField("lbLbSezione", "Sezione", 10, this.giudiceCaption.getY()
						+ step, 140);

				this.sezioneValue = AppUtils.createTextField("lbSezione", "", 150, this.sezioneCaption.getY(), 550);

				this.detailPanel.add(this.sezioneCaption);
				this.detailPanel.add(this.sezioneValue);

				this.ritoCaption = AppUtils.createTextField("lbLbRito", "Rito", 10, this.sezioneCaption.getY() + step, 140);

				this.ritoValue = AppUtils.createTextField("lbRito", "", 150, this.ritoCaption.getY(), 550);

				this.detailPanel.add(this.ritoCaption);
				this.detailPanel.add(this.ritoValue);

				this.udienzaCaption = AppUtils.createTextField("lbLbDtUdi", "Data udienza fascicolo", 10, this.ritoCaption.getY()
						+ step, 140);

				this.udienzaValue = AppUtils.createTextField("lbDtUdi", "", 150, this.udienzaCaption.getY(), 550);

				this.detailPanel.add(this.udienzaCaption);
				this.detailPanel.add(this.udienzaValue);
			}
			catch (Throwable e) {

				AppUtils.showException(e);
			}
		}

		return this.detailPanel;
	}

	public final void loadRows(ArrayList list, int selectedRow) {

		String[][] data = null;

		// rows is reset first, so a null list leaves it null and showDetail then does nothing.
		this.rows = null;

		if (list != null) {

			data = new String[list.size()][];

			// The array is created only when the detail panel exists; its slots start null, one
			// per list element.
			if (this.detailPanel != null) {

				this.rows = new CaseInfo[data.length];
			}

			for (int i = 0; i < list.size(); i++) {

				// Every element must be a DeadlineInfo, or the cast throws.
				DeadlineInfo eDays = (DeadlineInfo) list.get(i);

				data[i] = new String[this.columnWidths.length];

				data[i][0] = AppUtils.serviceOfficeName(eDays.codUfficio);
				data[i][1] = CourtCaseService.categoryFor(eDays.registro);
				data[i][2] = CourtCaseService.buildPath(eDays.numero, eDays.sub, eDays.anno, eDays.suffisso);

				// data must be non-null here; a blank date gives an empty cell instead of a
				// formatted date and time joined by a space.
				if (eDays.data.trim().length() > 0) {

					data[i][3] = DateUtil.formatDate(eDays.data) + " " + DateUtil.formatTime(eDays.ora);
				}
				else {

					data[i][3] = "";

				}

				data[i][4] = eDays.descrizione;
			}
		}

		// The detail is emptied before the new rows are set, so values from an earlier selection
		// don't linger beside rows they no longer describe.
		this.clearDetail();

		this.setRowsAndSelect(data, selectedRow);
	}

	/**
	 * This relies on the value labels already existing, which holds once getDetailPanel has run in
	 * the constructor.
	 */
	private void clearDetail() {

		this.attoreValue.setText("");
		this.convenutoValue.setText("");
		this.giudiceValue.setText("");
		this.sezioneValue.setText("");
		this.ritoValue.setText("");
		this.udienzaValue.setText("");
	}

	public final void showDetail(ArrayList list, int selectedRow) {

		if (this.rows != null) {

			// selectedRow must be a valid index into rows, or this throws.
			CaseInfo cdGen = this.rows[selectedRow];

			if (cdGen != null) {

				this.attoreValue.setText(cdGen.attore);
				this.convenutoValue.setText(cdGen.convenuto);

				String g = "";

				if (list != null) {

					// The list must be parallel to rows and hold DeadlineInfo at the same index.
					DeadlineInfo rDays = (DeadlineInfo) list.get(selectedRow);

					g = rDays.giudice;
				}

				if (g != null && g.length() > 0) {

					if (cdGen.giudice != null && cdGen.giudice.length() > 0) {

						String g1 = g.toLowerCase();

						String g2 = cdGen.giudice.toLowerCase();

						// the two judge names are compared by the sum of their lowercase bytes
						long a = 0;
						long b = 0;

						byte[] bytes = g1.getBytes();

						for (int k = 0; k < bytes.length; k++) {

							a += bytes[k];
						}

						bytes = g2.getBytes();

						for (int k = 0; k < bytes.length; k++) {

							b += bytes[k];
						}

						// Equal sums leave g unchanged: for example "Rossi" and "ROSSI" lowercase
						// to the same bytes. Any difference appends the case's own judge after the
						// deadline's judge.
						if (a != b) {

							g += " - (Giudice fascicolo: " + cdGen.giudice + ")";
						}
					}
				}
				else {

					// When the deadline carries no judge, including when list is null, the case's
					// judge is shown alone.
					g = cdGen.giudice;

				}

				this.giudiceValue.setText(g);

				this.sezioneValue.setText(cdGen.sezione);
				this.ritoValue.setText(cdGen.rito);

				// dataUdienza must be non-null; a blank value shows an empty label rather than a
				// formatted date and time.
				if (cdGen.dataUdienza.trim().length() > 0) {

					this.udienzaValue.setText(DateUtil.formatDate(cdGen.dataUdienza) + " " + DateUtil.formatTime(cdGen.oraUdienza));
				}
				else {

					this.udienzaValue.setText("");
				}
			}
			else {

				this.clearDetail();
			}
		}
	}
}
