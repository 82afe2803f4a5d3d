/*
 * Builds the application's main Swing panel: four tabs (case list, deadline agenda, event history,
 * case-law archive) share one toolbar whose buttons are shown or hidden per tab. Each button
 * reaches a static handler that reads the search criteria and lists kept in this panel's fields,
 * calls CourtCaseService for the register family involved, stores the result and fills the
 * matching table. The agenda and history tables hold per-row caches of full case records, which
 * are filled only when the user asks for more data, an export or an SLpct launch needs them. Long
 * service calls run inline between setBusy(false) and setBusy(true), with the wait cursor, so the
 * toolbar stays disabled while a status line replaces the header. The lawyer's tax code, set once
 * readSmartcard accepts it, goes into the service calls; launchSlpct and sendRelata hand cases and
 * downloaded documents to the external SLpct program.
 */
package appmain;

import esjna.PrintAppDataDir;

import app.ui.CodeComboBox;
import app.ui.FontSizedButton;
import app.ui.ResizeAwarePanel;
import app.ui.TabbedPane;
import app.ui.TextLabel;
import app.window.ProgressWindow;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import pridario.SLEvent;
import pridario.PridaRioFeed;

public final class PolisWebDialog extends ResizeAwarePanel
{
    /**
     * Tax code of the current lawyer. It is null until readSmartcard accepts a code read from the
     * card, and from then on it is passed to the service calls, shown in status texts and added to
     * the frame title.
     */
    String avvCodFisc = null;

    // parametri costruttore
    private MainFrame frame = null;
    /**
     * Panel size given by the frame. Every control is placed at absolute coordinates derived from
     * it, starting with the tabbed pane built in getTabbedPane.
     */
    private int width = 0;
    private int height = 0;

    // listener condiviso dalle tabelle agenda, storico e archivio
    private ContentListenerAdapter refreshListener = null;

    // criteri delle ultime ricerche e ultimi dati caricati nelle liste
    SearchCriteria currentSearch = new SearchCriteria();
    /**
     * Archive search criteria. They are passed to RicercaArchivioDialog as starting values and
     * replaced by its settings only when the user confirms.
     */
    RicercaArchivioParams archiveSearch = new RicercaArchivioParams();
    /**
     * Agenda period of the last confirmed refresh, as DateUtil date strings. While agendaFrom is
     * null the header shows placeholders and the refresh dialog proposes today and tomorrow.
     */
    String agendaFrom = null;
    String agendaTo = null;
    /**
     * History period of the last confirmed refresh. While storicoFrom is null the header shows
     * placeholders and the refresh dialog proposes yesterday and today.
     */
    String storicoFrom = null;
    String storicoTo = null;
    /**
     * Result of the last case search. The selected row index of whichever case table is visible is
     * used directly as an index into this list, so table rows must stay in list order.
     */
    ArrayList fascicoliList = null;
    /**
     * Sorted DeadlineInfo entries shown in the agenda table. getAgendaPanel().rows holds the full
     * CaseInfo for the same index, and a null slot means it has not been fetched yet.
     */
    ArrayList agendaList = null;
    /**
     * CaseEvent entries shown in the history table, paired by index with
     * getStoricoPanel().detailRows. Deposit dates read later are written back into these same
     * entries.
     */
    ArrayList storicoList = null;
    /**
     * GiurisprudenzaInfo entries of the last archive search. When a search throws, the assignment
     * does not happen and the previous entries stay.
     */
    ArrayList archiveList = null;
    
    // uffici/registri selezionati nell'ultimo aggiornamento dell'agenda
    ArrayList agendaItems = null;

    // etichette di stato e di testata della finestra
    TextLabel statusLabel = null;
    /**
     * Title line above the tabs. statusLabel has the same bounds, and setBusy shows exactly one of
     * the two.
     */
    TextLabel headerLabel = null;

    // tabbed-pane per selezione modalita'
    private TabbedPane tabbedPane = null;

    // tabelle fascicoli, agenda, storico, archivio
    private CasesTable fascicoliPanel = null;
    /**
     * Tables for anonymous searches. They share the case table's bounds inside the first tab, and
     * trovaFascActionPerformed keeps only one of the three visible.
     */
    private NoteTable anonFascPanel = null;
    private PartiesTable anonFascPartiPanel = null;
    /**
     * The agenda and history tables keep full case records per row (rows and detailRows), which
     * fetchAgendaDetails and fetchStoricoDetails fill on demand.
     */
    private AgendaTable agendaPanel = null;
    private CaseDetailTablePanel storicoPanel = null;
    private ProcedureTable archivePanel = null;

    // pannelli delle schede
    private ResizeAwarePanel fascicoliTab = null;
    private ResizeAwarePanel agendaTab = null;
    private ResizeAwarePanel storicoTab = null;
    private ResizeAwarePanel archivioTab = null;

    // toolbar finestra
    private FontSizedButton trovaFascButton = null;
    private FontSizedButton aggiornaButton = null;
    private FontSizedButton altriDatiButton = null;
    private FontSizedButton dettagliFascButton = null;
    private FontSizedButton documentoStoButton = null;
    private FontSizedButton dataDepStoButton = null;
    /**
     * Sort choice for the history list. Index 0 is "data evento" and index 1 is "data
     * registrazione"; sortRowsByKey gets true only for index 1.
     */
    private CodeComboBox orderByCombo = null;
    private TextLabel orderByLabel = null;
    private FontSizedButton googleCalButton = null;
    private FontSizedButton htmlExportButton = null;
    private FontSizedButton slpctButton = null;
    private FontSizedButton notificaButton = null;
    private FontSizedButton unepButton = null;
    private FontSizedButton trovaArchButton = null;
    private FontSizedButton docViewArchButton = null;
    private FontSizedButton docSaveArchButton = null;

    /**
     * Lays out every control inside a width × height panel, seeds the case search with the last
     * office, a numbered search type and the current year, and selects the first tab. Any failure
     * is shown in a dialog and is not thrown, so the panel can end up partly built.
     */
    public PolisWebDialog (MainFrame frame, int width, int height)
    {
        super();

        // salva parametri costruttore
        this.frame = frame;
        this.width = width;
        this.height = height;

        try
        {
            setName("esPolisWebDialog");

            // imposta titolo nel frame
            String title = "SL pw - 1.5.4";
            if (avvCodFisc != null && avvCodFisc.length() > 0)
                title = title + " (" + avvCodFisc + ")";
            this.frame.setTitle(title);

            // inizializza il panel
            setLayout(null);
            setSize(new Dimension(this.width, this.height));
            add(getTabbedPane());
            add(getTrovaFascButton());
            add(getAggiornaButton());
            add(getAltriDatiButton());
            add(getDettagliFascButton());
            add(getDocViewStoButton());
            add(getDataDepStoButton());
            add(getGoogleCalButton());
            add(getHtmlExportButton());
            add(getSlpctButton());
            add(getNotificaButton());
            add(getUnepButton());
            add(getTrovaArchButton());
            add(getDocViewArchButton());
            add(getDocSaveArchButton());
            // The header has to exist before getOrderByCombo runs, because the combo copies the
            // header's y. updateTabControls and setBusy also use both labels, so both are created
            // before either method is called.
            headerLabel = new TextLabel();
            headerLabel.setText("");
            // The header spans the tabbed pane's width from y 1, 23 pixels high, centred, in red.
            headerLabel.setBounds(getTabbedPane().getX(), 1, getTabbedPane().getWidth(), 23);
            headerLabel.setForeground(Color.RED);
            headerLabel.setHorizontalAlignment(SwingConstants.CENTER);
            add(headerLabel);

            // etichetta per messaggi di stato
            statusLabel = new TextLabel();
            statusLabel.setText("");
            // The status label copies the header's bounds and starts hidden. setBusy swaps the
            // two, so progress text takes the header's place during long calls.
            statusLabel.setBounds(headerLabel.getX(), headerLabel.getY(), headerLabel.getWidth(), headerLabel.getHeight());
            statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
            statusLabel.setVisible(false);
            add(statusLabel);

            // combo "ordina per"
            add(getOrderByCombo());

            // etichetta per combo "ordina per"
            orderByLabel = new TextLabel();
            orderByLabel.setText("ordina per");
            // The label sits just left of the combo: its x is the combo's x minus the label's own
            // 65-pixel width. For an 800-pixel-wide panel the combo is at x 650, so the label is
            // at x 585 and 5 pixels lower.
            orderByLabel.setBounds(getOrderByCombo().getX() - 65, getOrderByCombo().getY() + 5, 65, 15);
            orderByLabel.setLabelFor(getOrderByCombo());
            // The label text also serves as the combo's accessible description.
            getOrderByCombo().getAccessibleContext().setAccessibleDescription(orderByLabel.getText());
            add(orderByLabel);

            // inizializza i criteri di ricerca fascicoli
            currentSearch.officeCode = AppUtils.lastOfficeCode;
            // A new search defaults to a numbered, non-anonymous lookup (C_NRG). This makes
            // updateTabControls show the SLpct, detail, Notifica and UNEP buttons on the first
            // tab.
            currentSearch.searchType = ProcedureType.C_NRG;
            // The first four characters of the current date string become the default case year.
            currentSearch.year = DateUtil.currentDate().substring(0, 4);

            // inizializza il listener e lo registra nelle tabelle
            refreshListener = new ContentListenerAdapter(this);
            // One listener instance serves the agenda, history and archive tables, so their events
            // all reach this panel's methods.
            getAgendaPanel().setListener(refreshListener);
            getStoricoPanel().setListener(refreshListener);
            getArchivePanel().setListener(refreshListener);

            // Loads the folder last used for saving, which docSaveArchActionPerformed proposes and
            // then updates.
            AppUtils.loadLastDialogPath();

            // seleziona il tab fascicoli e abilita i controlli di conseguenza
            getTabbedPane().setSelectedIndex(0);
            updateTabControls();

            // con una scala schermo oltre il 100%, ridimensiona i controlli in proporzione
            if (AppUtils.scalePercent > 100)
            {
                resizeCallback = new LayoutRefresher(this);
                installResizeListener();
                AppUtils.scaleContainer(this, AppUtils.scalePercent);
            }
        }
        catch (Throwable th)
        {
            // Any Throwable, including an Error, is reported in a dialog, and the constructor
            // returns normally with whatever controls were added so far.
            AppUtils.showException(th);
        }
    }

    /**
     * Builds the tabbed pane once, 5 pixels in from the sides, from y 20 down to 32 pixels above
     * the bottom, then adds the tabs in the order that fixes their indexes: 0 cases, 1 agenda, 2
     * history, 3 archive. For an 800 × 600 panel the bounds are (5, 20, 790, 548), because 600 −
     * 20 − 32 = 548.
     */
    public final TabbedPane getTabbedPane ()
    {
        if (tabbedPane == null)
        {
            try
            {
                tabbedPane = new TabbedPane();
                tabbedPane.setName("tbpPW");
                tabbedPane.setBounds(5, 20, width - 10, height - 20 - 32);

                fascicoliTab = new ResizeAwarePanel();
                fascicoliTab.setLayout(null);
                tabbedPane.add("Fascicoli", fascicoliTab);
                fascicoliTab.add(getFascicoliPanel());
                // The two anonymous tables start hidden, so only the ordinary case table shows
                // until an anonymous search swaps one of them in.
                getAnonFascPanel().setVisible(false);
                fascicoliTab.add(getAnonFascPanel());
                getAnonFascPartiPanel().setVisible(false);
                fascicoliTab.add(getAnonFascPartiPanel());

                agendaTab = new ResizeAwarePanel();
                agendaTab.setLayout(null);
                tabbedPane.add("Agenda", agendaTab);
                agendaTab.add(getAgendaPanel());

                storicoTab = new ResizeAwarePanel();
                storicoTab.setLayout(null);
                tabbedPane.add("Storico", storicoTab);
                storicoTab.add(getStoricoPanel());

                archivioTab = new ResizeAwarePanel();
                archivioTab.setLayout(null);
                tabbedPane.add("Archivio Giurisprudenziale", archivioTab);
                archivioTab.add(getArchivePanel());

                // aggancia il listener "change"
                ControllerChangeListener changeListener = new ControllerChangeListener(this);
                tabbedPane.addChangeListener(changeListener);
            }
            catch (Throwable th)
            {
                // If construction fails partway, tabbedPane may hold a half-built pane, and later
                // calls return it as it is because it is no longer null.
                AppUtils.showException(th);
            }
        }
        return tabbedPane;
    }

    /**
     * Sets the header text for the selected tab and shows only the toolbar controls that apply to
     * it. Controls that share a position are never shown on the same tab: Trova and Aggiorna,
     * Notifica and Altri dati, Google Calendar and Documento, and Dettagli fascicolo and
     * Visualizza documento.
     */
    public final void updateTabControls ()
    {
        switch (getTabbedPane().getSelectedIndex())
        {
            case 0:
            {
                headerLabel.setText("Elenco fascicoli");
                getTrovaFascButton().setVisible(true);
                getAggiornaButton().setVisible(false);
                getAltriDatiButton().setVisible(false);
                getDocViewStoButton().setVisible(false);
                getDataDepStoButton().setVisible(false);
                getOrderByCombo().setVisible(false);
                orderByLabel.setVisible(false);
                getGoogleCalButton().setVisible(false);
                getHtmlExportButton().setVisible(false);
                getTrovaArchButton().setVisible(false);
                getDocSaveArchButton().setVisible(false);
                getDocViewArchButton().setVisible(false);

                // nel caso di ricerche anonime nasconde i pulsanti
                if (!currentSearch.searchType.equals(ProcedureType.NC_NRG) &&
                    !currentSearch.searchType.equals(ProcedureType.NC_PARTI))
                {
                    getSlpctButton().setVisible(true);
                    getDettagliFascButton().setVisible(true);
                    getNotificaButton().setVisible(true);
                    getUnepButton().setVisible(true);
                }
                else
                {
                    getSlpctButton().setVisible(false);
                    getDettagliFascButton().setVisible(false);
                    getNotificaButton().setVisible(false);
                    getUnepButton().setVisible(false);
                }
                break;
            }
            case 1:
            {
                // Until the first confirmed refresh the agenda period is unknown, so placeholders
                // are shown.
                if (agendaFrom != null)
                    headerLabel.setText("Agenda dal  " + DateUtil.formatDate(agendaFrom) +
                                        "  al  " + DateUtil.formatDate(agendaTo));
                else
                    headerLabel.setText("Agenda dal ... al ...");
                getTrovaFascButton().setVisible(false);
                getAggiornaButton().setVisible(true);
                getAltriDatiButton().setVisible(true);
                getDocViewStoButton().setVisible(false);
                getDataDepStoButton().setVisible(false);
                getOrderByCombo().setVisible(false);
                orderByLabel.setVisible(false);
                getGoogleCalButton().setVisible(true);
                getHtmlExportButton().setVisible(true);
                getSlpctButton().setVisible(true);
                getDettagliFascButton().setVisible(true);
                getNotificaButton().setVisible(false);
                getUnepButton().setVisible(false);
                getTrovaArchButton().setVisible(false);
                getDocSaveArchButton().setVisible(false);
                getDocViewArchButton().setVisible(false);
                break;
            }
            case 2:
            {
                if (storicoFrom != null)
                    headerLabel.setText("Storico dal  " + DateUtil.formatDate(storicoFrom) +
                                        "  al  " + DateUtil.formatDate(storicoTo));
                else
                    headerLabel.setText("Storico dal ... al ...");
                getTrovaFascButton().setVisible(false);
                getAggiornaButton().setVisible(true);
                getAltriDatiButton().setVisible(true);
                getDocViewStoButton().setVisible(true);
                getDataDepStoButton().setVisible(true);
                // The sort combo and its label appear only on the history tab. setBusy likewise
                // brings them back after a long call only when this tab is selected.
                getOrderByCombo().setVisible(true);
                orderByLabel.setVisible(true);
                getGoogleCalButton().setVisible(false);
                getHtmlExportButton().setVisible(false);
                getSlpctButton().setVisible(true);
                getDettagliFascButton().setVisible(true);
                getNotificaButton().setVisible(false);
                getUnepButton().setVisible(false);
                getTrovaArchButton().setVisible(false);
                getDocSaveArchButton().setVisible(false);
                getDocViewArchButton().setVisible(false);
                break;
            }
            case 3:
            {
                headerLabel.setText("Archivio Giurisprudenziale");
                getTrovaFascButton().setVisible(false);
                getAggiornaButton().setVisible(false);
                getAltriDatiButton().setVisible(false);
                getDocViewStoButton().setVisible(false);
                getDataDepStoButton().setVisible(false);
                getOrderByCombo().setVisible(false);
                orderByLabel.setVisible(false);
                getGoogleCalButton().setVisible(false);
                getHtmlExportButton().setVisible(false);
                getSlpctButton().setVisible(false);
                getDettagliFascButton().setVisible(false);
                getNotificaButton().setVisible(false);
                getUnepButton().setVisible(false);
                getTrovaArchButton().setVisible(true);
                getDocSaveArchButton().setVisible(true);
                getDocViewArchButton().setVisible(true);
                break;
            }
            default:
            {
                break;
            }
        }
    }

