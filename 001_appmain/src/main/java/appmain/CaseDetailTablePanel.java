/*
 * Shows a read-only table of agenda events, which can span several offices and registers, with a
 * detail area beneath it for the parties, judge, section, rite and hearing date of one case. The
 * constructor sets up the inherited record table with nine columns and hides its new, edit and
 * delete buttons. It then builds the detail area through getDetailPanel and places it in a scroll
 * pane inside the button panel. fillRows turns a list of AgendaEvent objects into table rows and
 * resets both detailRows and the detail labels, and showDetail later reads detailRows by row index
 * to fill those labels. The labels exist only after getDetailPanel has run, which the constructor
 * triggers before returning.
 */
package appmain;

import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

import app.ui.CodeComboBox;
import app.ui.ResizeAwarePanel;
import app.ui.TextLabel;

public final class CaseDetailTablePanel extends RecordPanel {
    /**
     * Header texts, one per column, kept index-aligned with columnWidths. The length of
     * columnWidths also sizes every row built in fillRows, so a new column needs an entry in both
     * arrays and a cell in fillRows.
     */
    private String[] columnNames;
    private int[] columnWidths;
    /**
     * Built lazily by getDetailPanel and null until then; fillRows allocates detailRows only once
     * this panel exists.
     */
    private ResizeAwarePanel detailPanel;
    private TextLabel attoreCaption;
    private TextLabel attoreValue;
    private TextLabel convenutoCaption;
    private TextLabel convenutoValue;
    private TextLabel giudiceCaption;
    private TextLabel giudiceValue;
    private TextLabel sezioneCaption;
    private TextLabel sezioneValue;
    private TextLabel ritoCaption;
    private TextLabel ritoValue;
    private TextLabel dataUdienzaCaption;
    private TextLabel dataUdienzaValue;
    /**
     * Optional combo box supplied by the caller and placed on the hearing-date row; when it is
     * null nothing extra is added.
     */
    private CodeComboBox extraComponent;
    private ImageIcon licenseIcon;
    /**
     * Empty icon for rows without a document, so column 0 holds an Icon in every row instead of
     * null.
     */
    private Icon blankIcon;
    /**
     * Per-row case details that showDetail reads with the same index as the table rows; null until
     * fillRows runs with a non-null list while the detail panel exists.
     */
    public CaseInfo[] detailRows;

    public CaseDetailTablePanel(String tablePanelName, int width, int height, CodeComboBox extraComponent) {
        super(tablePanelName);
        this.columnNames = new String[]{"", "Ufficio", "Registro", "NRG", "Data evento", "Data deposito", "Data reg. evento", "Descrizione", "Tipo"};
        this.columnWidths = new int[]{20, 195, 115, 80, 80, 110, 110, 400, 250};
        this.detailPanel = null;
        this.attoreCaption = null;
        this.attoreValue = null;
        this.convenutoCaption = null;
        this.convenutoValue = null;
        this.giudiceCaption = null;
        this.giudiceValue = null;
        this.sezioneCaption = null;
        this.sezioneValue = null;
        this.ritoCaption = null;
        this.ritoValue = null;
        this.dataUdienzaCaption = null;
        this.dataUdienzaValue = null;
        this.extraComponent = extraComponent;
        this.licenseIcon = AppUtils.loadIcon("images/License-manager16.png");
        this.blankIcon = new ImageIcon();
        this.detailRows = null;
        setName("esPWStoricoTable");
        setColumnNames(this.columnNames);
        setRows(new String[0][]);
        setColumnWidths(this.columnWidths);
        // The table is view-only, so the inherited editing buttons and the separator next to them
        // are hidden.
        getNewButton().setVisible(false);
        getEditButton().setVisible(false);
        getDeleteButton().setVisible(false);
        this.separatorLabel.setVisible(false);
        // The scroll pane takes the caller's width but a fixed height of 150, so the detail rows
        // scroll when they do not fit.
        Dimension dims = new Dimension(width, 150);
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setViewportView(getDetailPanel());
        scrollPane.setPreferredSize(dims);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        getButtonPanel().add(scrollPane);
        // Initialises the inherited selection state with index 0 while the table is still empty.
        updateSelection(0);
    }

