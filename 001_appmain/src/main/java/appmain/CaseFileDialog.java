/*
 * Shows one court case file in a modal dialog. The top holds a read-only text summary built from
 * the case reference and its profile. Below it, a tabbed area shows the event history, the case's
 * agenda entries and the registry communications, with a row of buttons whose visibility depends
 * on the selected tab. The constructor lays everything out with absolute bounds, fills the summary
 * and the history, then applies the button set for tab 0. Agenda and communications are fetched
 * the first time their tab is shown and kept in fields. Inner listener classes forward each
 * button, combo, tab and row event to a private handler, and history row indexes are used directly
 * as indexes into the shared events list.
 */
package appmain;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import lombok.SneakyThrows;
import app.ui.CodeComboBox;
import app.ui.FilteredTextArea;
import app.ui.FontSizedButton;
import app.ui.ResizeAwarePanel;
import app.ui.TabbedPane;
import app.ui.TextLabel;
import app.window.ProgressWindow;

/**
 * Widgets are built on demand by getters that create the component on the first call and return
 * the same instance afterwards. Several getters size or place their component from another
 * getter's bounds, so the first call to any of them can build a chain of components.
 */
public final class CaseFileDialog extends BaseDialog 
{ 
	/**
	 * Passed to every service call as the user identifier and shown in the window title.
	 */
	String userName = null;
	CaseInfo caseRef = null;
    /**
     * May be null; fillDetailText then leaves the summary empty and the HTML export omits its
     * title block.
     */
    CaseProfile caseDetail = null;
    /**
     * CaseEvent rows in the order the history table shows them; handlers read events.get(row) with
     * the table's selected row, so the table must be refilled whenever this list is replaced or
     * reordered.
     */
    ArrayList events = null;
    private RowSelectionListener rowListener = null;
    private TabbedPane tabbedPane = null;   
    private ResizeAwarePanel historyPanel = null;
    private ResizeAwarePanel agendaPanel = null;
    private ResizeAwarePanel communicationsPanel = null;
    /**
     * Null until the agenda tab is first shown. It is set to an empty list before the fetch, so a
     * failed search leaves it empty and is not repeated.
     */
    private ArrayList agendaItems = null;
    /**
     * Stays null when the fetch fails, so selecting the communications tab again retries the
     * request.
     */
    ArrayList communications = null;
    private FilteredTextArea detailText = null;
    private HistoryTablePanel historyTable = null;
    private AgendaFascTable agendaTable = null;
    private CancelleriaTable communicationsTable = null;
    private FontSizedButton docViewButton = null;
    private FontSizedButton exportHtmlButton = null;
    private FontSizedButton depositDateButton = null;
    private FontSizedButton exportAllDocsButton = null;
    private FontSizedButton detailButton = null;
    private TextLabel orderByLabel = null;
    private CodeComboBox orderByCombo = null;
    private FontSizedButton exitButton = null;
    /**
     * Opens the dialog with no parent window; the case reference, profile and event list are kept
     * as given and shared with the handlers.
     */
    public CaseFileDialog(String userId, CaseInfo cas, CaseProfile profile, ArrayList eventArr) {
        this(null, userId, cas, profile, eventArr);
    }    
    /**
     * The steps run in a fixed order. The size comes first because several bounds are computed
     * from getWidth(). The order label is created before the tabs are removed and before
     * onTabChanged, which toggles it. The history rows are filled before the selection listener is
     * attached.
     */
    private CaseFileDialog(Dialog parent, String userId, CaseInfo cas, CaseProfile profile, ArrayList eventArr) { 
        super(null, true);     
        this.userName = userId;
        this.caseRef = cas;
        this.caseDetail = profile;
        this.events = eventArr;
        try {
            this.setName("esPWFascicoloDialog");         
            this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);          
            // Must precede the first getDetailText call, whose width is getWidth() - 190 = 780 -
            // 190 = 590.
            this.setSize(new Dimension(780, 580));          
            this.setResizable(false);
            this.setTitle("PolisWeb (" + this.userName + ")");
            // With no layout manager, every component is placed only by its own setBounds call.
            this.getContentPane().setLayout(null);
            JScrollPane scrollPane = new JScrollPane();
            scrollPane.setViewportView(this.getDetailText()); 
            // The scroll pane takes over the text area's bounds (10, 10, 590, 285), so the area is
            // displayed only through this viewport.
            scrollPane.setBounds(this.getDetailText().getBounds());
            this.getContentPane().add(scrollPane);
            TextLabel iconLabel = new TextLabel(); 
            // The icon sits 30 pixels right of the summary: x = 10 + 590 + 30 = 630.
            iconLabel.setBounds((this.getDetailText().getX() + this.getDetailText().getWidth() + 30), 40, 128, 128); 
            iconLabel.setIcon(AppUtils.loadIcon("images/Product-documentation128.png"));
            this.getContentPane().add(iconLabel);
            this.getContentPane().add(this.getTabbedPane());
            this.getContentPane().add(this.getDocViewButton());           
            this.getContentPane().add(this.getExportHtmlButton());
            this.getContentPane().add(this.getDepositDateButton());
            this.getContentPane().add(this.getExportAllDocsButton());
            this.getContentPane().add(this.getDetailButton());
            this.getContentPane().add(this.getOrderByCombo());
            this.orderByLabel = new TextLabel();
            this.orderByLabel.setText("ordina per");
            // Placed 20 pixels above the combo: with the combo at y = 272, the label lands at y =
            // 252.
            this.orderByLabel.setBounds(this.getOrderByCombo().getX(), (this.getOrderByCombo().getY() - 20), 65, 15);
            this.orderByLabel.setLabelFor(this.getOrderByCombo());
            // Gives the combo an accessible description equal to the label text, matching the
            // setLabelFor link above.
            this.getOrderByCombo().getAccessibleContext().setAccessibleDescription(this.orderByLabel.getText());
            this.getContentPane().add(this.orderByLabel);
            this.getContentPane().add(this.getExitButton());
            this.fillDetailText();
            // registro di tipo D: rimuovo le schede agenda e comunicazioni
            if (CourtCaseService.isSicszc(this.caseRef.registro)) {
                // The first call removes "Agenda" at index 1. "Comunicazioni cancelleria" then
                // shifts down to index 1, and the second call removes it, so only "Storico"
                // remains.
                this.getTabbedPane().remove(1);
                this.getTabbedPane().remove(1);
            }           
            // riempio tabella storico            
            this.getHistoryTable().fillRows(this.events, 0);
            this.getHistoryTable().getTable().requestFocusInWindow();
            this.cancelLocked = true;
            this.rowListener = new RowSelectionListener();
            // One listener object plays two roles: as a RowColumnListener it receives cell
            // selections from the panel, and as a ListSelectionListener it follows the table's
            // selection model.
            this.getHistoryTable().setListener(this.rowListener);
            this.getHistoryTable().getTable().getSelectionModel().addListSelectionListener(this.rowListener);
            this.getTabbedPane().setSelectedIndex(0);
            // Called directly so that the tab 0 button set is applied even if selecting the
            // already selected index raises no change event.
            this.onTabChanged();
            
            // The resize callback is installed only when the display is scaled above 100 percent.
            if (AppUtils.scalePercent > 100) {
                this.historyPanel.resizeCallback = new ResizeLayoutListener(this); 
                this.historyPanel.installResizeListener();
            }
        }
        catch (Throwable e) { 
            // Any failure while building is shown to the user; the dialog keeps whatever
            // components were added before it.
            AppUtils.showException(e);
        }             
    }
    /**
     * Creates the read-only, word-wrapped summary area. Its bounds also anchor the icon, the
     * tabbed pane and, through it, everything placed below.
     */
    private FilteredTextArea getDetailText() {
        if (this.detailText == null) {
            try {
                this.detailText = new FilteredTextArea();
                this.detailText.setName("edFasc");
                this.detailText.setFont(new Font(AppUtils.defaultFontName, Font.PLAIN, AppUtils.defaultFontSize));
                this.detailText.setColumns(20);
                this.detailText.setRows(5);
                this.detailText.setText("");
                this.detailText.setLineWrap(true);
                this.detailText.setWrapStyleWord(true);
                this.detailText.setBounds(10, 10, (this.getWidth() - 190), 285); // 10+5+160+15
                this.detailText.setEditable(false);
            }
            catch (Throwable e) { 
                AppUtils.showException(e);
            }            
        }
        return this.detailText;
    }
    /**
     * Builds the three tabs, each a panel with absolute layout holding one table. The change
     * listener is registered only after all tabs are added, so adding them does not call
     * onTabChanged before orderByLabel exists.
     */
    public final TabbedPane getTabbedPane() {
        if (this.tabbedPane == null) {
            try {
                // The field is assigned before getHistoryTable is called at the history tab.
                // getHistoryTable sizes itself from getTabbedPane, and the non-null field stops
                // the recursion and returns a pane already sized by setBounds.
                this.tabbedPane = new TabbedPane();                
                this.tabbedPane.setName("tbpPW");
                // Placed 20 pixels under the summary: y = 285 + 20 = 305, width = 780 - 25 = 755,
                // height 210.
                this.tabbedPane.setBounds(10, (this.getDetailText().getHeight() + 20), this.getWidth() - 25, 210);                
                this.historyPanel = new ResizeAwarePanel();
                this.historyPanel.setLayout(null);
                this.tabbedPane.add("Storico", this.historyPanel);
                this.historyPanel.add(this.getHistoryTable());                
                this.agendaPanel = new ResizeAwarePanel();
                this.agendaPanel.setLayout(null);
                this.tabbedPane.add("Agenda", this.agendaPanel);
                this.agendaPanel.add(this.getAgendaTable());
                this.communicationsPanel = new ResizeAwarePanel();
                this.communicationsPanel.setLayout(null);
                this.tabbedPane.add("Comunicazioni cancelleria", this.communicationsPanel);
                this.communicationsPanel.add(this.getCommunicationsTable());
                TabChangeListener changeListener = new TabChangeListener();
                this.tabbedPane.addChangeListener(changeListener);
            }
            catch (Throwable e) {
                AppUtils.showException(e);
            }            
        }
        return this.tabbedPane;
    }
    /**
     * Shows only the buttons that belong to the selected tab and loads the agenda or
     * communications the first time their tab appears. Index 0 is always the history. Indexes 1
     * and 2 exist only when isSicszc is false for the case's registry, because the constructor
     * removes them otherwise.
     */
    public final void onTabChanged() {
        switch (this.getTabbedPane().getSelectedIndex()) {
            case 0: { // nascondo i bottoni non di pertinenza
                this.getDocViewButton().setVisible(true);
                this.getDetailButton().setVisible(false);
                this.getExportHtmlButton().setVisible(true);
                // For isSicszc registries the history offers no deposit-date reading and no
                // ordering, so those controls stay hidden.
                if (CourtCaseService.isSicszc(this.caseRef.registro)) {
                    this.getDepositDateButton().setVisible(false);
                    this.getOrderByCombo().setVisible(false);
                    this.orderByLabel.setVisible(false);
                }                
                else {
                    this.getDepositDateButton().setVisible(true);
                    this.getOrderByCombo().setVisible(true);
                    this.orderByLabel.setVisible(true);
                }
                this.getExportAllDocsButton().setVisible(true);
            }
            break;
            // Hides every button, since the agenda tab has no actions.
            case 1: { // agenda: leggo subito
                this.getDocViewButton().setVisible(false);
                this.getExportHtmlButton().setVisible(false);
                this.getDepositDateButton().setVisible(false);
                this.getExportAllDocsButton().setVisible(false);
                this.getOrderByCombo().setVisible(false);
                this.getDetailButton().setVisible(false);
                this.orderByLabel.setVisible(false);   
                // Only the first visit fetches; later visits show the rows already loaded.
                if (this.agendaItems == null) {                    
                    AppUtils.setWaitCursor(true, this);
                    this.agendaItems = new ArrayList();
                    // The search window starts at dataIscrizione when that is non-blank, otherwise
                    // at today, and ends 180 days after today. For a case registered months ago,
                    // the window runs from that registration date to today plus 180 days.
                    String dateFrom = DateUtil.currentDate();
                    if (this.caseDetail.dataIscrizione != null && this.caseDetail.dataIscrizione.trim().length() > 0)
                        dateFrom = this.caseDetail.dataIscrizione;
                    String dateTo = DateUtil.format(DateUtil.addDays(DateUtil.parseDate(DateUtil.currentDate()), 180)); // today + 180 gg.
					ArrayList caseAgenda = null;
					try {
						// A failure is shown and leaves caseAgenda null, which skips the filter
						// and loads the table with the empty list.
						caseAgenda = PolisWebDialog.searchAgenda(this.caseRef.codUfficio, this.userName, this.caseRef.registro, dateFrom, dateTo);
					}
					catch (Throwable e) {							
						AppUtils.showException(e);
					}
                    if (caseAgenda != null) {
                        // filtro le righe relative al fascicolo oggetto del dettaglio
                        for (int idx = 0; idx < caseAgenda.size(); idx++) {                            
                            DeadlineInfo agRow;
                             // The search is run for the whole registry, so a row is kept only
                             // when all four keys match the case: numero with numeroRuolo, anno
                             // with annoRuolo, sub with subProcedimento and suffisso with
                             // numeroUnitario.
                             if ((agRow = (DeadlineInfo)caseAgenda.get(idx)).numero.equals(this.caseRef.numeroRuolo) &&
                                 agRow.anno.equals(this.caseRef.annoRuolo) && agRow.sub.equals(this.caseRef.subProcedimento) &&
                                 agRow.suffisso.equals(this.caseRef.numeroUnitario)) {
                                 this.agendaItems.add(agRow);		         		             
                             }
                        }
                    }
                    // The table is loaded even after a failed search, so the tab shows an empty
                    // grid rather than stale content.
                    this.getAgendaTable().loadRecords(this.agendaItems, 0);
                    AppUtils.setWaitCursor(false, this);
                }
            }
            break;
            case 2: { // comunicazioni cancelleria
                this.getDocViewButton().setVisible(false);
                this.getExportHtmlButton().setVisible(false);
                this.getDepositDateButton().setVisible(false);
                this.getExportAllDocsButton().setVisible(false);
                this.getOrderByCombo().setVisible(false);
                // Only Dettagli is shown here; it occupies the same spot as the Documento button,
                // which is hidden.
                this.getDetailButton().setVisible(true);
                this.orderByLabel.setVisible(false); 
                if (this.communications == null) {
                    AppUtils.setWaitCursor(true, this);
                    try {
						// The registry decides the service call. isSicid and isSigp look
						// communications up by role year, number and sub-procedure, and isSiecic
						// by idDfa. Any other registry raises a ServiceException, which the catch
						// below shows like any other failure.
						if (CourtCaseService.isSicid(this.caseRef.registro) || CourtCaseService.isSigp(this.caseRef.registro))
							this.communications = CourtCaseService.findComunicazioni(this.caseRef.codUfficio, this.userName, this.caseRef.registro, this.caseRef.annoRuolo, this.caseRef.numeroRuolo, this.caseRef.subProcedimento);
						else if (CourtCaseService.isSiecic(this.caseRef.registro))
							this.communications = CourtCaseService.findComunicazioniByRuolo(this.caseRef.codUfficio, this.userName, this.caseRef.registro, this.caseRef.idDfa);
						else {
							String err = "Aggiornamento comunicazioni cancelleria del fascicolo ancora non gestito per il registro \"" + CourtCaseService.categoryFor(this.caseRef.registro) + "\"";
                            throw new ServiceException(err);
						}    
					}
					catch (Throwable e) {							
						AppUtils.showException(e);
					}    
                    // Receives whatever the lookup produced, including null after a failure.
                    this.getCommunicationsTable().setRows(this.communications, 0);
                    AppUtils.setWaitCursor(false, this);
                }                
            }
            break;
            default :
                break;
        }
    }    
    /**
     * Sized from the tabbed pane: 755 - 15 = 740 wide and 210 - 35 = 175 high, at (5, 10) inside
     * its tab panel.
     */
    public final HistoryTablePanel getHistoryTable() {
        if (this.historyTable == null) {
            try {
                this.historyTable = new HistoryTablePanel("Storico");
                this.historyTable.setBounds(5, 10, (this.getTabbedPane().getWidth() - 15), (this.getTabbedPane().getHeight() - 35));                 
            }
            catch (Throwable e) {
                AppUtils.showException(e);
            }            
        }
        return this.historyTable;
    }    
    /**
     * Copies the history table's bounds so that all three tabs show their grid in the same place.
     */
    public final AgendaFascTable getAgendaTable() {
        if (this.agendaTable == null) {
            try {
                this.agendaTable = new AgendaFascTable("Agenda");
                this.agendaTable.setBounds(this.getHistoryTable().getX(), this.getHistoryTable().getY(), this.getHistoryTable().getWidth(),  this.getHistoryTable().getHeight());                 
            }
            catch (Throwable e) {
                AppUtils.showException(e);
            }            
        }
        return this.agendaTable;
    }  
    /**
     * Like the agenda table, it reuses the history table's bounds.
     */
    public final CancelleriaTable getCommunicationsTable() {
        if (this.communicationsTable == null) {
            try {
                this.communicationsTable = new CancelleriaTable("Comunicazioni cancelleria");
                this.communicationsTable.setBounds(this.getHistoryTable().getX(), this.getHistoryTable().getY(), this.getHistoryTable().getWidth(),  this.getHistoryTable().getHeight());                 
            }
            catch (Throwable e) {
                AppUtils.showException(e);
            }            
        }
        return this.communicationsTable;
    }  
    /**
     * Opens the document of the selected history row. It sits at the left edge right below the
     * tabs, at y = 305 + 210 = 515.
     */
    private FontSizedButton getDocViewButton() {
        if (this.docViewButton == null) {
            try {
                this.docViewButton = new FontSizedButton();
                this.docViewButton.setName("btDocView");
                this.docViewButton.setText("Documento");
                this.docViewButton.setIcon(AppUtils.loadIcon("images/License-manager16.png"));
                this.docViewButton.setBounds(this.getTabbedPane().getX(), (this.getTabbedPane().getY() + this.getTabbedPane().getHeight()), 120, 28);
                this.docViewButton.setToolTipText("Apre il documento associato");
                this.docViewButton.addActionListener(new ShowDocumentListener());
            }
            catch (Throwable e) {
                AppUtils.showException(e);
            }            
        }
        return this.docViewButton;
    }  
    private FontSizedButton getExportHtmlButton() {
        if (this.exportHtmlButton == null) {
            try {
                this.exportHtmlButton = new FontSizedButton();
                this.exportHtmlButton.setName("btExpGrStoToHtml");
                this.exportHtmlButton.setText("Esporta griglia in html");
                // The buttons are chained left to right with 30-pixel gaps: x = 10 + 120 + 30 =
                // 160.
                this.exportHtmlButton.setBounds((this.getDocViewButton().getX() + this.getDocViewButton().getWidth() + 30), this.getDocViewButton().getY(), 160, this.getDocViewButton().getHeight());
                this.exportHtmlButton.addActionListener(new ExportHtmlListener());
            }
            catch (Throwable e) {
                AppUtils.showException(e);
            }            
        }
        return this.exportHtmlButton;
    }  
    final FontSizedButton getDepositDateButton() {
        if (this.depositDateButton == null) {
            try {
                this.depositDateButton = new FontSizedButton();
                this.depositDateButton.setName("btDataDepSto");
                this.depositDateButton.setText("Data deposito");               
                // x = 160 + 160 + 30 = 350, on the same row.
                this.depositDateButton.setBounds((this.getExportHtmlButton().getX() + this.getExportHtmlButton().getWidth() + 30), this.getExportHtmlButton().getY(), 120, this.getDocViewButton().getHeight());
                this.depositDateButton.setToolTipText("legge la data deposito dell'eventuale documento associato");
                this.depositDateButton.addActionListener(new DepositDateListener());
            }
            catch (Throwable e) {
                AppUtils.showException(e);
            }            
        }
        return this.depositDateButton;
    }  
    private FontSizedButton getExportAllDocsButton() {
        if (this.exportAllDocsButton == null) {
            try {
                this.exportAllDocsButton = new FontSizedButton();
                this.exportAllDocsButton.setName("btExpAllDocsSto");
                this.exportAllDocsButton.setText("Esporta i documenti");               
                // x = 350 + 120 + 30 = 500, 140 wide, so it ends at 640, before the exit button at
                // 660.
                this.exportAllDocsButton.setBounds((this.getDepositDateButton().getX() + this.getDepositDateButton().getWidth() + 30), this.getDepositDateButton().getY(), 140, this.getDocViewButton().getHeight());
                this.exportAllDocsButton.setToolTipText("esporta tutti i documenti del fascicolo in un file compresso");
                this.exportAllDocsButton.addActionListener(new ExportAllDocsListener());
            }
            catch (Throwable e) {
                AppUtils.showException(e);
            }            
        }
        return this.exportAllDocsButton;
    } 
    /**
     * Has the same bounds as the Documento button; onTabChanged keeps exactly one of the two
     * visible for each tab.
     */
    private FontSizedButton getDetailButton() {
        if (this.detailButton == null) {
            try {
                this.detailButton = new FontSizedButton();
                this.detailButton.setName("btComDetail");
                this.detailButton.setText("Dettagli");
                this.detailButton.setBounds(this.getTabbedPane().getX(), (this.getTabbedPane().getY() + this.getTabbedPane().getHeight()), 120, 28);
                this.detailButton.setToolTipText("visualizza dettagli della comunicazione di cancelleria selezionata");
                this.detailButton.addActionListener(new CommunicationDetailListener());
            }
            catch (Throwable e) {
                AppUtils.showException(e);
            }            
        }
        return this.detailButton;
    }   
    /**
     * Chooses the history order. Index 0 is the event date and index 1 the registration date;
     * sortHistory maps any index above 0 to true.
     */
    final CodeComboBox getOrderByCombo() {
        if (this.orderByCombo == null) {            
            try {
                this.orderByCombo = new CodeComboBox();                
                this.orderByCombo.setName("edOrderBySto");
                int edsize = 140;
                // Made wider on macOS: 170 instead of 140 pixels.
                if (AppUtils.macOs)
                    edsize = 170;
                // Placed 33 pixels above the tabs, at y = 305 - 33 = 272, at the right of the
                // window.
                this.orderByCombo.setBounds(610, (this.getTabbedPane().getY() - 33), edsize, 23);                
                this.orderByCombo.addItem("data evento");
                this.orderByCombo.addItem("data registrazione");
                // Selected before the listener is added, so the initial selection does not trigger
                // a sort.
                this.orderByCombo.setSelectedIndex(0);
                this.orderByCombo.addActionListener(new SortHistoryListener());
            }
            catch (Throwable e) {
                AppUtils.showException(e);
            }            
        }        
        return this.orderByCombo;
    }
    private FontSizedButton getExitButton() {
        if (this.exitButton == null) {
            try {
                this.exitButton = new FontSizedButton();
                this.exitButton.setName("btAnnulla");
                this.exitButton.setText("Esci");
                // Fixed at x = 660 and 100 wide, on the same row and with the same height as the
                // Documento button.
                this.exitButton.setBounds(660, this.getDocViewButton().getY(), 100, this.getDocViewButton().getHeight());
                this.exitButton.setIcon(AppUtils.loadIcon("images/dialog-cancel-2.png"));                
                this.exitButton.addActionListener(new ExitListener());
            }
            catch (Throwable e) {
                AppUtils.showException(e);
            }            
        }
        return this.exitButton;
    }
    /**
     * Returns one summary line, or an empty string when the value is null or blank, so blank
     * fields disappear from the text. The line starts with one space, adds four spaces per tab
     * level, then "label: " when a label is given. For example, level 2, label "CF" and value " X1
     * " give one space, eight spaces, "CF: X1" and CRLF.
     */
    private static String formatLine(int tabLevel, String label, String value) {
        if (value == null || value.trim().length() == 0)
            return "";
        StringBuilder sb = new StringBuilder(" ");
        // Every level adds four spaces: level 3 gives one space plus twelve spaces.
        for (int idx = 0; idx < tabLevel; idx++)
            sb.append("    ");
        if (label != null && label.length() > 0) {
            sb.append(label).append(": ");
        }
        sb.append(value.trim()).append("\r\n");
        return sb.toString();
    }
    /**
     * Replaces the five characters that are special in HTML with entities and leaves every other
     * character unchanged; "a<b & c" becomes "a&lt;b &amp; c". A null argument becomes the text
     * "null" through String.valueOf.
     */
    private static String escapeHtml(Object value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int idx = 0; idx < text.length(); idx++) {
            char c = text.charAt(idx);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c); break;
            }
        }
        return sb.toString();
    }
    /**
     * Builds the plain-text summary shown in the top area. Most fields are appended without
     * checks, because formatLine drops blank values. Explicit checks appear where a value is
     * formatted through DateUtil or joined from several parts before reaching formatLine. Nested
     * sections use tab levels 1 to 3 and are separated by empty CRLF lines.
     */
    private void fillDetailText() {
        if (this.caseDetail != null) {            
            StringBuilder sb = new StringBuilder();
            StringBuilder sb2 = new StringBuilder();
            sb.append(formatLine (0, null, AppUtils.serviceOfficeName(this.caseRef.codUfficio)));
            sb.append(formatLine(0, null, CourtCaseService.categoryFor(this.caseRef.registro)));
            sb.append(formatLine(0, "N. Ruolo", CourtCaseService.buildPath(this.caseDetail.numero, this.caseDetail.subprocedimento, this.caseDetail.anno, this.caseDetail.numeroUnitario)));
            sb.append(formatLine(0, "Attore principale", this.caseRef.attore));
            sb.append(formatLine(0, "Convenuto principale", this.caseRef.convenuto));
            // sb2 is a scratch buffer reused for every composite value; it is cleared before each
            // use.
            sb2.setLength(0);
            sb2.append(this.caseDetail.descOggetto);
            sb.append(formatLine(0, "Oggetto del fascicolo", sb2.toString()));
            sb.append(formatLine(0, "Ruolo", this.caseDetail.descRuolo));
            sb.append(formatLine(0, "Materia", this.caseDetail.descMateria));
            sb.append(formatLine(0, "Grado", this.caseDetail.grado));            
            // The hearing line is added only when a date exists; the date and time are joined with
            // a space.
            if (this.caseDetail.dataUltimaUdienza != null && this.caseDetail.dataUltimaUdienza.trim().length() > 0)
                sb.append(formatLine(0, "Data udienza", DateUtil.formatDate(this.caseDetail.dataUltimaUdienza) + " " + DateUtil.formatTime(this.caseDetail.oraUltimaUdienza)));
            sb.append(formatLine(0, "Giudice", this.caseDetail.giudice));
            sb.append(formatLine(0, "Sezione", this.caseRef.sezione));
            sb.append(formatLine(0, "Atto introduttivo", this.caseDetail.attoIntroduttivo));
            sb.append(formatLine(0, "Rito", this.caseDetail.rito));
            sb.append(formatLine(0, "Costituzione", this.caseDetail.costituzione));
            if (this.caseDetail.dataIscrizione != null && this.caseDetail.dataIscrizione.trim().length() > 0)
                sb.append(formatLine(0, "Data iscrizione", DateUtil.formatDate(this.caseDetail.dataIscrizione)));           
            if (this.caseDetail.dataPrimaComparizione != null && this.caseDetail.dataPrimaComparizione.trim().length() > 0)
                sb.append(formatLine(0, "Data prima comparizione", DateUtil.formatDate(this.caseDetail.dataPrimaComparizione)));
            sb.append(formatLine(0, "Descr. stato", this.caseDetail.descStato));
            if (this.caseDetail.conservatoria) 
                sb.append(formatLine(0, "Conservatoria", "Sì"));
            // The number and year are joined with "/", which formatLine would never treat as
            // blank, so at least one part must be non-blank before the line is added.
            if ((this.caseDetail.numeroSezionale != null && this.caseDetail.numeroSezionale.trim().length() > 0) ||
                    (this.caseDetail.annoSezionale != null && this.caseDetail.annoSezionale.trim().length() > 0)) 
                sb.append(formatLine(0, "Sezionale", this.caseDetail.numeroSezionale + "/" + this.caseDetail.annoSezionale));
            // Same reasoning as the Sezionale line: the three parts are joined with "-", so the
            // check requires at least one non-blank part.
            if ((this.caseDetail.numeroCivile.numPro != null && this.caseDetail.numeroCivile.numPro.trim().length() > 0) ||
                    (this.caseDetail.numeroCivile.anno != null && this.caseDetail.numeroCivile.anno.trim().length() > 0) ||
                    (this.caseDetail.numeroCivile.numero != null && this.caseDetail.numeroCivile.numero.trim().length() > 0)) 
                sb.append(formatLine(0, "Numero Civile", this.caseDetail.numeroCivile.numPro + "-" + this.caseDetail.numeroCivile.anno + "-" + this.caseDetail.numeroCivile.numero));
            sb.append(formatLine(0, "Data ultima modifica", this.caseDetail.dataUltimaModifica));
            // The previous-case block appears when its office, year or number is non-blank; its
            // details are indented one level under a "-Fascicolo precedente" heading.
            if ((this.caseDetail.fascicoloPrecedente.descUfficio != null && this.caseDetail.fascicoloPrecedente.descUfficio.trim().length() > 0) ||
                    (this.caseDetail.fascicoloPrecedente.anno != null && this.caseDetail.fascicoloPrecedente.anno.trim().length() > 0) ||
                    (this.caseDetail.fascicoloPrecedente.numero != null && this.caseDetail.fascicoloPrecedente.numero.trim().length() > 0)) {
                sb.append(formatLine(0, null, "-Fascicolo precedente"));
                sb.append(formatLine(1, null, this.caseDetail.fascicoloPrecedente.descUfficio));                
                // Combines the previous case's number and year with the current case's
                // numeroUnitario and an empty sub-procedure.
                sb.append(formatLine(1, "N. Ruolo", CourtCaseService.buildPath(this.caseDetail.fascicoloPrecedente.numero, "", this.caseDetail.fascicoloPrecedente.anno, this.caseDetail.numeroUnitario)));
                sb.append(formatLine(1, "Grado", this.caseDetail.fascicoloPrecedente.grado));
                sb.append(formatLine(1, "Giudice", this.caseDetail.fascicoloPrecedente.giudice));
                sb.append(formatLine(1, "N. Ruolo provenienza", CourtCaseService.buildPath(this.caseDetail.fascicoloPrecedente.numeroProvPrecedente, "", this.caseDetail.fascicoloPrecedente.annoProvPrecedente, "")));
                if (this.caseDetail.fascicoloPrecedente.dataProvPrecedente != null && this.caseDetail.fascicoloPrecedente.dataProvPrecedente.trim().length() > 0) 
                    sb.append(formatLine(1, "Data di provenienza", DateUtil.formatDate(this.caseDetail.fascicoloPrecedente.dataProvPrecedente)));
                if (this.caseDetail.fascicoloPrecedente.dataArrivo != null && this.caseDetail.fascicoloPrecedente.dataArrivo.trim().length() > 0) 
                    sb.append(formatLine(1, "Data di arrivo", DateUtil.formatDate(this.caseDetail.fascicoloPrecedente.dataArrivo)));
            }
            if (this.caseDetail.caseValue != null && this.caseDetail.caseValue.trim().length() > 0) 
                sb.append(formatLine(0, "Importo causa", this.caseDetail.caseValue));
            if (this.caseDetail.unifiedContribution != null && this.caseDetail.unifiedContribution.trim().length() > 0) 
                sb.append(formatLine(0, "Contrib. unif.", this.caseDetail.unifiedContribution));
            sb.append(formatLine(0, "Data citazione", this.caseDetail.summonsDate));            
            // Each party gives a "-surname firstName" heading at level 1, its details at level 2,
            // optional lawyer data at levels 2 and 3, and a blank line.
            if (this.caseDetail.parti.size() > 0) {
                sb.append("\r\n");
                sb.append(formatLine(0, null, "-Anagrafiche"));
                for (int idx = 0; idx < this.caseDetail.parti.size(); idx++) {
                    CaseParty party = (CaseParty)this.caseDetail.parti.get(idx);
                    sb.append(formatLine(1, null, "-" + party.surname + " " + party.firstName));
                    sb.append(formatLine(2, null, party.partyType));
                    sb2.setLength(0);
                    // The address parts are joined only when present: address "Via A 1", postal
                    // code "00100", city "Roma" and province "RM" give "Via A 1 - 00100 - Roma
                    // (RM)". A missing address leaves a leading " - ".
                    if (party.address != null && party.address.trim().length() > 0) 
                        sb2.append(party.address);
                    if (party.postalCode != null && party.postalCode.trim().length() > 0) 
                        sb2.append(" - ").append(party.postalCode);
                    if (party.city != null && party.city.trim().length() > 0) 
                        sb2.append(" - ").append(party.city);
                    if (party.province != null && party.province.trim().length() > 0) 
                        sb2.append(" (").append(party.province).append(")");
                    sb.append(formatLine(2, null, sb2.toString()));
                    sb2.setLength(0);
                    // Builds "nato a <place> il <date>", dropping either half when blank; the line
                    // is omitted when both are blank.
                    if ((party.birthPlace != null && party.birthPlace.trim().length() > 0) ||
                            (party.birthDate != null && party.birthDate.trim().length() > 0)) {
                        sb2.append("nato");
                        if (party.birthPlace != null && party.birthPlace.trim().length() > 0)
                            sb2.append(" a ").append(party.birthPlace);
                        if (party.birthDate != null && party.birthDate.trim().length() > 0)
                            sb2.append(" il ").append(DateUtil.formatDate(party.birthDate));                        
                        sb.append(formatLine(2, null, sb2.toString()));
                    }
                    sb.append(formatLine(2, "CF", party.fiscalCode)); 
                    if (party.insinuated) 
                        sb.append(formatLine(2, "Creditore insinuato", "Sì"));
                    sb.append(formatLine(2, "Ruolo societario", party.corporateRole));
                    // The lawyer block appears only with a lawyer name. Its address is joined in
                    // the order address, city, postal code, province, unlike the party's postal
                    // code before city.
                    if (party.lawyerName != null && party.lawyerName.trim().length() > 0) {
                        sb.append(formatLine(2, "-Avvocato", party.lawyerName));
                        sb.append(formatLine(3, "CF", party.lawyerFiscalCode));
                        sb2.setLength(0);
                        if (party.lawyerAddress != null && party.lawyerAddress.trim().length() > 0) 
                            sb2.append(party.lawyerAddress);
                        if (party.lawyerCity != null && party.lawyerCity.trim().length() > 0) 
                            sb2.append(" - ").append(party.lawyerCity);
                        if (party.lawyerPostalCode != null && party.lawyerPostalCode.trim().length() > 0) 
                            sb2.append(" - ").append(party.lawyerPostalCode);
                        if (party.lawyerProvince != null && party.lawyerProvince.trim().length() > 0) 
                            sb2.append(" (").append(party.lawyerProvince).append(")");
                        sb.append(formatLine(3, null, sb2.toString()));
                    }
                    sb.append("\r\n");
                }                    
            }
            // Each report gives a heading with its number, date and time, then reason, lost points
            // and event type at level 2.
            if (this.caseDetail.reports.size() > 0) {
                sb.append("\r\n");
                sb.append(formatLine(0, null, "-Verbali"));
                for (int idx = 0; idx < this.caseDetail.reports.size(); idx++) {
                    Report report = (Report)this.caseDetail.reports.get(idx);
                    sb.append(formatLine(1, null, "-Verbale n. " + report.number + " del " + DateUtil.formatDate(report.date) + " " + DateUtil.formatTime(report.time)));
                    sb.append(formatLine(2, "Motivo", report.reason));
                    sb.append(formatLine(2, "Perdita punti", report.lostPoints));
                    sb.append(formatLine(2, "Tipo evento", report.eventType));
                    sb.append("\r\n");
                }
            }
            if (this.caseDetail.provvedimentiImpugnati != null && this.caseDetail.provvedimentiImpugnati.size() > 0) {
                sb.append("\r\n");
                sb.append(formatLine(0, null, "-Provvedimenti Impugnati"));
                for (int idx = 0; idx < this.caseDetail.provvedimentiImpugnati.size(); idx++) {
                    ProfileInfo basicProfile = (ProfileInfo)this.caseDetail.provvedimentiImpugnati.get(idx); 
                    // The heading is built from the entry's description, label and path, with path
                    // formatted as a date. The next line, passed with an empty label, joins name
                    // and value with " di ".
                    sb.append(formatLine(1, null, "-" + basicProfile.description + " n. " + basicProfile.label + " del " + DateUtil.formatDate(basicProfile.path)));
                    sb.append(formatLine(2, "", basicProfile.name + " di " + basicProfile.value));
                    sb.append("\r\n");
                }
            }             
            // "Autorità" is printed as the authority alone, or "authority DI location" when a
            // location exists.
            if (this.caseDetail.authority != null && this.caseDetail.authority.trim().length() > 0) {
                sb2.setLength(0);
                sb2.append(this.caseDetail.authority);
                if (this.caseDetail.location != null && this.caseDetail.location.trim().length() > 0)
                    sb2.append(" DI ").append(this.caseDetail.location);
                sb.append(formatLine(0, "Autorità", sb2.toString()));
            }
            // This hearing date comes from the case reference, not the profile, and the hearing
            // type from the profile is appended when present.
            if (this.caseRef.dataUdienza != null && this.caseRef.dataUdienza.trim().length() > 0) {
                sb2.setLength(0);
                sb2.append(DateUtil.formatDate(this.caseRef.dataUdienza)).append(" ").append(DateUtil.formatTime(this.caseRef.oraUdienza));
                if (this.caseDetail.hearingType != null && this.caseDetail.hearingType.trim().length() > 0)
                    sb2.append(" - Tipo udienza: ").append(this.caseDetail.hearingType); 
                sb.append(formatLine(0, "Data udienza", sb2.toString()));
            }
            // Each appeal hearing gives a heading with type, date and time, then nine detail lines
            // at level 2, each omitted when blank.
            if (this.caseDetail.udienze != null && this.caseDetail.udienze.size() > 0) {
                sb.append("\r\n");
                sb.append(formatLine(0, null, "-Udienze Ricorso"));
                for (int idx = 0; idx < this.caseDetail.udienze.size(); idx++) {
                    AppealHearing appeal = (AppealHearing)this.caseDetail.udienze.get(idx);
                    sb.append(formatLine(1, null, "-Udienza " + appeal.hearingType + " del " + DateUtil.formatDate(appeal.date) + " " + DateUtil.formatTime(appeal.time)));
                    sb.append(formatLine(2, "Raccolta Generale", appeal.generalCollection));
                    sb.append(formatLine(2, "Relatore", appeal.rapporteur));
                    sb.append(formatLine(2, "Sentenza Sezionale", appeal.sectionalJudgment));
                    sb.append(formatLine(2, "Sezione", appeal.section));
                    sb.append(formatLine(2, "Data Pubblicazione", DateUtil.formatDate(appeal.publicationDate)));
                    sb.append(formatLine(2, "ID Sentenza", appeal.judgmentId));
                    sb.append(formatLine(2, "Stato Ricorso", appeal.status));
                    sb.append(formatLine(2, "Testo", appeal.text));
                    sb.append(formatLine(2, "Tipo Provvedimento", appeal.decisionType));
                    sb.append("\r\n");
                }
            }
            // Each outcome gives a heading with its judgment type, then judgment, section and
            // text.
            if (this.caseDetail.esiti != null && this.caseDetail.esiti.size() > 0) {
                sb.append("\r\n");
                sb.append(formatLine(0, null, "-Esiti Ricorso"));
                for (int idx = 0; idx < this.caseDetail.esiti.size(); idx++) {
                    Metadata esiti = (Metadata)this.caseDetail.esiti.get(idx);
                    sb.append(formatLine(1, null, "-Esito " + esiti.judgmentType));
                    sb.append(formatLine(2, "Sentenza", esiti.judgment));
                    sb.append(formatLine(2, "Sezione", esiti.section));
                    sb.append(formatLine(2, "Testo", esiti.text));
                    sb.append("\r\n");
                }
            }
            // Each counter-appeal gives a heading with its document type, then deposit date and
            // type, notification date, party and lawyer.
            if (this.caseDetail.controricorsi != null && this.caseDetail.controricorsi.size() > 0) {
                sb.append("\r\n");
                sb.append(formatLine(0, null, "-Controricorsi"));
                for (int idx = 0; idx < this.caseDetail.controricorsi.size(); idx++) {
                    ControricorsoInfo controricorso = (ControricorsoInfo)this.caseDetail.controricorsi.get(idx);
                    sb.append(formatLine(1, null, "-Controricorso " + controricorso.documentType));
                    sb.append(formatLine(2, "Data deposito", DateUtil.formatDate(controricorso.depositDate)));
                    sb.append(formatLine(2, "Tipo deposito", controricorso.depositType));
                    sb.append(formatLine(2, "Data notifica", DateUtil.formatDate(controricorso.notificationDate)));
                    sb.append(formatLine(2, "Parte", controricorso.party));
                    sb.append(formatLine(2, "Difensore", controricorso.lawyer));
                    sb.append("\r\n");
                }
            }
            // For each memorandum, name holds the deposit date passed to formatDate and value the
            // notes, both at level 1.
            if (this.caseDetail.memorie != null && this.caseDetail.memorie.size() > 0) {
                sb.append("\r\n");
                sb.append(formatLine(0, null, "-Memorie Ricorso"));
                for (int idx = 0; idx < this.caseDetail.memorie.size(); idx++) {
                    SlotEntry memoria = (SlotEntry)this.caseDetail.memorie.get(idx);
                    sb.append(formatLine(1, "Data deposito", DateUtil.formatDate(memoria.name)));
                    sb.append(formatLine(1, "Note", memoria.value));
                    sb.append("\r\n");
                }
            }
            this.getDetailText().setText(sb.toString());
            // Moves the caret to the start so the area shows the top of the summary rather than
            // the end of the text just set.
            this.getDetailText().setCaretPosition(0);
        }        
    }    
    @SneakyThrows
    final boolean exportAllDocuments(String toFilePath, boolean iHaveLicense, int whatToExport, int maxBucketSizeMb, ProgressWindow pv) {
		boolean result = false;
		long totSize = 0L;
	    long downloadedSize = 0L;
	    if (this.events != null) {
            ArrayList eventsWithDocs = new ArrayList(); // indici eventi con almeno un documento interessante
            ArrayList eventsDocs = new ArrayList(); // documenti interessanti da scaricare
            int totDocs = 0;
            String tempDir = null;
            try {                
                // If creating the folder fails, tempDir stays null and the finally block has
                // nothing to delete.
                File fDir = AppUtils.createTempDir(AppUtils.tmpPath, "SLpwTmpDoc");
                tempDir = AppUtils.withTrailingSeparator(fDir.getAbsolutePath());
			    // Phase one: only events with a non-blank idDocumento are considered, and each
			    // accepted event adds its index to eventsWithDocs and its list to eventsDocs at
			    // the same position.
			    for (int idx = 0; idx < this.events.size(); idx++) {
				    if (pv != null)
					    pv.setMessage("preparazione allo scaricamento: evento " + new Integer(idx + 1).toString() + " / " + new Integer(this.events.size()).toString());
                    CaseEvent event;
                    if ((event = (CaseEvent)this.events.get(idx)).idDocumento.trim().length() > 0) {
                        // Documents of isSicszc events come with the event itself. They are
                        // counted but add nothing to totSize and skip the ownership filter, so the
                        // percentage covers only the other events.
                        if (CourtCaseService.isSicszc(event.registro)) { // nessun profilo: documenti gia' nell'evento
                            if (event.documents != null && (!event.documents.isEmpty())) {
                                eventsWithDocs.add(Integer.valueOf(idx));
                                eventsDocs.add(event.documents);
                                totDocs += event.documents.size();
                            }
                        }                
                        else {
                            try {
                                ViewState profile;
                                profile = CourtCaseService.getDocumentProfile(event.codUfficio, this.userName, event.registro, event.idDocumento);
                                ArrayList docs = new ArrayList();
                                // Fills docs with the DocumentEntry items of the act, using the
                                // profile fetched just before.
                                CourtCaseService.loadAttoDetails(event.codUfficio, this.userName, event.registro, event.idDocumento, docs, profile, false);
                                // accetta / scarta                            
                                int process = 1;
                                // When the flag is false, every event with documents is accepted.
                                // When it is true, an event is accepted only if its profile has a
                                // hash equal to userName. The caller passes its onlyOwnDocs choice
                                // here.
                                if (iHaveLicense) {
                                    process = 0;
                                    if (profile != null && profile.hash != null && profile.hash.equals(this.userName))
                                        process = 1;
                                }
                                if (process != 0 && (!docs.isEmpty())) {                        
                                    eventsWithDocs.add(Integer.valueOf(idx));
                                    eventsDocs.add(docs);
                                    totDocs += docs.size();
                                    // The per-document sizes feed the progress percentage computed
                                    // in phase two.
                                    for (int idx2 = 0; idx2 < docs.size(); idx2++)
                                        totSize += ((DocumentEntry)docs.get(idx2)).size;
                                }
                            }
                            catch (Throwable e) {
                                // The failure is logged with the document id. Answering anything
                                // but Yes returns false, and the finally block still removes the
                                // temporary folder.
                                String err = "Errore durante estraiProfiloDocumento / estraiMasterDetailAtto con evento.IDDocumento = " + event.idDocumento + ": " + e.toString(); 
                                AppUtils.logger.severe(err);
                                if (AppUtils.showChoiceDialog(this, "Errore durante lo scaricamento informazione evento " + event.idDocumento + "\r\n" + e.toString() + "\r\n\r\nProseguire con gli altri eventi?", JOptionPane.YES_NO_OPTION, 0) != JOptionPane.YES_OPTION) {
                                    return false;
                                }
                            }                             
                        }
                    }
			    }
                // Counts downloaded documents across all events for the "totale n / totDocs" part
                // of the progress text.
                int totPk = 0;
                for (int idx = 0; idx < eventsWithDocs.size(); idx++) {
                    // The two lists are parallel, so position idx gives both the event index and
                    // that event's documents.
                    CaseEvent event = (CaseEvent)this.events.get((Integer)eventsWithDocs.get(idx));                    
                    ArrayList docs = (ArrayList)eventsDocs.get(idx);
                    // creo sottocartella data_descrizione_idDocumento, descrizione troncata a 40 caratteri
                    int len = 40;
                    if (len > event.descrizioneEvento.length())
                        len = event.descrizioneEvento.length();                    
                    // The folder name is the event date, the description cut to at most 40
                    // characters and sanitized, and the document id. A 55-character description
                    // keeps its first 40 characters; a 12-character one is kept whole.
                    String dName = tempDir + event.dataEvento + "_" + AppUtils.sanitizeFileName(event.descrizioneEvento.substring(0, len)) + "_" + event.idDocumento;
                    if (AppUtils.dirExists(dName)) {
                        String baseName = dName;
                        int incr = 1;
                        // On a name clash, suffixes start at (2), because incr is incremented
                        // before use, and go up to (9998). If all are taken the loop stops and the
                        // mkdir step below fails on the existing folder.
                        while (AppUtils.dirExists(dName)) {
                            if (++incr > 9998) 
                                break;
                            dName = baseName + "(" + Integer.valueOf(incr).toString() + ")";
                        }
                    }
                    File f = new File(dName);
                    // Any existing folder or failed mkdir aborts the whole export with an
                    // exception, which reaches the caller after the temporary folder is deleted.
                    if (f.exists()) {
                        throw new Exception("expAllDocs: cartella\r\n" + dName + "\r\ngià esistente");
                    }
                    if (!f.mkdir()) {
                        throw new Exception("expAllDocs: impossibile creare la cartella\r\n" + dName);
                    }
                    dName = AppUtils.withTrailingSeparator(dName);
                    for (int idx2 = 0; idx2 < docs.size(); idx2++) {
                        DocumentEntry doc = (DocumentEntry)docs.get(idx2);
                        String fName = AppUtils.sanitizeFileName(doc.title);
                        if (pv != null) {
                            // The progress text is HTML with line breaks: event date and
                            // description, file name, position within the event and position in
                            // the total.
                            String wm = "evento del " + DateUtil.formatDate(event.dataEvento) + " - " + event.descrizioneEvento + "<br>scaricamento documento " + fName + " ...<br>(documento evento " + new Integer(idx2 + 1).toString() + " / " + new Integer(docs.size()).toString() + ")<br>(totale " + new Integer(totPk + 1).toString() + " / " + Integer.valueOf(totDocs).toString() + ")";
                            if (totSize > 0) {
						        // The totSize > 0 test avoids dividing by zero when only isSicszc
						        // documents were found. For example, 30 of 120 bytes downloaded
						        // shows 25 %.
						        wm = wm + "  (" + new Long(downloadedSize * 100 / totSize).toString() + " %)";
                            }    
                            pv.setMessage("<html>" + wm + "</html>");							
                        }    
                        // The original keeps the sanitized title as its file name, made unique
                        // within the event folder.
                        String pName = AppUtils.uniqueFileName(dName + fName, true);
                        try {
                            // ALL downloads both the original and the copy; ORIGINALS or COPIES
                            // downloads just one of them.
                            if (whatToExport == ExportMode.ALL || whatToExport == ExportMode.ORIGINALS) {
                                CourtCaseService.downloadDocument(event.codUfficio, this.userName, event.registro, doc.id, pName, true, false);
                            }    
                            if (whatToExport == ExportMode.ALL || whatToExport == ExportMode.COPIES) {
                                // Every trailing ".p7m" is removed, so "atto.pdf.p7m.p7m" becomes
                                // "atto.pdf" for the copy.
                                while (fName.toLowerCase().endsWith(".p7m")) // toglie eventuali estensioni doppie .p7m.p7m
                                    fName = fName.substring(0, fName.length() - 4);
                                String chiaro = dName + fName;
                                if (AppUtils.fileExists(chiaro)) {  // genera nome univoco
                                    String ext = AppUtils.extensionOf(fName);
                                    // On a clash, "_CP" is inserted before the extension returned
                                    // by extensionOf, and the result is made unique again.
                                    if (ext != null && ext.length() > 0)
                                        fName = fName.substring(0, fName.length() - ext.length());
                                    chiaro = AppUtils.uniqueFileName(dName + fName + "_CP" + ext, false);
                                }
                                CourtCaseService.downloadDocument(event.codUfficio, this.userName, event.registro, doc.id, chiaro, false, false);
                            }
                        }   
                        catch (Throwable e) {
                            // Yes skips this document and continues; any other answer returns
                            // false, and the finally block removes the temporary folder.
                            if (AppUtils.showChoiceDialog(this, "Errore durante lo scaricamento di " + fName + "\r\n" + e.toString() + "\r\n\r\nProseguire con gli altri documenti?", JOptionPane.YES_NO_OPTION, 0) == JOptionPane.YES_OPTION) {
                                // sì, salto il documento
                            }
                            else { // annulla, esco
                                return false;
                            }
                        }
                        // The size and counter advance even for a skipped document, so the
                        // percentage and totals keep moving.
                        downloadedSize += doc.size;
                        totPk++;
                    }
                }
                // comprime la cartella temporanea nel file di destinazione
                AppUtils.zipDirectory(toFilePath, tempDir, maxBucketSizeMb << 10 << 10);
                // Set only after zipDirectory returns. That call gets the part size in bytes:
                // maxBucketSizeMb << 10 << 10 multiplies by 1,048,576, so 5 becomes 5,242,880, and
                // 0 stays 0.
                result = true;
            }
            finally {
                // The directory's contents are deleted first; only when that reports success is
                // the folder path itself, without its trailing separator, removed as a file.
                if (tempDir != null && AppUtils.deleteDirectory(tempDir, true)) {
                    AppUtils.deleteFile(AppUtils.withoutTrailingSeparator(tempDir));
                }
            }		    
	    }
	    return result;
    }
    // apre il documento associato alla riga selezionata dello storico
    private void showDocument(ActionEvent actionEvent) {
        if (this.events != null && this.events.size() > 0) {
            // The selected table row is used directly as the index into events.
            int rowsel = this.getHistoryTable().getSelectedRow();
            CaseEvent eventSel;
            // Rows without a document id only show a warning.
            if ((eventSel = (CaseEvent)this.events.get(rowsel)).idDocumento != null && eventSel.idDocumento.trim().length() > 0) {
                AppUtils.setWaitCursor(true, this);
                DocumentViewDialog viewer = new DocumentViewDialog(this, this.userName, eventSel, this.caseRef, this.caseDetail);
                AppUtils.setWaitCursor(false, this);
                try {
                    viewer.showDialog();
                    // After the viewer returns, the event's deposit date is filled from the
                    // viewer's pdfPath when the event had none. The history grid's column 2 is
                    // then updated in place instead of reloading the table.
                    if ((eventSel.dataDeposito == null || eventSel.dataDeposito.length() <= 0) && viewer.viewState.pdfPath != null && viewer.viewState.pdfPath.length() > 0) {
                        eventSel.dataDeposito = viewer.viewState.pdfPath;
                        // aggiorna la colonna data deposito della griglia
                        if (eventSel.dataDeposito.trim().length() > 0)
                            this.getHistoryTable().setCellValue(CourtCaseService.formatDepositDate(eventSel.dataDeposito), rowsel, 2);
                        else
                            this.getHistoryTable().setCellValue("", rowsel, 2);
                    }
                }
                finally {
                    // The viewer is disposed even when showing it throws.
                    viewer.dispose();
                }
            }
            else {
                AppUtils.showMessage("Nessun documento associato alla riga selezionata", JOptionPane.WARNING_MESSAGE);
            }
        }
        // Every path ends by giving focus back to the history grid.
        this.getHistoryTable().getTable().requestFocusInWindow();
    }
    // esporta la griglia storico in un file html temporaneo e lo apre
    private void exportHistoryToHtml(ActionEvent actionEvent) {
        // Stays empty when there are no events, which leads to the "Nessun dato da esportare"
        // warning.
        String html = "";
        if (this.events != null && this.events.size() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">");
            sb.append("<html><head>");
            sb.append("<title></title>");
            sb.append("</head><body bgcolor=\"#ffffff\">");
            sb.append("<font size=\"2\" face=\"Verdana, Arial, sans-serif\">");
            sb.append("<font color=\"#000000\" size=\"5\" face=\"Verdana, Arial, sans-serif\"><p align=\"center\"><b>");
            // The title lists office, category and role number only when the profile is present;
            // every dynamic value passes through escapeHtml.
            if (this.caseDetail != null) {
                sb.append(escapeHtml(AppUtils.serviceOfficeName(this.caseRef.codUfficio)));
                sb.append(" - ").append(escapeHtml(CourtCaseService.categoryFor(this.caseRef.registro)));
                sb.append("<br>Storico del fascicolo ");
                sb.append(escapeHtml(CourtCaseService.buildPath(this.caseDetail.numero, this.caseDetail.subprocedimento, this.caseDetail.anno, this.caseDetail.numeroUnitario)));
            }
            sb.append("</b></p></font>");
            sb.append("<table align=\"center\" border=\"1\" cellspacing=\"2\" cellpadding=\"2\" bgcolor=\"white\">");
            sb.append("<tr bgcolor=\"#ffffff\">");
            sb.append("<td align=\"center\">Doc.</td>");
            sb.append("<td align=\"center\">Data evento</td>");
            sb.append("<td align=\"center\">Data deposito</td>");
            sb.append("<td align=\"center\">Descrizione</td>");
            sb.append("<td align=\"center\">Tipo</td>");
            sb.append("<td align=\"center\">Data reg. evento</td></tr>");
            // The first column shows "Sì" only for events with a document id. The date columns
            // stay empty when the raw value is blank, and the last column joins the registration
            // date and time.
            for (int idx = 0; idx < this.events.size(); idx++) {
                CaseEvent event = (CaseEvent)this.events.get(idx);
                sb.append("<tr bgcolor=\"#ffffff\">");
                if (event.idDocumento.trim().length() > 0)
                    sb.append("<td>&nbsp; S&igrave;</td>");
                else
                    sb.append("<td></td>");
                if (event.dataEvento.trim().length() > 0)
                    sb.append("<td>").append(escapeHtml(DateUtil.formatDate(event.dataEvento))).append("</td>");
                else
                    sb.append("<td></td>");
                if (event.dataDeposito.trim().length() > 0)
                    sb.append("<td>").append(escapeHtml(CourtCaseService.formatDepositDate(event.dataDeposito))).append("</td>");
                else
                    sb.append("<td></td>");
                sb.append("<td>").append(escapeHtml(event.descrizioneEvento)).append("</td>");
                sb.append("<td>").append(escapeHtml(event.tipoEvento)).append("</td>");
                sb.append("<td>").append(escapeHtml(DateUtil.formatDate(event.dataRegistrazione))).append(" ").append(escapeHtml(DateUtil.formatTime(event.oraRegistrazione))).append("</td>");
            }
            sb.append("</table>");
            sb.append("</font></body></html>");
            html = sb.toString();
        }
        if (html != null && html.length() > 0) {
            try {
                // The page is written to a temporary file that is removed when the JVM exits, then
                // opened with the system's default application.
                File file = File.createTempFile("SLpwStorico", ".html");
                FileWriter writer = new FileWriter(file);
                writer.write(html);
                writer.close();
                file.deleteOnExit();
                AppUtils.openFileDefault(file);
            }
            catch (Exception e) {
                AppUtils.showException(e);
            }
        }
        else {
            AppUtils.showMessage("Nessun dato da esportare", JOptionPane.WARNING_MESSAGE);
        }
        this.getHistoryTable().getTable().requestFocusInWindow();
    }
    // legge la data deposito di tutte le righe con un documento associato
    private void readDepositDates(ActionEvent actionEvent) {
        // The confirmation is asked only when there are events; Yes reads the dates of every row
        // that has a document and no date yet.
        if (this.events != null && this.events.size() > 0
                && AppUtils.showChoiceDialog(this, "Leggere la data deposito di tutte le righe con un documento associato?", JOptionPane.YES_NO_OPTION, 1) == JOptionPane.YES_OPTION) {
            AppUtils.setWaitCursor(true, this);
            try {
                if (this.events != null) {
                    try {
                        // The try wraps the whole loop, so the first failing lookup ends it and
                        // the rows after it keep their current value.
                        for (int idx = 0; idx < this.events.size(); idx++) {
                            CaseEvent event;
                            ViewState profile;
                            // A row is updated only when it has a document id, no deposit date,
                            // and the profile lookup returns non-null; the profile's pdfPath
                            // becomes the date.
                            if ((event = (CaseEvent)this.events.get(idx)).idDocumento.trim().length() > 0 && (event.dataDeposito == null || event.dataDeposito.length() <= 0)
                                    && (profile = CourtCaseService.getDocumentProfile(event.codUfficio, this.userName, event.registro, event.idDocumento)) != null) {
                                event.dataDeposito = profile.pdfPath;
                            }
                        }
                    }
                    catch (Throwable e) {
                        AppUtils.showException(e);
                    }
                }
                // The button is disabled after a run, whether or not every row was updated.
                this.getDepositDateButton().setEnabled(false);
            }
            catch (Throwable e) {
                AppUtils.showException(e);
            }
            // The grid is refilled to show the new dates while keeping the current selection.
            this.getHistoryTable().fillRows(this.events, this.getHistoryTable().getSelectedRow());
            AppUtils.setWaitCursor(false, this);
        }
        this.getHistoryTable().getTable().requestFocusInWindow();
    }
    // chiede le opzioni di esportazione e scarica tutti i documenti in un archivio
    private void exportAllDocs(ActionEvent actionEvent) {
        // These defaults are used only if the dialog is confirmed; confirmed gates the export.
        boolean onlyOwnDocs = false;
        int whatToExport = ExportMode.ALL;
        int maxBucketSizeMb = 0;
        boolean confirmed = false;
        ExportOptionsDialog dlg = new ExportOptionsDialog(this.userName);
        try {
            if (dlg.showDialog()) {
                confirmed = true;
                // Owner choice index 0 limits the export to the user's own documents.
                onlyOwnDocs = dlg.getOwnerChoice().getSelectedIndex() == 0;
                // Index 1 exports originals and index 2 copies; any other index exports both.
                switch (dlg.getWhatToExportChoice().getSelectedIndex()) {
                    case 1:
                        whatToExport = ExportMode.ORIGINALS;
                        break;
                    case 2:
                        whatToExport = ExportMode.COPIES;
                        break;
                    default:
                        whatToExport = ExportMode.ALL;
                        break;
                }
                // Split choice index 0 takes the size limit in megabytes from the field; otherwise
                // the limit stays 0.
                if (dlg.getSplitChoice().getSelectedIndex() == 0) {
                    maxBucketSizeMb = dlg.getMaxSizeField().getValue().intValue();
                }
            }
        }
        finally {
            // The options dialog is disposed before the download starts.
            dlg.dispose();
        }
        if (confirmed) {
            this.exportDocumentsToZip(maxBucketSizeMb, whatToExport, onlyOwnDocs);
        }
        this.getHistoryTable().getTable().requestFocusInWindow();
    }
    /**
     * Asks where to save the archive, runs exportAllDocuments with a progress window and reports
     * completion. It does nothing when there are no events.
     */
    private void exportDocumentsToZip(int maxBucketSizeMb, int whatToExport, boolean onlyOwnDocs) {
        if (this.events != null && this.events.size() > 0) {
            String suffix = "";
            // The suffix marks a copies-only or originals-only archive; ALL adds none.
            if (whatToExport == ExportMode.COPIES)
                suffix = "_Copie";
            else if (whatToExport == ExportMode.ORIGINALS)
                suffix = "_Orig";
            // The name is "Doc_", the registry, the role path with "/" turned into "_", the suffix
            // and ".zip", then " - " and spaces turned into "_". If buildPath gave "12/2021" for
            // registry "R" with originals, the name would be "Doc_R_12_2021_Orig.zip".
            String fileName = ("Doc_" + this.caseRef.registro + "_"
                    + CourtCaseService.buildPath(this.caseDetail.numero, this.caseDetail.subprocedimento, this.caseDetail.anno, this.caseDetail.numeroUnitario).replace("/", "_")
                    + suffix + ".zip").replace(" - ", "_").replace(" ", "_");
            // Own-documents exports are prefixed with the user name and "_".
            if (onlyOwnDocs)
                fileName = this.userName + "_" + fileName;
            // The chooser starts in the folder used last, when one is remembered.
            if (AppUtils.lastDialogPath != null && AppUtils.lastDialogPath.length() > 0)
                fileName = AppUtils.withTrailingSeparator(AppUtils.lastDialogPath) + fileName;
            String toFilePath;
            // A null or empty choice cancels the export without further messages.
            if ((toFilePath = AppUtils.chooseSaveFile(this, fileName)) != null && toFilePath.length() > 0) {
                // Remembers the chosen folder for the next save dialog.
                AppUtils.lastDialogPath = new File(toFilePath).getParentFile().toString();
                try {
                    ProgressWindow pv = AppUtils.createProgressDialog(this, 680, 200, "Scaricamento dei documenti del fascicolo in corso ...", 2, 30, 0);
                    boolean done;
                    try {
                        // onlyOwnDocs becomes the flag that keeps only events whose profile hash
                        // equals the user name.
                        done = this.exportAllDocuments(toFilePath, onlyOwnDocs, whatToExport, maxBucketSizeMb, pv);
                    }
                    finally {
                        // The progress window is closed even when the export throws.
                        AppUtils.closeProgressDialog(pv);
                    }
                    // The completion message appears only when exportAllDocuments returns true;
                    // stopping after an error shows nothing.
                    if (done)
                        AppUtils.showMessage("Esportazione documenti fascicolo completata", JOptionPane.INFORMATION_MESSAGE);
                }
                catch (Throwable e) {
                    AppUtils.showException(e);
                }
            }
        }
        this.getHistoryTable().getTable().requestFocusInWindow();
    }
    // visualizza il dettaglio della comunicazione di cancelleria selezionata
    private void showCommunicationDetail(ActionEvent actionEvent) {
        // Looks up the detail rows for the selected communication and shows them in a detail
        // dialog.
        if (this.communications != null && this.communications.size() > 0) {
            // The selected row of the communications table indexes the communications list
            // directly.
            int rowsel = this.getCommunicationsTable().getSelectedRow();
            RecipientInfo comm = (RecipientInfo)this.communications.get(rowsel);
            if (comm != null) {
                // Without an act id there is nothing to look up, so an error message is shown
                // instead.
                if (comm.idAtto != null && comm.idAtto.length() > 0) {
                    ArrayList details = null;
                    AppUtils.setWaitCursor(true, this);
                    try {
                        // The registry choice mirrors the tab loading: isSicid and isSigp use one
                        // lookup and isSiecic the role-based one, both keyed by idAtto. Other
                        // registries raise a ServiceException that the catch shows.
                        if (CourtCaseService.isSicid(this.caseRef.registro) || CourtCaseService.isSigp(this.caseRef.registro))
                            details = CourtCaseService.findDettaglioComunicazioni(this.caseRef.codUfficio, this.userName, this.caseRef.registro, comm.idAtto);
                        else if (CourtCaseService.isSiecic(this.caseRef.registro))
                            details = CourtCaseService.findDettaglioComunicazioniByRuolo(this.caseRef.codUfficio, this.userName, this.caseRef.registro, comm.idAtto);
                        else {
                            String err = "Aggiornamento comunicazioni cancelleria del fascicolo ancora non gestito per il registro \"" + CourtCaseService.categoryFor(this.caseRef.registro) + "\"";
                            throw new ServiceException(err);
                        }
                    }
                    catch (Throwable e) {
                        AppUtils.showException(e);
                    }
                    AppUtils.setWaitCursor(false, this);
                    // After a failed lookup details is null and no dialog opens; the wait cursor
                    // has already been reset.
                    if (details != null) {
                        CancelleriaDetailDialog dlg = new CancelleriaDetailDialog(this, details, true);
                        try {
                            dlg.showDialog();
                        }
                        finally {
                            dlg.dispose();
                        }
                    }
                }
                else {
                    AppUtils.showMessage("IdAtto comunicazione non specificato", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
        this.getCommunicationsTable().getTable().requestFocusInWindow();
    }
    // riordina lo storico secondo il criterio scelto
    private void sortHistory(ActionEvent actionEvent) {
        // Sorting needs a valid combo index and at least two events.
        if (this.getOrderByCombo().getSelectedIndex() >= 0 && this.events != null && this.events.size() > 1) {
            AppUtils.setWaitCursor(true, this);
            // Index 0 passes false and index 1 passes true. The list is replaced, so the grid is
            // refilled from row 0 to keep table rows and list indexes aligned.
            this.events = CourtCaseService.sortRowsByKey(this.events, this.getOrderByCombo().getSelectedIndex() > 0);
            this.getHistoryTable().fillRows(this.events, 0);
            AppUtils.setWaitCursor(false, this);
        }
        this.getHistoryTable().getTable().requestFocusInWindow();
    }
    // LISTENER    
    private class RowSelectionListener implements RowColumnListener, ListSelectionListener {
        /**
         * Enables or disables the history buttons for the selected row and opens the document when
         * a cell is reported as selected.
         */
        @Override
        public final void valueChanged(ListSelectionEvent selectionEvent) {
            // Intermediate events of a selection still being adjusted are skipped, so the buttons
            // update once per finished selection.
            if (!selectionEvent.getValueIsAdjusting())
                this.tableRowSelected(CaseFileDialog.this.getHistoryTable().getSelectedRow());
        }
        public final void tableRowSelected(int rowIndex) {
             try {
                // A negative index means no row is selected, and the buttons keep their current
                // state.
                if (rowIndex < 0)
                    return; // tutte le righe deselezionate
                CaseEvent eventSel = (CaseEvent)CaseFileDialog.this.events.get(rowIndex);
                // Documento, the HTML export and Data deposito are enabled only for rows with a
                // document id.
                if (eventSel.idDocumento.trim().length() > 0) { // evento con documento associato 
                    CaseFileDialog.this.getDocViewButton().setEnabled(true);
                    CaseFileDialog.this.getExportHtmlButton().setEnabled(true);
                    CaseFileDialog.this.getDepositDateButton().setEnabled(true);
                } 
                else {
                    CaseFileDialog.this.getDocViewButton().setEnabled(false);
                    CaseFileDialog.this.getExportHtmlButton().setEnabled(false);
                    CaseFileDialog.this.getDepositDateButton().setEnabled(false);
                }               
            } 
            catch (Throwable e) {
                AppUtils.showException(e);
            }
        }
        /**
         * The document is opened through doClick on the Documento button, so it runs the same path
         * as the button's action listener.
         */
        @Override
        public final void onCellSelected(int rowIndex, int columnIndex) {
            try {        
                if (rowIndex < 0)
                    return;
                CaseEvent eventSel = (CaseEvent)CaseFileDialog.this.events.get(rowIndex);                
                if (eventSel.idDocumento.trim().length() > 0) { // evento con documento associato 
                    CaseFileDialog.this.getDocViewButton().doClick();
                }    
            }
            catch (Throwable e) {
                AppUtils.showException(e);
            }
        }
    }   
    /**
     * Every change of the selected tab reruns onTabChanged, which updates the buttons and loads
     * tab data on first view.
     */
    class TabChangeListener implements ChangeListener {
        @Override
        public final void stateChanged(ChangeEvent changeEvent) {
            CaseFileDialog.this.onTabChanged();
        }        
    }     
    /**
     * Forwards the Documento button to showDocument.
     */
    class ShowDocumentListener implements ActionListener { // visualizza documento
        @Override
        public final void actionPerformed(ActionEvent actionEvent) {
            CaseFileDialog.this.showDocument(actionEvent);
        }
    }  
    /**
     * Forwards the HTML export button to exportHistoryToHtml.
     */
    class ExportHtmlListener implements ActionListener { // esporta griglia in html
        @Override
        public final void actionPerformed(ActionEvent actionEvent) {
            CaseFileDialog.this.exportHistoryToHtml(actionEvent);
        }
    }
    /**
     * Forwards the Data deposito button to readDepositDates.
     */
    class DepositDateListener implements ActionListener { // data deposito
        @Override
        public final void actionPerformed(ActionEvent actionEvent) {
            CaseFileDialog.this.readDepositDates(actionEvent);
        }       
    }
    /**
     * Forwards the export button to exportAllDocs, which asks for options before downloading.
     */
    class ExportAllDocsListener implements ActionListener { // esporta tutti i documenti in un archivio
        @Override
        public final void actionPerformed(ActionEvent actionEvent) {
            CaseFileDialog.this.exportAllDocs(actionEvent);
        }
    }
    /**
     * Forwards the Dettagli button to showCommunicationDetail.
     */
    class CommunicationDetailListener implements ActionListener { // visualizza dettaglio comunicazione cancelleria
        @Override
        public final void actionPerformed(ActionEvent actionEvent) {
            CaseFileDialog.this.showCommunicationDetail(actionEvent);
        }
    }
    /**
     * Forwards every combo action to sortHistory, which reorders and refills the grid.
     */
    class SortHistoryListener implements ActionListener { // ordina per
        @Override
        public final void actionPerformed(ActionEvent actionEvent) {
            CaseFileDialog.this.sortHistory(actionEvent);
        }
    }
    /**
     * Closes the dialog by disposing it, the same action the window's close control performs under
     * DISPOSE_ON_CLOSE.
     */
    class ExitListener implements ActionListener { // esci
        @Override
        public final void actionPerformed(ActionEvent actionEvent) {
            CaseFileDialog.this.dispose();
        }
    }
}