    /**
     * Creates the main case table on first use. Its bounds are the reference rectangle that the
     * other five tables copy: 5, 10, tab width − 15, tab height − 35, so for a 790 × 548 tab it is
     * 775 × 513.
     */
    public final CasesTable getFascicoliPanel ()
    {
        if (fascicoliPanel == null)
        {
            try
            {
                fascicoliPanel = new CasesTable("Fascicoli", getTabbedPane().getWidth() - 15, 150);
                fascicoliPanel.setBounds(5, 10, getTabbedPane().getWidth() - 15, getTabbedPane().getHeight() - 35);
                // Selection changes on the table go to a FascicoliSelectionListener that holds
                // this panel.
                fascicoliPanel.getTable().getSelectionModel().addListSelectionListener(new FascicoliSelectionListener(this));
            }
            catch (Throwable th)
            {
                AppUtils.showException(th);
            }
        }
        return fascicoliPanel;
    }

    /**
     * Shows the details of the selected case row. It does nothing when the list is null or empty,
     * or when no row is selected (index −1).
     */
    public final void reloadFascicoli ()
    {
        if (fascicoliList != null && fascicoliList.size() > 0)
        {
            int i;

            // se non c'e' una riga selezionata, esce
            i = getFascicoliPanel().getSelectedRow();
            if (i < 0)
                return;

            // mostra i dettagli della riga selezionata
            getFascicoliPanel().showDetails(fascicoliList, i);
        }
    }

    /**
     * Anonymous by-number table. It is created with the case table's bounds and has its own
     * selection listener.
     */
    public final NoteTable getAnonFascPanel ()
    {
        if (anonFascPanel == null)
        {
            try
            {
                anonFascPanel = new NoteTable("Fascicoli Anonimi", getTabbedPane().getWidth() - 15, 380);
                anonFascPanel.setBounds(getFascicoliPanel().getX(), getFascicoliPanel().getY(),
                                        getFascicoliPanel().getWidth(), getFascicoliPanel().getHeight());
                anonFascPanel.getTable().getSelectionModel().addListSelectionListener(new AnonFascSelectionListener(this));
            }
            catch (Throwable th)
            {
                AppUtils.showException(th);
            }
        }
        return anonFascPanel;
    }

    /**
     * Anonymous by-party table. It is created with the case table's bounds and has its own
     * selection listener.
     */
    public final PartiesTable getAnonFascPartiPanel ()
    {
        if (anonFascPartiPanel == null)
        {
            try
            {
                anonFascPartiPanel = new PartiesTable("Fascicoli Anonimi Parti", getTabbedPane().getWidth() - 15, 380);
                anonFascPartiPanel.setBounds(getFascicoliPanel().getX(), getFascicoliPanel().getY(),
                                             getFascicoliPanel().getWidth(), getFascicoliPanel().getHeight());
                anonFascPartiPanel.getTable().getSelectionModel().addListSelectionListener(new AnonFascPartiSelectionListener(this));
            }
            catch (Throwable th)
            {
                AppUtils.showException(th);
            }
        }
        return anonFascPartiPanel;
    }

    /**
     * Same guard as reloadFascicoli, but it reads the anonymous by-number table and calls its
     * showNote.
     */
    public final void reloadAnonFasc ()
    {
        if (fascicoliList != null && fascicoliList.size() > 0)
        {
            int i;

            // se non c'e' una riga selezionata, esce
            i = getAnonFascPanel().getSelectedRow();
            if (i < 0)
                return;

            // mostra i dettagli della riga selezionata
            getAnonFascPanel().showNote(fascicoliList, i);
        }
    }

    /**
     * Same guard as reloadFascicoli on the anonymous by-party table. The lawyer's tax code is also
     * passed to showMatch together with the list and the row.
     */
    public final void reloadAnonFascParti ()
    {
        if (fascicoliList != null && fascicoliList.size() > 0)
        {
            int i;

            // se non c'e' una riga selezionata, esce
            i = getAnonFascPartiPanel().getSelectedRow();
            if (i < 0)
                return;

            // mostra i dettagli della riga selezionata
            getAnonFascPartiPanel().showMatch(fascicoliList, avvCodFisc, i);
        }
    }

    /**
     * Agenda table, created lazily with the case table's bounds. Selection changes go to an
     * AgendaSelectionListener.
     */
    public final AgendaTable getAgendaPanel ()
    {
        if (agendaPanel == null)
        {
            try
            {
                agendaPanel = new AgendaTable("Agenda", getTabbedPane().getWidth() - 15, 150);
                agendaPanel.setBounds(getFascicoliPanel().getX(), getFascicoliPanel().getY(),
                                      getFascicoliPanel().getWidth(), getFascicoliPanel().getHeight());
                agendaPanel.getTable().getSelectionModel().addListSelectionListener(new AgendaSelectionListener(this));
            }
            catch (Throwable th)
            {
                AppUtils.showException(th);
            }
        }
        return agendaPanel;
    }

    /**
     * Shows the detail of the selected agenda row. When loadIfMissing is true and the row's full
     * case is not cached, it fetches that case first: searchFascicoli looks up the deadline's
     * office, register and case numbers, and the result whose numbers match is stored in rows[i].
     * Later calls, the HTML export and the calendar export then reuse that stored case. With
     * loadIfMissing false no server call is made. A failed or unmatched search shows an error and
     * leaves the slot null, but the detail is still shown.
     */
    private void fetchAgendaDetails (boolean loadIfMissing)
    {
        if (agendaList != null && agendaList.size() > 0)
        {
            // aggiorna solo la riga selezionata
            int i = getAgendaPanel().getSelectedRow();
            if (i < 0)
                return;
            // rows runs parallel to agendaList; a null slot means the full record has not been
            // fetched.
            CaseInfo ci = getAgendaPanel().rows[i];
            if (ci == null && loadIfMissing)
            {
                DeadlineInfo di = (DeadlineInfo) agendaList.get(i);
                // Status text with tax code, office name and register category, shown while the
                // search runs.
                String info = avvCodFisc + " - " + AppUtils.officeName(di.codUfficio) +
                              " - " + CourtCaseService.categoryFor(di.registro) +
                              ": aggiornamento in corso...";
                statusLabel.setText(info);
                // Busy mode hides the header, shows the status text and disables the toolbar.
                // Because the catch below only reports, setBusy(true) after it always runs, even
                // when the search throws.
                setBusy(false);
                ArrayList aList = null;
                AppUtils.setWaitCursor(true, this);
                try
                {
                    aList = searchFascicoli(di.codUfficio, avvCodFisc, di.registro, di.numero, di.anno, di.sub, di.suffisso);
                }
                catch (Throwable th)
                {
                    AppUtils.showException(th);
                }
                AppUtils.setWaitCursor(false, this);
                setBusy(true);
                if (aList != null && aList.size() > 0)
                {
                    // The search can return several cases. indexOfCase picks the one with the same
                    // number, year, sub and suffix, and a negative index means none matched.
                    int matchPos = CourtCaseService.indexOfCase(aList, di.numero, di.anno, di.sub, di.suffisso);
                    if (matchPos >= 0)
                    {
                        // memorizza il fascicolo trovato per la riga selezionata
                        ci = (CaseInfo) aList.get(matchPos);
                        getAgendaPanel().rows[i] = ci;
                    }
                    else
                    {
                        String msg = "Impossibile leggere le informazioni del fascicolo " +
                                     CourtCaseService.buildPath(di.numero, di.sub, di.anno, di.suffisso) +
                                     ": errore di lettura dati dal server di PolisWeb";
                        AppUtils.showMessage(msg, JOptionPane.ERROR_MESSAGE);
                    }
                }
                else
                {
                    // A null or empty result gets the same read-error message as a result with no
                    // matching case.
                    String msg = "Impossibile leggere le informazioni del fascicolo " +
                                 CourtCaseService.buildPath(di.numero, di.sub, di.anno, di.suffisso) +
                                 ": errore di lettura dati dal server di PolisWeb";
                    AppUtils.showMessage(msg, JOptionPane.ERROR_MESSAGE);
                }
            }

            // mostra i dettagli della riga selezionata
            getAgendaPanel().showDetail(agendaList, i);
        }
    }

    /**
     * Redisplays the selected agenda row's detail from what is already cached, with no server
     * call.
     */
    public final void refreshAgenda ()
    {
        fetchAgendaDetails(false);
    }

    /**
     * History table, created lazily with the case table's bounds. Selection changes go to a
     * StoricoSelectionListener.
     */
    public final CaseDetailTablePanel getStoricoPanel ()
    {
        if (storicoPanel == null)
        {
            try
            {
                storicoPanel = new CaseDetailTablePanel("Storico", getTabbedPane().getWidth() - 15, 150, null);
                storicoPanel.setBounds(getFascicoliPanel().getX(), getFascicoliPanel().getY(),
                                       getFascicoliPanel().getWidth(), getFascicoliPanel().getHeight());
                storicoPanel.getTable().getSelectionModel().addListSelectionListener(new StoricoSelectionListener(this));
            }
            catch (Throwable th)
            {
                AppUtils.showException(th);
            }
        }
        return storicoPanel;
    }

    /**
     * History counterpart of fetchAgendaDetails, caching into detailRows. In the same try block it
     * also reads the deposit date of an event that has a document but no date yet, writes it into
     * the CaseEvent and updates the table cell. If the case search throws, the date lookup is
     * skipped. If the date lookup throws, the search result already in aList is still matched and
     * cached.
     */
    private void fetchStoricoDetails (boolean loadIfMissing)
    {
        if (storicoList != null && storicoList.size() > 0)
        {
            // controlla la riga selezionata
            int i = getStoricoPanel().getSelectedRow();
            if (i < 0)
                return;

            // aggiorna solo la riga selezionata
            CaseInfo ci = getStoricoPanel().detailRows[i];
            if (ci == null && loadIfMissing)
            {
                CaseEvent ce = (CaseEvent) storicoList.get(i);
                String info = avvCodFisc + " - " + AppUtils.officeName(ce.codUfficio) +
                              " - " + CourtCaseService.categoryFor(ce.registro) +
                              ": aggiornamento in corso...";
                statusLabel.setText(info);
                setBusy(false);
                ArrayList aList = null;
                AppUtils.setWaitCursor(true, this);
                try
                {
                    aList = searchFascicoli(ce.codUfficio, avvCodFisc, ce.registro, ce.numero, ce.anno, ce.sub, ce.suffisso);

                    // se l'evento ha un documento associato ma non ancora la data deposito, la legge adesso
                    if ((ce.dataDeposito == null || ce.dataDeposito.length() <= 0) && ce.idDocumento.trim().length() > 0)
                    {
                        ViewState dp = CourtCaseService.getDocumentProfile(ce.codUfficio, avvCodFisc, ce.registro, ce.idDocumento);
                        if (dp != null)
                        {
                            ce.dataDeposito = dp.pdfPath;

                            // aggiorna l'informazione da mostrare in tabella
                            getStoricoPanel().setDataDeposito(i, ce.dataDeposito);
                        }
                    }
                }
                catch (Throwable th)
                {
                    AppUtils.showException(th);
                }
                AppUtils.setWaitCursor(false, this);
                setBusy(true);
                if (aList != null && aList.size() > 0)
                {
                    // The case with the event's number, year, sub and suffix is picked from the
                    // results; a negative index means none matched.
                    int matchPos = CourtCaseService.indexOfCase(aList, ce.numero, ce.anno, ce.sub, ce.suffisso);
                    if (matchPos >= 0)
                    {
                        // memorizza il fascicolo trovato per la riga selezionata
                        ci = (CaseInfo) aList.get(matchPos);
                        getStoricoPanel().detailRows[i] = ci;
                    }
                    else
                    {
                        String msg = "Impossibile leggere le informazioni del fascicolo " +
                                     CourtCaseService.buildPath(ce.numero, ce.sub, ce.anno, ce.suffisso) +
                                     ": errore di lettura dati dal server di PolisWeb";
                        AppUtils.showMessage(msg, JOptionPane.ERROR_MESSAGE);
                    }
                }
                else
                {
                    // A null or empty result gets the same read-error message as a result with no
                    // matching case.
                    String msg = "Impossibile leggere le informazioni del fascicolo " +
                                 CourtCaseService.buildPath(ce.numero, ce.sub, ce.anno, ce.suffisso) +
                                 ": errore di lettura dati dal server di PolisWeb";
                    AppUtils.showMessage(msg, JOptionPane.ERROR_MESSAGE);
                }
            }

            // mostra i dettagli della riga selezionata
            getStoricoPanel().showDetail(i);
        }
    }

    /**
     * Redisplays the selected history row's detail from the cache, with no server call.
     */
    public final void refreshStorico ()
    {
        fetchStoricoDetails(false);
    }

    /**
     * Archive table, created lazily with the case table's bounds. It gets no selection listener
     * here, only the shared content listener registered in the constructor.
     */
    public final ProcedureTable getArchivePanel ()
    {
        if (archivePanel == null)
        {
            try
            {
                archivePanel = new ProcedureTable("Archivio Giurisprudenziale", getTabbedPane().getWidth() - 15, 150);
                archivePanel.setBounds(getFascicoliPanel().getX(), getFascicoliPanel().getY(),
                                       getFascicoliPanel().getWidth(), getFascicoliPanel().getHeight());
            }
            catch (Throwable th)
            {
                AppUtils.showException(th);
            }
        }
        return archivePanel;
    }

    /**
     * Anchor of the toolbar row: at the tabbed pane's left edge, 2 pixels below it, 100 × 28. In
     * the 800 × 600 example that is (5, 570), since 20 + 548 + 2 = 570. Every other toolbar button
     * takes its y and height from this one, directly or through a chain of neighbours.
     */
    private FontSizedButton getTrovaFascButton ()
    {
        if (trovaFascButton == null)
        {
            try
            {
                trovaFascButton = new FontSizedButton();
                trovaFascButton.setName("btTrovaFasc");
                trovaFascButton.setText("Trova");
                trovaFascButton.setIcon(AppUtils.loadIcon("images/zoom-3.png"));
                trovaFascButton.setBounds(getTabbedPane().getX(), getTabbedPane().getY() +
                                          getTabbedPane().getHeight() + 2, 100, 28);
                trovaFascButton.addActionListener(new TrovaFascActionListener(this));
            }
            catch (Throwable th)
            {
                AppUtils.showException(th);
            }
        }
        return trovaFascButton;
    }

    /**
     * Takes the same spot as Trova; updateTabControls never shows both on one tab.
     */
    private FontSizedButton getAggiornaButton ()
    {
        if (aggiornaButton == null)
        {
            try
            {
                aggiornaButton = new FontSizedButton();
                aggiornaButton.setName("btAggiorna");
                aggiornaButton.setText("Aggiorna");
                aggiornaButton.setIcon(AppUtils.loadIcon("images/zoom-3.png"));
                aggiornaButton.setBounds(getTabbedPane().getX(), getTrovaFascButton().getY(), 100, 28);
                aggiornaButton.addActionListener(new AggiornaActionListener(this));
            }
            catch (Throwable th)
            {
                AppUtils.showException(th);
            }
        }
        return aggiornaButton;
    }

    /**
     * Placed 10 pixels right of the SLpct button, which is where Notifica sits (x 385 in the
     * example). Notifica shows only on the first tab and Altri dati only on the agenda and history
     * tabs. Calling getSlpctButton builds the chain Trova, Aggiorna, Dettagli fascicolo, SLpct if
     * any of them is missing.
     */
    private FontSizedButton getAltriDatiButton ()
    {
        if (altriDatiButton == null)
        {
            try
            {
                altriDatiButton = new FontSizedButton();
                altriDatiButton.setName("btAltriDati");
                altriDatiButton.setText("Altri dati");
                altriDatiButton.setBounds(getSlpctButton().getX() + getSlpctButton().getWidth() + 10,
                                          getAggiornaButton().getY(), 100, getAggiornaButton().getHeight());
                altriDatiButton.addActionListener(new AltriDatiActionListener(this));
            }
            catch (Throwable th)
            {
                AppUtils.showException(th);
            }
        }
        return altriDatiButton;
    }

    /**
     * 10 pixels right of Aggiorna and 140 wide, so x 115 in the example. On the archive tab the
     * Visualizza documento button takes this same x.
     */
    final FontSizedButton getDettagliFascButton ()
    {
        if (dettagliFascButton == null)
        {
            try
            {
                dettagliFascButton = new FontSizedButton();
                dettagliFascButton.setName("btAggiornaFasc");
                dettagliFascButton.setText("Dettagli fascicolo");
                dettagliFascButton.setIcon(AppUtils.loadIcon("images/Bookmark16.png"));
                dettagliFascButton.setBounds(getAggiornaButton().getX() + getAggiornaButton().getWidth() + 10,
                                             getAggiornaButton().getY(), 140, getAggiornaButton().getHeight());
                dettagliFascButton.addActionListener(new DettagliFascActionListener(this));
            }
            catch (Throwable th)
            {
                AppUtils.showException(th);
            }
        }
        return dettagliFascButton;
    }