    /**
     * Creates the detail area on the first call and returns the same instance afterwards. Captions
     * are created at x 10 with size argument 140, and their value labels at x 150 with 550 on the
     * same y. Each next row moves down by incremento: the normal layout gives y 5, 25, 45, 65, 85,
     * 105, and AppUtils.compactLayout gives 1, 19, 37, 55, 73, 91.
     */
    private ResizeAwarePanel getDetailPanel() {
        if (this.detailPanel == null) {
            try {
                this.detailPanel = new ResizeAwarePanel();
                this.detailPanel.setName("pnDetail");
                // With a null layout every child needs explicit bounds, which is why each one
                // below is given a position.
                this.detailPanel.setLayout(null);
                int inizio = 5;
                int incremento = 20;
                if (AppUtils.compactLayout) {
                    inizio = 1;
                    incremento = 18;
                }
                TextLabel detailIconLabel = new TextLabel();
                detailIconLabel.setBounds(630, 0, 128, 128);
                detailIconLabel.setIcon(AppUtils.loadIcon("images/Generate-tables128.png"));
                this.detailPanel.add(detailIconLabel);
                this.attoreCaption = AppUtils.createTextField("lbLbAttore", "Attore", 10, inizio, 140);
                this.attoreValue = AppUtils.createTextField("lbAttore", "", 150, this.attoreCaption.getY(), 550);
                this.detailPanel.add(this.attoreCaption);
                this.detailPanel.add(this.attoreValue);
                // Each caption is placed at the previous caption's y plus incremento, and its
                // value label copies that y so both sit on one line.
                this.convenutoCaption = AppUtils.createTextField("lbLbConvenuto", "Convenuto", 10, this.attoreCaption.getY() + incremento, 140);
                this.convenutoValue = AppUtils.createTextField("lbConvenuto", "", 150, this.convenutoCaption.getY(), 550);
                this.detailPanel.add(this.convenutoCaption);
                this.detailPanel.add(this.convenutoValue);
                this.giudiceCaption = AppUtils.createTextField("lbLbGiudice", "Giudice", 10, this.convenutoCaption.getY() + incremento, 140);
                this.giudiceValue = AppUtils.createTextField("lbGiudice", "", 150, this.giudiceCaption.getY(), 550);
                this.detailPanel.add(this.giudiceCaption);
                this.detailPanel.add(this.giudiceValue);
                this.sezioneCaption = AppUtils.createTextField("lbLbSezione", "Sezione", 10, this.giudiceCaption.getY() + incremento, 140);
                this.sezioneValue = AppUtils.createTextField("lbSezione", "", 150, this.sezioneCaption.getY(), 550);
                this.detailPanel.add(this.sezioneCaption);
                this.detailPanel.add(this.sezioneValue);
                this.ritoCaption = AppUtils.createTextField("lbLbRito", "Rito", 10, this.sezioneCaption.getY() + incremento, 140);
                this.ritoValue = AppUtils.createTextField("lbRito", "", 150, this.ritoCaption.getY(), 550);
                this.detailPanel.add(this.ritoCaption);
                this.detailPanel.add(this.ritoValue);
                this.dataUdienzaCaption = AppUtils.createTextField("lbLbDtUdi", "Data udienza fascicolo", 10, this.ritoCaption.getY() + incremento, 140);
                this.dataUdienzaValue = AppUtils.createTextField("lbDtUdi", "", 150, this.dataUdienzaCaption.getY(), 550);
                this.detailPanel.add(this.dataUdienzaCaption);
                this.detailPanel.add(this.dataUdienzaValue);
                if (this.extraComponent != null) {
                    // The extra component goes on the hearing-date row, with its x derived from
                    // the value label's width minus 50 and a fixed size of 140 by 23.
                    this.extraComponent.setBounds(this.dataUdienzaValue.getWidth() - 50, this.dataUdienzaValue.getY(), 140, 23);
                    this.detailPanel.add(this.extraComponent);
                }
            } catch (Throwable th) {
                AppUtils.showException(th);
            }
        }
        return this.detailPanel;
    }

