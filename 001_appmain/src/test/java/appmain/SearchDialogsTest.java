package appmain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.ui.CodeComboBox;

// The search dialogs of the main panel: case files (SearchFascicoliDialog) and case-law archive
// (RicercaArchivioDialog), driven as a user would; they hand back criteria and keep role and office.
class SearchDialogsTest {

	static final String CF = "RSSMRA80A01H501U";
	private File home;
	private Vector lawyers, offices;
	private String[] service;

	@BeforeEach
	void setUp() throws Exception {
		lawyers = AppUtils.lawyers;
		offices = new Vector(AppUtils.cachedListB);
		service = new String[] { CourtCaseService.baseUrl, CourtCaseService.defaultCourtId, CourtCaseService.operatorId,
				CourtCaseService.applicationRole, CourtCaseService.lastResponse, AppUtils.lastOfficeCode };
		home = TestSupport.newHome();
		Files.copy(Paths.get("stubs/vendor/site/software/slpct/Area_download/Catalogo_servizi/uffici.xml"),
				new File(home, "uffici.xml").toPath());
		AppUtils.testMode = true;
		try {
			OfficeCatalog.loadOffices(null, true);
		} finally {
			AppUtils.testMode = false;
		}
		Lawyer rossi = new Lawyer();
		rossi.surname = "ROSSI";
		rossi.fiscalCode = CF;
		AppUtils.lawyers.add(rossi);
		CourtCaseService.baseUrl = "http://localhost";
		CourtCaseService.defaultCourtId = "AVV";
	}

	@AfterEach
	void tearDown() throws Exception {
		for (Window w : Window.getWindows()) {
			TestSupport.onEdt(() -> w.dispose());
		}
		AppUtils.lawyers = lawyers;
		AppUtils.cachedListB = offices;
		CourtCaseService.baseUrl = service[0];
		CourtCaseService.defaultCourtId = service[1];
		CourtCaseService.operatorId = service[2];
		CourtCaseService.applicationRole = service[3];
		CourtCaseService.lastResponse = service[4];
		AppUtils.lastOfficeCode = service[5];
	}