    /**
     * Fetches a case's profile, its parties and its full history, then shows them in a
     * CaseFileDialog that is disposed once showDialog returns. A null case does nothing and a null
     * profile ends quietly. Party and history loading each choose a service call by register
     * family. isSicid registers have no party call, so their count stays 0, and a family with no
     * history call throws a ServiceException that is shown. The finally block restores the cursor
     * and the toolbar on every path.
     */
    private void showFascicoloDetails (CaseInfo ci)
    {
        // procede solo se e' stato indicato un fascicolo
        if (ci != null)
        {
            // segnala cosa si sta facendo nella barra di stato
            String info = avvCodFisc + " - " + AppUtils.officeName(ci.codUfficio) +
                          " - " + CourtCaseService.categoryFor(ci.registro) +
                          ": aggiornamento in corso...";
            statusLabel.setText(info);
            setBusy(false);
            AppUtils.setWaitCursor(true, this);
            try
            {
                CaseProfile cp = CourtCaseService.fetchCaseProfile(ci, avvCodFisc);
                if (cp != null)
                {
                    // legge le anagrafiche delle parti del fascicolo
                    int countParties = 0;
                    // Each register family needs its own key to list parties: the profile's idDfa,
                    // the profile's idFascicolo or the case's nrgText.
                    if (CourtCaseService.isSiecic(ci.registro))
                        countParties = CourtCaseService.loadParties(ci.codUfficio, avvCodFisc, ci.registro, cp.idDfa, cp.parti);
                    else if (CourtCaseService.isSigp(ci.registro))
                        countParties = CourtCaseService.loadPartiesFascicolo(ci.codUfficio, avvCodFisc, ci.registro, cp.idFascicolo, cp.parti);
                    else if (CourtCaseService.isSicszc(ci.registro))
                        countParties = CourtCaseService.fetchParti(ci.codUfficio, avvCodFisc, ci.registro, ci.nrgText, cp.parti);
                    // A negative count is the service's failure signal. It is turned into an
                    // exception so that the catch reports it.
                    if (countParties < 0)
                        throw new ServiceException("Errore in lettura anagrafiche del fascicolo");

                    // carica lo storico completo del fascicolo
                    ArrayList caseItems = null;
                    if (CourtCaseService.isSicid(ci.registro))
                        caseItems = CourtCaseService.getCaseHistory(ci.codUfficio, avvCodFisc, ci.registro, ci.annoRuolo, ci.numeroRuolo, ci.subProcedimento, false);
                    else if (CourtCaseService.isSiecic(ci.registro))
                        caseItems = CourtCaseService.getCaseHistory(ci.codUfficio, avvCodFisc, ci.registro, ci.idDfa, false);
                    else if (CourtCaseService.isSigp(ci.registro))
                        caseItems = CourtCaseService.getCaseEvents(ci.codUfficio, avvCodFisc, ci.registro, ci.annoRuolo, ci.numeroRuolo, ci.subProcedimento, false);
                    else if (CourtCaseService.isSicszc(ci.registro))
                        caseItems = CourtCaseService.getFascicoloInformatico(ci.codUfficio, avvCodFisc, ci.registro, ci.nrgText);
                    else
                    {
                        String msg = "Aggiornamento storico fascicolo ancora non gestito per il registro \"" +
                                     CourtCaseService.categoryFor(ci.registro) + "\"";
                        throw new ServiceException(msg);
                    }

                    // The wait cursor is set again for the construction of CaseFileDialog and
                    // cleared just before the dialog is shown.
                    AppUtils.setWaitCursor(true, this);

                    // costruisce e mostra il riepilogo dati fascicolo appena acquisito
                    CaseFileDialog caseDlg = new CaseFileDialog(avvCodFisc, ci, cp, caseItems);
                    AppUtils.setWaitCursor(false, this);
                    caseDlg.showDialog();
                    caseDlg.dispose();
                }
            }
            catch (Throwable th)
            {
                AppUtils.showException(th);
            }
            finally
            {
                AppUtils.setWaitCursor(false, this);
                setBusy(true);
            }
        }
    }

    /**
     * 10 pixels right of Dettagli fascicolo and 110 wide: x 265 in the example. Notifica and UNEP
     * follow at x 385 and x 505.
     */
    final FontSizedButton getSlpctButton ()
    {
        if (slpctButton == null)
        {
            try
            {
                slpctButton = new FontSizedButton();
                slpctButton.setName("btSLpct");
                slpctButton.setText("SLpct");
                slpctButton.setIcon(AppUtils.loadIcon("images/LogoSLpct1616.png"));
                slpctButton.setBounds(getDettagliFascButton().getX() + getDettagliFascButton().getWidth() + 10,
                                      getTrovaFascButton().getY(), 110, getTrovaFascButton().getHeight());
                slpctButton.addActionListener(new SlpctActionListener(this));
            }
            catch (Throwable th)
            {
                AppUtils.showException(th);
            }
        }
        return slpctButton;
    }

    final FontSizedButton getNotificaButton ()
    {
        if (notificaButton == null)
        {
            try
            {
                notificaButton = new FontSizedButton();
                notificaButton.setName("btRelata");
                notificaButton.setText("Notifica");
                notificaButton.setIcon(AppUtils.loadIcon("images/LogoSLpct1616.png"));
                // Right of SLpct with the same 10-pixel gap, on the row that Dettagli fascicolo
                // sets.
                notificaButton.setBounds(getSlpctButton().getX() + getSlpctButton().getWidth() + 10,
                                         getDettagliFascButton().getY(), 110, getDettagliFascButton().getHeight());
                notificaButton.addActionListener(new NotificaActionListener(this));
            }
            catch (Throwable th)
            {
                AppUtils.showException(th);
            }
        }
        return notificaButton;
    }

    final FontSizedButton getUnepButton ()
    {
        if (unepButton == null)
        {
            try
            {
                unepButton = new FontSizedButton();
                unepButton.setName("btSLpctUNEP");
                unepButton.setText("UNEP");
                unepButton.setIcon(AppUtils.loadIcon("images/LogoSLpct1616.png"));
                // Last button of the first tab's row, right of Notifica.
                unepButton.setBounds(getNotificaButton().getX() + getNotificaButton().getWidth() + 10,
                                     getDettagliFascButton().getY(), 110, getDettagliFascButton().getHeight());
                unepButton.setToolTipText("invia deposito con documento riepilogativo");
                unepButton.addActionListener(new UnepActionListener(this));
            }
            catch (Throwable th)
            {
                AppUtils.showException(th);
            }
        }
        return unepButton;
    }

    /**
     * Percent-encodes only space, ampersand, single quote, double quote, asterisk and backtick.
     * Other characters, including % itself, pass through unchanged, so the order of the
     * replacements cannot encode anything twice. Example: A & B becomes A%20%26%20B.
     */
    private static String encodeUrlParam (String str)
    {
        str = str.replace(" ", "%20");
        str = str.replace("&", "%26");
        str = str.replace("'", "%27");
        str = str.replace("\"", "%22");
        str = str.replace("*", "%2A");
        str = str.replace("`", "%60");
        return str;
    }

    /**
     * Starts SLpct with keyword-value arguments for the lawyer and, when infoCaseSel is true, for
     * the case selected on the current tab. The executable comes from the settings file or a
     * per-OS default, and the user is asked for it when it is missing; the version read from
     * SLpct's ini file must reach 1.9.0. forRelata leaves out the envelope name and the parties,
     * forUnep replaces every case argument with the register SIUNEP, and extraParams come last.
     * Returns true once the process exists and has not failed within two seconds; any failure is
     * shown and yields false.
     */
    final boolean launchSlpct (boolean infoCaseSel, String[] extraParams, boolean forRelata, boolean forUnep)
    {
        boolean success = false;

        try
        {
            // localizza e verifica l'eseguibile di SLpct
            Properties props = AppUtils.loadProperties(AppUtils.settingsFilePath());
            String nomeFileExe = props.getProperty("slpct-nomefile-exe");
            if (nomeFileExe != null && nomeFileExe.length() > 0)
            {
                // A path starting with .. is resolved against the working directory and replaced
                // by its canonical form, so the existence check and the launch both use an
                // absolute path.
                if (nomeFileExe.startsWith(".."))
                {
                    // percorso relativo: lo converte in assoluto
                    File f = new File(nomeFileExe);
                    nomeFileExe = f.getCanonicalPath();
                }
            }
            else
            {
                // With no setting, a fixed install location is tried for each OS. On Windows and
                // macOS a second location is used when the first is absent; the existence check
                // below still decides.
                if (AppUtils.windowsOs)
                {
                    nomeFileExe = "C:\\Program Files (x86)\\Acme Tools\\SLpct\\SLpct.exe";
                    if (!AppUtils.fileExists("C:\\Program Files (x86)\\Acme Tools\\SLpct\\SLpct.exe"))
                        nomeFileExe = "C:\\Programmi\\Acme Tools\\SLpct\\SLpct.exe";
                }
                else if (AppUtils.macOs)
                {
                    nomeFileExe = "/Applications/SLpct.app";
                    if (!AppUtils.fileExists("/Applications/SLpct.app"))
                        nomeFileExe = System.getProperty("user.home") + File.separatorChar + "Desktop" + File.separatorChar + "SLpct.app";
                }
                else
                    nomeFileExe = "/usr/es/SLpct/slpct_run";
            }
            // A null, empty or missing path leads to a yes/no prompt. Answering No, or cancelling
            // the file chooser, returns false without launching.
            if (nomeFileExe == null || nomeFileExe.length() <= 0 || !AppUtils.fileExists(nomeFileExe))
            {
                int result =
                    AppUtils.askYesNo(this,
                        "Non \u00e8 stata trovata l'applicazione SLpct nel percorso standard:\r\nse non \u00e8 stata installata annullare questa operazione e procedere all'installazione;\r\nse invece \u00e8 stata gi\u00e0 installata proseguire specificando il percorso dell'applicazione SLpct.\r\nProseguire comunque?",
                        JOptionPane.YES_NO_OPTION);
                if (result == JOptionPane.YES_OPTION)
                {
                    // chiede di selezionare l'applicazione
                    String filesExt = "";
                    // The chooser filters by extension: .exe on Windows, .app on macOS, and the
                    // empty extension elsewhere.
                    if (AppUtils.windowsOs)
                        filesExt = ".exe";
                    else if (AppUtils.macOs)
                        filesExt = ".app";
                    ExtensionFileChooser fc = new ExtensionFileChooser(new String[]{filesExt}, "applicazione");
                    int returnVal = fc.showOpenDialog(this);
                    if (returnVal == JFileChooser.APPROVE_OPTION)
                    {
                        File file = fc.getSelectedFile();
                        nomeFileExe = file.getAbsolutePath();

                        // registra il percorso prescelto per le prossime volte
                        props.setProperty("slpct-nomefile-exe", nomeFileExe);
                        AppUtils.storeProperties(AppUtils.settingsFilePath(), props);
                    }
                    else
                        return false;
                }
                else
                    return false;
            }

            // legge la versione di SLpct installata dal relativo file .ini e la confronta con la versione minima richiesta
            String currVer = "";
            // SLpct's ini is looked for as SLpct/slpct.ini under the user's documents folder, or
            // under the home folder when that folder is unknown.
            String slpctDocDir = PrintAppDataDir.getUserDocDir();
            if (slpctDocDir == null || slpctDocDir.length() == 0)
                slpctDocDir = System.getProperty("user.home");
            String slpctIniDirPath = AppUtils.withTrailingSeparator(slpctDocDir) + "SLpct";
            String slpctIniFilePath = AppUtils.withTrailingSeparator(slpctIniDirPath) + "slpct.ini";
            if (AppUtils.fileExists(slpctIniFilePath))
            {
                Properties propsSLpct = AppUtils.loadProperties(slpctIniFilePath);
                String versione = propsSLpct.getProperty("app-curr-version");
                if (versione != null && versione.length() > 0)
                    currVer = versione;
            }
            String minVer = "1.9.0";
            // Versions are compared as strings after normalizeVersion. When the ini or its
            // app-curr-version key is missing, the installed version is the empty string. A lower
            // version raises a ServiceException, which the outer catch shows before anything is
            // launched.
            if (AppUtils.normalizeVersion(currVer).compareTo(AppUtils.normalizeVersion(minVer)) < 0)
            {
                throw new ServiceException("Versione attualmente installata di SLpct non sufficiente:\r\n\u00e8 necessario aggiornarlo almeno alla versione " + minVer);
            }

            AppUtils.setCurrentCodFisc(avvCodFisc);

            // determina il fascicolo della riga corrente, il suo profilo (con l'oggetto) e le parti principali
            CaseInfo ci = null;
            CaseProfile cp = null;
            String oggProc = "";
            LibraryEntry[] parti = null;
            // Each tab supplies its case differently. The first tab reads its list directly.
            // Agenda and history first call their fetch method with loadIfMissing true so that the
            // full record is cached. The archive tab leaves ci null.
            if (infoCaseSel)
            {
                switch (getTabbedPane().getSelectedIndex())
                {
                    case 0:
                    {
                        if (fascicoliList != null && fascicoliList.size() > 0)
                        {
                            int selIndex = getFascicoliPanel().getSelectedRow();
                            // The selected row index is used as the list index; with no selection
                            // it is −1, get throws, and the outer catch reports it.
                            ci  = (CaseInfo) fascicoliList.get(selIndex);
                        }
                        break;
                    }
                    case 1:
                    {
                        if (agendaList != null && agendaList.size() > 0)
                        {
                            // legge il fascicolo corrente in versione completa
                            fetchAgendaDetails(true);

                            int selIndex = getAgendaPanel().getSelectedRow();
                            // ci can still be null if the fetch found no matching case; the case
                            // arguments below are then skipped.
                            ci = getAgendaPanel().rows[selIndex];
                        }
                        break;
                    }
                    case 2:
                    {
                        if (storicoList != null && storicoList.size() > 0)
                        {
                            // legge il fascicolo corrente in versione completa
                            fetchStoricoDetails(true);

                            int selIndex = getStoricoPanel().getSelectedRow();
                            ci = getStoricoPanel().detailRows[selIndex];
                        }
                        break;
                    }
                    default:
                        break;
                }
                if (ci != null)
                {
                    // Only isSicid registers get a profile, and from it the object code.
                    // checkSingleCase validates the profile list before its first entry is used.
                    if (CourtCaseService.isSicid(ci.registro))
                    {
                        ArrayList cpList =
                            CourtCaseService.getCaseProfile(ci.codUfficio, avvCodFisc, ci.registro, ci.annoRuolo, ci.numeroRuolo, ci.subProcedimento);
                        if (cpList == null || cpList.size() <= 0)
                            throw new ServiceException("Nessun profilo fascicolo restituito: impossibile continuare");
                        CourtCaseService.checkSingleCase(cpList);
                        cp = (CaseProfile) cpList.get(0);
                        if (cp.idOggetto != null && cp.idOggetto.length() > 0)
                            oggProc = cp.idOggetto;
                    }
                    // cp is still null here for the other register families. parti is read below
                    // as two entries: index 0 for the account holder and its tax code (name and
                    // value), index 1 for the opposing party.
                    parti = CourtCaseService.fetchPartyPairs(ci, cp, avvCodFisc);
                }
            }
            ArrayList params = new ArrayList();
            // Runtime.exec receives an array, so each element becomes one argument. On macOS the
            // bundle is started through open, and everything after --args is passed to the
            // application.
            if (AppUtils.windowsOs)
            {
                nomeFileExe = "\"" + nomeFileExe + "\"";
                params.add(nomeFileExe);  // solo su Windows il percorso va racchiuso tra doppi apici
            }
            else if (AppUtils.macOs)
            {
                params.add("open");
                params.add(nomeFileExe);
                params.add("--args");
            }
            else
            {
                params.add(nomeFileExe);
            }

            // FROMSLPW always follows the program part. The rest are keyword-value pairs, and each
            // pair is added only when its value is non-empty.
            params.add("FROMSLPW");
            if (avvCodFisc != null && avvCodFisc.length() > 0)
            {
                params.add("AVVCODFISC");
                params.add(avvCodFisc);
            }
            if (ci != null && !forUnep)
            {
                if (ci.codUfficio != null && ci.codUfficio.length() > 0)
                {
                    params.add("PRAUFGCOD");
                    params.add(ci.codUfficio);
                }
                if (ci.registro != null && ci.registro.length() > 0)
                {
                    params.add("PRAPWREG");
                    params.add(ci.registro);
                }
                if (ci.sezione != null && ci.sezione.length() > 0)
                {
                    params.add("PRAPWSEZ");
                    // Only spaces are encoded in the section; the party names below go through
                    // encodeUrlParam.
                    params.add(ci.sezione.replace(" ", "%20"));
                }
                if (ci.annoRuolo != null && ci.annoRuolo.length() > 0)
                {
                    params.add("PRAANNORUO");
                    params.add(ci.annoRuolo);
                }
                if (ci.numeroRuolo != null && ci.numeroRuolo.length() > 0)
                {
                    params.add("PRANUMRUO");
                    params.add(ci.numeroRuolo);
                }
                if (ci.subProcedimento != null && ci.subProcedimento.length() > 0)
                {
                    params.add("PRASUBPROC");
                    params.add(ci.subProcedimento);
                }
                if (ci.numeroUnitario != null && ci.numeroUnitario.length() > 0)
                {
                    params.add("PRANUMCCI");
                    params.add(ci.numeroUnitario);
                }
                if (oggProc != null && oggProc.length() > 0)
                {
                    params.add("CODOGGETTO");
                    params.add(oggProc);
                }
                // A relata launch gets only the case identifiers; the envelope name and parties
                // are sent only for an ordinary launch.
                if (!forRelata)
                {
                    // determina il nome della busta a partire dalle parti e dagli estremi identificativi del fascicolo
                    String nomeBusta = "";
                    // The envelope name is built from both party names when available, otherwise
                    // from the plaintiff and an optional defendant. The role number, then the
                    // sub-proceeding or else the unified number, then the year are appended with
                    // dashes. Example: parties A and B, number 123, no sub or unified number, year
                    // 2020 gives A-B-123-2020.
                    if (parti != null && parti[0].name != null && parti[0].name.length() > 0 &&
                        parti[1].name != null && parti[1].name.length() > 0)
                    {
                        nomeBusta = parti[0].name + "-" + parti[1].name;
                    }
                    else if (ci.attore != null && ci.attore.length() > 0)
                    {
                        nomeBusta = nomeBusta + ci.attore;
                        if (ci.convenuto != null && ci.convenuto.length() > 0)
                            nomeBusta = nomeBusta + "-" + ci.convenuto;
                    }
                    if (ci.numeroRuolo != null && ci.numeroRuolo.length() > 0)
                        nomeBusta = nomeBusta + "-" + ci.numeroRuolo;
                    if (ci.subProcedimento != null && ci.subProcedimento.length() > 0)
                        nomeBusta = nomeBusta + "-" + ci.subProcedimento;
                    else if (ci.numeroUnitario != null && ci.numeroUnitario.length() > 0)
                        nomeBusta = nomeBusta + "-" + ci.numeroUnitario;
                    if (ci.annoRuolo != null && ci.annoRuolo.length() > 0)
                        nomeBusta = nomeBusta + "-" + ci.annoRuolo;
                    if (nomeBusta.length() > 0)
                    {
                        params.add("NOMEBUSTA");
                        // Spaces become %20, & and ' become -, and double quotes are dropped. So X
                        // & Y becomes X%20-%20Y.
                        params.add(nomeBusta.replace(" ", "%20").replace("&", "-").replace("\"", "").replace("'", "-"));
                    }

                    // passa anche l'intestatario (con il codice fiscale) e la controparte
                    if (parti != null && parti[0].name != null && parti[0].name.length() > 0)
                    {
                        params.add("INTESTATARIO");
                        params.add(encodeUrlParam(parti[0].name));
                        if (parti[0].value != null && parti[0].value.length() > 0)
                        {
                            params.add("INTESTATARIO_CODFISC");
                            params.add(encodeUrlParam(parti[0].value));
                        }
                        if (parti[1].name != null && parti[1].name.length() > 0)
                        {
                            params.add("CONTROPARTE");
                            params.add(encodeUrlParam(parti[1].name));
                        }
                    }
                }
            }
            else
            {
                // For UNEP no case argument is sent, even when a case is selected; the register
                // keyword SIUNEP is sent instead.
                if (forUnep)
                {
                    params.add("PRAPWREG");
                    params.add("SIUNEP");
                }
            }
            // Extra pairs, such as the relata folder arguments from sendRelata, come after every
            // other argument.
            if (extraParams != null && extraParams.length > 0)
                params.addAll(Arrays.asList(extraParams));
            // params is a raw list, so each element is cast back to String for the argument array.
            String[] args = new String[params.size()];
            for (int i = 0; i < params.size(); i++)
                args[i] = (String) params.get(i);

            // chiama l'eseguibile SLpct con parametri
            AppUtils.logger.log(Level.INFO, "lancio di SLpct: {0}", nomeFileExe);
            Process proc = Runtime.getRuntime().exec(args);

            // la chiamata e' un successo se il processo viene creato e, se termina subito, non scrive errori
            if (proc != null)
            {
                // waitFor with a timeout returns true only if the process has already ended, so a
                // program still running after two seconds counts as launched. If it ended early
                // and wrote to its error stream, that text becomes an IOException, which the catch
                // shows. skipLaunchErrorCheck skips the wait entirely.
                if (!AppUtils.skipLaunchErrorCheck && proc.waitFor(2, TimeUnit.SECONDS))
                {
                    // legge eventuali messaggi di errore del processo
                    String errors = "";
                    BufferedReader in = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
                    String str;
                    while ((str = in.readLine()) != null)
                        errors = errors + str + "\n";
                    in.close();
                    if (errors.length() > 0)
                        throw new IOException(errors);
                }
                success = true;
            }
        }
        catch (Throwable th)
        {
            AppUtils.showException(th);
        }
        return success;
    }

