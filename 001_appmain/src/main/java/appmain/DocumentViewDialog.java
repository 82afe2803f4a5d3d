package appmain;

import app.ui.FontSizedButton;
import app.window.ProgressWindow;
import app.ui.RadioButton;
import app.ui.TextLabel;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * modal
 */
public final class DocumentViewDialog extends BaseDialog
{
    String            userName         = null;
    CaseEvent           caseData         = null;
    CaseInfo          selectedFascicolo = null;
    CaseProfile              sessionInfo      = null;

    LibraryEntry[]      loadedItems      = null;

    ArrayList documents        = new ArrayList();

    private TextLabel infoLabel      = null;
    private DocumentTable    documentList   = null;
    private FontSizedButton  viewButton     = null;
    private FontSizedButton  saveButton     = null;
    private FontSizedButton  attestButton   = null;
    private FontSizedButton  exitButton     = null;
    private OptionGroupPanel copyTypeGroup       = null;


    public ViewState viewState = new ViewState();


    public DocumentViewDialog(String p_userName, CaseEvent p_data, CaseInfo p_fascicolo, CaseProfile p_session)
    {
        this(null, p_userName, p_data, p_fascicolo, p_session);
    }


    public DocumentViewDialog(Dialog p_owner, String p_userName, CaseEvent p_data, CaseInfo p_fascicolo, CaseProfile p_session)
    {
        super(p_owner, true);

        userName         = p_userName;
        caseData         = p_data;
        selectedFascicolo = p_fascicolo;
        sessionInfo      = p_session;

        DocumentViewDialog t_this = this;

        try
        {
            jbInit();

            infoLabel = new TextLabel();
            infoLabel.setText("");
            infoLabel.setBounds(getDocumentList().getX(), 8, getDocumentList().getWidth(), 15);
            infoLabel.setHorizontalAlignment(SwingConstants.CENTER);
            getContentPane().add(infoLabel);

            if (caseData != null)
            {
                if (CourtCaseService.isSicszc(caseData.registro))
                {
                    // legge da db locale
                    viewState.pdfPath  = caseData.depositTimestamp;

                    viewState.settings = new ViewerSettings();
                    viewState.settings.surname = caseData.senderDetail;
                    viewState.settings.fiscalCode = caseData.sender;
                    viewState.hash           = caseData.sender;

                    if (caseData.documents != null)
                    {
                        documents.addAll(caseData.documents);
                    }
                }
                else
                {
                    AppUtils.setWaitCursor(true, t_this);
                    try
                    {
                        // legge da server
                        CourtCaseService.loadAttoDetails(caseData.codUfficio, userName, caseData.registro, caseData.idDocumento, documents, viewState, true);

                    }
                    catch (Throwable e)
                    {
                        AppUtils.showException(e);
                    }
                }

                if (viewState.pdfPath != null && viewState.pdfPath.length() > 0)
                {
                    infoLabel.setText(CourtCaseService.describeDeposit(viewState));
                }

                getDocumentList().setRows(documents, 0);
                getDocumentList().getTable().requestFocusInWindow();

                AppUtils.setWaitCursor(false, t_this);
            }
            AppUtils.loadLastDialogPath();
            cancelLocked = true;
        }
        catch (Throwable t)
        {
            AppUtils.showException(t);
        }
    }


    private void jbInit()
    {
        setName("esPWDocViewDialog");
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setSize(new Dimension(625, 390));
        setResizable(false);
        setTitle("PolisWeb (" + userName + ")");
        getContentPane().setLayout(null);
        getContentPane().add(getDocumentList());
        getContentPane().add(getViewButton());
        getContentPane().add(getSaveButton());
        getContentPane().add(getAttestButton());
        getContentPane().add(getExitButton());
        getContentPane().add(getCopyTypeGroup());
    }