	@Test
	void fourSearchTypesHandBackTheirCriteriaAndKeepRoleAndOffice() throws Exception {
		SearchCriteria crit = new SearchCriteria();
		// own cases by number: the office is picked through the list search, the role PARTE asks for its code
		AtomicReference<Boolean> shown = TestSupport.later(() -> new SearchFascicoliDialog(CF, crit).showDialog());
		SearchFascicoliDialog dialog = TestSupport.waitWindow(SearchFascicoliDialog.class);
		assertFalse(find(dialog, "edCodUnivocoPA").isVisible());
		select(dialog, "cbRuoloSender", "PARTE");
		assertTrue(find(dialog, "edCodUnivocoPA").isVisible());
		TestSupport.type(dialog, "edCodUnivocoPA", "UC77");
		pickOffice(dialog, "ordinario di model office");
		select(dialog, "cbRegistro", "SICC");
		TestSupport.type(dialog, "edNumero", "1234");
		TestSupport.type(dialog, "edAnno", "2025");
		press(dialog, "btTrova_NRG");
		assertTrue(await(shown));
		assertEquals(Arrays.asList(ProcedureType.C_NRG, "987654321V", "Tribunale Ordinario di Model Office", "SICC", "1234", "2025", "", "RGN"),
				Arrays.asList(crit.searchType, crit.officeCode, crit.officeName, crit.registerCode, crit.number, crit.year, crit.sub, crit.numberType));
		Lawyer saved = AppUtils.findLawyer(LawyerXmlStore.loadLawyers(AppUtils.dataDir + "Avvocati.xml"), CF);
		assertEquals(Arrays.asList("PARTE", "UC77"), Arrays.asList(saved.pwRole, saved.univocalCode));
		assertEquals("PARTE", CourtCaseService.operatorId);
		assertEquals("987654321V", AppUtils.loadProperties(AppUtils.settingsFilePath()).getProperty("last-uff-cod"));

		// own cases by parties, judge and dates: the criteria come back into the next dialog, the number goes
		shown = TestSupport.later(() -> new SearchFascicoliDialog(CF, crit).showDialog());
		dialog = TestSupport.waitWindow(SearchFascicoliDialog.class);
		assertEquals("1234", text(dialog, "edNumero"));
		select(dialog, "cbRuoloSender", "AVV");
		TestSupport.type(dialog, "edParte", "verdi");
		TestSupport.type(dialog, "edGiudice", "ferrari");
		TestSupport.type(dialog, "edDataUdiDal", "01/01/2026");
		TestSupport.type(dialog, "edDataUdiAl", "31/12/2026");
		press(dialog, "btTrova_PARTI");
		assertTrue(await(shown));
		assertEquals(Arrays.asList(ProcedureType.C_PARTI, "", "", "VERDI", "FERRARI", "20260101", "20261231", ""),
				Arrays.asList(crit.searchType, crit.number, crit.year, crit.party, crit.judge, crit.hearingFrom, crit.hearingTo, crit.registrationFrom));
		assertEquals("AVV", AppUtils.findLawyer(LawyerXmlStore.loadLawyers(AppUtils.dataDir + "Avvocati.xml"), CF).pwRole);

		// anonymous by sentence number
		shown = TestSupport.later(() -> new SearchFascicoliDialog(CF, crit).showDialog());
		dialog = TestSupport.waitWindow(SearchFascicoliDialog.class);
		TestSupport.click(dialog, "non costituiti");
		select(dialog, "cbRegistro", "SIL");
		TestSupport.click(dialog, "Numero sentenza");
		assertEquals("Sentenza:", text(dialog, "lbRG"));
		TestSupport.type(dialog, "edNumero", "150");
		TestSupport.type(dialog, "edAnno", "2026");
		press(dialog, "btTrova_NRG");
		assertTrue(await(shown));
		assertEquals(Arrays.asList(ProcedureType.NC_NRG, 1, "SIL", "150", "2026", "SEN", ""),
				Arrays.asList(crit.searchType, crit.searchTypeIndex, crit.registerCode, crit.number, crit.year, crit.numberType, crit.party));

		// anonymous by parties: plaintiff, defendant and hearing date; the debtor of an enforcement (company)
		shown = TestSupport.later(() -> new SearchFascicoliDialog(CF, crit).showDialog());
		dialog = TestSupport.waitWindow(SearchFascicoliDialog.class);
		select(dialog, "cbRegistro", "SICC");
		TestSupport.type(dialog, "edAttore", "verdi");
		TestSupport.type(dialog, "edConvenuto", "neri");
		select(dialog, "cbDataCompUdi", "2");
		TestSupport.type(dialog, "edDataCompUdi", "20/01/2027");
		press(dialog, "btTrova_PARTI");
		assertTrue(await(shown));
		assertEquals(Arrays.asList(ProcedureType.NC_PARTI, "", "", "VERDI", "NERI", "", "20270120"),
				Arrays.asList(crit.searchType, crit.number, crit.year, crit.plaintiff, crit.defendant, crit.comparisonDate, crit.hearingDate));
		shown = TestSupport.later(() -> new SearchFascicoliDialog(CF, crit).showDialog());
		dialog = TestSupport.waitWindow(SearchFascicoliDialog.class);
		select(dialog, "cbRegistro", "SIESM");
		TestSupport.click(dialog, "Persona giuridica");
		TestSupport.type(dialog, "edDenominaz", "alfa srl");
		TestSupport.type(dialog, "edCodFiscPGiur", "01234567890");
		press(dialog, "btTrova_PARTI");
		assertTrue(await(shown));
		assertEquals(Arrays.asList(ProcedureType.NC_PARTI, "SIESM", 1, "ALFA SRL", "01234567890", "", "", ""),
				Arrays.asList(crit.searchType, crit.registerCode, crit.debtorType, crit.companyName, crit.companyTaxCode, crit.surname, crit.plaintiff, crit.hearingDate));
	}