    /**
     * Rebuilds all rows from a list of AgendaEvent objects and selects the given row through
     * setRowsAndSelect. A null list passes null rows on and an empty list passes zero rows. Every
     * element must be an AgendaEvent, or the cast fails.
     */
    public final void fillRows(ArrayList events, int selected) {
        Object[][] rows = null;
        // Details from the previous list are dropped first, so showDetail cannot read rows that
        // belonged to an older list.
        this.detailRows = null;
        if (events != null) {
            rows = new Object[events.size()][];
            // detailRows gets one slot per event, matching the row indexes, only when the detail
            // area exists.
            if (this.detailPanel != null) {
                this.detailRows = new CaseInfo[events.size()];
            }
            for (int rowIndex = 0; rowIndex < events.size(); rowIndex++) {
                AgendaEvent event = (AgendaEvent) events.get(rowIndex);
                rows[rowIndex] = new Object[this.columnWidths.length];
                // Column 0 shows the license icon when the event has a non-blank document id, and
                // the blank icon otherwise.
                if (event.idDocumento.trim().length() > 0) {
                    rows[rowIndex][0] = this.licenseIcon;
                } else {
                    rows[rowIndex][0] = this.blankIcon;
                }
                rows[rowIndex][1] = AppUtils.serviceOfficeName(event.codUfficio);
                rows[rowIndex][2] = CourtCaseService.categoryFor(event.registro);
                rows[rowIndex][3] = CourtCaseService.buildPath(event.numero, event.sub, event.anno, event.suffisso);
                // Blank dates become empty strings instead of reaching the formatters; the
                // registration column below joins the formatted date and time with a single space.
                if (event.dataEvento.trim().length() > 0) {
                    rows[rowIndex][4] = DateUtil.formatDate(event.dataEvento);
                } else {
                    rows[rowIndex][4] = "";
                }
                if (event.dataDeposito.trim().length() > 0) {
                    rows[rowIndex][5] = CourtCaseService.formatDepositDate(event.dataDeposito);
                } else {
                    rows[rowIndex][5] = "";
                }
                if (event.dataRegistrazione.trim().length() > 0) {
                    rows[rowIndex][6] = DateUtil.formatDate(event.dataRegistrazione) + " " + DateUtil.formatTime(event.oraRegistrazione);
                } else {
                    rows[rowIndex][6] = "";
                }
                rows[rowIndex][7] = event.descrizioneEvento;
                rows[rowIndex][8] = event.tipoEvento;
            }
        }
        // The labels are cleared before the new rows are set, so they don't keep showing a case
        // from the previous list.
        clearDetailFields();
        setRowsAndSelect(rows, selected);
    }

    /**
     * Empties the six value labels; it relies on getDetailPanel having created them.
     */
    private void clearDetailFields() {
        this.attoreValue.setText("");
        this.convenutoValue.setText("");
        this.giudiceValue.setText("");
        this.sezioneValue.setText("");
        this.ritoValue.setText("");
        this.dataUdienzaValue.setText("");
    }

    /**
     * Updates only the deposit-date cell (column 5) of one row, using the same formatting and
     * blank handling as fillRows; str must not be null.
     */
    public final void setDataDeposito(int row, String str) {
        if (str.trim().length() > 0) {
            setCellValue(CourtCaseService.formatDepositDate(str), row, 5);
        } else {
            setCellValue("", row, 5);
        }
    }

    /**
     * Fills the detail labels from detailRows[row]. When detailRows is null nothing changes, and
     * when the entry is null the labels are cleared. The hearing date is shown as the formatted
     * date, a space and the formatted time, or left empty when the date is blank.
     */
    public final void showDetail(int row) {
        if (this.detailRows != null) {
            CaseInfo detail = this.detailRows[row];
            if (detail != null) {
                this.attoreValue.setText(detail.attore);
                this.convenutoValue.setText(detail.convenuto);
                this.giudiceValue.setText(detail.giudice);
                this.sezioneValue.setText(detail.sezione);
                this.ritoValue.setText(detail.rito);
                if (detail.dataUdienza.trim().length() > 0) {
                    this.dataUdienzaValue.setText(DateUtil.formatDate(detail.dataUdienza) + " " + DateUtil.formatTime(detail.oraUdienza));
                    return;
                } else {
                    this.dataUdienzaValue.setText("");
                    return;
                }
            }
            clearDetailFields();
        }
    }
}