    final OptionGroupPanel getCopyTypeGroup()
    {
        if (copyTypeGroup == null)
        {
            try
            {
                String[] t_labels = new String[] { "copia informatica", "duplicato informatico", "codice hash"};

                copyTypeGroup = new OptionGroupPanel("rgTipoCopia", "", getDocumentList().getX(), getViewButton().getY() + 35, getDocumentList().getWidth(), t_labels, 3, 0);
                
                for (int i = 0; i < copyTypeGroup.getComponentCount(); i++)
                {
                    if (copyTypeGroup.getComponent(i) instanceof RadioButton)
                    {
                        RadioButton radio = (RadioButton) copyTypeGroup.getComponent(i);
                        
                        radio.addActionListener(new ActionListener()
                        {
                            public final void actionPerformed(ActionEvent e)
                            {
                                RadioButton    t_radio = null;
                                OptionGroupPanel t_panel = null;

                                t_radio = (RadioButton) e.getSource();
                                t_panel = (OptionGroupPanel)t_radio.getParent();

                                if (t_panel.getSelectedIndex() == 1)  // duplicato informatico
                                {
                                    getViewButton().setEnabled(false);  // nel caso duplicato abilitiamo solo il Save
                                }
                                else
                                {
                                    getViewButton().setEnabled(true);
                                }

                                if (t_panel.getSelectedIndex() == 0) // copia informatica
                                {
                                    getAttestButton().setEnabled(true);
                                }
                                else  // nei casi: duplicato oppure hash disabilito la formule di attestazione
                                {
                                    getAttestButton().setEnabled(false);
                                }
                            }
                        });
                    }
                }
            }
            catch (Throwable t)
            {
                AppUtils.showException(t);
            }
        }
        
        return copyTypeGroup;
    }


    final DocumentTable getDocumentList()
    {
        if (documentList == null)
        {
            try
            {
                documentList = new DocumentTable("Documenti");
                documentList.setBounds(10, 30, 600, 240);

                documentList.getTable().getSelectionModel().addListSelectionListener
                (   
                    new ListSelectionListener() 
                    {
                        public final void valueChanged(ListSelectionEvent e)
                        {
                            updateButtons();
                        }
                    }
                );
            }
            catch (Throwable t)
            {
                AppUtils.showException(t);
            }
        }
        return documentList;
    }


    /**
     * mostra o nasconde i bottoni a seconda del documento selezionato
     */
    public final void updateButtons()
    {
        if (documents != null && documents.size() > 0)
        {
            int        t_index = getDocumentList().getSelectedRow();
            DocumentEntry t_entry = null;

            t_entry = (DocumentEntry) documents.get(t_index);

            if (t_entry.id == null || t_entry.id.equals("-1"))
            {
                getViewButton().setVisible(false);
                getSaveButton().setVisible(false);
                getAttestButton().setVisible(false);
            }
            else
            {
                getViewButton().setVisible(true);
                getSaveButton().setVisible(true);
                getAttestButton().setVisible(true);
            }
        }
    }


    final FontSizedButton getViewButton()
    {
        if (viewButton == null)
        {
            try
            {
                viewButton = new FontSizedButton();
                viewButton.setName("btDocView");
                viewButton.setText("Visualizza");
                viewButton.setIcon(AppUtils.loadIcon("images/zoom-3.png"));
                viewButton.setBounds(getDocumentList().getX(), getDocumentList().getY() + getDocumentList().getHeight(), 120, 28);
                viewButton.addActionListener(new ActionListener()
                {
                    public final void actionPerformed(ActionEvent e)
                    {
                        if (documents != null && documents.size() > 0)
                        {
                            int        t_index = getDocumentList().getSelectedRow();
                            DocumentEntry t_entry = null;
                            t_entry = (DocumentEntry) documents.get(t_index);

                            if (getCopyTypeGroup().getSelectedIndex() == 2) // codice hash
                            {
                                try
                                {
                                    String hash = "";

                                    hash = CourtCaseService.getDocumentHash(caseData.codUfficio, userName, caseData.registro, t_entry.id);

                                    HashViewDialog hashView = new HashViewDialog(hash);
                                    hashView.showDialog();
                                    hashView.dispose();
                                }
                                catch (Throwable t)
                                {
                                    AppUtils.showException(t);
                                }
                            }
                            else
                            {
                                CourtCaseService.saveDocumentToFile(caseData.codUfficio, userName, caseData.registro, t_entry.id, t_entry.title, false);
                            }
                        }
                        getDocumentList().getTable().requestFocusInWindow();
                    }
                });
            }
            catch (Throwable t)
            {
                AppUtils.showException(t);
            }
        }

        return viewButton;
    }


