/*
 * Builds a search dialog for a jurisprudence archive and prefills it from a RicercaArchivioParams
 * object. The content pane has a null layout, so every control sits at absolute pixel bounds
 * worked out from controls placed before it. The lists for the user-role, office and registry
 * combos come from static arrays and vectors on CourtCaseService and AppUtils; the document-type
 * list is built inline. getPdaField lazily creates the hidden access-point combo whose bounds
 * anchor the top rows, and the three command buttons are also created lazily, each placed relative
 * to the one before. Each button and the role combo hand the dialog itself to a listener object.
 */
package appmain;

import app.ui.CodeComboBox;
import app.ui.DateTextField;
import app.ui.FontSizedButton;
import app.ui.NumericTextField;
import app.ui.TextComponent;
import app.ui.TextLabel;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Vector;
import javax.swing.SwingConstants;

/**
 * The whole layout is built in the private constructor inside one try block, so any error during
 * construction is shown through AppUtils.showException and the dialog still comes back with
 * whatever was built up to that point.
 */
public final class RicercaArchivioDialog extends BaseDialog {
    //
    // Dati
    //
	
    String dialogSubtitle = null;
    
    // Punto di accesso
    private CodeComboBox pdaField = null;
    
    // Ruolo utente
    CodeComboBox ruoloSenderCombo = null;
    /**
     * Created, prefilled and added to the pane, but hidden along with its label once construction
     * finishes; its empty slot is then taken by the unique-code field.
     */
    TextComponent codFiscalePaField = null;
    TextLabel lbCodFiscalePa = null;
    
    // Cod. univoco PA
    TextComponent codUnivocoPaField = null;
    /**
     * First placed to the right of the fiscal-code field, then moved into that field's slot in the
     * left column once the fiscal-code controls are hidden.
     */
    TextLabel lbCodUnivocoPa = null;
    
    // Ufficio
    CodeComboBox ufficioCombo = null;
    /**
     * Placed immediately to the right of ufficioCombo; its listener gets the dialog so it can act
     * on the office selection.
     */
    private FontSizedButton btCercaUfficio = null;
    
    // Ruolo Registri
    CodeComboBox registroCombo = null;

    // Ruolo Generale
    private TextLabel lbRuoloGenerale = null;
    private TextLabel lbNumeroRg = null;
    /**
     * Number fields are built with 0 as the last two constructor arguments, while the year fields
     * pass 1800 and 2200.
     */
    NumericTextField numeroRgField = null;
    private TextLabel lbAnnoRg = null;
    NumericTextField annoRgField = null;

    // Documento
    private TextLabel lbSentenza = null;
    private TextLabel lbNumeroSentenza = null;
    NumericTextField numeroSentenzaField = null;
    private TextLabel lbAnnoSentenza = null;
    NumericTextField annoSentenzaField = null;

    // Soggetti
    private TextLabel lbParte = null;
    TextComponent parteField = null;
    private TextLabel lbGiudice = null;
    TextComponent giudiceField = null;

    // Data di deposito (dal .. al)
    private TextLabel lbDataDepositoDal = null;
    DateTextField dataDepositoDalField = null;
    private TextLabel lbDataDepositoAl = null;
    DateTextField dataDepositoAlField = null;

    // Tipo Documento (SENTENZA, ORDINANZA, VERBALE)
    private TextLabel lbTipoDocumento = null;
    CodeComboBox tipoDocumentoCombo = null;

    // Parola chiave
    private TextLabel lbParolaChiave = null;
    TextComponent parolaChiaveField = null;
    
    // Pulsanti
    private FontSizedButton btEseguiRicerca = null;
    private FontSizedButton btNuovaRicerca = null;
    private FontSizedButton btAnnulla = null;
    
    // Parametri di ricerca
    public RicercaArchivioParams settings = new RicercaArchivioParams();
    
