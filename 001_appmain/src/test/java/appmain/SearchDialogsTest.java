package appmain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.ui.CodeComboBox;

// The search dialogs of the main panel: case files (SearchFascicoliDialog) and case-law archive
// (RicercaArchivioDialog), driven as a user would; they hand back criteria and keep role and office.
class SearchDialogsTest {

	static final String CF = TestSupport.CF;

	@BeforeEach
	void setUp() throws Exception {
		TestSupport.modelOffice();
	}

	@Test
	void fourSearchTypesHandBackTheirCriteriaAndKeepRoleAndOffice() throws Exception {
		SearchCriteria crit = new SearchCriteria();
		// own cases by number: the office is picked through the list search, the role PARTE asks for its code
		SearchFascicoliDialog dialog = open(crit);
		assertFalse(find(dialog, "edCodUnivocoPA").isVisible());
		TestSupport.select(dialog, "cbRuoloSender", "PARTE");
		assertTrue(find(dialog, "edCodUnivocoPA").isVisible());
		TestSupport.type(dialog, "edCodUnivocoPA", "UC77");
		TestSupport.pickOffice(dialog, "ordinario di model office");
		TestSupport.fill(dialog, "cbRegistro=SICC", "edNumero=1234", "edAnno=2025");
		found(dialog, "btTrova_NRG");
		assertEquals(Arrays.asList(ProcedureType.C_NRG, "987654321V", "Tribunale Ordinario di Model Office", "SICC", "1234", "2025", "", "RGN"),
				Arrays.asList(crit.searchType, crit.officeCode, crit.officeName, crit.registerCode, crit.number, crit.year, crit.sub, crit.numberType));
		Lawyer saved = AppUtils.findLawyer(LawyerXmlStore.loadLawyers(AppUtils.dataDir + "Avvocati.xml"), CF);
		assertEquals(Arrays.asList("PARTE", "UC77"), Arrays.asList(saved.pwRole, saved.univocalCode));
		assertEquals("PARTE", CourtCaseService.operatorId);
		assertEquals("987654321V", AppUtils.loadProperties(AppUtils.settingsFilePath()).getProperty("last-uff-cod"));

		// own cases by parties, judge and dates: the criteria come back into the next dialog, the number goes
		dialog = open(crit);
		assertEquals("1234", text(dialog, "edNumero"));
		TestSupport.fill(dialog, "cbRuoloSender=AVV", "edParte=verdi", "edGiudice=ferrari", "edDataUdiDal=01/01/2026", "edDataUdiAl=31/12/2026");
		found(dialog, "btTrova_PARTI");
		assertEquals(Arrays.asList(ProcedureType.C_PARTI, "", "", "VERDI", "FERRARI", "20260101", "20261231", ""),
				Arrays.asList(crit.searchType, crit.number, crit.year, crit.party, crit.judge, crit.hearingFrom, crit.hearingTo, crit.registrationFrom));
		assertEquals("AVV", AppUtils.findLawyer(LawyerXmlStore.loadLawyers(AppUtils.dataDir + "Avvocati.xml"), CF).pwRole);

		// anonymous by sentence number
		dialog = open(crit);
		TestSupport.click(dialog, "non costituiti");
		TestSupport.select(dialog, "cbRegistro", "SIL");
		TestSupport.click(dialog, "Numero sentenza");
		assertEquals("Sentenza:", text(dialog, "lbRG"));
		TestSupport.fill(dialog, "edNumero=150", "edAnno=2026");
		found(dialog, "btTrova_NRG");
		assertEquals(Arrays.asList(ProcedureType.NC_NRG, 1, "SIL", "150", "2026", "SEN", ""),
				Arrays.asList(crit.searchType, crit.searchTypeIndex, crit.registerCode, crit.number, crit.year, crit.numberType, crit.party));

		// anonymous by parties: the debtor of an enforcement (company)
		dialog = open(crit);
		TestSupport.select(dialog, "cbRegistro", "SIESM");
		TestSupport.click(dialog, "Persona giuridica");
		TestSupport.fill(dialog, "edDenominaz=alfa srl", "edCodFiscPGiur=01234567890");
		found(dialog, "btTrova_PARTI");
		assertEquals(Arrays.asList(ProcedureType.NC_PARTI, "SIESM", 1, "ALFA SRL", "01234567890", "", "", ""),
				Arrays.asList(crit.searchType, crit.registerCode, crit.debtorType, crit.companyName, crit.companyTaxCode, crit.surname, crit.plaintiff, crit.hearingDate));
	}

	static AtomicReference<Boolean> shown;