    private FontSizedButton getSaveButton()
    {
        if (saveButton == null)
        {
            try
            {
                saveButton = new FontSizedButton();
                saveButton.setName("btDocSave");
                saveButton.setText("Salva");
                saveButton.setIcon(AppUtils.loadIcon("images/Save-as16.png"));
                saveButton.setBounds(getViewButton().getX() + getViewButton().getWidth() + 30, getViewButton().getY(), getViewButton().getWidth(), getViewButton().getHeight());
                saveButton.setToolTipText("Per salvare pi\u00f9 documenti alla volta utilizzare la selezione multipla");
                saveButton.addActionListener(new ActionListener()
                {
                    public final void actionPerformed(ActionEvent e)
                    {
                        if (documents != null && documents.size() > 0)
                        {
                            boolean    t_elimina = false;

                            if (getCopyTypeGroup().getSelectedIndex() == 1)
                            {
                                t_elimina = true;
                            }

                            if (getDocumentList().getSelectedRowCount() > 1)
                            {
                                AppUtils.showMessage( "ATTENZIONE\r\n" +
                                                      "Salvataggio in selezione multipla:\r\n" +
                                                      "sar\u00e0 richiesta la cartella in cui salvare i documenti selezionati,\r\n" +
                                                      "eventuali file con stesso nome gi\u00e0 presenti saranno sovrascritti.\r\n" +
                                                      "\r\n" +
                                                      "Inoltre eventuali documenti ancora non confermati ma selezionati saranno ignorati",
                                                      JOptionPane.WARNING_MESSAGE
                                                    );

                                JFileChooser fc = new JFileChooser();
                                
                                fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                                
                                if (AppUtils.lastDialogPath != null && AppUtils.lastDialogPath.length() > 0)
                                {
                                    fc.setSelectedFile(new File(AppUtils.lastDialogPath));
                                }
                                
                                int returnVal = fc.showOpenDialog(DocumentViewDialog.this);
                                
                                if (returnVal == JFileChooser.APPROVE_OPTION)
                                {
                                    AppUtils.lastDialogPath = AppUtils.withTrailingSeparator(fc.getSelectedFile().getAbsolutePath());

                                    int[]        t_rows = getDocumentList().getSelectedRows();

                                    try
                                    {
                                        for (int i = 0; i < t_rows.length; ++i)
                                        {
                                            int        t_index = t_rows[i];
                                            DocumentEntry t_entry = null;

                                            t_entry = (DocumentEntry) documents.get(t_index);

                                            if (t_entry.id != null && !t_entry.id.equals("-1"))
                                            {
                                                String t_fileName = AppUtils.lastDialogPath + getOutputFileName(t_entry, t_elimina);

                                                if (getCopyTypeGroup().getSelectedIndex() == 2)
                                                {
                                                    String      t_hash = "";

                                                    t_hash = CourtCaseService.getDocumentHash(caseData.codUfficio, userName, caseData.registro, t_entry.id);

                                                    if (t_hash != null && t_hash.length() > 0)
                                                    {
                                                        AppUtils.writeTextFile(t_fileName, t_hash);
                                                    }
                                                    else
                                                    {
                                                        AppUtils.showMessage(t_entry.title + ": hash vuoto", JOptionPane.ERROR_MESSAGE);
                                                    }
                                                }
                                                else
                                                {
                                                    CourtCaseService.downloadDocument(caseData.codUfficio, userName, caseData.registro, t_entry.id, t_fileName, t_elimina, true);
                                                }
                                            }
                                        }
                                        
                                        AppUtils.saveLastDialogPath();
                                    }
                                    catch (Throwable t)
                                    {
                                        AppUtils.showException(t);
                                    }
                                }
                            }
                            else
                            {
                                int              t_index = getDocumentList().getSelectedRow();
                                DocumentEntry t_entry = null;

                                t_entry = (DocumentEntry) documents.get(t_index);

                                String t_fileName = getOutputFileName(t_entry, t_elimina);

                                if (AppUtils.lastDialogPath != null && AppUtils.lastDialogPath.length() > 0)
                                {
                                    t_fileName = AppUtils.withTrailingSeparator(AppUtils.lastDialogPath) + t_fileName;
                                }

                                if ((t_fileName = AppUtils.chooseSaveFile(DocumentViewDialog.this, t_fileName)) != null && t_fileName.length() > 0)
                                {
                                    AppUtils.lastDialogPath = new File(t_fileName).getParentFile().toString();

                                    try
                                    {
                                        if (getCopyTypeGroup().getSelectedIndex() == 2)
                                        {
                                            String      t_hash = "";

                                            t_hash = CourtCaseService.getDocumentHash(caseData.codUfficio, userName, caseData.registro, t_entry.id);

                                            if (t_hash != null && t_hash.length() > 0)
                                            {
                                                AppUtils.writeTextFile(t_fileName, t_hash);
                                            }
                                            else
                                            {
                                                String t_message = "Hash vuoto";

                                                AppUtils.showMessage(t_message, JOptionPane.ERROR_MESSAGE);
                                            }
                                        }
                                        else
                                        {
                                            CourtCaseService.downloadDocument(caseData.codUfficio, userName, caseData.registro, t_entry.id, t_fileName, t_elimina, true);
                                        }
                                        AppUtils.saveLastDialogPath();
                                    }
                                    catch (Throwable t)
                                    {
                                        AppUtils.showException(t);
                                    }
                                }
                            }
                        }
                        getDocumentList().getTable().requestFocusInWindow();
                    }
                });
            }
            catch (Throwable t)
            {
                AppUtils.showException(t);
            }
        }

        return saveButton;
    }


