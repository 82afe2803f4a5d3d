/*
 * Record panel listing case-law entries in thirteen columns, whose first column holds an icon
 * marking entries that have a document id. Under the table it places a scrollable detail panel
 * showing a fixed image, added into the button panel. setRows maps each GiurisprudenzaInfo to a
 * row of display values, translating office, register and document-type codes, and passes them to
 * setRowsAndSelect.
 */
package appmain;

import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

import app.ui.ResizeAwarePanel;
import app.ui.TextLabel;

public final class ProcedureTable extends RecordPanel
{
    private String[] columnNames = new String[]
    {"", "Ufficio", "Sezione", "Ruolo", "Tipo Documento",
     "NRG", "Anno Sent.", "Num. Sent.", "Giudice", "Parte",
     "Controparte", "Grado", "Data Deposito"};
    /**
     * One width per column name, thirteen each; setRows sizes every row from this array.
     */
    private int[] columnWidths = new int[]{20, 195, 50, 280, 95, 90, 65, 70, 150, 150, 150, 40, 100};
    private ResizeAwarePanel detailPanel = null;
    /**
     * Both icons are created once and shared by every row; the empty one fills the first column
     * for unmarked entries.
     */
    private ImageIcon licenseIcon = AppUtils.loadIcon("images/License-manager16.png");
    private Icon emptyIcon = new ImageIcon();

    public ProcedureTable(String title, int x, int y)
    {
        super(title);
        this.setName("esPWArchGiurTable");
        this.setColumnNames(columnNames);
        this.setRows(new String[0][]);
        this.setColumnWidths(columnWidths);
        this.getNewButton().setVisible(false);
        this.getEditButton().setVisible(false);
        this.getDeleteButton().setVisible(false);
        this.separatorLabel.setVisible(false);
        // The detail area takes the width x passed in and a fixed height of 150.
        Dimension d = new Dimension(x, 150);
        JScrollPane pane = new JScrollPane();
        pane.setViewportView(this.getDetailPanel());
        pane.setPreferredSize(d);
        pane.setBorder(BorderFactory.createEmptyBorder());
        // The scroll pane is placed inside the button panel, below the table.
        this.getButtonPanel().add(pane);
        this.updateSelection(0);
    }

    private ResizeAwarePanel getDetailPanel()
    {
        if (detailPanel == null)
        {
            try
            {
                detailPanel = new ResizeAwarePanel();
                detailPanel.setName("pnDetail");
                // Null layout, so the thumbnail is placed only by its bounds: a 128-pixel square
                // at x 630.
                detailPanel.setLayout(null);
                TextLabel btThumbnail = new TextLabel();
                btThumbnail.setBounds(630, 0, 128, 128);
                btThumbnail.setIcon(AppUtils.loadIcon("images/Extract-object128.png"));
                detailPanel.add(btThumbnail);
            }
            catch (Throwable e)
            {
                AppUtils.showException(e);
            }
        }
        return detailPanel;
    }

    public final void setRows(ArrayList cases, int rowNum)
    {
        Object[][] rows = null;
        if (cases != null)
        {
            rows = new Object[cases.size()][];
            for (int i = 0; i < cases.size(); i++)
            {
                GiurisprudenzaInfo info = (GiurisprudenzaInfo) cases.get(i);
                rows[i] = new Object[columnWidths.length];
                // signed entries are marked with an icon in the first column
                if (info.documentId.trim().length() > 0)
                    rows[i][0] = licenseIcon;
                else
                    rows[i][0] = emptyIcon;
                rows[i][1] = AppUtils.serviceOfficeName(info.officeCode);
                rows[i][2] = info.sectionCode;
                rows[i][3] = CourtCaseService.systemFor(info.registerCode);
                String type = "";
                // Codes O, S and V map to Ordinanza, Sentenza and Verbale; any other code leaves
                // the cell empty.
                if (info.documentType.equals("O"))
                    type = "Ordinanza";
                if (info.documentType.equals("S"))
                    type = "Sentenza";
                if (info.documentType.equals("V"))
                    type = "Verbale";
                rows[i][4] = type;
                // Docket built from number, sub-procedure and year, with an empty fourth part.
                rows[i][5] = CourtCaseService.buildPath(info.docketNumber, info.subProcedure, info.docketYear, "");
                rows[i][6] = info.judgmentYear;
                rows[i][7] = info.judgmentNumber;
                rows[i][8] = info.judgeName;
                rows[i][9] = info.party;
                rows[i][10] = info.counterparty;
                rows[i][11] = info.courtLevel;
                // The deposit date keeps at most the first 16 characters of the attestation;
                // shorter values are shown whole.
                rows[i][12] = info.attestation.length() > 16 ? info.attestation.substring(0, 16) : info.attestation;
            }
        }
        setRowsAndSelect(rows, rowNum);
    }
}