    //  ------------------------------------------------------------------------------------------------
    //
    //                                       Costruttore
    //
    //  ------------------------------------------------------------------------------------------------
    public RicercaArchivioDialog(String dialogSubtitle, RicercaArchivioParams settings) {
        // Delegates to the private constructor with no owner dialog.
        this(null, dialogSubtitle, settings);
    }
    
    //
    // Costruttore standard con interfaccia grafica
    //
    private RicercaArchivioDialog(Dialog owner, String dialogSubtitle, RicercaArchivioParams settings) {
        super(owner, true);
        this.dialogSubtitle = dialogSubtitle;
        // Must be assigned before the layout code runs, because the prefill steps at the end of
        // the constructor read every field of settings. A null argument makes the first of those
        // reads throw, and the catch block below then shows the error.
        this.settings = settings;
        try {
            setName("esPWRicercaArchGiurDialog");
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            setSize(new Dimension(655, 510));
            setResizable(false);
            setTitle("Ricerca Archivio Giurisprudenziale (" + dialogSubtitle + ")");
            // With no layout manager, the setBounds calls below are the only thing that sizes and
            // places each control inside the fixed 655 x 510 window.
            getContentPane().setLayout(null);

            // -------------------------
            // Punto Accesso
            // -------------------------
            TextLabel lbPuntoAccesso = AppUtils.createTextField("", "PdA", 20, getPdaField().getY(), 30);
            // The label on the line above already called getPdaField, so the combo exists by this
            // point. The label's x position (20) is reused as the left edge of every label below.
            getContentPane().add(getPdaField());

            // Punto di accesso ed etichetta restano nascosti
            getContentPane().add(lbPuntoAccesso);
            // Both access-point controls are hidden but stay in the pane, and their bounds are
            // still read to place the rows that follow.
            lbPuntoAccesso.setVisible(false);
            pdaField.setVisible(false);

            // Ruoli utente disponibili
            Vector<String> courtIds = new Vector<String>();
            Vector<String> courtNames = new Vector<String>();
            int i;
            // Fills the two vectors index by index, so roleDescriptions must be at least as long
            // as roleCodes and entry i of each must describe the same role.
            for (i = 0; i < CourtCaseService.roleCodes.length; i++) {
                courtIds.add(CourtCaseService.roleCodes[i]);
                courtNames.add(CourtCaseService.roleDescriptions[i]);
            }

            int width;

            // ------------------------------------------------
            // Ruolo utente (legato al punto d'accesso)
            // ------------------------------------------------
            width = getPdaField().getWidth();
            // Takes exactly the hidden access-point combo's x, y and width (130, 10, 490), so the
            // role combo fills the top row in its place.
            ruoloSenderCombo = AppUtils.createComboBox("cbRuoloSender", getPdaField().getX(), getPdaField().getY(), width, courtIds, courtNames, -1, false);
            ruoloSenderCombo.setMaximumRowCount(13);
            ruoloSenderCombo.setToolTipText("Ruolo utente necessario durante l'eventuale scaricamento dei documenti trovati");
            // Registered before the initial role selection further down is made.
            ruoloSenderCombo.addActionListener(new RuoloSenderListener(this));
            getContentPane().add(ruoloSenderCombo);

            // ------------------------------------------------------------
            // Etichetta per il ruolo utente
            // ------------------------------------------------------------
            getContentPane().add(AppUtils.createTextField("lbRuoloSender", "Ruolo utente", lbPuntoAccesso.getX(), ruoloSenderCombo.getY(), 100));

            // ------------------------------------------------------------
            // Campi con cod. fiscale PA e cod. univoco PA
            // ------------------------------------------------------------
            lbCodFiscalePa = AppUtils.createTextField("lbCodFiscalePA", "Cod. fiscale PA", lbPuntoAccesso.getX(), ruoloSenderCombo.getY() + 30, 90);
            getContentPane().add(lbCodFiscalePa);
            codFiscalePaField = new TextComponent(0, 0, false, null);
            codFiscalePaField.setName("edCodFiscalePA");
            codFiscalePaField.getAccessibleContext().setAccessibleDescription(lbCodFiscalePa.getText());
            codFiscalePaField.setFont(new Font(AppUtils.defaultFontName, Font.PLAIN, AppUtils.defaultFontSize));
            codFiscalePaField.setBounds(ruoloSenderCombo.getX(), lbCodFiscalePa.getY(), 170, AppUtils.rowHeightBase);
            codFiscalePaField.setToolTipText("Codice fiscale per le Pubbliche Amministrazioni");
            // The fiscal-code field is prefilled even though it ends up hidden.
            codFiscalePaField.setText(CourtCaseService.applicationRole);

            getContentPane().add(codFiscalePaField);

            // Placed at x = 130 + 170 + 45 = 345 for now; its final position is set a few lines
            // below.
            lbCodUnivocoPa = AppUtils.createTextField("lbCodUnivocoPA", "Cod. univoco PA", codFiscalePaField.getX() + codFiscalePaField.getWidth() + 45, lbCodFiscalePa.getY(), lbCodFiscalePa.getWidth());
            getContentPane().add(lbCodUnivocoPa);

            codUnivocoPaField = new TextComponent(0, 0, false, null);
            codUnivocoPaField.setName("edCodUnivocoPA");
            codUnivocoPaField.getAccessibleContext().setAccessibleDescription(lbCodUnivocoPa.getText());
            codUnivocoPaField.setFont(new Font(AppUtils.defaultFontName, Font.PLAIN, AppUtils.defaultFontSize));
            codUnivocoPaField.setBounds(lbCodUnivocoPa.getX() + lbCodUnivocoPa.getWidth() + 10, lbCodUnivocoPa.getY(), codFiscalePaField.getWidth(), AppUtils.rowHeightBase);
            codUnivocoPaField.setToolTipText("Codice univoco per le Pubbliche Amministrazioni");
            codUnivocoPaField.setText(CourtCaseService.lastResponse);

            // Hiding these two frees the second row. The next two setBounds calls move the
            // unique-code label to x 20 and its field to x 130, both at y 10 + 30 = 40, with the
            // same 170 width the fiscal-code field had.
            codFiscalePaField.setVisible(false);
            lbCodFiscalePa.setVisible(false);

            // Il cod. univoco PA prende il posto del cod. fiscale PA nascosto
            lbCodUnivocoPa.setBounds(lbPuntoAccesso.getX(), ruoloSenderCombo.getY() + 30, 90, AppUtils.rowHeightBase);
            codUnivocoPaField.setBounds(ruoloSenderCombo.getX(), lbCodFiscalePa.getY(), 170, AppUtils.rowHeightBase);

            // Added only after its final bounds are set, so it never shows at the position it was
            // first given.
            getContentPane().add(codUnivocoPaField);

            // -------------------------------------
            // Seleziona ruolo in base a valori letti
            // -------------------------------------
            ruoloSenderCombo.setSelectedIndex(CourtCaseService.indexOfRole(CourtCaseService.defaultCourtId));

            // -----------------------------
            //  Ufficio - Lista ufficio
            // -----------------------------
            courtIds = new Vector<String>();
            courtNames = new Vector<String>();
            courtIds.add(""); 
            courtNames.add("<Tutti gli uffici>");
            // Slot 0 holds the empty code labelled as "all offices". Every element of
            // serviceOffices is cast to OfficeEntry, so an element of any other type throws and
            // stops construction through the outer catch.
            for (i = 0; i < AppUtils.serviceOffices.size(); i++) {
                courtIds.add(((OfficeEntry) AppUtils.serviceOffices.elementAt(i)).code);
                courtNames.add(((OfficeEntry) AppUtils.serviceOffices.elementAt(i)).description);
            }

            // Sits 30 px below the unique-code row (y 70). The width argument is 490 − 15 = 475,
            // which leaves room for the search button at x 130 + 475 + 2 = 607.
            ufficioCombo = AppUtils.createComboBox("cbUfficio", getPdaField().getX(), codUnivocoPaField.getY() + 30, getPdaField().getWidth() - 15, courtIds, courtNames, -1, false);
            ufficioCombo.setMaximumRowCount(12);
            getContentPane().add(ufficioCombo);
            
            // ---------------------------------
            //  Ufficio - descrizione statica
            // ---------------------------------
            TextLabel lbUfficio = AppUtils.createTextField("lbUfficio", "Ufficio", lbPuntoAccesso.getX(), ufficioCombo.getY(), 100);
            getContentPane().add(lbUfficio);

            // ---------------------------------------
            //  Ufficio - Pulsante di ricerca ufficio
            // ---------------------------------------
            //
            btCercaUfficio = AppUtils.createButton(ufficioCombo, "btCercaUfficio",
                    ufficioCombo.getX() + ufficioCombo.getWidth() + 2, ufficioCombo.getY(),
                    AppUtils.rowHeightBase, "Cerca", "folder-explore.png", new CercaUfficioListener(this));
            // Uses rowHeightBase as its size argument so it matches the height of the combo it
            // sits beside.
            getContentPane().add(btCercaUfficio);

            // -------------
            // Ruoli registri
            // -------------
            Vector<String> courtSections = new Vector<String>();
            Vector<String> courtSectionNames = new Vector<String>();
            courtSections.add(""); 
            courtSectionNames.add("<Tutti i registri>");
            // Same parallel-array pattern as the roles: courtOfficeCodes sets the count, and
            // sectionNames must line up with it index by index after the leading empty "all
            // registries" entry.
            for (i = 0; i < CourtCaseService.courtOfficeCodes.length; i++) {
                courtSections.add(CourtCaseService.courtOfficeCodes[i]);
                courtSectionNames.add(CourtCaseService.sectionNames[i]);
            }
            width = getPdaField().getWidth();
            registroCombo = AppUtils.createComboBox("cbRuoloReg", ufficioCombo.getX(), ufficioCombo.getY() + 30, width, courtSections, courtSectionNames, -1, false);
            // One row more than the number of codes, so the popup can show the leading blank entry
            // plus every registry code without scrolling.
            registroCombo.setMaximumRowCount(CourtCaseService.courtOfficeCodes.length + 1);
            registroCombo.getAccessibleContext().setAccessibleDescription("Registro");
            getContentPane().add(registroCombo);
            
            // ---------------------
            //  Ruolo Registri
            // ---------------------
            TextLabel lbRuoloRegistro = AppUtils.createTextField("lbRuoloRegistri", "Registro", lbPuntoAccesso.getX(), registroCombo.getY(), 100);
            getContentPane().add(lbRuoloRegistro);

            // ----------------
            // Ruolo Generale
            // ----------------
            lbRuoloGenerale = AppUtils.createTextField("lbRG", "Ruolo Generale", lbPuntoAccesso.getX(), registroCombo.getY() + registroCombo.getHeight() + 25, 100);
            getContentPane().add(lbRuoloGenerale);

            // Lines up with the label row 25 px below the registry combo. The number label is
            // placed 100 px past the right edge of the section label.
            lbNumeroRg = AppUtils.createTextField("lbNumeroRG", "N.", lbRuoloGenerale.getX() + lbRuoloGenerale.getWidth() + 100, registroCombo.getY() + registroCombo.getHeight() + 25, 20);
            getContentPane().add(lbNumeroRg);

            numeroRgField = new NumericTextField(0, 0, '.', ',', 0, 0);
            numeroRgField.setName("edNumeroRG");
            numeroRgField.getAccessibleContext().setAccessibleDescription(lbNumeroRg.getText());
            numeroRgField.setFont(new Font(AppUtils.defaultFontName, Font.PLAIN, AppUtils.defaultFontSize));
            // Each field starts 10 px to the right of its label. The sentence, party, judge and
            // keyword fields further down reuse this x, so the input column stays aligned.
            numeroRgField.setBounds(lbNumeroRg.getX() + lbNumeroRg.getWidth() + 10, lbNumeroRg.getY(), 100, AppUtils.rowHeightBase);

            getContentPane().add(numeroRgField);

            lbAnnoRg = AppUtils.createTextField("lbAnnoRG", "Anno", numeroRgField.getX() + numeroRgField.getWidth() + 15, numeroRgField.getY(), 50);
            getContentPane().add(lbAnnoRg);

            // Same as the number field apart from the last two constructor arguments (1800, 2200).
            // The four-character limit and left alignment are specific to the year fields.
            annoRgField = new NumericTextField(0, 0, '.', ',', 1800, 2200);
            annoRgField.setName("edAnnoRG");
            annoRgField.setMaxLength(4);
            annoRgField.setHorizontalAlignment(SwingConstants.LEFT);
            annoRgField.getAccessibleContext().setAccessibleDescription(lbAnnoRg.getText());
            annoRgField.setFont(new Font(AppUtils.defaultFontName, Font.PLAIN, AppUtils.defaultFontSize));
            annoRgField.setBounds(lbAnnoRg.getX() + 40, lbAnnoRg.getY(), 50, AppUtils.rowHeightBase);
            // An empty year leaves that criterion blank in the search.
            annoRgField.setToolTipText("Togliere l'anno per scaricare l'archivio giurisprudenziale di tutti gli anni");

            getContentPane().add(annoRgField);

            // -----------------
            // Sentenza
            // -----------------
            lbSentenza = AppUtils.createTextField("lbSent", "Sentenza / Ordinanza / Verbale:", lbPuntoAccesso.getX(), lbRuoloGenerale.getY() + lbRuoloGenerale.getHeight() + 15, 250);
            getContentPane().add(lbSentenza);

            // The sentence row reuses the x positions of the general-register row, so the two
            // number/year pairs form aligned columns.
            lbNumeroSentenza = AppUtils.createTextField("lbNumeroSent", "N.", lbNumeroRg.getX(), lbSentenza.getY(), 20);
            getContentPane().add(lbNumeroSentenza);

            numeroSentenzaField = new NumericTextField(0, 0, '.', ',', 0, 0);
            numeroSentenzaField.setName("edNumeroRG");
            numeroSentenzaField.getAccessibleContext().setAccessibleDescription(lbNumeroSentenza.getText());
            numeroSentenzaField.setFont(new Font(AppUtils.defaultFontName, Font.PLAIN, AppUtils.defaultFontSize));
            numeroSentenzaField.setBounds(numeroRgField.getX(), lbSentenza.getY(), 100, AppUtils.rowHeightBase);

            getContentPane().add(numeroSentenzaField);

            lbAnnoSentenza = AppUtils.createTextField("lbAnnoSent", "Anno", lbAnnoRg.getX(), lbSentenza.getY(), 50);
            getContentPane().add(lbAnnoSentenza);

            // Built exactly like annoRgField, so both years take the same input limits.
            annoSentenzaField = new NumericTextField(0, 0, '.', ',', 1800, 2200);
            annoSentenzaField.setName("edAnnoSent");
            annoSentenzaField.setMaxLength(4);
            annoSentenzaField.setHorizontalAlignment(SwingConstants.LEFT);
            annoSentenzaField.getAccessibleContext().setAccessibleDescription(lbAnnoSentenza.getText());
            annoSentenzaField.setFont(new Font(AppUtils.defaultFontName, Font.PLAIN, AppUtils.defaultFontSize));
            annoSentenzaField.setBounds(annoRgField.getX(), lbSentenza.getY(), 50, AppUtils.rowHeightBase);
            annoSentenzaField.setToolTipText("Togliere l'anno per scaricare l'archivio giurisprudenziale di tutti gli anni");

            getContentPane().add(annoSentenzaField);

            // ------------------
            // Parte e controp.
            // ------------------
            lbParte = AppUtils.createTextField("lbParte", "Cognome e/o nome parte / controparte", lbPuntoAccesso.getX(), lbSentenza.getY() + lbSentenza.getHeight() + 15, 230);
            getContentPane().add(lbParte);

            parteField = new TextComponent(0, 0, true, null);
            parteField.setName("edParte");
            parteField.getAccessibleContext().setAccessibleDescription(lbParte.getText());
            parteField.setFont(new Font(AppUtils.defaultFontName, Font.PLAIN, AppUtils.defaultFontSize));
            // 370 px wide from the shared input column. The judge and keyword fields copy this
            // width, so all three free-text fields end at the same right edge.
            parteField.setBounds(numeroSentenzaField.getX(), lbParte.getY(), 370, AppUtils.rowHeightBase);

            getContentPane().add(parteField);

            // -----------
            // Giudice
            // -----------
            lbGiudice = AppUtils.createTextField("lbGiudice", "Cognome e/o nome giudice", lbPuntoAccesso.getX(), lbParte.getY() + lbParte.getHeight() + 15, 160);
            getContentPane().add(lbGiudice);

            giudiceField = new TextComponent(0, 0, true, null);
            giudiceField.setName("edGiudice");
            giudiceField.getAccessibleContext().setAccessibleDescription(lbGiudice.getText());
            giudiceField.setFont(new Font(AppUtils.defaultFontName, Font.PLAIN, AppUtils.defaultFontSize));
            giudiceField.setBounds(parteField.getX(), lbGiudice.getY(), parteField.getWidth(), AppUtils.rowHeightBase);

            getContentPane().add(giudiceField);

            // Data deposito dal
            lbDataDepositoDal = AppUtils.createTextField("lbDataDepositoDal", "Data deposito dal", lbPuntoAccesso.getX(), lbGiudice.getY() + lbGiudice.getHeight() + 15, 140);
            getContentPane().add(lbDataDepositoDal);

            // The "from" date is placed in the shared input column at the label's y. The "to"
            // label and field are then chained from its right edge.
            dataDepositoDalField = AppUtils.createDateField(null, null, "edDataDepositoDal", giudiceField.getX(), lbDataDepositoDal.getY(), false);
            getContentPane().add(dataDepositoDalField);

            // Data deposito al
            lbDataDepositoAl = AppUtils.createTextField("lbDataDepositoAl", " al", dataDepositoDalField.getX() + dataDepositoDalField.getWidth() + 10, lbDataDepositoDal.getY(), 20);
            getContentPane().add(lbDataDepositoAl);

            // Starts exactly at the right edge of the " al" label, with no gap; the label text
            // carries its own leading space.
            dataDepositoAlField = AppUtils.createDateField(null, null, "edDataDepositoAl", lbDataDepositoAl.getX() + lbDataDepositoAl.getWidth(), lbDataDepositoAl.getY(), false);
            getContentPane().add(dataDepositoAlField);

            // ------------------------
            // Tipo documento
            // ------------------------
            lbTipoDocumento = AppUtils.createTextField("lbTipoDocumento", "Tipo Documento", lbPuntoAccesso.getX(), lbDataDepositoDal.getY() + lbDataDepositoDal.getHeight() + 15, 140);
            getContentPane().add(lbTipoDocumento);

            // Parallel code/label vectors: "" means any type, and S, O and V are the codes for
            // sentence, order and record. The combo stores the code, which is what the
            // tipoDocumento prefill below matches against.
            Vector<String> docTypes = new Vector<String>();
            Vector<String> docTypeNames = new Vector<String>();
            docTypes.add("");
            docTypeNames.add("<Tutti>");
            docTypes.add("S"); 
            docTypeNames.add("Sentenza");
            docTypes.add("O"); 
            docTypeNames.add("Ordinanza");
            docTypes.add("V"); 
            docTypeNames.add("Verbale");

            // Shares the date fields' x position so the combo lines up with them.
            tipoDocumentoCombo = AppUtils.createComboBox("cbTipoDocumento", dataDepositoDalField.getX(), lbTipoDocumento.getY(), 170, docTypes, docTypeNames, 0, false);
            getContentPane().add(tipoDocumentoCombo);
            
            // -----------------
            // Parola chiave
            // -----------------
            lbParolaChiave = AppUtils.createTextField("lbParolaChiave", "Parola chiave", lbPuntoAccesso.getX(), lbTipoDocumento.getY() + lbTipoDocumento.getHeight() + 15, 140);
            getContentPane().add(lbParolaChiave);

            parolaChiaveField = new TextComponent(0, 0, true, null);
            parolaChiaveField.setName("edParte");
            parolaChiaveField.getAccessibleContext().setAccessibleDescription(lbParolaChiave.getText());
            parolaChiaveField.setFont(new Font(AppUtils.defaultFontName, Font.PLAIN, AppUtils.defaultFontSize));
            parolaChiaveField.setBounds(giudiceField.getX(), lbParolaChiave.getY(), parteField.getWidth(), AppUtils.rowHeightBase);
            // The tooltip tells users that a trailing * matches inflected forms of a word root,
            // that AND/OR can combine terms, and that keyword search applies only to documents
            // that were not scanned.
            parolaChiaveField.setToolTipText("<html>E' possibile ricercare, soltanto sui documenti NON SCANSIONATI,<br>tutte le forme flesse di una parola specificandone la radice seguita da *.<br>E' possibile inoltre usare operatori logici AND e OR, ad esempio LAVOR* AND SENTENZ*</html>");

            getContentPane().add(parolaChiaveField);

            // Pulsanti di comando
            getContentPane().add(getBtNuovaRicerca());
            // getBtNuovaRicerca positions itself from parolaChiaveField, so the buttons can only
            // be created after that field exists. Annulla and Esegui ricerca then chain their
            // positions from it through their own getters, whatever order they are added in.
            getContentPane().add(getBtAnnulla());
            getContentPane().add(getBtEseguiRicerca());

            // Pulsante di default (attivato dal tasto Invio)
            getRootPane().setDefaultButton(getBtEseguiRicerca());

            // Preselezione ufficio e registro
	    	if (settings.officeCode != null && settings.officeCode.length() > 0)
                ufficioCombo.setSelectedValue(settings.officeCode);
            else ufficioCombo.setSelectedIndex(0);
	    	
            // A null or empty stored value falls back to index 0, the blank "all" entry. Only a
            // non-empty code is passed to setSelectedValue. The office combo above follows the
            // same rule.
            if (settings.registro != null && settings.registro.length() > 0)
                registroCombo.setSelectedValue(settings.registro);
            else registroCombo.setSelectedIndex(0);
            
            // Altri campi
            numeroRgField.setText(settings.numeroRg);
            // The text fields are filled straight from settings with no null check here, so they
            // rely on TextComponent and NumericTextField accepting whatever value is stored.
            annoRgField.setText(settings.annoRg);
            numeroSentenzaField.setText(settings.numeroSentenza);
            annoSentenzaField.setText(settings.annoSentenza);
            parteField.setText(settings.parte);
            giudiceField.setText(settings.giudice);
            // Date fields take their value through setValue rather than setText.
            dataDepositoDalField.setValue(settings.dataDepositoDal);
            dataDepositoAlField.setValue(settings.dataDepositoAl);
            // Same fallback as the office and registry combos: without a stored code, the
            // "<Tutti>" entry at index 0 is selected.
            if (settings.tipoDocumento != null && settings.tipoDocumento.length() > 0)
                tipoDocumentoCombo.setSelectedValue(settings.tipoDocumento);
            else tipoDocumentoCombo.setSelectedIndex(0);
            parolaChiaveField.setText(settings.parolaChiave);
        } catch (Throwable e) {
            // Catches Throwable, so errors as well as exceptions are reported here instead of
            // reaching the caller. Controls not yet built when the error happened remain null.
            AppUtils.showException(e);
        }
    }