    private FontSizedButton getExitButton()
    {
        if (exitButton == null)
        {
            try
            {
                exitButton = new FontSizedButton();
                exitButton.setName("btAnnulla");
                exitButton.setText("Esci");
                exitButton.setBounds(510, getViewButton().getY(), 100, getViewButton().getHeight());
                exitButton.setIcon(AppUtils.loadIcon("images/dialog-cancel-2.png"));
                exitButton.addActionListener(new DocumentViewExitListener(this));
            }
            catch (Throwable t)
            {
                AppUtils.showException(t);
            }
        }

        return exitButton;
    }


    @Override
    final protected void cancel()
    {
        confirmed = false;
        setVisible(false);
    }

    final String getOutputFileName(DocumentEntry p_entry, boolean p_elimina)
    {
        String t_fileName = AppUtils.sanitizeFileName(p_entry.title);

        if (getCopyTypeGroup().getSelectedIndex() == 2)
        {
            while (t_fileName.toLowerCase().endsWith(".p7m"))
            {
                t_fileName = t_fileName.substring(0, t_fileName.length()-4);
            }

            String t_ext = AppUtils.extensionOf(t_fileName);

            String t_name = t_fileName.substring(0, t_fileName.length()-t_ext.length());

            t_fileName = t_name + "_hash" + ".txt";
        }
        else if (!p_elimina)
        {
            while (t_fileName.toLowerCase().endsWith(".p7m"))
            {
                t_fileName = t_fileName.substring(0, t_fileName.length()-4);
            }
        }

        return t_fileName;
    }


    final FontSizedButton getAttestButton()
    {
        if (attestButton == null)
        {
            try
            {
                attestButton = new FontSizedButton();
                attestButton.setName("btDocAttest");
                attestButton.setText("Formula di Autentica");
                attestButton.setBounds(getSaveButton().getX() + getSaveButton().getWidth() + 30, getSaveButton().getY(), getSaveButton().getWidth()+20, getSaveButton().getHeight());
                attestButton.setToolTipText("Applica la Formula di Autentica al documento selezionato estratto come copia");
                attestButton.addActionListener(new AttestDocumentListener(this));
            }
            catch (Throwable t)
            {
                AppUtils.showException(t);
            }
        }

        return attestButton;
    }


    final void loadSelectedFascicolo()
    {
        ArrayList t_fascicoli = null;

        try
        {
            t_fascicoli = CourtCaseService.findCasesByType(caseData.codUfficio, userName, caseData.registro, caseData.numero, caseData.anno, caseData.sub, caseData.suffisso, "RGN");
        }
        catch (Throwable t)
        {
            AppUtils.showException(t);
        }

        // legge le informazioni complete sul fascicolo
        if (t_fascicoli != null && t_fascicoli.size() > 0)
        {
            int t_idx = CourtCaseService.indexOfCase(t_fascicoli, caseData.numero, caseData.anno, caseData.sub, caseData.suffisso);

            if (t_idx < 0)
            {
                String t_message = "";

                t_message = "Impossibile leggere le informazioni del fascicolo " + CourtCaseService.buildPath(caseData.numero, caseData.sub, caseData.anno, caseData.suffisso) + ": errore di lettura dati dal server di PolisWeb";

                AppUtils.showMessage(t_message, JOptionPane.ERROR_MESSAGE);

                return;
            }

            selectedFascicolo = (CaseInfo) t_fascicoli.get(t_idx);

        }
        else
        {
            String t_message = "";

            t_message = "Impossibile leggere le informazioni del fascicolo " + CourtCaseService.buildPath(caseData.numero, caseData.sub, caseData.anno, caseData.suffisso) + ": errore di lettura dati dal server di PolisWeb";

            AppUtils.showMessage(t_message, JOptionPane.ERROR_MESSAGE);
        }

    }