	// SearchFascicoliDialog with the criteria of the last search, as the main panel opens it
	private static SearchFascicoliDialog open(SearchCriteria crit) throws Exception {
		shown = TestSupport.later(() -> new SearchFascicoliDialog(CF, crit).showDialog());
		return TestSupport.waitWindow(SearchFascicoliDialog.class);
	}

	// the search button pressed, the dialog closes with the criteria filled in
	private static void found(Window dialog, String button) throws Exception {
		TestSupport.press(dialog, button);
		assertTrue(TestSupport.await(shown));
	}

	@Test
	void fieldsFollowRegisterAndSearchType() throws Exception {
		SearchCriteria crit = new SearchCriteria();
		crit.officeCode = "987654321V";
		SearchFascicoliDialog dialog = open(crit);
		// own cases: the sub-procedure only for voluntary jurisdiction, the CCI only for the justice of the peace
		assertEquals(List.of("edSub", "edParte", "edDataTermineAl"), visible(dialog));
		assertFalse(find(dialog, "edSub").isEnabled());
		TestSupport.select(dialog, "cbRegistro", "SIVG");
		assertEquals(List.of("edSub", "edParte", "edDataTermineAl"), visible(dialog));
		assertTrue(find(dialog, "edSub").isEnabled());
		TestSupport.select(dialog, "cbRegistro", "SIGP");
		assertEquals(List.of("edNumUnitario", "edParte", "edDataTermineAl"), visible(dialog));
		// an office of the justice of the peace brings its register
		TestSupport.fill(dialog, "cbRegistro=SICC", "cbUfficio=ES_MO_SIGP");
		assertEquals("SIGP", ((CodeComboBox) find(dialog, "cbRegistro")).getSelectedValue());
		// not own cases: parties and date; enforcements and bankruptcies the debtor, a person or a company
		TestSupport.fill(dialog, "cbUfficio=987654321V", "cbRegistro=SICC");
		TestSupport.click(dialog, "non costituiti");
		assertEquals(List.of("edSub", "edAttore", "cbDataCompUdi"), visible(dialog));
		assertFalse(find(dialog, "edSub").isEnabled());
		TestSupport.select(dialog, "cbRegistro", "SIESM");
		assertEquals(List.of("edSub", "rgPerFisGiu", "edCognome"), visible(dialog));
		TestSupport.click(dialog, "Persona giuridica");
		assertEquals(List.of("edSub", "rgPerFisGiu", "edDenominaz"), visible(dialog));
		// "Nuova ricerca" empties the fields
		TestSupport.type(dialog, "edDenominaz", "alfa");
		TestSupport.click(dialog, "Nuova ricerca");
		assertEquals("", text(dialog, "edDenominaz"));
	}

	@Test
	void missingOrBadFieldsAreRefused() throws Exception {
		SearchCriteria crit = new SearchCriteria();
		crit.officeCode = "987654321V";
		SearchFascicoliDialog dialog = open(crit);
		TestSupport.fill(dialog, "cbRegistro=SIGP", "cbUfficio=987654321V");
		assertEquals("Registro \"Giudice di pace\" non supportato dall'ufficio selezionato", refused(dialog, "btTrova_NRG"));
		TestSupport.fill(dialog, "cbRegistro=SICC", "cbRuoloSender=CUR");
		assertEquals("Registro \"Contenzioso Civile\" non compatibile con il ruolo utente selezionato", refused(dialog, "btTrova_NRG"));
		TestSupport.fill(dialog, "cbRuoloSender=AVV", "edAnno=1700");
		assertEquals("Anno non valido", refused(dialog, "btTrova_NRG"));
		TestSupport.click(dialog, "non costituiti");
		assertEquals("Specificare il numero di ruolo", refused(dialog, "btTrova_NRG"));
		TestSupport.fill(dialog, "edNumero=1234", "edAnno=");
		assertEquals("Specificare l'anno del ruolo", refused(dialog, "btTrova_NRG"));
		TestSupport.type(dialog, "edAttore", "ve");
		assertEquals("Specificare almeno 3 caratteri per l'Attore", refused(dialog, "btTrova_PARTI"));
		TestSupport.fill(dialog, "edAttore=verdi", "edConvenuto=neri");
		assertEquals("Selezionare un tipo di data", refused(dialog, "btTrova_PARTI"));
		TestSupport.select(dialog, "cbDataCompUdi", "2");
		assertEquals("La data \u00e8 un campo obbligatorio", refused(dialog, "btTrova_PARTI"));
		TestSupport.type(dialog, "edDataCompUdi", "31/02/2026");
		assertEquals("Data udienza: data \"31/02/2026\" non valida", refused(dialog, "btTrova_PARTI"));
		TestSupport.fill(dialog, "cbRegistro=SIESM", "edCognome=gialli");
		assertEquals("Specificare il nome", refused(dialog, "btTrova_PARTI"));
		TestSupport.click(dialog, "Annulla");
		assertFalse(TestSupport.await(shown));
	}