    /**
     * Initializes the access point combo box.
     */
    final CodeComboBox getPdaField() {
        // Created on the first call and then cached. The constructor calls this getter repeatedly
        // to read the bounds that anchor the role and office rows.
        if (pdaField == null) {
            try {
                pdaField = new CodeComboBox();
                pdaField.setName("edPdA");
                // These bounds (x 130, y 10, width 490, height 23) set the input column and top
                // row that several controls below copy.
                pdaField.setBounds(130, 10, 490, 23);
                // Editable, so the combo can also take a typed value besides the single preset
                // item.
                pdaField.setEditable(true);
                // Punto di accesso memorizzato, altrimenti quello predefinito
                if (CourtCaseService.baseUrl != null && CourtCaseService.baseUrl.length() > 0)
                    pdaField.addItem(CourtCaseService.baseUrl);
                else if (CourtCaseService.testMode)
                    pdaField.addItem("https://ext.processotelematicotest.giustizia.it");
                else pdaField.addItem("https://ext.processotelematico.giustizia.it");
                // Exactly one item is added: the stored base URL if it is non-empty, otherwise one
                // of two fixed defaults chosen by CourtCaseService.testMode. Index 0 is therefore
                // always that item.
                pdaField.setSelectedIndex(0);
            } catch (Throwable e) {
                // If setup fails partway, the half-configured combo stays cached and later calls
                // return it without trying again.
                AppUtils.showException(e);
            }
        }
        return pdaField;
    }

