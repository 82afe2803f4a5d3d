/*
 * Read-only table of court cases with a fixed detail strip under it. Each row shows the office,
 * register category, case path and the two main parties of a CaseInfo, and the strip shows the
 * procedure, hearing date and time, judge and section of one case. The constructor builds the
 * strip first, so fillTable and showDetails can write into its value labels. fillTable rebuilds
 * every row from a list and blanks the strip, and showDetails fills the strip from the same list
 * at a given index.
 */
package appmain;

import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

import app.ui.ResizeAwarePanel;
import app.ui.TextLabel;

public final class CasesTable extends RecordPanel {

    /**
     * Headers and pixel widths pair up by index, and fillTable sizes each row from columnWidths,
     * so both arrays must keep the same length of five.
     */
    private String[] columnNames = {"Ufficio","Registro","NRG","Attore principale","Convenuto principale"};
    private int[] columnWidths = {195,115,80,180,180};
    
    private ResizeAwarePanel detailPanel = null;
    
    /**
     * Each label and value pair shares one y position; the value labels are the ones fillTable
     * clears and showDetails writes.
     */
    private TextLabel ritoLabel = null;
    private TextLabel ritoValue = null;
    private TextLabel hearingDateLabel = null;
    private TextLabel hearingDateValue = null;
    private TextLabel judgeLabel = null;
    private TextLabel judgeValue = null;
    private TextLabel sectionLabel = null;
    private TextLabel sectionValue = null;
    
    /**
     * Constructor
     */
    public CasesTable(String title, int width, int height) {
    	super(title);
    	setName("esPWFascicoliTable");
    	
    	setColumnNames(columnNames);
        setRows(new String[0][]);
        setColumnWidths(columnWidths);
        
        // The table only displays search results, so the add, edit and delete buttons are hidden
        // and editing is turned off.
        getNewButton().setVisible(false);
        getEditButton().setVisible(false);
        getDeleteButton().setVisible(false);
        
        separatorLabel.setVisible(false);
        setEditable(false);
        
        // The strip sits in a borderless scroll pane of the given width and a fixed height of 150
        // pixels, placed in the button panel.
        Dimension size = new Dimension(width,150);
        JScrollPane sp = new JScrollPane();
        sp.setViewportView(getDetailPanel());
        sp.setPreferredSize(size);
        sp.setBorder(BorderFactory.createEmptyBorder());
        getButtonPanel().add(sp);
        
        updateSelection(0);
    }
    
    /**
     * Builds the strip once and caches it. The layout is absolute, so every child carries explicit
     * bounds. A failure is passed to AppUtils.showException and the panel built so far is still
     * returned.
     */
    private ResizeAwarePanel getDetailPanel() {
        if (detailPanel == null) {
            try {
                detailPanel = new ResizeAwarePanel();
                detailPanel.setName("pnDetail");
                detailPanel.setLayout(null);
                
                TextLabel lb = new TextLabel();
                // The 128-pixel icon starts at x 630, just right of the value fields, which run
                // from x 110 to x 560.
                lb.setBounds(630,0,128,128);
                lb.setIcon(AppUtils.loadIcon("images/Product-documentation128.png"));
                detailPanel.add(lb);
                
                ritoLabel = AppUtils.createTextField("lbLbRito","Rito",10,15,80);
                ritoValue = AppUtils.createTextField("lbRito","",110,ritoLabel.getY(),450);
                detailPanel.add(ritoLabel);
                detailPanel.add(ritoValue);
                
                // Each row sits 25 pixels below the one before, so starting at y 15 the four rows
                // land at 15, 40, 65 and 90, inside the 150-pixel strip.
                hearingDateLabel = AppUtils.createTextField("lbLbDtUdi","Data udienza",10,ritoLabel.getY() + 25,80);
                hearingDateValue = AppUtils.createTextField("lbDtUdi","",110,hearingDateLabel.getY(),450);
                detailPanel.add(hearingDateLabel);
                detailPanel.add(hearingDateValue);
                
                judgeLabel = AppUtils.createTextField("lbLbGiudice","Giudice",10,hearingDateLabel.getY() + 25,80);
                judgeValue = AppUtils.createTextField("lbGiudice","",110,judgeLabel.getY(),450);
                detailPanel.add(judgeLabel);
                detailPanel.add(judgeValue);
                
                sectionLabel = AppUtils.createTextField("lbLbSezione","Sezione",10,judgeLabel.getY() + 25,80);
                sectionValue = AppUtils.createTextField("lbSezione","",110,sectionLabel.getY(),450);
                detailPanel.add(sectionLabel);
                detailPanel.add(sectionValue);
            } catch (Throwable e) {
                AppUtils.showException(e);
            }
        }
        return detailPanel;
    }
    
    /**
     * A null list leaves rows null rather than an empty array; an empty list gives zero rows.
     */
    public final void fillTable(ArrayList list, int row) {
        String[][] rows = null;
        
        if (list != null) {
            rows = new String[list.size()][];
            
            for (int i=0; i<list.size(); i++) {
                CaseInfo f = (CaseInfo) list.get(i);
                
                rows[i] = new String[columnWidths.length];
                
                rows[i][0] = AppUtils.serviceOfficeName(f.codUfficio);
                rows[i][1] = CourtCaseService.categoryFor(f.registro);
                rows[i][2] = CourtCaseService.buildPath(f.numeroRuolo,f.subProcedimento,f.annoRuolo,f.numeroUnitario);
                rows[i][3] = f.attore;
                rows[i][4] = f.convenuto;
            }
        }
        
        // The strip is blanked because row indexes now refer to the new list, and the old details
        // match no row.
        ritoValue.setText("");
        hearingDateValue.setText("");
        judgeValue.setText("");
        sectionValue.setText("");
        
        setRowsAndSelect(rows,row);
    }
    
    /**
     * row must be a valid index into fList, which should be the same list last given to fillTable.
     */
    public final void showDetails(ArrayList fList, int row) {
        CaseInfo f = (CaseInfo) fList.get(row);
        
        ritoValue.setText(f.rito);
        
        // A blank hearing date, even one of only spaces, clears the field; otherwise the formatted
        // date and time are joined with one space.
        if (f.dataUdienza.trim().length() > 0) {
            hearingDateValue.setText(DateUtil.formatDate(f.dataUdienza) + " " + DateUtil.formatTime(f.oraUdienza));
        }
        else {
            hearingDateValue.setText("");
        }
        
        judgeValue.setText(f.giudice);
        sectionValue.setText(f.sezione);
    }
}
