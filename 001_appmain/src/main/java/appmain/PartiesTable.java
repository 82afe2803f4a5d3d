/*
 * Read-only table of court cases whose detail area is a large, non-editable, wrapping text area.
 * fillTable fills the same five columns as the case table from a list of CaseInfo and empties the
 * text. showMatch takes the selected CaseInfo and fetches the cases of the same role from
 * CourtCaseService, choosing the lookup by register kind. It finds the entry with the same
 * identifier and writes its formatted details into the text area. The text area and its panel are
 * built lazily and cached, and the constructor creates them before either public method runs.
 */
package appmain;

import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

import app.ui.FilteredTextArea;
import app.ui.ResizeAwarePanel;

public final class PartiesTable extends RecordPanel {

    /**
     * The party columns also cover creditor and debtor. The widths sum to 750 pixels, and both
     * arrays must keep the same length.
     */
    private String[] columnNames = {"Ufficio","Registro","NRG","Attore/Creditore","Convenuto/Debitore"};
    private int[] columnWidths = {195,115,80,180,180};
    
    private ResizeAwarePanel detailPanel = null;
    private FilteredTextArea textArea = null;
       
    /**
     * Constructor
     */
    public PartiesTable(String title, int width, int height) {
    	super(title);
    	setName("esPWFascAnonimPartiTable");
    	
    	setColumnNames(columnNames);
        setRows(new String[0][]);
        setColumnWidths(columnWidths);
        
        getNewButton().setVisible(false);
        getEditButton().setVisible(false);
        getDeleteButton().setVisible(false);
        
        separatorLabel.setVisible(false);
        setEditable(false);

        // The detail area is 380 pixels high, which leaves room for the 350-pixel text area.
        Dimension size = new Dimension(width,380);
        JScrollPane sp = new JScrollPane();
        sp.setViewportView(getDetailPanel());
        sp.setPreferredSize(size);
        sp.setBorder(BorderFactory.createEmptyBorder());
        getButtonPanel().add(sp);
        
        updateSelection(0);
    }
    
    private ResizeAwarePanel getDetailPanel() {
        if (detailPanel == null) {
            try {
                detailPanel = new ResizeAwarePanel();
                detailPanel.setName("pnDetail");
                detailPanel.setLayout(null);
                
                // These bounds replace the ones set in getTextArea, and the scroll pane then
                // copies them, so the visible area is 768 by 350 at the panel's origin.
                getTextArea().setBounds(0,0,768,350);
                detailPanel.add(getTextArea());
                
                JScrollPane sp = new JScrollPane();
                sp.setViewportView(getTextArea());
                sp.setBounds(getTextArea().getBounds());
                detailPanel.add(sp);
            } catch (Throwable e) {
                AppUtils.showException(e);
            }
        }
        return detailPanel;
    }
    
    private FilteredTextArea getTextArea() {
        if (textArea == null) {
            try {
                textArea = new FilteredTextArea();
                textArea.setName("edFascAnonim");
                textArea.setFont(new Font(AppUtils.defaultFontName, Font.PLAIN, AppUtils.defaultFontSize));
                // Columns, rows and the first bounds are set here, but getDetailPanel overrides
                // the bounds right after.
                textArea.setColumns(10);
                textArea.setRows(5);
                textArea.setText("");
                // Word wrapping keeps long detail text inside the area's width, so it scrolls only
                // vertically.
                textArea.setLineWrap(true);
                textArea.setWrapStyleWord(true);
                textArea.setBounds(10,10,getWidth() - 190,285);
                textArea.setEditable(false);
            } catch (Throwable e) {
                AppUtils.showException(e);
            }
        }
        return textArea;
    }
    
    private void showDetails(ArrayList list, int row) {
        // The caret goes back to 0 after each new text, so the view starts at the top of the
        // details.
        getTextArea().setText(CourtCaseService.formatCaseDetail(list, row));
        getTextArea().setCaretPosition(0);
    }
    
    /**
     * Unlike the case table, an empty list also leaves rows null here. The text is cleared first
     * because the old details belong to the previous result list.
     */
    public final void fillTable(ArrayList list, int row) {
        String[][] rows = null;
        
        getTextArea().setText("");
        getTextArea().setCaretPosition(0);
        
        if (list != null && list.size() > 0) {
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
        
        setRowsAndSelect(rows,row);
    }
    
    public final void showMatch(ArrayList list, String kType, int row) {
        // Resets the text through formatCaseDetail with a null list before any lookup, so that
        // result stays shown when no match is found.
        showDetails(null,0);
        
        if (list != null && list.size() > 0) {
            // row must be a valid index. This get sits outside the try, so a bad index reaches the
            // caller instead of showException.
            CaseInfo f = (CaseInfo) list.get(row);
            
            try {
                // The register kind picks both the lookup and the key. One kind matches on
                // idFascicolo through findCasesByRuolo, the other on idDfa through
                // findCasesByRuoloEsm, and a register of neither kind keeps the reset text.
                if (CourtCaseService.isSicid(f.registro)) {
                    String id = f.idFascicolo;
                    
                    ArrayList rList = CourtCaseService.findCasesByRuolo(f.codUfficio,kType,f.registro,f.numeroRuolo,f.annoRuolo);
                    if (rList != null && rList.size() > 0) {
                        for (int i=0; i<rList.size(); i++) {
                            AnonymousCase r = (AnonymousCase) rList.get(i);
                            
                            // Only the first case with an equal identifier is shown and the loop
                            // stops there; with no equal identifier nothing more is written.
                            if (r.idFascicolo.equals(id)) {
                                showDetails(rList,i);
                                break;
                            }
                        }
                    }
                }
                else if (CourtCaseService.isSiecic(f.registro)) {
                    String id = f.idDfa;
                    
                    ArrayList rList = CourtCaseService.findCasesByRuoloEsm(f.codUfficio,kType,f.registro,f.numeroRuolo,f.annoRuolo);
                    if (rList != null && rList.size() > 0) {
                        for (int i=0; i<rList.size(); i++) {
                            AnonymousCase r = (AnonymousCase) rList.get(i);
                            
                            if (r.idDfa.equals(id)) {
                                showDetails(rList,i);
                                break;
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                // A failure in the lookup or in formatting is reported, and the text stays as the
                // reset left it.
                AppUtils.showException(e);
            }
        }
    }
}