    /**
     * Prepares documents for a relata (notifica true) or for an UNEP submission (notifica false),
     * then hands them to SLpct. When cases are listed the user can pick PDFs from the selected
     * case's history, and they are downloaded into a new temporary folder. For a relata, SLpct
     * gets that folder, with busta.ini and bustaAttestConf.ini listing the attachments, plus a
     * delete flag. For UNEP, CaseDocumentDialog works on the folder, which is then deleted before
     * SLpct starts. Whenever the steps do not all succeed, the folder is removed at the end.
     */
    final void sendRelata (boolean notifica)
    {
        // se ci sono fascicoli in elenco, chiede se operare su quello selezionato
        boolean doSearch = false;
        // With no listed cases the smartcard must be read instead. With listed cases, answering No
        // goes on without documents and without reading the card.
        if (fascicoliList != null && fascicoliList.size() > 0)
        {
            String textMsg = "";
            if (notifica)
                textMsg = "Passare alla relata i parametri e/o i documenti del fascicolo selezionato?";
            else
                textMsg = "Selezionare e concatenare i documenti del fascicolo selezionato?";
            int result =
                AppUtils.showChoiceDialog(this, textMsg, JOptionPane.YES_NO_OPTION, 0);
            if (result == JOptionPane.YES_OPTION)
                doSearch = true;
        }
        else
            if (!readSmartcard())
                return;

        ArrayList docsList = null;
        String codUfficio = null;
        String registro = null;
        CaseInfo ci = null;
        if (doSearch)
        {
            boolean relaConfirmed = false;

            // cerca i documenti del fascicolo
            try
            {
                AppUtils.setWaitCursor(true, this);

                // determina il fascicolo su cui operare
                int selIndex = getFascicoliPanel().getSelectedRow();
                // The case comes from the first tab's list at the selected row, whatever tab is
                // current.
                ci = (CaseInfo) fascicoliList.get(selIndex);
                codUfficio = ci.codUfficio;
                registro = ci.registro;

                ArrayList caseItems;
                // History is read per register family as in showFascicoloDetails, but here
                // isSicszc registers are not handled and raise a ServiceException.
                if (CourtCaseService.isSicid(ci.registro))
                    caseItems = CourtCaseService.getCaseHistory(ci.codUfficio, avvCodFisc, ci.registro, ci.annoRuolo, ci.numeroRuolo, ci.subProcedimento, false);
                else if (CourtCaseService.isSiecic(ci.registro))
                    caseItems = CourtCaseService.getCaseHistory(ci.codUfficio, avvCodFisc, ci.registro, ci.idDfa, false);
                else if (CourtCaseService.isSigp(ci.registro))
                    caseItems = CourtCaseService.getCaseEvents(ci.codUfficio, avvCodFisc, ci.registro, ci.annoRuolo, ci.numeroRuolo, ci.subProcedimento, false);
                else
                {
                    String msg = "Scaricamento storico fascicolo ancora non gestito per il registro \"" +
                                 CourtCaseService.categoryFor(ci.registro) + "\"";
                    throw new ServiceException(msg);
                }

                // raggruppa per evento i documenti PDF da proporre nella selezione
                ArrayList groupsList = null;
                // Each history event with a document id becomes a group titled with its
                // description and date. A group is kept only if at least one of its files is a
                // PDF.
                if (caseItems != null && caseItems.size() > 0)
                {
                    ArrayList tempDocList = new ArrayList();
                    for (int i = 0; i < caseItems.size(); i++)
                    {
                        CaseEvent he = (CaseEvent) caseItems.get(i);
                        if (he.idDocumento.trim().length() > 0)
                        {
                            if (groupsList == null)
                                groupsList = new ArrayList();
                            ResultList group = new ResultList();
                            group.title = he.descrizioneEvento;
                            group.date = he.dataEvento;
                            CourtCaseService.loadAttoDetails(ci.codUfficio, avvCodFisc, ci.registro, he.idDocumento, tempDocList, null, false);
                            for (int j = 0; j < tempDocList.size(); j++)
                            {
                                DocumentEntry de = (DocumentEntry) tempDocList.get(j);

                                // toglie tutte le estensioni .p7m finali
                                String str = de.title;
                                while (str.toLowerCase().endsWith(".p7m"))
                                    str = str.substring(0, str.length() - 4);
                                if (str.toLowerCase().endsWith(".pdf"))
                                {
                                    if (group.documents == null)
                                        group.documents = new ArrayList();
                                    // The plain entry carries the name without .p7m and duplicate
                                    // false. For UNEP it also gets the aConfAutoCopiaInf
                                    // attestation.
                                    ServerConfig sd = new ServerConfig();
                                    sd.id = de.id;
                                    sd.fileName = str;
                                    sd.size = de.size;
                                    sd.descrizione = de.title;
                                    sd.duplicate = false;
                                    if (!notifica)
                                        sd.attestazione = ConfigKeys.aConfAutoCopiaInf;
                                    group.documents.add(sd);
                                    // For a relata each PDF is offered twice, as a plain copy and
                                    // as a duplicate that keeps the original title, .p7m included.
                                    // The download call and the ini tags below tell the two apart
                                    // by the duplicate flag.
                                    if (notifica)
                                    {
                                        ServerConfig dup = new ServerConfig();
                                        dup.id = de.id;
                                        dup.fileName = de.title;
                                        dup.size = de.size;
                                        dup.descrizione = de.title;
                                        dup.duplicate = true;
                                        group.documents.add(dup);
                                    }
                                }
                            }
                            if (group.documents != null && group.documents.size() > 0)
                                groupsList.add(group);
                        }
                    }
                }

                // mostra la finestra di selezione documenti e attende l'input
                AppUtils.setWaitCursor(false, this);
                // groupsList is null when no event has a document id, and it can be empty when
                // events have documents but none is a PDF.
                DocumentSelectionDialog docsDialog = new DocumentSelectionDialog(avvCodFisc, ci, groupsList);
                try
                {
                    // If the selection dialog is cancelled the method returns; the dialog is
                    // disposed either way.
                    if (docsDialog.showDialog())
                    {
                        docsList = docsDialog.getSelectedDocuments();
                        relaConfirmed = true;
                    }
                }
                finally
                {
                    docsDialog.dispose();
                }
                if (!relaConfirmed)
                    return;
            }
            catch (Throwable th)
            {
                // Any failure while gathering documents is shown and ends the method before a
                // temporary folder exists.
                AppUtils.setWaitCursor(false, this);
                AppUtils.showException(th);
                return;
            }
        }

        // inizializza la cartella contenitore temporanea
        String strDestTemp = null;
        boolean goon = true;
        try
        {
            // A new folder under the application's temp path holds the downloads. strDestTemp
            // keeps a trailing separator so that file names can be appended.
            File tempDir = AppUtils.createTempDir(AppUtils.tmpPath, "SLpwTmpRel");
            strDestTemp = AppUtils.withTrailingSeparator(tempDir.getAbsolutePath());
            AppUtils.logger.log(Level.INFO, "strDestTemp: {0}", strDestTemp);
            if (docsList != null && docsList.size() > 0)
            {
                // scarica i documenti selezionati nella cartella temporanea
                String busta = "";
                String attestConf = "";
                for (int i = 0; i < docsList.size(); i++)
                {
                    ServerConfig doc = (ServerConfig) docsList.get(i);
                    String localPath = strDestTemp + doc.fileName;
                    // Two selections with the same target name would overwrite each other, so the
                    // method stops with an error instead. A plain copy and its duplicate differ in
                    // name only when the original title ends in .p7m.
                    if (AppUtils.fileExists(localPath))
                        throw new Exception("Sono stati selezionati file con lo stesso nome\r\n" + doc.fileName + ":\r\nimpossibile proseguire");
                    // The duplicate flag is passed to the download. A false result stops the loop,
                    // and through goon it leads to the cleanup at the end.
                    if (!CourtCaseService.downloadDocumentFiltered(codUfficio, avvCodFisc, registro, doc.id, localPath,
                                                           doc.duplicate, true, null))
                    {
                        goon = false;
                        break;
                    }
                    if (notifica)
                    {
                        // imposta i tag adeguati in entrambi i file incrementali
                        busta = busta + "attach" + Integer.valueOf(i).toString() + "=" +
                                AppUtils.toIniValue(localPath) + "|taAttoDaNotificarePW|N|N\r\n";
                        // busta.ini gets one attachN line per file, with its ini-escaped path and
                        // fixed tags. bustaAttestConf.ini gets the same attachN key with the
                        // duplicate or copy attestation; for example, a duplicate as the second
                        // file gives attach1=aConfAutoDupInf|.
                        attestConf = attestConf + "attach" + Integer.valueOf(i).toString() + "=";
                        if (doc.duplicate)
                            attestConf = attestConf + "aConfAutoDupInf|\r\n";
                        else
                            attestConf = attestConf + "aConfAutoCopiaInf|\r\n";
                    }
                }
                if (goon && notifica)
                {
                    // crea i file .ini con l'elenco degli allegati
                    AppUtils.writeTextFile(strDestTemp + "busta.ini", busta);
                    AppUtils.writeTextFile(strDestTemp + "bustaAttestConf.ini", attestConf);
                }
            }
            // For UNEP the documents are handled in CaseDocumentDialog, and goon becomes true only
            // if that dialog is confirmed. The folder is then deleted if it exists and strDestTemp
            // is set to null, so the final cleanup skips it.
            if (goon && !notifica)
            {
                if (docsList == null)
                    docsList = new ArrayList();
                goon = false;
                CaseDocumentDialog fileDlg = new CaseDocumentDialog(avvCodFisc, docsList, strDestTemp, ci);
                try
                {
                    if (fileDlg.showDialog())
                        goon = true;
                }
                finally
                {
                    fileDlg.dispose();
                }

                // elimina la cartella temporanea, se esiste
                if (AppUtils.dirExists(strDestTemp))
                {
                    // Both calls get the folder path without its trailing separator.
                    if (AppUtils.deleteDirectory(AppUtils.withoutTrailingSeparator(strDestTemp), true))
                        AppUtils.deleteFile(AppUtils.withoutTrailingSeparator(strDestTemp));
                    strDestTemp = null;
                }
            }
            if (goon)
            {
                // per la relata passa a SLpct la cartella con gli allegati
                String[] relataParams = null;
                // The relata arguments name the folder, quoted on Windows like the executable, and
                // ask SLpct to delete it. An empty SLpctExt.ini is written into the folder before
                // the launch.
                if (notifica)
                {
                    relataParams = new String[4];
                    relataParams[0] = "SLPCT_RELATANOTIFICA";
                    relataParams[1] = "SLPCT_BUSTA_FOLDER";
                    relataParams[2] = AppUtils.withoutTrailingSeparator(strDestTemp);
                    if (AppUtils.windowsOs)
                        relataParams[2] = "\"" + relataParams[2] + "\"";
                    relataParams[3] = "SLPCT_DELETE_TMP_FOLDER";
                    AppUtils.writeTextFile(strDestTemp + "SLpctExt.ini", "");
                }
                // doSearch decides whether case arguments are sent. A relata launch passes
                // forRelata true and an UNEP launch forUnep true; a launch that returns false
                // triggers the cleanup below.
                goon = launchSlpct(doSearch, relataParams, notifica, !notifica);
            }
        }
        catch (Throwable th)
        {
            goon = false;
            AppUtils.showException(th);
        }
        if (!goon)
        {
            // cancella la cartella temporanea con i documenti scaricati, se esiste
            if (strDestTemp != null && AppUtils.dirExists(strDestTemp) &&
                AppUtils.deleteDirectory(AppUtils.withoutTrailingSeparator(strDestTemp), true))
                AppUtils.deleteFile(AppUtils.withoutTrailingSeparator(strDestTemp));
        }
    }

    private FontSizedButton getGoogleCalButton ()
    {
        if (googleCalButton == null)
        {
            try
            {
                // 10 pixels right of Altri dati and 140 wide, x 495 in the example. On the history
                // tab the Documento button takes the same spot.
                googleCalButton = new FontSizedButton();
                googleCalButton.setName("btEspAgeGCalendar");
                googleCalButton.setText("Google Calendar");
                googleCalButton.setIcon(AppUtils.loadIcon("images/Iphone24.png"));
                googleCalButton.setBounds(getAltriDatiButton().getX() + getAltriDatiButton().getWidth() + 10,
                                       getAggiornaButton().getY(), 140, getAggiornaButton().getHeight());
                googleCalButton.addActionListener(new GoogleCalActionListener(this));
            }
            catch (Throwable th)
            {
                AppUtils.showException(th);
            }
        }
        return googleCalButton;
    }