	@Test
	void fieldsFollowRegisterAndSearchType() throws Exception {
		SearchCriteria crit = new SearchCriteria();
		crit.officeCode = "987654321V";
		TestSupport.later(() -> new SearchFascicoliDialog(CF, crit).showDialog());
		SearchFascicoliDialog dialog = TestSupport.waitWindow(SearchFascicoliDialog.class);
		// own cases: the sub-procedure only for voluntary jurisdiction, the CCI only for the justice of the peace
		assertEquals(List.of("edSub", "edParte", "edDataTermineAl"), visible(dialog));
		assertFalse(find(dialog, "edSub").isEnabled());
		select(dialog, "cbRegistro", "SIVG");
		assertEquals(List.of("edSub", "edParte", "edDataTermineAl"), visible(dialog));
		assertTrue(find(dialog, "edSub").isEnabled());
		select(dialog, "cbRegistro", "SIGP");
		assertEquals(List.of("edNumUnitario", "edParte", "edDataTermineAl"), visible(dialog));
		// an office of the justice of the peace brings its register
		select(dialog, "cbRegistro", "SICC");
		select(dialog, "cbUfficio", "ES_MO_SIGP");
		assertEquals("SIGP", ((CodeComboBox) find(dialog, "cbRegistro")).getSelectedValue());
		// not own cases: parties and date; enforcements and bankruptcies the debtor, a person or a company
		select(dialog, "cbUfficio", "987654321V");
		select(dialog, "cbRegistro", "SICC");
		TestSupport.click(dialog, "non costituiti");
		assertEquals(List.of("edSub", "edAttore", "cbDataCompUdi"), visible(dialog));
		assertFalse(find(dialog, "edSub").isEnabled());
		select(dialog, "cbRegistro", "SIESM");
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
		AtomicReference<Boolean> shown = TestSupport.later(() -> new SearchFascicoliDialog(CF, crit).showDialog());
		SearchFascicoliDialog dialog = TestSupport.waitWindow(SearchFascicoliDialog.class);
		select(dialog, "cbRegistro", "SIGP");
		select(dialog, "cbUfficio", "987654321V");
		assertEquals("Registro \"Giudice di pace\" non supportato dall'ufficio selezionato", refused(dialog, "btTrova_NRG"));
		select(dialog, "cbRegistro", "SICC");
		select(dialog, "cbRuoloSender", "CUR");
		assertEquals("Registro \"Contenzioso Civile\" non compatibile con il ruolo utente selezionato", refused(dialog, "btTrova_NRG"));
		select(dialog, "cbRuoloSender", "AVV");
		TestSupport.type(dialog, "edAnno", "1700");
		assertEquals("Anno non valido", refused(dialog, "btTrova_NRG"));
		TestSupport.click(dialog, "non costituiti");
		assertEquals("Specificare il numero di ruolo", refused(dialog, "btTrova_NRG"));
		TestSupport.type(dialog, "edNumero", "1234");
		TestSupport.type(dialog, "edAnno", "");
		assertEquals("Specificare l'anno del ruolo", refused(dialog, "btTrova_NRG"));
		TestSupport.type(dialog, "edAttore", "ve");
		assertEquals("Specificare almeno 3 caratteri per l'Attore", refused(dialog, "btTrova_PARTI"));
		TestSupport.type(dialog, "edAttore", "verdi");
		TestSupport.type(dialog, "edConvenuto", "neri");
		assertEquals("Selezionare un tipo di data", refused(dialog, "btTrova_PARTI"));
		select(dialog, "cbDataCompUdi", "2");
		assertEquals("La data \u00e8 un campo obbligatorio", refused(dialog, "btTrova_PARTI"));
		TestSupport.type(dialog, "edDataCompUdi", "31/02/2026");
		assertEquals("Data udienza: data \"31/02/2026\" non valida", refused(dialog, "btTrova_PARTI"));
		select(dialog, "cbRegistro", "SIESM");
		TestSupport.type(dialog, "edCognome", "gialli");
		assertEquals("Specificare il nome", refused(dialog, "btTrova_PARTI"));
		TestSupport.click(dialog, "Annulla");
		assertFalse(await(shown));
	}

	@Test
	void archiveSearchCriteriaOfficeSearchAndValidation() throws Exception {
		RicercaArchivioParams params = new RicercaArchivioParams();
		AtomicReference<Boolean> shown = TestSupport.later(() -> new RicercaArchivioDialog(CF, params).showDialog());
		RicercaArchivioDialog dialog = TestSupport.waitWindow(RicercaArchivioDialog.class);
		pickOffice(dialog, "model office cassazione");
		assertEquals("L'ufficio \"Tribunale di Model Office Cassazione\"\r\nnon supporta questa operazione.", refused(dialog, "btEseguiRicArchGiur"));
		assertEquals("<Tutti gli uffici>", ((CodeComboBox) find(dialog, "cbUfficio")).getSelectedItem());
		TestSupport.type(dialog, "edAnnoRG", "1500");
		assertEquals("Anno R.G. non valido", refused(dialog, "btEseguiRicArchGiur"));
		TestSupport.type(dialog, "edAnnoRG", "2025");
		TestSupport.type(dialog, "edAnnoSent", "3000");
		assertEquals("Anno documento non valido", refused(dialog, "btEseguiRicArchGiur"));
		TestSupport.type(dialog, "edAnnoSent", "");
		pickOffice(dialog, "ordinario di model office");
		select(dialog, "cbRuoloReg", "1");
		select(dialog, "cbRuoloSender", "CTU");
		TestSupport.type(dialog, "edNumeroRG", "1100");
		TestSupport.type(dialog, "edGiudice", "ferrari");
		TestSupport.type(dialog, "edDataDepositoDal", "01/01/2025");
		select(dialog, "cbTipoDocumento", "S");
		press(dialog, "btEseguiRicArchGiur");
		assertTrue(await(shown));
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
		assertFalse(await(shown));
	}

	// The office is chosen with "Cerca": the list dialog finds the text and the choice is confirmed.
	private static void pickOffice(Window dialog, String text) throws Exception {
		press(dialog, "btCercaUfficio");
		SearchInListDialog list = TestSupport.waitWindow(SearchInListDialog.class);
		TestSupport.type(list, "edCerca", text);
		TestSupport.click(list, "Cerca");
		TestSupport.click(list, "Conferma");
		TestSupport.onEdt(() -> { });
		while (list.isShowing()) {
			Thread.sleep(50);
		}
	}

	// Presses the button and returns the message the program shows.
	private static String refused(Window dialog, String button) throws Exception {
		press(dialog, button);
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

	private static void select(Window dialog, String combo, String value) throws Exception {
		TestSupport.onEdt(() -> ((CodeComboBox) find(dialog, combo)).setSelectedValue(value));
	}

	private static void press(Window dialog, String name) {
		SwingUtilities.invokeLater(() -> ((AbstractButton) find(dialog, name)).doClick());
	}

	private static <T> T await(AtomicReference<T> result) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (result.get() == null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		return result.get();
	}
}