    /**
     * salva il documento selezionato (solo copia informatica pdf) e vi applica la formula di autentica
     */
    final void attestSelectedDocument()
    {
        if (documents != null && documents.size() > 0)
        {
            if (getCopyTypeGroup().getSelectedIndex() != 0)
            {
                AppUtils.showMessage("Si pu\u00f2 applicare la Formula di Autentica solo sui documenti estratti come copie", JOptionPane.ERROR_MESSAGE);
                return;
            }

            if (getDocumentList().getSelectedRowCount() > 1)
            {
                AppUtils.showMessage("Selezionare un solo documento", JOptionPane.ERROR_MESSAGE);
                return;
            }

            int              t_index = getDocumentList().getSelectedRow();
            DocumentEntry t_entry = null;

            t_entry = (DocumentEntry) documents.get(t_index);

            String t_fileName = getOutputFileName(t_entry, false);

            if (t_fileName == null || !t_fileName.toLowerCase().endsWith(".pdf"))
            {
                AppUtils.showMessage("Si possono selezionare solo file .pdf o .pdf.p7m", JOptionPane.ERROR_MESSAGE);
                return;
            }

            if (AppUtils.lastDialogPath != null && AppUtils.lastDialogPath.length() > 0)
            {
                t_fileName = AppUtils.withTrailingSeparator(AppUtils.lastDialogPath) + t_fileName;
            }

            if ((t_fileName = AppUtils.chooseSaveFile(DocumentViewDialog.this, t_fileName)) != null && t_fileName.length() > 0)
            {
                AppUtils.lastDialogPath = new File(t_fileName).getParentFile().toString();

                try
                {
                    AppUtils.saveLastDialogPath();

                    applyAttestation(t_fileName, t_entry.id);
                }
                catch (Throwable t)
                {
                    AppUtils.showException(t);
                }
            }
        }
        getDocumentList().getTable().requestFocusInWindow();
    }


    private void applyAttestation(String p_fileName, String p_documentId)
    {
        boolean t_confirmed = false;

        try
        {
            boolean t_firstOption = false;
            String  t_formula     = null;

            ProgressWindow t_wait = AppUtils.createProgressDialogSimple(this, 380, 122, "caricamento dati fascicolo in corso ...");

            try
            {
                // i dati del fascicolo servono per compilare la formula
                if (selectedFascicolo == null)
                {
                    loadSelectedFascicolo();
                }

                if (loadedItems == null)
                {
                    loadedItems = CourtCaseService.fetchPartyPairs(selectedFascicolo, sessionInfo, userName);
                }
            }
            finally
            {
                AppUtils.closeProgressDialog(t_wait);
            }

            AttestationDialog t_dialog = new AttestationDialog(this, userName, selectedFascicolo, p_fileName, loadedItems, ConfigKeys.aConfAutoCopiaInfExt, "", false);

            try
            {
                t_dialog.setTitle("ATTESTAZIONE DI CONFORMITA'");

                if (t_dialog.showDialog())
                {
                    t_confirmed   = true;
                    t_formula     = t_dialog.text;
                    t_firstOption = t_dialog.getPlacementGroup().getSelectedIndex() <= 0;
                }
            }
            finally
            {
                t_dialog.dispose();
            }

            if (t_confirmed)
            {
                CourtCaseService.downloadDocument(caseData.codUfficio, userName, caseData.registro, p_documentId, p_fileName, false, true);

                if (!AppUtils.fileExists(p_fileName))
                {
                    throw new Exception("file \"" + p_fileName + "\" non presente");
                }

                PdfFormulaWriter t_writer = new PdfFormulaWriter();

                if (t_firstOption)
                {
                    t_writer.appendFormula(p_fileName, t_formula);
                }
                else
                {
                    t_writer.overlayFormula(p_fileName, t_formula);
                }

                if (AppUtils.showChoiceDialog(this, "Operazione completata: visualizzare il file\r\n\"" + p_fileName + "\"?", JOptionPane.YES_NO_OPTION, 0) == JOptionPane.YES_OPTION)
                {
                    AppUtils.openFile(p_fileName);
                }
            }
        }
        catch (Throwable t)
        {
            AppUtils.showException(t);
        }
    }

}