	@Test
	void archiveSearchCriteriaOfficeSearchAndValidation() throws Exception {
		RicercaArchivioParams params = new RicercaArchivioParams();
		AtomicReference<Boolean> shown = TestSupport.later(() -> new RicercaArchivioDialog(CF, params).showDialog());
		RicercaArchivioDialog dialog = TestSupport.waitWindow(RicercaArchivioDialog.class);
		TestSupport.pickOffice(dialog, "model office cassazione");
		assertEquals("L'ufficio \"Tribunale di Model Office Cassazione\"\r\nnon supporta questa operazione.", refused(dialog, "btEseguiRicArchGiur"));
		assertEquals("<Tutti gli uffici>", ((CodeComboBox) find(dialog, "cbUfficio")).getSelectedItem());
		TestSupport.type(dialog, "edAnnoRG", "1500");
		assertEquals("Anno R.G. non valido", refused(dialog, "btEseguiRicArchGiur"));
		TestSupport.fill(dialog, "edAnnoRG=2025", "edAnnoSent=3000");
		assertEquals("Anno documento non valido", refused(dialog, "btEseguiRicArchGiur"));
		TestSupport.type(dialog, "edAnnoSent", "");
		TestSupport.pickOffice(dialog, "ordinario di model office");
		TestSupport.fill(dialog, "cbRuoloReg=1", "cbRuoloSender=CTU", "edNumeroRG=1100",
				"edGiudice=ferrari", "edDataDepositoDal=01/01/2025", "cbTipoDocumento=S");
		TestSupport.press(dialog, "btEseguiRicArchGiur");
		assertTrue(TestSupport.await(shown));
		assertEquals(Arrays.asList("987654321V", "Tribunale Ordinario di Model Office", "1", "1100", "2025", "FERRARI", "", "20250101", "", "S"),
				Arrays.asList(params.officeCode, params.officeName, params.registro, params.numeroRg, params.annoRg, params.giudice,
						params.parte, params.dataDepositoDal, params.dataDepositoAl, params.tipoDocumento));
		assertEquals("CTU", CourtCaseService.defaultCourtId);
		assertEquals("CTU", AppUtils.findLawyer(LawyerXmlStore.loadLawyers(AppUtils.dataDir + "Avvocati.xml"), CF).pwRole);
		assertEquals("987654321V", AppUtils.loadProperties(AppUtils.settingsFilePath()).getProperty("last-uff-cod"));

		// the criteria come back; "Nuova ricerca" empties them, "Annulla" gives up
		shown = TestSupport.later(() -> new RicercaArchivioDialog(CF, params).showDialog());
		dialog = TestSupport.waitWindow(RicercaArchivioDialog.class);
		assertEquals("FERRARI", text(dialog, "edGiudice"));
		TestSupport.click(dialog, "Nuova ricerca");
		TestSupport.onEdt(() -> { });
		assertEquals(Arrays.asList("", "", "<Tutti gli uffici>"), Arrays.asList(text(dialog, "edGiudice"), text(dialog, "edNumeroRG"),
				((CodeComboBox) find(dialog, "cbUfficio")).getSelectedItem()));
		TestSupport.click(dialog, "Annulla");
		assertFalse(TestSupport.await(shown));
	}

	// Presses the button and returns the message the program shows.
	private static String refused(Window dialog, String button) throws Exception {
		TestSupport.press(dialog, button);
		String message = TestSupport.answer();
		TestSupport.onEdt(() -> { });
		return message;
	}

	private static List<String> visible(Window dialog) throws Exception {
		String[] names = { "edSub", "edNumUnitario", "edParte", "edDataTermineAl", "edAttore", "cbDataCompUdi", "rgPerFisGiu", "edCognome", "edDenominaz" };
		return TestSupport.onEdt(() -> Arrays.stream(names).filter(n -> find(dialog, n).isVisible()).collect(Collectors.toList()));
	}

	private static Component find(Window dialog, String name) {
		return TestSupport.find(dialog, Component.class, name);
	}

	private static String text(Window dialog, String name) throws Exception {
		return TestSupport.onEdt(() -> {
			Component c = find(dialog, name);
			return (c instanceof JLabel ? ((JLabel) c).getText() : ((JTextComponent) c).getText()).trim();
		});
	}
}