    /**
     * Initializes the button "Nuova ricerca".
     */
    private FontSizedButton getBtNuovaRicerca() {
        // Created and cached on the first call. It reads parolaChiaveField's bounds, so the first
        // call must come after that field has been built.
        if (btNuovaRicerca == null) {
            try {
                btNuovaRicerca = new FontSizedButton();
                btNuovaRicerca.setName("getBtPulisci");
                btNuovaRicerca.setText("Nuova ricerca");
                // Starts at the keyword field's x, 55 px below it, 110 x 28.
                btNuovaRicerca.setBounds(parolaChiaveField.getX(), parolaChiaveField.getY() + 55, 110, 28);
                btNuovaRicerca.addActionListener(new NuovaRicercaListener(this));
            } catch (Throwable e) {
                AppUtils.showException(e);
            }
        }
        return btNuovaRicerca;
    }

    /**
     * Initializes the button "Annulla".
     */
    private FontSizedButton getBtAnnulla() {
        if (btAnnulla == null) {
            try {
                btAnnulla = new FontSizedButton();
                btAnnulla.setName("btAnnulla");
                btAnnulla.setText("Annulla");
                // Placed 10 px to the right of "Nuova ricerca". Calling getBtNuovaRicerca here
                // builds that button first if it does not exist yet.
                btAnnulla.setBounds(getBtNuovaRicerca().getX() + getBtNuovaRicerca().getWidth() + 10, getBtNuovaRicerca().getY(), 110, 28);
                // Only this button loads an icon; the other two show text only.
                btAnnulla.setIcon(AppUtils.loadIcon("images/dialog-cancel-2.png"));
                btAnnulla.addActionListener(new AnnullaListener(this));
            } catch (Throwable e) {
            	AppUtils.showException(e);
            }
        }
        return btAnnulla;
    }

    /**
     * Initializes the button "Esegui ricerca".
     */
    private FontSizedButton getBtEseguiRicerca() {
        if (btEseguiRicerca == null) {
            try {
                btEseguiRicerca = new FontSizedButton();
                btEseguiRicerca.setName("btEseguiRicArchGiur");
                btEseguiRicerca.setText("Esegui ricerca");
                // Placed 30 px right of Annulla. Top = base y − 12 and height 40, so its bottom
                // edge is at base y + 28, the same as the 28 px buttons beside it; it only extends
                // 12 px higher.
                btEseguiRicerca.setBounds(getBtAnnulla().getX() + getBtAnnulla().getWidth() + 30, getBtNuovaRicerca().getY()-12, 110, 40);
                // The constructor also makes this button the root pane's default, so pressing
                // Enter triggers the same listener.
                btEseguiRicerca.addActionListener(new EseguiRicercaListener(this));
            } catch (Throwable e) {
                AppUtils.showException(e);
            }
        }
        return btEseguiRicerca;
    }
}