    private FontSizedButton getHtmlExportButton ()
    {
        if (htmlExportButton == null)
        {
            try
            {
                htmlExportButton = new FontSizedButton();
                htmlExportButton.setName("btEspAgeHtml");
                htmlExportButton.setText("Esporta in Html");
                // Right of Google Calendar, x 645 in the example; agenda tab only.
                htmlExportButton.setBounds(getGoogleCalButton().getX() + getGoogleCalButton().getWidth() + 10,
                                        getGoogleCalButton().getY(), 120, getGoogleCalButton().getHeight());
                htmlExportButton.addActionListener(new HtmlExportActionListener(this));
            }
            catch (Throwable th)
            {
                AppUtils.showException(th);
            }
        }
        return htmlExportButton;
    }

    /**
     * Returns the agenda as an HTML page, or an empty string when the agenda is null or empty.
     * With includeComplete it first fetches the full case of every uncached row and caches it in
     * rows, so that plaintiff and defendant columns can be filled; one failed fetch aborts the
     * whole export. Exceptions leave through sneakyThrow without a throws clause, and the progress
     * window is closed in every case.
     */
    final String buildAgendaHtml (boolean includeComplete)
    {
        try
        {
            String ret = "";
            if (agendaList != null && agendaList.size() > 0)
            {
                // prepara l'header HTML
                StringBuilder htmlOut = new StringBuilder();
                htmlOut.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">");
                htmlOut.append("<html><head>");
                htmlOut.append("<title></title>");
                htmlOut.append("</head><body bgcolor=\"#ffffff\">");
                htmlOut.append("<font size=\"2\" face=\"Verdana, Arial, sans-serif\">");
                htmlOut.append("<font color=\"#000000\" size=\"5\" face=\"Verdana, Arial, sans-serif\"><p align=\"center\"><b>");
                // The period comes from agendaFrom and agendaTo, set by the last confirmed agenda
                // refresh.
                htmlOut.append("<br>Agenda dal ").append(DateUtil.formatDate(agendaFrom)).append(" al ").append(DateUtil.formatDate(agendaTo));
                htmlOut.append("<br>");
                htmlOut.append("</b></p></font>");
                htmlOut.append("<table align=\"center\" border=\"1\" cellspacing=\"2\" cellpadding=\"2\" bgcolor=\"white\">");
                htmlOut.append("<tr bgcolor=\"#ffffff\">");
                htmlOut.append("<td align=\"center\">Data</td>");
                htmlOut.append("<td align=\"center\">Ufficio</td>");
                htmlOut.append("<td align=\"center\">Registro</td>");
                htmlOut.append("<td align=\"center\">NRG</td>");
                if (includeComplete)
                {
                    htmlOut.append("<td align=\"center\">Attore</td>");
                    htmlOut.append("<td align=\"center\">Convenuto</td>");
                }
                htmlOut.append("<td align=\"center\">Descrizione</td></tr>");

                // completa le righe con i campi richiesti in tutti gli eventi dell'agenda
                ProgressWindow progWin = AppUtils.createProgressDialogFor("Esporta agenda in HTML in corso ...");
                try
                {
                    if (includeComplete)
                    {
                        // precarica i dati completi di tutti i fascicoli
                        for (int i = 0; i < agendaList.size(); i++)
                        {
                            DeadlineInfo de = (DeadlineInfo) agendaList.get(i);
                            CaseInfo ci = getAgendaPanel().rows[i];
                            if (ci == null)
                            {
                                ArrayList aList = searchFascicoli(de.codUfficio, avvCodFisc, de.registro, de.numero, de.anno, de.sub, de.suffisso);
                                if (aList != null && aList.size() > 0)
                                {
                                    // Unlike fetchAgendaDetails, the first search result is taken
                                    // without matching the case numbers.
                                    ci = (CaseInfo) aList.get(0);
                                    getAgendaPanel().rows[i] = ci;
                                }
                                else
                                {
                                    String msg = "Impossibile leggere le informazioni del fascicolo " +
                                                 CourtCaseService.buildPath(de.numero, de.sub, de.anno, de.suffisso) +
                                                 ": errore di lettura dati dal server di PolisWeb";
                                    throw new Exception(msg);
                                }
                            }
                        }
                    }
                    AppUtils.logger.log(Level.INFO, "Esporta in HTML OK...");
                    for (int i = 0; i < agendaList.size(); i++)
                    {
                        DeadlineInfo de = (DeadlineInfo) agendaList.get(i);
                        String attore = "";
                        String convenuto = "";
                        if (includeComplete)
                        {
                            CaseInfo ci = getAgendaPanel().rows[i];
                            if (ci != null)
                            {
                                attore = ci.attore;
                                convenuto = ci.convenuto;
                            }
                        }
                        htmlOut.append("<tr bgcolor=\"#ffffff\">");
                        // A deadline without a date gets an empty cell; otherwise date and time
                        // are formatted by DateUtil.
                        if (de.data.trim().length() > 0)
                            htmlOut.append("<td>").append(DateUtil.formatDate(de.data)).append(" ").append(DateUtil.formatTime(de.ora)).append("</td>");
                        else
                            htmlOut.append("<td></td>");
                        // Office name, register category and case path come from the same helpers
                        // the agenda table's status texts use.
                        htmlOut.append("<td>").append(AppUtils.officeName(de.codUfficio)).append("</td>");
                        htmlOut.append("<td>").append(CourtCaseService.categoryFor(de.registro)).append("</td>");
                        htmlOut.append("<td>").append(CourtCaseService.buildPath(de.numero, de.sub, de.anno, de.suffisso)).append("</td>");
                        if (includeComplete)
                        {
                            htmlOut.append("<td>").append(attore).append("</td>");
                            htmlOut.append("<td>").append(convenuto).append("</td>");
                        }
                        htmlOut.append("<td>").append(de.descrizione).append("</td>");
                    }
                }
                finally
                {
                    AppUtils.closeProgressDialog(progWin);
                }
                htmlOut.append("</table>");
                htmlOut.append("</font></body></html>");
                ret = htmlOut.toString();
            }
            return ret;
        }
        catch (Throwable th)
        {
            throw sneakyThrow(th);
        }
    }

    private FontSizedButton getDocViewStoButton ()
    {
        if (documentoStoButton == null)
        {
            try
            {
                // 10 pixels right of Altri dati, where Google Calendar sits on the agenda tab, x
                // 495 in the example; history tab only.
                documentoStoButton = new FontSizedButton();
                documentoStoButton.setName("btDocViewSto");
                documentoStoButton.setText("Documento");
                documentoStoButton.setIcon(AppUtils.loadIcon("images/License-manager16.png"));
                documentoStoButton.setBounds(getAltriDatiButton().getX() + getAltriDatiButton().getWidth() + 10,
                                             getAggiornaButton().getY(), 120, getAggiornaButton().getHeight());
                documentoStoButton.setToolTipText("Apre il documento associato");
                documentoStoButton.addActionListener(new DocViewStoActionListener(this));
            }
            catch (Throwable th)
            {
                AppUtils.showException(th);
            }
        }
        return documentoStoButton;
    }

    private FontSizedButton getDataDepStoButton ()
    {
        if (dataDepStoButton == null)
        {
            try
            {
                dataDepStoButton = new FontSizedButton();
                dataDepStoButton.setName("btDataDepSto");
                dataDepStoButton.setText("Data deposito");
                // Right of Documento, x 625 in the example; history tab only.
                dataDepStoButton.setBounds(getDocViewStoButton().getX() + getDocViewStoButton().getWidth() + 10,
                                           getAggiornaButton().getY(), 120, getAggiornaButton().getHeight());
                dataDepStoButton.setToolTipText("legge la data deposito dell'eventuale documento associato");
                dataDepStoButton.addActionListener(new DataDepStoActionListener(this));
            }
            catch (Throwable th)
            {
                AppUtils.showException(th);
            }
        }
        return dataDepStoButton;
    }

    /**
     * Aligned to the tabbed pane's right edge, 5 pixels in, on the header's row, 140 pixels wide
     * or 170 on macOS. In the example x = 5 + 790 − 140 − 5 = 650. Index 0 is selected before the
     * listener is attached, so building the combo does not trigger a re-sort.
     */
    final CodeComboBox getOrderByCombo ()
    {
        if (orderByCombo == null)
        {
            try
            {
                orderByCombo = new CodeComboBox();
                orderByCombo.setName("edOrderBySto");
                orderByCombo.addItem("data evento");
                orderByCombo.addItem("data registrazione");
                int defWidth = 140;
                if (AppUtils.macOs)
                    defWidth = 170;
                orderByCombo.setBounds(getTabbedPane().getX() + getTabbedPane().getWidth() - defWidth - 5,
                                       headerLabel.getY(), defWidth, 23);
                orderByCombo.setSelectedIndex(0);
                orderByCombo.addActionListener(new OrderByActionListener(this));
            }
            catch (Throwable th)
            {
                AppUtils.showException(th);
            }
        }
        return orderByCombo;
    }

    private FontSizedButton getTrovaArchButton ()
    {
        if (trovaArchButton == null)
        {
            try
            {
                trovaArchButton = new FontSizedButton();
                trovaArchButton.setName("btTrovaArchGiur");
                trovaArchButton.setText("Trova");
                trovaArchButton.setIcon(AppUtils.loadIcon("images/zoom-3.png"));
                // Same spot and size as the first tab's Trova; archive tab only.
                trovaArchButton.setBounds(getTabbedPane().getX(), getTrovaFascButton().getY(),
                                          getTrovaFascButton().getWidth(), getTrovaFascButton().getHeight());
                trovaArchButton.addActionListener(new TrovaArchActionListener(this));
            }
            catch (Throwable th)
            {
                AppUtils.showException(th);
            }
        }
        return trovaArchButton;
    }

    private FontSizedButton getDocViewArchButton ()
    {
        if (docViewArchButton == null)
        {
            try
            {
                docViewArchButton = new FontSizedButton();
                docViewArchButton.setName("btDocViewArchGiur");
                docViewArchButton.setText("Visualizza documento");
                docViewArchButton.setIcon(AppUtils.loadIcon("images/zoom-3.png"));
                docViewArchButton.setBounds(getTabbedPane().getX(), getTrovaFascButton().getY(), 110, 28);
                // This later setBounds sets the final position: 10 pixels right of the archive
                // Trova, 180 wide, x 115 in the example.
                docViewArchButton.setBounds(getTrovaArchButton().getX() + getTrovaArchButton().getWidth() + 10,
                                            getTrovaArchButton().getY(), 180, getTrovaArchButton().getHeight());
                docViewArchButton.addActionListener(new DocViewArchActionListener(this));
            }
            catch (Throwable th)
            {
                AppUtils.showException(th);
            }
        }
        return docViewArchButton;
    }

    private FontSizedButton getDocSaveArchButton ()
    {
        if (docSaveArchButton == null)
        {
            try
            {
                docSaveArchButton = new FontSizedButton();
                docSaveArchButton.setName("btDocSaveArchGiur");
                docSaveArchButton.setText("Salva documento");
                docSaveArchButton.setIcon(AppUtils.loadIcon("images/Save-as16.png"));
                docSaveArchButton.setBounds(getTabbedPane().getX(), getTrovaFascButton().getY(), 110, 28);
                // This later setBounds sets the final position: right of Visualizza documento with
                // the same width, x 305 in the example.
                docSaveArchButton.setBounds(getDocViewArchButton().getX() + getDocViewArchButton().getWidth() + 10,
                                            getTrovaArchButton().getY(), getDocViewArchButton().getWidth(),
                                            getTrovaArchButton().getHeight());
                docSaveArchButton.addActionListener(new DocSaveArchActionListener(this));
            }
            catch (Throwable th)
            {
                AppUtils.showException(th);
            }
        }
        return docSaveArchButton;
    }

    /**
     * Disables two menu items of the frame. setBusy calls it each time the panel leaves busy mode.
     */
    private void disableFrameButtons ()
    {
        frame.updateOfficesItem.setEnabled(false);
        frame.checkUpdatesItem.setEnabled(false);
    }

    /**
     * notBusy false enters busy mode: the header is hidden, the status label shown and the toolbar
     * disabled; true reverses it. For buttons only the enabled state changes, so the visibility
     * set by updateTabControls is kept. The exception is the sort combo and its label, which are
     * hidden while busy and shown again only if the history tab is selected.
     */
    final void setBusy (boolean notBusy)
    {
        headerLabel.setVisible(notBusy);
        statusLabel.setVisible(!notBusy);
        getTrovaFascButton().setEnabled(notBusy);
        getAggiornaButton().setEnabled(notBusy);
        getAltriDatiButton().setEnabled(notBusy);
        getDocViewStoButton().setEnabled(notBusy);
        if (notBusy)
        {
            if (getTabbedPane().getSelectedIndex() == 2)
            {
                getOrderByCombo().setVisible(notBusy);
                orderByLabel.setVisible(notBusy);
            }
        }
        else
        {
            if (getOrderByCombo().isVisible())
            {
                getOrderByCombo().setVisible(notBusy);
                orderByLabel.setVisible(notBusy);
            }
        }
        getGoogleCalButton().setEnabled(notBusy);
        getHtmlExportButton().setEnabled(notBusy);
        getSlpctButton().setEnabled(notBusy);
        getDettagliFascButton().setEnabled(notBusy);
        getNotificaButton().setEnabled(notBusy);
        getUnepButton().setEnabled(notBusy);
        getTrovaArchButton().setEnabled(notBusy);
        getDocSaveArchButton().setEnabled(notBusy);
        getDocViewArchButton().setEnabled(notBusy);
        // Repaints the status label right away, because the long calls that follow run on this
        // same thread and an ordinary repaint would wait until they finish.
        statusLabel.paintImmediately(statusLabel.getVisibleRect());
        if (notBusy)
            disableFrameButtons();
    }

    /**
     * Imposta i dati dell'avvocato corrente cercandolo per codice fiscale
     * nell'elenco degli avvocati.
     * 
     * @return sempre <b>true</b>
     */
    private boolean loadLawyerData ()
    {
        // Name, phone and address are reset first, so they stay empty when no lawyer matches.
        // Phone is never filled here, and defaultCourtId and lastResponse keep their earlier
        // values when there is no match.
        CourtCaseService.lawyerName = "";
        CourtCaseService.lawyerPhone = "";
        CourtCaseService.lawyerAddress = "";
        Lawyer man = AppUtils.findLawyer(AppUtils.lawyers, avvCodFisc);
        if (man != null)
        {
            CourtCaseService.lawyerName = man.name;
            // The four address parts are joined with single spaces and then trimmed, so empty
            // parts at either end leave no spaces at the ends.
            CourtCaseService.lawyerAddress = (man.address.street + " " + man.address.number + " " + man.address.postalCode + " " + man.address.city).trim();
            CourtCaseService.defaultCourtId = man.pwRole;
            CourtCaseService.lastResponse = man.univocalCode;
        }
        return true;
    }

    /**
     * Se non gia' noto, legge il codice fiscale dell'avvocato titolare della smartcard
     * inserita nel lettore.
     *
     * @return <b>true</b> se il codice fiscale dell'avvocato e' disponibile e accettato
     */
    final boolean readSmartcard ()
    {
        boolean success = false;

        // When the tax code is already known the card is not read; only the lawyer data is
        // reloaded.
        if (avvCodFisc != null && avvCodFisc.length() > 0)
        {
            // il codice fiscale e' gia' disponibile nell'applicazione
            success = loadLawyerData();
        }
        else
        {
            // legge il codice fiscale dell'avvocato dalla smartcard
            AppUtils.setWaitCursor(true, this);
            // The header text is replaced by a reading message, painted at once, and restored
            // afterwards whether the read succeeded or not.
            String savedHeaderLbl = headerLabel.getText();
            headerLabel.setText("Lettura smartcard in corso...");
            headerLabel.paintImmediately(headerLabel.getVisibleRect());
            String errorText = "";
            // This local hides the field. The field is set only after checkRemoteInfo accepts the
            // code, so a rejected card leaves the panel without a tax code.
            String avvCodFisc = "";
            try
            {
                avvCodFisc = CourtCaseService.readSmartcardCodFisc();
            }
            catch (Throwable th)
            {
                // The exception text is kept for the message below, so a read that throws is
                // reported like an empty result but with its cause.
                errorText = th.toString();
                AppUtils.logException(th);
            }
            headerLabel.setText(savedHeaderLbl);
            AppUtils.setWaitCursor(false, this);
            if (avvCodFisc != null && avvCodFisc.length() > 0)
            {
                // checkRemoteInfo decides acceptance; when it returns false no message is shown
                // here and the method returns false.
                success = AppUtils.checkRemoteInfo(avvCodFisc);
                if (success)
                {
                    this.avvCodFisc = avvCodFisc;
                    String programTitle = "SL pw - 1.5.4 (" + this.avvCodFisc + ")";
                    frame.setTitle(programTitle);
                    success = loadLawyerData();
                }
            }
            else
            {
                String errMess = "Impossibile leggere la smartcard";
                if (errorText != null && errorText.length() > 0)
                    errMess = errMess + "\r\n\r\n" + errorText;
                AppUtils.showMessage(errMess.trim(), JOptionPane.ERROR_MESSAGE);
                success = false;
            }
        }

        return success;
    }

    /**
     * Finds cases by number within one office and register, always with number type RGN. Empty
     * strings for number, year, sub and suffix are passed on unchanged, as the first-tab branch of
     * aggiornaActionPerformed does.
     */
    static ArrayList searchFascicoli (String codUfficio, String avvCodFisc, String registro,
                                      String numero, String anno, String sub, String suffisso)
    {
        ArrayList rai =
            CourtCaseService.findCasesByType(codUfficio, avvCodFisc, registro, numero, anno,
                                         sub, suffisso, "RGN");
        return rai;
    }

    /**
     * Anonymous search by number: tipoRicerca SEN searches by judgment, any other value by role
     * number. A judgment search is refused with a message for isSicid registers that
     * isAnonSentenzaUnsupported flags and for every isSiecic register except SIFALL. isSigp
     * registers get a not-supported message. In those cases, and for any other family, the result
     * is null; otherwise it is returned sorted by sortItemsByKey.
     */
    static ArrayList searchByRegistro (String codUfficio, String avvCodFisc, String registro, String numero, String anno, String tipoRicerca)
    {
        ArrayList rai = null;
        try
        {
            if (CourtCaseService.isSicid(registro))
            {
                if (tipoRicerca.equals("SEN"))
                {
                    // ricerca per sentenza: non gestita per alcuni registri
                    if (!CourtCaseService.isAnonSentenzaUnsupported(registro))
                        rai = CourtCaseService.findSentences(codUfficio, avvCodFisc, registro, numero, anno);
                    else
                    {
                        String msg = "Ricarca fascicoli per sentenza su dati anonimizzati non gestita per il registro \"" +
                                     CourtCaseService.categoryFor(registro) + "\"";
                        AppUtils.showMessage(msg, JOptionPane.ERROR_MESSAGE);
                    }
                }
                else
                    rai = CourtCaseService.findCasesByRuolo(codUfficio, avvCodFisc, registro, numero, anno);
            }
            else if (CourtCaseService.isSiecic(registro))
            {
                if (tipoRicerca.equals("SEN"))
                {
                    // ricerca per sentenza: gestita solo per il registro SIFALL
                    if (registro.equals("SIFALL"))
                        rai = CourtCaseService.findSentencesPc(codUfficio, avvCodFisc, registro, numero, anno);
                    else
                    {
                        String msg = "Ricarca fascicoli per sentenza su dati anonimizzati non gestita per il registro \"" +
                                     CourtCaseService.categoryFor(registro) + "\"";
                        AppUtils.showMessage(msg, JOptionPane.ERROR_MESSAGE);
                    }
                }
                else
                    rai = CourtCaseService.findCasesByRuoloEsm(codUfficio, avvCodFisc, registro, numero, anno);
            }
            else if (CourtCaseService.isSigp(registro))
            {
                String msg = "Consultazione ancora non gestita per il registro \"" + CourtCaseService.categoryFor(registro) + "\"";
                AppUtils.showMessage(msg, JOptionPane.ERROR_MESSAGE);
            }
        }
        catch (Throwable th)
        {
            throw th;
        }
        if (rai != null)
            return CourtCaseService.sortItemsByKey(rai);
        return null;
    }

    /**
     * Searches the lawyer's cases by party, judge and date ranges, with one service call per
     * register family. isSicszc registers use only the party, and unknown families raise a
     * ServiceException. A non-null result is sorted by sortCasesByKey.
     */
    private ArrayList loadFascicoliList (SearchCriteria crit)
    {
        try
        {
            ArrayList fascicoli;

            try
            {
                if (CourtCaseService.isSicid(crit.registerCode))
                {
                    fascicoli = CourtCaseService.searchCasesByPartyJudgeDates(crit.officeCode, avvCodFisc, crit.registerCode, crit.party, crit.judge,
                                                                     crit.hearingFrom, crit.hearingTo, crit.registrationFrom, crit.registrationTo, crit.deadlineFrom, crit.deadlineTo);
                }
                else if (CourtCaseService.isSiecic(crit.registerCode))
                {
                    fascicoli = CourtCaseService.searchCasesByPartyJudgeDatesForRole(crit.officeCode, avvCodFisc, crit.registerCode, crit.party, crit.judge, crit.hearingFrom,
                                                                          crit.hearingTo, crit.registrationFrom, crit.registrationTo, crit.deadlineFrom, crit.deadlineTo);
                }
                else if (CourtCaseService.isSigp(crit.registerCode))
                {
                    fascicoli = CourtCaseService.searchByHearingDates(crit.officeCode, avvCodFisc, crit.registerCode, crit.party, crit.judge, crit.hearingFrom,
                                                                  crit.hearingTo, crit.registrationFrom, crit.registrationTo, crit.deadlineFrom, crit.deadlineTo);
                }
                else if (CourtCaseService.isSicszc(crit.registerCode))
                    fascicoli = CourtCaseService.getRicorsi105Giorni(crit.officeCode, avvCodFisc, crit.registerCode, crit.party);
                else
                {
                    String msg = "Aggiornamento dell'elenco fascicoli ancora non gestito per il registro \"" +
                                 CourtCaseService.categoryFor(crit.registerCode) + "\"";
                    throw new ServiceException(msg);
                }
            }
            catch (Throwable th)
            {
                throw th;
            }
            if (fascicoli != null)
                return CourtCaseService.sortCasesByKey(fascicoli);
            else
                return null;
        }
        catch (Throwable th)
        {
            // sneakyThrow lets a checked exception from the service calls leave this method
            // without a throws clause.
            throw sneakyThrow(th);
        }
    }

    /**
     * Anonymous search by parties, with one service call per register family. isSicid and isSigp
     * use plaintiff and defendant, plus dates, while isSiecic searches debtors by company or
     * person name. Unknown families raise a ServiceException, and a non-null result is sorted by
     * sortCasesByKey.
     */
    private ArrayList loadAnonFascicoliList (SearchCriteria crit)
    {
        try
        {
            ArrayList fascicoli;

            try
            {
                if (CourtCaseService.isSicid(crit.registerCode))
                {
                    fascicoli = CourtCaseService.searchCasesByPartyAndHearing(crit.officeCode, avvCodFisc, crit.registerCode, crit.plaintiff, crit.defendant,
                                                                         crit.comparisonDate, crit.hearingDate);
                }
                else if (CourtCaseService.isSiecic(crit.registerCode))
                {
                    String codFisc;
                    // An empty company name means a person search and sends the person's tax code;
                    // any other name sends the company's tax code.
                    if (crit.companyName.equals(""))
                        codFisc = crit.taxCode;
                    else
                        codFisc = crit.companyTaxCode;
                    fascicoli = CourtCaseService.searchArchiveByDebtor(crit.officeCode, avvCodFisc, crit.registerCode, crit.companyName,
                                                                              crit.surname, crit.firstName, codFisc);
                }
                else if (CourtCaseService.isSigp(crit.registerCode))
                {
                    fascicoli = CourtCaseService.searchByParties(crit.officeCode, avvCodFisc, crit.registerCode, crit.plaintiff, crit.defendant, crit.comparisonDate);
                }
                else
                {
                    String msg = "Aggiornamento dell'elenco fascicoli ancora non gestito per il registro \"" +
                                 CourtCaseService.categoryFor(crit.registerCode) + "\"";
                    throw new ServiceException(msg);
                }
            }
            catch (Throwable th)
            {
                throw th;
            }
            if (fascicoli != null)
                return CourtCaseService.sortCasesByKey(fascicoli);
            else
                return null;
        }
        catch (Throwable th)
        {
            throw sneakyThrow(th);
        }
    }

    /**
     * Reads the deadlines of one office and register between dataDa and dataA, choosing the
     * service call by register family; unknown families raise a ServiceException. The list is
     * returned unsorted: aggiornaActionPerformed merges the lists of all chosen offices and sorts
     * the whole.
     */
    public static ArrayList searchAgenda (String codUfficio, String avvCodFisc, String registro,
                                          String dataDa, String dataA)
    {
        try
        {
            try
            {
                ArrayList deadlines;
                if (CourtCaseService.isSicid(registro))
                    deadlines = CourtCaseService.getDeadlines(codUfficio, avvCodFisc, registro, dataDa, dataA);
                else if (CourtCaseService.isSiecic(registro))
                    deadlines = CourtCaseService.searchDeadlines(codUfficio, avvCodFisc, registro, dataDa, dataA);
                else if (CourtCaseService.isSigp(registro))
                    deadlines = CourtCaseService.getScheduledDeadlines(codUfficio, avvCodFisc, registro, dataDa, dataA);
                else
                {
                    String msg = "Aggiornamento dell'agenda ancora non gestito per il registro \"" +
                                 CourtCaseService.categoryFor(registro) + "\"";
                    throw new ServiceException(msg);
                }
                return deadlines;
            }
            catch (Throwable th)
            {
                throw th;
            }
        }
        catch (Throwable th)
        {
            throw sneakyThrow(th);
        }
    }

    /**
     * Reads the history events of one office and register between dataDa and dataA, by register
     * family; unknown families raise a ServiceException. The caller merges and sorts the lists.
     */
    static ArrayList searchStorico (String codUfficio, String avvCodFisc, String registro,
                                    String dataDa, String dataA)
    {
        try
        {
            try
            {
                ArrayList feed;
                if (CourtCaseService.isSicid(registro))
                    feed = CourtCaseService.getAgenda(codUfficio, avvCodFisc, registro, dataDa, dataA);
                else if (CourtCaseService.isSiecic(registro))
                    feed = CourtCaseService.searchAgenda(codUfficio, avvCodFisc, registro, dataDa, dataA);
                else if (CourtCaseService.isSigp(registro))
                    feed = CourtCaseService.getAgendaEvents(codUfficio, avvCodFisc, registro, dataDa, dataA);
                else
                {
                    String msg = "Aggiornamento dello storico ancora non gestito per il registro \"" +
                                 CourtCaseService.categoryFor(registro) + "\"";
                    throw new ServiceException(msg);
                }
                return feed;
            }
            catch (Throwable th)
            {
                throw th;
            }
        }
        catch (Throwable th)
        {
            throw sneakyThrow(th);
        }
    }

    /**
     * Passes every archive criterion, reserved fields included, to searchGiurisprudenza in the
     * order it expects.
     */
    private ArrayList loadArchive (RicercaArchivioParams gr)
    {
        try
        {
            return CourtCaseService.searchGiurisprudenza(gr.officeCode, avvCodFisc, gr.numeroRg, gr.annoRg, gr.giudice, gr.parte, gr.reserved1,
                                                  gr.reserved2, gr.reserved3, gr.numeroSentenza, gr.annoSentenza, gr.dataDepositoDal, gr.dataDepositoAl,
                                                  gr.parolaChiave, gr.tipoDocumento, gr.registro, gr.reserved4);
        }
        catch (Throwable th)
        {
            throw th;
        }
    }

    /**
     * Works only on the first tab, and only after the smartcard is accepted. The search dialog
     * starts from the previous criteria. On confirmation the search type picks the call: C_NRG by
     * number, C_PARTI by parties, NC_NRG anonymous by number, NC_PARTI anonymous by parties. The
     * result replaces fascicoliList even when it is null after an error, and one of the three
     * tables is filled and shown together with the matching buttons.
     */
    static void trovaFascActionPerformed (PolisWebDialog dialog, ActionEvent event)
    {
        if (dialog.getTabbedPane().getSelectedIndex() == 0 && dialog.readSmartcard())
        {
            boolean confirmed = false;
            try
            {
                SearchFascicoliDialog searchDlg = new SearchFascicoliDialog(dialog.avvCodFisc, dialog.currentSearch);
                if (searchDlg.showDialog())
                {
                    dialog.currentSearch = searchDlg.searchCriteria;
                    confirmed = true;
                }
                searchDlg.dispose();
            }
            catch (Throwable th)
            {
                AppUtils.showException(th);
            }
            if (confirmed)
            {
                dialog.setBusy(false);
                AppUtils.setWaitCursor(true, dialog);
                ArrayList list = null;
                SearchCriteria crit = dialog.currentSearch;
                String info = dialog.avvCodFisc + " - " + crit.officeName + " - " +
                              CourtCaseService.categoryFor(crit.registerCode) + ": aggiornamento in corso...";
                dialog.statusLabel.setText(info);
                // Painted at once because the search below blocks this thread.
                dialog.statusLabel.paintImmediately(dialog.statusLabel.getVisibleRect());
                try
                {
                    switch (crit.searchType)
                    {
                        case C_NRG:
                            list = CourtCaseService.findCasesByType(crit.officeCode, dialog.avvCodFisc, crit.registerCode, crit.number,
                                                                crit.year, crit.sub, crit.cci, crit.numberType);
                            break;
                        case C_PARTI:
                            list = dialog.loadFascicoliList(crit);
                            break;
                        case NC_NRG:
                            list = searchByRegistro(crit.officeCode, dialog.avvCodFisc, crit.registerCode, crit.number, crit.year, crit.numberType);
                            break;
                        case NC_PARTI:
                            list = dialog.loadAnonFascicoliList(crit);
                            break;
                        default:
                            break;
                    }
                }
                catch (Throwable th)
                {
                    AppUtils.showException(th);
                }
                dialog.fascicoliList = list;
                // Anonymous results go to their own tables, except for isSigp registers, whose
                // results fill the ordinary case table. The four case buttons are hidden whenever
                // an anonymous table is shown.
                if (dialog.currentSearch.searchType.equals(ProcedureType.NC_NRG) && !CourtCaseService.isSigp(dialog.currentSearch.registerCode))
                {
                    dialog.getAnonFascPanel().loadRows(list, 0);
                    dialog.getFascicoliPanel().setVisible(false);
                    dialog.getAnonFascPartiPanel().setVisible(false);
                    dialog.getAnonFascPanel().setVisible(true);
                    dialog.getSlpctButton().setVisible(false);
                    dialog.getDettagliFascButton().setVisible(false);
                    dialog.getNotificaButton().setVisible(false);
                    dialog.getUnepButton().setVisible(false);
                    dialog.getAnonFascPanel().getTable().requestFocusInWindow();
                }
                else if (dialog.currentSearch.searchType.equals(ProcedureType.NC_PARTI) && !CourtCaseService.isSigp(dialog.currentSearch.registerCode))
                {
                    dialog.getAnonFascPartiPanel().fillTable(list, 0);
                    dialog.getFascicoliPanel().setVisible(false);
                    dialog.getAnonFascPanel().setVisible(false);
                    dialog.getAnonFascPartiPanel().setVisible(true);
                    dialog.getSlpctButton().setVisible(false);
                    dialog.getDettagliFascButton().setVisible(false);
                    dialog.getNotificaButton().setVisible(false);
                    dialog.getUnepButton().setVisible(false);
                    dialog.getAnonFascPartiPanel().getTable().requestFocusInWindow();
                }
                else
                {
                    dialog.getFascicoliPanel().fillTable(list, 0);
                    dialog.getFascicoliPanel().setVisible(true);
                    dialog.getAnonFascPanel().setVisible(false);
                    dialog.getAnonFascPartiPanel().setVisible(false);
                    dialog.getSlpctButton().setVisible(true);
                    dialog.getDettagliFascButton().setVisible(true);
                    dialog.getNotificaButton().setVisible(true);
                    dialog.getUnepButton().setVisible(true);
                    dialog.getFascicoliPanel().getTable().requestFocusInWindow();
                }
                AppUtils.setWaitCursor(false, dialog);
                dialog.setBusy(true);
            }
        }
    }

    /**
     * Refreshes the selected tab's list across the offices and registers chosen in PeriodDialog.
     * Each office–register pair is queried on its own: successes are merged into one list and
     * failures become readable lines, so one failing register does not stop the rest. The agenda
     * result is sorted with sortAttoByKey, the history result with sortRowsByKey according to the
     * combo, and the case result is left unsorted. Errors are listed only after the panel leaves
     * busy mode.
     */
    static void aggiornaActionPerformed (PolisWebDialog dialog, ActionEvent event)
    {
        if (dialog.getTabbedPane().getSelectedIndex() >= 0 && dialog.readSmartcard())
        {
            // periodo proposto: quello dell'ultima ricerca o, in mancanza, uno predefinito a partire da oggi
            String dataDa = null;
            String dataA = null;
            switch (dialog.getTabbedPane().getSelectedIndex())
            {
                case 1:
                    dataDa = dialog.agendaFrom;
                    dataA = dialog.agendaTo;
                    if (dataDa == null)
                    {
                        dataDa = DateUtil.currentDate();
                        // Example: if the current date is day D, the agenda proposal is D to D+1,
                        // while the history proposal below is D−1 to D.
                        dataA = DateUtil.format(DateUtil.addDays(DateUtil.parseDate(dataDa), 1));
                    }
                    break;
                case 2:
                    dataDa = dialog.storicoFrom;
                    dataA = dialog.storicoTo;
                    if (dataDa == null)
                    {
                        dataA = DateUtil.currentDate();
                        dataDa = DateUtil.format(DateUtil.addDays(DateUtil.parseDate(dataA), -1));
                    }
                    break;
                default:
                    break;
            }
            ArrayList offices = new ArrayList();
            boolean confirmed = false;
            try
            {
                PeriodDialog periodDlg = new PeriodDialog(dialog.avvCodFisc, dataDa, dataA);
                if (periodDlg.showDialog())
                {
                    offices.addAll(periodDlg.selectedOffices);
                    switch (dialog.getTabbedPane().getSelectedIndex())
                    {
                        case 1:
                        {
                            dialog.agendaFrom = periodDlg.startDate;
                            dialog.agendaTo = periodDlg.endDate;
                            dialog.headerLabel.setText("Agenda dal  " + DateUtil.formatDate(dialog.agendaFrom) + "  al  " +
                                                       DateUtil.formatDate(dialog.agendaTo));
                            dialog.headerLabel.paintImmediately(dialog.headerLabel.getVisibleRect());
                            // The chosen offices are kept only for the agenda; the calendar export
                            // deletes old events for exactly these offices, registers and period.
                            if (dialog.agendaItems == null)
                                dialog.agendaItems = new ArrayList();
                            dialog.agendaItems.clear();
                            dialog.agendaItems.addAll(periodDlg.selectedOffices);
                            break;
                        }
                        case 2:
                            dialog.storicoFrom = periodDlg.startDate;
                            dialog.storicoTo = periodDlg.endDate;
                            dialog.headerLabel.setText("Storico dal  " + DateUtil.formatDate(dialog.storicoFrom) + "  al  " +
                                                       DateUtil.formatDate(dialog.storicoTo));
                            dialog.headerLabel.paintImmediately(dialog.headerLabel.getVisibleRect());
                            break;
                        default:
                            break;
                    }
                    confirmed = true;
                }
                periodDlg.dispose();
            }
            catch (Throwable th)
            {
                AppUtils.showException(th);
            }
            if (confirmed)
            {
                dialog.setBusy(false);
                AppUtils.setWaitCursor(true, dialog);
                ArrayList results = new ArrayList();
                ArrayList errors = new ArrayList();
                for (int i = 0; i < offices.size(); i++)
                {
                    Office office = (Office) offices.get(i);
                    String codUfficio = office.code;
                    // Offices with a null register list are skipped.
                    if (office.registers != null)
                    {
                        for (int j = 0; j < office.registers.size(); j++)
                        {
                            String registro = (String) office.registers.get(j);
                            String info = dialog.avvCodFisc + " - " + office.description + " - " +
                                          CourtCaseService.categoryFor(registro) + ": aggiornamento in corso...";
                            dialog.statusLabel.setText(info);
                            dialog.statusLabel.paintImmediately(dialog.statusLabel.getVisibleRect());
                            ArrayList found = null;
                            try
                            {
                                switch (dialog.getTabbedPane().getSelectedIndex())
                                {
                                    case 0:
                                        found = searchFascicoli(codUfficio, dialog.avvCodFisc, registro, "", "", "", "");
                                        break;
                                    case 1:
                                        found = searchAgenda(codUfficio, dialog.avvCodFisc, registro, dialog.agendaFrom, dialog.agendaTo);
                                        break;
                                    case 2:
                                        found = searchStorico(codUfficio, dialog.avvCodFisc, registro, dialog.storicoFrom, dialog.storicoTo);
                                        break;
                                    default:
                                        break;
                                }
                                if (found != null)
                                    results.addAll(found);
                            }
                            catch (Throwable th)
                            {
                                // riduce il messaggio d'errore alla parte significativa
                                String errText = th.toString().replace("\r\n", " ");
                                int indexOf = errText.toLowerCase().indexOf("soapexception:");
                                if (indexOf >= 0)
                                    errText = errText.substring(indexOf + 14 + 1);
                                int indexOf1 = errText.toLowerCase().indexOf("- verificare che la connessione");
                                if (indexOf1 >= 0)
                                    errText = errText.substring(0, indexOf1);
                                errors.add("Ufficio: " + office.description + " - Registro: " +
                                           CourtCaseService.categoryFor(registro) + " - " + errText.trim());
                            }
                        }
                    }
                }
                switch (dialog.getTabbedPane().getSelectedIndex())
                {
                    case 0:
                    {
                        dialog.fascicoliList = results;
                        dialog.getFascicoliPanel().fillTable(results, 0);
                        dialog.getFascicoliPanel().getTable().requestFocusInWindow();
                        break;
                    }
                    case 1:
                    {
                        dialog.agendaList = CourtCaseService.sortAttoByKey(results);
                        dialog.getAgendaPanel().loadRows(dialog.agendaList, 0);
                        dialog.getAgendaPanel().getTable().requestFocusInWindow();
                        break;
                    }
                    case 2:
                    {
                        dialog.storicoList = CourtCaseService.sortRowsByKey(results, dialog.getOrderByCombo().getSelectedIndex() > 0);
                        dialog.getStoricoPanel().fillRows(dialog.storicoList, 0);
                        dialog.getStoricoPanel().getTable().requestFocusInWindow();
                        break;
                    }
                    default:
                        break;
                }
                AppUtils.setWaitCursor(false, dialog);
                dialog.setBusy(true);
                // At most 21 error lines are listed, because the loop breaks after adding the
                // entry with index 20.
                if (errors.size() > 0)
                {
                    String msg = "Errore nella visualizzazione dei seguenti uffici/registri:\n";
                    for (int i = 0; i < errors.size(); i++)
                    {
                        msg = msg + "\r\n" + errors.get(i);
                        if (i >= 20)
                            break;
                    }
                    AppUtils.showMessage(msg, JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    /**
     * Loads the full case of the selected agenda or history row when it is missing and shows its
     * detail; on the first tab it does nothing.
     */
    static void altriDatiActionPerformed (PolisWebDialog dialog, ActionEvent event)
    {
        if (dialog.getTabbedPane().getSelectedIndex() >= 0)
        {
            switch (dialog.getTabbedPane().getSelectedIndex())
            {
                case 0:
                    return;
                case 1:
                {
                    dialog.fetchAgendaDetails(true);
                    dialog.getAgendaPanel().getTable().requestFocusInWindow();
                    return;
                }
                case 2:
                {
                    dialog.fetchStoricoDetails(true);
                    dialog.getStoricoPanel().getTable().requestFocusInWindow();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Opens the full case view for the selected row. On the first tab this needs the ordinary case
     * table to be visible; if an anonymous table shows instead, a message says no details exist.
     * On agenda and history the record is fetched first, and a null record left by a failed fetch
     * is ignored by showFascicoloDetails.
     */
    static void dettagliFascActionPerformed (PolisWebDialog dialog, ActionEvent event)
    {
        if (dialog.getTabbedPane().getSelectedIndex() >= 0)
        {
            switch (dialog.getTabbedPane().getSelectedIndex())
            {
                case 0:
                {
                    if (dialog.fascicoliList != null && dialog.fascicoliList.size() > 0)
                    {
                        if (dialog.getFascicoliPanel().isVisible())
                        {
                            int i = dialog.getFascicoliPanel().getSelectedRow();
                            dialog.showFascicoloDetails((CaseInfo) dialog.fascicoliList.get(i));
                        }
                        else
                        {
                            AppUtils.showMessage("Su fascicoli su cui non si \u00e8 costituiti non sono disponibili ulteriori dettagli.",
                                                 JOptionPane.ERROR_MESSAGE);
                        }
                    }
                    dialog.getFascicoliPanel().getTable().requestFocusInWindow();
                    return;
                }
                case 1:
                {
                    if (dialog.agendaList != null && dialog.agendaList.size() > 0)
                    {
                        dialog.fetchAgendaDetails(true);
                        int i = dialog.getAgendaPanel().getSelectedRow();
                        dialog.showFascicoloDetails(dialog.getAgendaPanel().rows[i]);
                    }
                    dialog.getAgendaPanel().getTable().requestFocusInWindow();
                    return;
                }
                case 2:
                {
                    if (dialog.storicoList != null && dialog.storicoList.size() > 0)
                    {
                        dialog.fetchStoricoDetails(true);
                        int i = dialog.getStoricoPanel().getSelectedRow();
                        dialog.showFascicoloDetails(dialog.getStoricoPanel().detailRows[i]);
                    }
                    dialog.getStoricoPanel().getTable().requestFocusInWindow();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * withCase is true when the current tab's list has rows. Only then is the selected case sent,
     * and only when it is false is the smartcard read, because || stops at a true withCase. On the
     * archive tab withCase stays false, so SLpct starts without case data.
     */
    static void slpctActionPerformed (PolisWebDialog dialog, ActionEvent event)
    {
        // passa a SLpct il fascicolo selezionato solo se la lista corrente contiene dati
        boolean withCase = false;
        switch (dialog.getTabbedPane().getSelectedIndex())
        {
            case 0:
                if (dialog.fascicoliList != null && dialog.fascicoliList.size() > 0)
                    withCase = true;
                break;
            case 1:
                if (dialog.agendaList != null && dialog.agendaList.size() > 0)
                    withCase = true;
                break;
            case 2:
                if (dialog.storicoList != null && dialog.storicoList.size() > 0)
                    withCase = true;
                break;
            default:
                break;
        }
        if (withCase || dialog.readSmartcard())
        {
            dialog.launchSlpct(withCase, null, false, false);
            switch (dialog.getTabbedPane().getSelectedIndex())
            {
                case 0:
                {
                    dialog.getFascicoliPanel().getTable().requestFocusInWindow();
                    return;
                }
                case 1:
                {
                    dialog.getAgendaPanel().getTable().requestFocusInWindow();
                    return;
                }
                case 2:
                {
                    dialog.getStoricoPanel().getTable().requestFocusInWindow();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Both relata kinds start from the first tab's selection, so focus goes back to the case table
     * whatever tab is selected.
     */
    static void notificaActionPerformed (PolisWebDialog dialog, ActionEvent event)
    {
        dialog.sendRelata(true);
        dialog.getFascicoliPanel().getTable().requestFocusInWindow();
    }

    static void unepActionPerformed (PolisWebDialog dialog, ActionEvent event)
    {
        dialog.sendRelata(false);
        dialog.getFascicoliPanel().getTable().requestFocusInWindow();
    }

    /**
     * Exports the agenda to Google Calendar. After an account dialog, every uncached row gets its
     * case fetched, and read errors are shown with a choice to stop. The calendar service is
     * opened, old events for the last refresh's offices, registers and period are deleted, and one
     * event per deadline is inserted in a single batch. A failed delete stops before any insert,
     * and the progress window is closed on every path.
     */
    static void googleCalActionPerformed (PolisWebDialog dialog, ActionEvent event)
    {
        if (dialog.readSmartcard())
        {
            String libPath = AppUtils.appDir + "lib" + File.separatorChar + "PridaRio.jar";
            // The library check runs only when SLpw.jar is present in the application folder.
            if (AppUtils.fileExists(AppUtils.appDir + "SLpw.jar") && !AppUtils.fileExists(libPath))
            {
                AppUtils.showMessage("Impossibile trovare la libreria\r\n" + libPath +
                                     ":\r\nquesta libreria pu\u00f2 essere ripristinata rieffettuando l'installazione del programma",
                                     JOptionPane.ERROR_MESSAGE);
                return;
            }
            String account = "";
            String calendarName = null;
            boolean confirmed = false;
            try
            {
                ExpGCalDialog loginDlg = new ExpGCalDialog(dialog.avvCodFisc);
                if (loginDlg.showDialog())
                {
                    account = loginDlg.username;
                    calendarName = loginDlg.calendarName;
                    confirmed = true;
                }
                loginDlg.dispose();
            }
            catch (Throwable th)
            {
                AppUtils.showException(th);
            }
            if (confirmed)
            {
                // An empty agenda is reported only after the account dialog has been confirmed.
                if (dialog.agendaList == null || dialog.agendaList.size() <= 0)
                {
                    AppUtils.showMessage("Non vi sono dati da inserire", JOptionPane.WARNING_MESSAGE);
                    return;
                }
                try
                {
                    ProgressWindow progWin = AppUtils.createProgressDialogFor("Inserimento scadenze in Google Calendar in corso ...");
                    try
                    {
                        // precarica i dati completi dei fascicoli, raccogliendo i primi errori
                        String readErrors = "";
                        int errorCount = 0;
                        for (int i = 0; i < dialog.agendaList.size(); i++)
                        {
                            DeadlineInfo di = (DeadlineInfo) dialog.agendaList.get(i);
                            CaseInfo ci = dialog.getAgendaPanel().rows[i];
                            if (ci == null)
                            {
                                String errDetail = null;
                                try
                                {
                                    ArrayList list = searchFascicoli(di.codUfficio, dialog.avvCodFisc, di.registro, di.numero, di.anno, di.sub, di.suffisso);
                                    if (list != null && list.size() > 0)
                                    {
                                        CaseInfo found = (CaseInfo) list.get(0);
                                        dialog.getAgendaPanel().rows[i] = found;
                                    }
                                    else
                                    {
                                        errDetail = ": errore di lettura dati dal server di PolisWeb";
                                    }
                                }
                                catch (Throwable th)
                                {
                                    errDetail = ": " + th.getLocalizedMessage();
                                }
                                if (errDetail != null)
                                {
                                    String errMsg = "Impossibile leggere le informazioni del fascicolo " +
                                                    CourtCaseService.buildPath(di.numero, di.sub, di.anno, di.suffisso);
                                    if (readErrors == null || !readErrors.contains(errMsg))
                                    {
                                        if (errorCount < 10)
                                            readErrors = readErrors + errMsg + errDetail + "\r\n";
                                        errorCount++;
                                    }
                                }
                            }
                        }
                        if (readErrors != null && readErrors.length() > 0)
                        {
                            if (errorCount > 10)
                                readErrors = readErrors + "+ altri " + new Integer(errorCount - 10).toString() + "\r\n";
                            if (AppUtils.showChoiceDialog(dialog, readErrors + "\r\nProseguire comunque?", JOptionPane.YES_NO_OPTION, 0) != JOptionPane.YES_OPTION)
                                return;
                        }
                        String[] errOut = new String[1];
                        PridaRioFeed feed = new PridaRioFeed();
                        // The three property keys are passed in the same order as usrProp1,
                        // usrProp2 and usrProp3 (office, register, tax code) are filled below, and
                        // getSLEvents filters on those same values.
                        if (feed.getCalendarService(account, calendarName, "SLPWCodUff", "SLPWCodReg", "SLPWCodFisc", false, errOut))
                        {
                            AppUtils.logger.log(Level.INFO, "CalendarService OK...");

                            // elimina gli eventi gia' presenti per gli uffici/registri e il periodo dell'agenda
                            if (dialog.agendaItems != null)
                            {
                                for (int i = 0; i < dialog.agendaItems.size(); i++)
                                {
                                    Office office = (Office) dialog.agendaItems.get(i);
                                    String codUfficio = office.code;
                                    if (office.registers != null)
                                    {
                                        for (int j = 0; j < office.registers.size(); j++)
                                        {
                                            ArrayList slEvents = feed.getSLEvents(codUfficio, (String) office.registers.get(j), dialog.avvCodFisc,
                                                                                  dialog.agendaFrom, dialog.agendaTo, errOut);
                                            if (slEvents != null && slEvents.size() > 0)
                                            {
                                                if (!feed.deleteEventsBatch(slEvents, errOut))
                                                {
                                                    AppUtils.logger.log(Level.SEVERE,
                                                            "Errore durante l''eliminazione dati precedente all''inserimento in btEspGCalendar_actionPerformed: {0}",
                                                            errOut[0]);
                                                    AppUtils.showMessage("Errore : " + errOut[0], JOptionPane.ERROR_MESSAGE);
                                                    return;
                                                }
                                                AppUtils.logger.log(Level.INFO,
                                                        "Eliminazione eventi in batch completata con successo");
                                            }
                                        }
                                    }
                                }
                            }

                            // crea un evento per ogni scadenza dell'agenda
                            ArrayList events = new ArrayList();
                            for (int i = 0; i < dialog.agendaList.size(); i++)
                            {
                                DeadlineInfo di = (DeadlineInfo) dialog.agendaList.get(i);
                                String readWarning = "";
                                String attore = "";
                                String convenuto = "";
                                String sezione = "";
                                CaseInfo ci = dialog.getAgendaPanel().rows[i];
                                if (ci != null)
                                {
                                    attore = ci.attore;
                                    convenuto = ci.convenuto;
                                    sezione = ci.sezione;
                                }
                                else
                                {
                                    // A row whose case could not be read still becomes an event,
                                    // with empty party names and a warning line in its body.
                                    readWarning = "-IMPOSSIBILE LEGGERE LE INFORMAZIONI DEL FASCICOLO DA POLISWEB-\r\n";
                                }
                                SLEvent slEvent = new SLEvent();
                                slEvent.usrProp1 = di.codUfficio;
                                slEvent.usrProp2 = di.registro;
                                slEvent.usrProp3 = dialog.avvCodFisc;
                                slEvent.subject = "SLpw - " + di.descrizione + " - " + attore + " / " + convenuto;
                                // Start and end are the same value, date and time joined by a
                                // dash, so each event has no duration.
                                slEvent.dtIni = di.data + "-" + di.ora;
                                slEvent.dtFin = slEvent.dtIni;
                                slEvent.location = AppUtils.officeName(di.codUfficio);
                                slEvent.body = di.descrizione + " - " + AppUtils.officeName(di.codUfficio) + " - " +
                                               CourtCaseService.categoryFor(di.registro) + "\r\nGiudice: " + di.giudice +
                                               "\r\nNRG: " + CourtCaseService.buildPath(di.numero, di.sub, di.anno, di.suffisso) +
                                               "\r\n" + readWarning + "Sezione: " + sezione + "\r\nAttore princ.: " + attore +
                                               "\r\nConvenuto princ.: " + convenuto;
                                events.add(slEvent);
                            }
                            if (events.size() > 0)
                            {
                                if (feed.insertEventsBatch(events, errOut))
                                {
                                    AppUtils.showMessage("Esportazione completata con successo", JOptionPane.INFORMATION_MESSAGE);
                                    AppUtils.logger.log(Level.INFO, "Inserimento eventi in batch completata con successo");
                                }
                                else
                                {
                                    AppUtils.showMessage("Si \u00e8 verificato l'errore " + errOut[0] +
                                                         "durante l'esportazione dati in Google Calendar", JOptionPane.ERROR_MESSAGE);
                                    AppUtils.logger.log(Level.SEVERE, "Errore {0}durante inserimento eventi in batch", errOut[0]);
                                }
                            }

                            // in modalita' debug elenca gli eventi presenti nel calendario
                            if (AppUtils.verboseMode)
                            {
                                ArrayList slEvents = feed.getSLEvents(null, null, null, null, null, errOut);
                                if (slEvents != null)
                                {
                                    System.out.println("Elenco eventi presenti su Google Calendar...");
                                    System.out.println("Nr. di eventi trovati: " + slEvents.size());
                                    for (int i = 0; i < slEvents.size(); i++)
                                    {
                                        SLEvent slEvent = (SLEvent) slEvents.get(i);
                                        System.out.println(slEvent.usrProp1 + "\t" + slEvent.usrProp2 + "\t"
                                                + slEvent.usrProp3 + "\t" + slEvent.location + "   " + slEvent.dtIni
                                                + " - " + slEvent.dtFin + "   " + slEvent.subject);
                                    }
                                }
                                else
                                {
                                    AppUtils.logger.log(Level.SEVERE, errOut[0]);
                                }
                            }
                        }
                        else
                        {
                            String msg = "Errore di connessione con Google Calendar: " + errOut[0];
                            AppUtils.logger.log(Level.SEVERE, msg);
                            AppUtils.showMessage(msg, JOptionPane.ERROR_MESSAGE);
                        }
                        // The selected row's detail is shown again, now with any cases fetched
                        // above.
                        int selIndex = dialog.getAgendaPanel().getSelectedRow();
                        if (selIndex >= 0)
                            dialog.getAgendaPanel().showDetail(dialog.agendaList, selIndex);
                    }
                    finally
                    {
                        AppUtils.closeProgressDialog(progWin);
                    }
                }
                catch (Throwable th)
                {
                    AppUtils.showException(th);
                    // On an exception the method returns without moving focus back to the agenda
                    // table.
                    return;
                }
            }
            dialog.getAgendaPanel().getTable().requestFocusInWindow();
        }
    }

    /**
     * Asks whether to include the parties, builds the page, writes it to a temporary .html file
     * that is deleted when the JVM exits, and opens it with the system's default program.
     * FileWriter uses the platform's default encoding. An empty page means an empty agenda and
     * gives a warning.
     */
    static void htmlExportActionPerformed (PolisWebDialog dialog, ActionEvent event)
    {
        if (dialog.readSmartcard())
        {
            boolean includeComplete = false;
            if (AppUtils.showChoiceDialog(dialog,
                    "Recuperare anche le parti principali dei fascicoli relativi alle scadenze?\r\n(In caso di molti fascicoli pu\u00f2 richiedere diversi minuti)",
                    JOptionPane.YES_NO_OPTION, 1) == JOptionPane.YES_OPTION)
            {
                includeComplete = true;
            }
            try
            {
                String html = dialog.buildAgendaHtml(includeComplete);
                if (html != null && html.length() > 0)
                {
                    File file = File.createTempFile("SLpwAgenda", ".html");
                    FileWriter writer = new FileWriter(file);
                    writer.write(html);
                    writer.close();
                    file.deleteOnExit();
                    AppUtils.openFileDefault(file);
                }
                else
                {
                    AppUtils.showMessage("Nessun dato da esportare", JOptionPane.WARNING_MESSAGE);
                }
            }
            catch (Throwable th)
            {
                AppUtils.showException(th);
            }
            dialog.getAgendaPanel().getTable().requestFocusInWindow();
        }
    }

    /**
     * History tab only. The selected event is copied field by field into a new CaseEvent for
     * DocumentViewDialog. Afterwards, if the list entry had no deposit date and the dialog's view
     * state holds a pdfPath, that value is stored as the date and shown in the table.
     */
    static void docViewStoActionPerformed (PolisWebDialog dialog, ActionEvent event)
    {
        if (dialog.getTabbedPane().getSelectedIndex() == 2)
        {
            if (dialog.storicoList != null && dialog.storicoList.size() > 0)
            {
                int i = dialog.getStoricoPanel().getSelectedRow();
                CaseEvent ce = (CaseEvent) dialog.storicoList.get(i);
                if (ce.idDocumento != null && ce.idDocumento.trim().length() > 0)
                {
                    AppUtils.setWaitCursor(true, dialog);
                    CaseEvent he = new CaseEvent();
                    he.codUfficio = ce.codUfficio;
                    he.registro = ce.registro;
                    he.anno = ce.anno;
                    he.numero = ce.numero;
                    he.sub = ce.sub;
                    he.suffisso = ce.suffisso;
                    he.tipoEvento = ce.tipoEvento;
                    he.dataEvento = ce.dataEvento;
                    he.descrizioneEvento = ce.descrizioneEvento;
                    he.dataRegistrazione = ce.dataRegistrazione;
                    he.statoEvento = ce.statoEvento;
                    he.noteEvento = ce.noteEvento;
                    he.idDocumento = ce.idDocumento;
                    he.dataDeposito = ce.dataDeposito;
                    DocumentViewDialog viewDlg = new DocumentViewDialog(dialog.avvCodFisc, he, null, null);
                    AppUtils.setWaitCursor(false, dialog);
                    viewDlg.showDialog();
                    if ((ce.dataDeposito == null || ce.dataDeposito.length() <= 0) && viewDlg.viewState.pdfPath != null &&
                        viewDlg.viewState.pdfPath.length() > 0)
                    {
                        ce.dataDeposito = viewDlg.viewState.pdfPath;
                        dialog.getStoricoPanel().setDataDeposito(i, ce.dataDeposito);
                    }
                    viewDlg.dispose();
                }
                else
                {
                    AppUtils.showMessage("Nessun documento associato alla riga selezionata", JOptionPane.WARNING_MESSAGE);
                }
            }
            dialog.getStoricoPanel().getTable().requestFocusInWindow();
        }
    }

    static void dataDepStoActionPerformed (PolisWebDialog dialog, ActionEvent event)
    {
        if (dialog.getTabbedPane().getSelectedIndex() == 2)
        {
            if (dialog.storicoList != null && dialog.storicoList.size() > 0)
            {
                // The result is the chosen button index: 0 for the current row and 1 for all rows;
                // Annulla or any other value does nothing.
                int choice = AppUtils.showOptionDialog(dialog, "Leggere la data deposito della riga corrente o di tutte?", JOptionPane.YES_NO_CANCEL_OPTION, -1,
                                                  new String[]{"Riga corrente", "Tutte", "Annulla"}, JOptionPane.QUESTION_MESSAGE);
                switch (choice)
                {
                    case 0:
                    {
                        int i = dialog.getStoricoPanel().getSelectedRow();
                        CaseEvent ce = (CaseEvent) dialog.storicoList.get(i);
                        if (ce.idDocumento != null && ce.idDocumento.trim().length() > 0)
                        {
                            // A row that already has a date is left alone, with no message.
                            if (ce.dataDeposito != null && ce.dataDeposito.length() > 0)
                                break;
                            AppUtils.setWaitCursor(true, dialog);
                            try
                            {
                                ViewState dp = CourtCaseService.getDocumentProfile(ce.codUfficio, dialog.avvCodFisc, ce.registro, ce.idDocumento);
                                if (dp != null)
                                {
                                    ce.dataDeposito = dp.pdfPath;
                                    dialog.getStoricoPanel().setDataDeposito(i, ce.dataDeposito);
                                }
                            }
                            catch (Throwable th)
                            {
                                AppUtils.showException(th);
                            }
                            AppUtils.setWaitCursor(false, dialog);
                            break;
                        }
                        AppUtils.showMessage("Nessun documento associato alla riga selezionata", JOptionPane.WARNING_MESSAGE);
                        break;
                    }
                    case 1:
                        AppUtils.setWaitCursor(true, dialog);
                        try
                        {
                            if (dialog.storicoList != null && dialog.storicoList.size() > 0)
                            {
                                // One failing lookup ends the loop, but dates read before it stay
                                // in the list. The table is refilled either way, keeping the
                                // selected row.
                                try
                                {
                                    // legge la data deposito di tutte le righe con documento che non l'hanno ancora
                                    for (int i = 0; i < dialog.storicoList.size(); i++)
                                    {
                                        CaseEvent ce = (CaseEvent) dialog.storicoList.get(i);
                                        if (ce.idDocumento.trim().length() > 0 &&
                                            (ce.dataDeposito == null || ce.dataDeposito.length() <= 0))
                                        {
                                            ViewState dp = CourtCaseService.getDocumentProfile(ce.codUfficio, dialog.avvCodFisc, ce.registro, ce.idDocumento);
                                            if (dp != null)
                                                ce.dataDeposito = dp.pdfPath;
                                        }
                                    }
                                }
                                catch (Throwable th)
                                {
                                    AppUtils.showException(th);
                                }
                            }
                        }
                        catch (Throwable th)
                        {
                            AppUtils.showException(th);
                        }
                        dialog.getStoricoPanel().fillRows(dialog.storicoList, dialog.getStoricoPanel().getSelectedRow());
                        AppUtils.setWaitCursor(false, dialog);
                        break;
                    default:
                        break;
                }
            }
            dialog.getStoricoPanel().getTable().requestFocusInWindow();
        }
    }

    /**
     * Re-sorts the history list only when it has at least two rows, then refills the table with
     * row 0 selected.
     */
    static void orderByActionPerformed (PolisWebDialog dialog, ActionEvent event)
    {
        if (dialog.getOrderByCombo().getSelectedIndex() >= 0 && dialog.storicoList != null && dialog.storicoList.size() > 1)
        {
            AppUtils.setWaitCursor(true, dialog);
            dialog.storicoList = CourtCaseService.sortRowsByKey(dialog.storicoList, dialog.getOrderByCombo().getSelectedIndex() > 0);
            dialog.getStoricoPanel().fillRows(dialog.storicoList, 0);
            AppUtils.setWaitCursor(false, dialog);
        }
        dialog.getStoricoPanel().getTable().requestFocusInWindow();
    }

    /**
     * Archive tab only, after the smartcard is accepted. The search dialog starts from the
     * previous archive criteria. The status shows the office plus the system name that systemFor
     * derives from the register, when there is one. If the search throws, archiveList keeps its
     * previous entries and the table is refilled with them.
     */
    static void trovaArchActionPerformed (PolisWebDialog dialog, ActionEvent event)
    {
        if (dialog.getTabbedPane().getSelectedIndex() == 3 && dialog.readSmartcard())
        {
            boolean confirmed = false;
            try
            {
                RicercaArchivioDialog searchDlg = new RicercaArchivioDialog(dialog.avvCodFisc, dialog.archiveSearch);
                if (searchDlg.showDialog())
                {
                    dialog.archiveSearch = searchDlg.settings;
                    confirmed = true;
                }
                searchDlg.dispose();
            }
            catch (Throwable th)
            {
                AppUtils.showException(th);
            }
            if (confirmed)
            {
                dialog.setBusy(false);
                AppUtils.setWaitCursor(true, dialog);
                String archiveType = CourtCaseService.systemFor(dialog.archiveSearch.registro);
                if (archiveType != null && archiveType.length() > 0)
                    archiveType = " - " + archiveType;
                String info = dialog.avvCodFisc + " - " + dialog.archiveSearch.officeName + archiveType + ": aggiornamento in corso...";
                dialog.statusLabel.setText(info);
                dialog.statusLabel.paintImmediately(dialog.statusLabel.getVisibleRect());
                try
                {
                    dialog.archiveList = dialog.loadArchive(dialog.archiveSearch);
                }
                catch (Throwable th)
                {
                    AppUtils.showException(th);
                }
                dialog.getArchivePanel().setRows(dialog.archiveList, 0);
                dialog.getArchivePanel().setVisible(true);
                dialog.getArchivePanel().getTable().requestFocusInWindow();
                AppUtils.setWaitCursor(false, dialog);
                dialog.setBusy(true);
            }
        }
    }

    /**
     * Hands the selected row's document to saveArchivioPdf; a row without a document id gets a
     * warning instead.
     */
    static void docViewArchActionPerformed (PolisWebDialog dialog, ActionEvent event)
    {
        if (dialog.archiveList != null && dialog.archiveList.size() > 0)
        {
            int i = dialog.getArchivePanel().getSelectedRow();
            GiurisprudenzaInfo doc = (GiurisprudenzaInfo) dialog.archiveList.get(i);
            if (doc.documentId != null && doc.documentId.length() > 0)
            {
                CourtCaseService.saveArchivioPdf(doc.officeCode, dialog.avvCodFisc, doc.registerCode, doc.documentId);
            }
            else
            {
                AppUtils.showMessage("Nessun documento associato alla riga selezionata", JOptionPane.WARNING_MESSAGE);
            }
        }
        dialog.getArchivePanel().getTable().requestFocusInWindow();
    }

    /**
     * Proposes documentId.pdf in the last used folder. Once a path is chosen its folder becomes
     * lastDialogPath at once, but that folder is saved for later sessions only after the download
     * succeeds.
     */
    static void docSaveArchActionPerformed (PolisWebDialog dialog, ActionEvent event)
    {
        if (dialog.archiveList != null && dialog.archiveList.size() > 0)
        {
            int i = dialog.getArchivePanel().getSelectedRow();
            GiurisprudenzaInfo doc = (GiurisprudenzaInfo) dialog.archiveList.get(i);
            if (doc.documentId != null && doc.documentId.length() > 0)
            {
                // propone il nome del file nell'ultima cartella usata per il salvataggio
                String fileName = doc.documentId + ".pdf";
                if (AppUtils.lastDialogPath != null && AppUtils.lastDialogPath.length() > 0)
                    fileName = AppUtils.withTrailingSeparator(AppUtils.lastDialogPath) + fileName;
                String savePath = AppUtils.chooseSaveFile(dialog, fileName);
                if (savePath != null && savePath.length() > 0)
                {
                    AppUtils.lastDialogPath = new File(savePath).getParentFile().toString();
                    try
                    {
                        CourtCaseService.downloadArchivio(doc.officeCode, dialog.avvCodFisc, doc.registerCode, doc.documentId, savePath);
                        AppUtils.saveLastDialogPath();
                    }
                    catch (Throwable th)
                    {
                        AppUtils.showException(th);
                    }
                }
            }
        }
        dialog.getArchivePanel().getTable().requestFocusInWindow();
    }

    // "Altri dati" e doppio clic su una riga di agenda/storico (AltriDatiActionListener, ContentListenerAdapter)
    final void showOtherData (ActionEvent event)
    {
        // Delegates to the static handler with this panel as the dialog, so listener classes need
        // only a reference to the panel.
        altriDatiActionPerformed(this, event);
    }

    // "Dettagli fascicolo" (DettagliFascActionListener)
    final void viewSelectedCase (ActionEvent event)
    {
        dettagliFascActionPerformed(this, event);
    }

    // "Esporta in Html" (HtmlExportActionListener)
    final void exportHtml (ActionEvent event)
    {
        htmlExportActionPerformed(this, event);
    }

    // doppio clic su un evento dello storico con documento (ContentListenerAdapter)
    final void openSelectedEvent (ActionEvent event)
    {
        docViewStoActionPerformed(this, event);
    }

    // doppio clic su un documento dell'archivio (ContentListenerAdapter)
    final void openSelectedDocument (ActionEvent event)
    {
        docViewArchActionPerformed(this, event);
    }

    // rilancia qualsiasi eccezione senza doverla dichiarare
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow (Throwable thrown) throws T
    {
        // The cast to T is erased at run time, so the Throwable is thrown unchanged, checked or
        // not, without a throws clause. The RuntimeException return type lets callers write throw
        // sneakyThrow(th), which tells the compiler that path ends there.
        throw (T) thrown;
    }
}
