package appmain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.ui.TabbedPane;

// The program as ESFormAvvio starts it (MainFrame with its PolisWebDialog), and the jobs of the panel's own
// buttons against the stand-ins: PolisWeb (stubs/polisweb on 127.0.0.1:443, today 2026-12-10), the vendor's
// site (stubs/vendor). The jobs after the card reading begin behind the licence check (avvCodFisc set).
class MainPanelTest {

	static final String CF = TestSupport.CF, TMO = "987654321V", CDA = "987654321Z", GDP = "ES_MO_SIGP", ROMA = "0580910098";
	static File home;
	static String startDay;
	static MainFrame frame;
	static PolisWebDialog panel;

	@BeforeAll
	static void start() throws Exception {
		home = TestSupport.newHome();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Rome")); // the users' time zone
		TestSupport.polisWeb();
		int port = TestSupport.freePort();
		TestSupport.serve(port, "python3", "stubs/vendor/serve.py", "--port", "" + port);

		// the home folder: slpw.ini pointing at the stand-ins, the lawyer with his offices in Avvocati.xml
		Properties ini = new Properties();
		ini.setProperty("test-mode", "S");
		ini.setProperty("pda", "http://localhost");
		ini.setProperty("vendor-url", "http://127.0.0.1:" + port);
		ini.setProperty("last-checkupdate", startDay = DateUtil.currentDate());
		ini.setProperty("last-uff-cod", TMO);
		ini.setProperty("ws-read-timeout", "45");
		ini.setProperty("pw-retry-count", "2");
		ini.setProperty("gmail-reset-nowarning", "S");
		ini.setProperty("app-curr-version", "1.5.4");
		ini.setProperty("slpct-nomefile-exe", new File("stubs/slpct/slpct_run").getAbsolutePath());
		ini.setProperty("last-PKCS11-file-name", "/usr/lib/softhsm/libsofthsm2.so");
		AppUtils.storeProperties(new File(home, "slpw.ini").getPath(), ini);
		Lawyer rossi = new Lawyer();
		rossi.surname = "ROSSI";
		rossi.name = "MARIO";
		rossi.fiscalCode = CF;
		rossi.offices.add(office(TMO, "Tribunale Ordinario di Model Office", "SICC", "SIL", "SIVG", "SIFALL", "SIESIM"));
		rossi.offices.add(office(GDP, "Giudice di Pace di Model Office", "SIGP"));
		rossi.offices.add(office(ROMA, "Tribunale Ordinario di Roma", "SICC"));
		Vector lawyers = new Vector();
		lawyers.add(rossi);
		LawyerXmlStore.saveLawyers(new File(home, "Avvocati.xml").getPath(), lawyers);

		// ESFormAvvio.main: the weekly offices download (due: never done) runs against the vendor stand-in
		AppUtils.appDir = "";
		Thread main = new Thread(() -> ESFormAvvio.main(new String[] { "-home", home.getPath(), "-allusers", home.getPath() }));
		main.start();
		assertTrue(TestSupport.answer().startsWith("Aggiornamento elenco uffici giudiziari completato."));
		main.join(60000);
		frame = TestSupport.waitWindow(MainFrame.class);
		panel = (PolisWebDialog) frame.getContentPane();
		AppUtils.tmpPath = Files.createTempDirectory("slpw-tmp").toFile().getPath() + File.separator;
	}

	static Office office(String code, String description, String... registers) {
		Office o = new Office();
		o.code = code;
		o.description = description;
		o.registers = new ArrayList(List.of(registers));
		return o;
	}

	@AfterAll
	static void stop() throws Exception {
		TestSupport.onEdt(() -> frame.dispose());
	}

	// behind the licence check, as a successful check leaves the panel; no period chosen yet
	@BeforeEach
	void licensed() throws Exception {
		panel.avvCodFisc = CF;
		panel.agendaFrom = panel.agendaTo = panel.storicoFrom = panel.storicoTo = null;
		AppUtils.lastDialogPath = home.getPath();
	}

	// a window left open by a failed test does not stay in the way of the next one
	@AfterEach
	void closeWindows() throws Exception {
		TestSupport.closeWindows(frame);
	}

	@Test
	void startOpensTheWindowWithMenuTabsOfficesAndSettings() throws Exception {
		assertEquals("SL pw - 1.5.4", frame.getTitle());
		assertEquals(List.of("File: Impostazioni, Aggiorna uffici giudiziari, Controllo presenza aggiornamenti, Esci",
				"?: Teleassistenza in connessione remota, Informazioni su"), TestSupport.onEdt(() -> IntStream
						.range(0, frame.getJMenuBar().getMenuCount()).mapToObj(i -> frame.getJMenuBar().getMenu(i))
						.map(m -> m.getText() + ": " + IntStream.range(0, m.getItemCount()).mapToObj(k -> m.getItem(k).getText())
								.collect(Collectors.joining(", "))).collect(Collectors.toList())));
		TabbedPane tabs = panel.getTabbedPane();
		assertEquals("Fascicoli|Agenda|Storico|Archivio Giurisprudenziale", IntStream.range(0, tabs.getTabCount())
				.mapToObj(tabs::getTitleAt).collect(Collectors.joining("|")));
		// the settings of slpw.ini, the lawyers, the offices of the catalog just downloaded (plus the ModelOffice ones)
		assertTrue(AppUtils.testMode && CourtCaseService.testMode);
		assertEquals("http://localhost", CourtCaseService.baseUrl);
		assertEquals(45, WsSettings.readTimeout);
		assertEquals(2, CourtCaseService.maxRetries);
		assertEquals(TMO, panel.currentSearch.officeCode);
		assertEquals(home.getPath() + File.separator, AppUtils.dataDir);
		assertEquals(3, ((Lawyer) AppUtils.lawyers.get(0)).offices.size());
		assertEquals("Tribunale Ordinario di Roma", AppUtils.serviceOfficeName(ROMA));
		assertEquals(GDP, AppUtils.findServiceOffice(GDP).code);
		assertTrue(new File(home, "uffici.xml").exists());
		TestSupport.assertToday(startDay, d -> d, AppUtils.loadProperties(new File(home, "slpw.ini").getPath()).getProperty("last-checkupdateuffici"));
		// the runtime's disabled TLS versions stay disabled
		assertTrue(java.security.Security.getProperty("jdk.tls.disabledAlgorithms").contains("TLSv1.1"));
		// the Fascicoli tab shows its buttons
		tab(0);
		assertTrue(button("btTrovaFasc").isShowing() && !button("btAggiorna").isShowing());
		// the menu items open the menu dialogs
		TestSupport.menu(frame, "Informazioni su");
		AboutDialog about = TestSupport.waitWindow(AboutDialog.class);
		TestSupport.click(about, "Chiudi");
		TestSupport.until(() -> !about.isShowing());
	}

	// File > Esci: the key store closed, the window disposed, out/err silenced and System.exit(0) called (caught
	// here by a security manager so that the test JVM goes on), on a second main window built as ESFormAvvio does.
	@Test
	@SuppressWarnings("removal")
	void esciClosesTheKeyStoreAndExits() throws Exception {
		MainFrame second = TestSupport.onEdt(() -> {
			MainFrame f = new MainFrame();
			f.setContentPane(f.getFrameContentPane());
			f.pack();
			f.setVisible(true);
			return f;
		});
		KeystoreManager.keyEntry = new KeyEntry();
		PrintStream out = System.out, err = System.err;
		AtomicBoolean exited = new AtomicBoolean();
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exited.set(status == 0);
				throw new SecurityException("exit");
			}
		});
		try {
			TestSupport.menu(second, "Esci");
			TestSupport.until(exited::get);
		} finally {
			System.setSecurityManager(old);
			System.setOut(out);
			System.setErr(err);
		}
		assertFalse(second.isDisplayable());
		assertNull(KeystoreManager.keyEntry);
		assertTrue(frame.isShowing());
	}

	// Agenda > Aggiorna and Storico > Aggiorna: PeriodDialog gives the offices (one added, changed and deleted with
	// RegistryDialog, kept in Avvocati.xml), the registers and the dates; the rows of the stand-in listed, sorted; the
	// office that fails (Roma: only ModelOffice offices in test mode) listed in the message, the others done.
	@Test
	void agendaAndStoricoOfTheChosenOfficesAndPeriod() throws Exception {
		tab(1);
		press("btAggiorna");
		PeriodDialog dialog = TestSupport.waitWindow(PeriodDialog.class);
		assertEquals("Tribunale Ordinario di Model Office|Giudice di Pace di Model Office|Tribunale Ordinario di Roma", officeList(dialog));
		// the role PARTE asks for the PA code; the office picked through the list search
		TestSupport.onEdt(() -> dialog.roleCombo.setSelectedValue("PARTE"));
		assertTrue(dialog.univocalCodeField.isVisible());
		TestSupport.onEdt(() -> dialog.roleCombo.setSelectedValue("AVV"));
		assertFalse(dialog.univocalCodeField.isVisible());
		TestSupport.pickOffice(dialog, "corte d'appello di model");
		TestSupport.until(() -> CDA.equals(dialog.officeCombo.getSelectedValue()));
		TestSupport.click(dialog, "Aggiungi ufficio");
		RegistryDialog added = TestSupport.waitWindow(RegistryDialog.class);
		TestSupport.click(added, "Conferma");
		saved(added);
		assertTrue(savedOffices().contains(CDA + "=SICC,SIL,SIVG,"));
		TestSupport.onEdt(() -> dialog.officeList.setSelectedIndex(3));
		TestSupport.click(dialog, "Varia ufficio");
		RegistryDialog changed = TestSupport.waitWindow(RegistryDialog.class, d -> d != added);
		TestSupport.onEdt(() -> TestSupport.find(changed, AbstractButton.class, "edRegSIL").doClick());
		TestSupport.click(changed, "Conferma");
		saved(changed);
		assertTrue(savedOffices().contains(CDA + "=SICC,SIVG,"));
		TestSupport.onEdt(() -> dialog.officeList.setSelectedIndex(3));
		TestSupport.click(dialog, "Elimina ufficio");
		assertEquals("Confermare eliminazione dell'ufficio selezionato?", TestSupport.answer("Sì"));
		TestSupport.onEdt(() -> { });
		assertFalse(savedOffices().contains(CDA));
		TestSupport.onEdt(() -> {
			dialog.startDateField.setValue("20261210");
			dialog.endDateField.setValue("20270131");
		});
		TestSupport.click(dialog, "Aggiorna tutto");
		String romaFails = "Errore nella visualizzazione dei seguenti uffici/registri:\n\r\nUfficio: Tribunale Ordinario di Roma - "
				+ "Registro: Contenzioso Civile - appmain.ServiceException: In modalit\u00e0 test si possono selezionare solo uffici del ModelOffice";
		assertEquals(romaFails, TestSupport.answer());
		idle();
		assertEquals("Agenda dal  10/12/2026  al  31/01/2027", panel.headerLabel.getText());
		assertEquals(List.of("12/0/2025 15/12/2026 00:00", "700/2026 28/12/2026 00:00", "1234/2025 10/01/2027 00:00", "700/2026 12/01/2027 09:00",
				"12/0/2025 14/01/2027 10:00", "1234/2025 20/01/2027 10:00", "345/1/2024 31/01/2027 00:00"), TestSupport.rows(panel.getAgendaPanel(), 2, 3));
		assertEquals("AVV", ((Lawyer) LawyerXmlStore.loadLawyers(new File(home, "Avvocati.xml").getPath()).get(0)).pwRole);

		// after a new start (the lawyers read again, no role chosen yet) the lawyer's role is offered; the period
		// proposed is yesterday..today
		AppUtils.lawyers = LawyerXmlStore.loadLawyers(new File(home, "Avvocati.xml").getPath());
		CourtCaseService.defaultCourtId = "";
		String day = DateUtil.currentDate();
		tab(2);
		press("btAggiorna");
		PeriodDialog second = TestSupport.waitWindow(PeriodDialog.class, d -> d != dialog);
		assertEquals("AVV", second.roleCombo.getSelectedValue());
		TestSupport.assertToday(day, d -> DateUtil.format(DateUtil.addDays(DateUtil.parseDate(d), -1)) + " " + d,
				second.startDateField.getValue() + " " + second.endDateField.getValue());
		TestSupport.onEdt(() -> second.startDateField.setValue("20261101"));
		TestSupport.click(second, "Aggiorna tutto");
		assertEquals(romaFails, TestSupport.answer());
		idle();
		assertEquals(List.of("1234/2025 05/12/2026", "1234/2025 01/12/2026", "89/2025 30/11/2026", "345/1/2024 28/11/2026", "345/1/2024 20/11/2026",
				"12/0/2025 10/11/2026"), TestSupport.rows(panel.getStoricoPanel(), 3, 4));
		// ordina per data registrazione
		TestSupport.onEdt(() -> panel.getOrderByCombo().setSelectedIndex(1));
		assertEquals(List.of("1234/2025 05/12/2026 09:31", "345/1/2024 03/12/2026 09:00", "1234/2025 02/12/2026 08:30", "89/2025 30/11/2026 15:10",
				"345/1/2024 20/11/2026 10:20", "12/0/2025 11/11/2026 09:00"), TestSupport.rows(panel.getStoricoPanel(), 3, 6));
		TestSupport.onEdt(() -> panel.getOrderByCombo().setSelectedIndex(0));
	}

	// Fascicoli > Trova, the four search types of SearchFascicoliDialog: the stand-in's rows for the criteria, and the
	// details of the selected row (own cases: fields; anonymous: the text of the record)
	@Test
	void fascicoliTrovaForEachSearchType() throws Exception {
		ownCase();
		String own = "Tribunale Ordinario di Model Office Contenzioso Civile 1234/2025 VERDI GIUSEPPE NERI COSTRUZIONI SRL";
		assertEquals(List.of(own), TestSupport.rows(panel.getFascicoliPanel(), 0, 1, 2, 3, 4));
		assertEquals("|20/01/2027 10:00|FERRARI ANNA|SECONDA SEZIONE CIVILE", labels(panel.getFascicoliPanel(), "lbRito", "lbDtUdi", "lbGiudice", "lbSezione"));

		search("costituiti", "btTrova_PARTI", "edParte=verdi");
		assertEquals(List.of(own), TestSupport.rows(panel.getFascicoliPanel(), 0, 1, 2, 3, 4));

		// anonymous: another lawyer's case by number, in the records table; the case buttons hidden
		search("non costituiti", "btTrova_NRG", "cbRegistro=SICC", "edNumero=567", "edAnno=2024");
		assertEquals(List.of("Contenzioso Civile 567/2024 FERRARI ANNA PENDENTE"), TestSupport.rows(panel.getAnonFascPanel(), 1, 2, 3, 4));
		String text = TestSupport.onEdt(() -> TestSupport.find(panel.getAnonFascPanel(), JTextComponent.class, null).getText());
		assertTrue(text.contains("Numero ruolo generale: 567/2024") && text.contains("- G*** A***  CONVENUTO"), text);
		assertTrue(panel.getAnonFascPanel().isShowing() && !panel.getFascicoliPanel().isShowing() && !button("btSLpct").isShowing());

		search("non costituiti", "btTrova_PARTI", "cbRegistro=SICC", "edAttore=verdi", "edConvenuto=neri", "cbDataCompUdi=2", "edDataCompUdi=20/01/2027");
		assertEquals(List.of(own), TestSupport.rows(panel.getAnonFascPartiPanel(), 0, 1, 2, 3, 4));
		TestSupport.until(() -> TestSupport.find(panel.getAnonFascPartiPanel(), JTextComponent.class, null).getText().contains("- V*** G***  ATTORE"));
		assertTrue(panel.getAnonFascPartiPanel().isShowing() && !button("btAggiornaFasc").isShowing());
	}

	// Altri dati (the case of the row read and shown), Dettagli fascicolo (CaseFileDialog with the case text and its
	// history), Storico > Documento (DocumentViewDialog; its deposit date copied into the row), Data deposito of all rows
	@Test
	void altriDatiDettagliDocumentoAndDepositDates() throws Exception {
		update(1, "20261210", "20270131");
		TestSupport.onEdt(() -> panel.getAgendaPanel().getTable().setRowSelectionInterval(1, 1));
		press("btAltriDati");
		idle();
		assertEquals("VERDI GIUSEPPE|NERI COSTRUZIONI SRL|FERRARI ANNA|SECONDA SEZIONE CIVILE|20/01/2027 10:00",
				labels(panel.getAgendaPanel(), "lbAttore", "lbConvenuto", "lbGiudice", "lbSezione", "lbDtUdi"));
		press("btAggiornaFasc");
		CaseFileDialog caseDialog = TestSupport.waitWindow(CaseFileDialog.class);
		String text = TestSupport.onEdt(() -> TestSupport.find(caseDialog, JTextComponent.class, "edFasc").getText());
		assertTrue(text.contains("N. Ruolo: 1234/2025") && text.contains("-Avvocato: BIANCHI LUIGI"), text);
		assertEquals(List.of("05/12/2026", "01/12/2026", "15/10/2026", "20/06/2025", "02/05/2025", "10/03/2025"),
				TestSupport.rows(TestSupport.find(caseDialog, HistoryTablePanel.class, null), 1));
		TestSupport.click(caseDialog, "Esci");
		TestSupport.until(() -> !caseDialog.isShowing());

		update(2, "20261101", "20261210");
		TestSupport.onEdt(() -> panel.getStoricoPanel().getTable().setRowSelectionInterval(2, 2));
		press("btAltriDati");
		idle();
		// the row's case and the deposit date of its document
		assertEquals("BRUNI LAURA|OFFICINE MODENESI SPA|LEONI PAOLO|SEZIONE LAVORO",
				labels(panel.getStoricoPanel(), "lbAttore", "lbConvenuto", "lbGiudice", "lbSezione"));
		assertEquals("89/2025 30/11/2026 30/11/2026 15:10", TestSupport.rows(panel.getStoricoPanel(), 3, 4, 5).get(2));
		TestSupport.onEdt(() -> panel.getStoricoPanel().getTable().setRowSelectionInterval(1, 1));
		press("btDocViewSto");
		DocumentViewDialog viewDialog = TestSupport.waitWindow(DocumentViewDialog.class);
		assertEquals(List.of("NoteScritte.pdf.p7m", "Allegato1_Perizia.pdf"), TestSupport.rows(TestSupport.find(viewDialog, RecordPanel.class, null), 0));
		TestSupport.click(viewDialog, "Esci");
		TestSupport.until(() -> !viewDialog.isShowing());
		assertEquals("1234/2025 01/12/2026 02/12/2026 08:30", TestSupport.rows(panel.getStoricoPanel(), 3, 4, 5).get(1));
		press("btDataDepSto");
		assertEquals("Leggere la data deposito della riga corrente o di tutte?", TestSupport.answer("Tutte"));
		idle();
		assertEquals(List.of("", "02/12/2026 08:30", "30/11/2026 15:10", "", "20/11/2026 10:20", "11/11/2026 09:00"), TestSupport.rows(panel.getStoricoPanel(), 5));
	}

	// Agenda > Esporta in Html: the file written with the rows as the table shows them (and the parties, asked for) and
	// handed to the system's opener; Agenda > Google Calendar: the deadlines exported through ExpGCalDialog to the
	// Calendar stand-in (stubs/google, signed in with a stored credential)
	@Test
	void agendaExportedToHtmlAndGoogleCalendar() throws Exception {
		update(1, "20261210", "20270131");
		press("btEspAgeHtml");
		assertTrue(TestSupport.answer("S\u00ec").startsWith("Recuperare anche le parti principali dei fascicoli relativi alle scadenze?"));
		File html = new File(TestSupport.opened());
		assertTrue(html.getName().startsWith("SLpwAgenda") && html.getName().endsWith(".html"), html.getName());
		String page = Files.readString(html.toPath());
		assertTrue(page.contains("<b><br>Agenda dal 10/12/2026 al 31/01/2027<br></b>"));
		List<String> htmlRows = Stream.of(page.split("<tr bgcolor=\"#ffffff\">")).skip(2)
				.map(r -> Stream.of(r.split("<td>")).skip(1).map(c -> c.substring(0, c.indexOf("</td>"))).collect(Collectors.toList()))
				.map(c -> String.join(" ", c.get(0), c.get(1), c.get(2), c.get(3), c.get(6)) + " (" + c.get(4) + "/" + c.get(5) + ")")
				.collect(Collectors.toList());
		List<String> tableRows = TestSupport.rows(panel.getAgendaPanel(), 3, 0, 1, 2, 4);
		assertEquals(5, tableRows.size());
		for (int i = 0; i < tableRows.size(); i++) {
			String parties = tableRows.get(i).contains("1234/2025") ? "VERDI GIUSEPPE/NERI COSTRUZIONI SRL"
					: tableRows.get(i).contains("345/1/2024") ? "COLOMBO ELENA/COLOMBO PIETRO" : "BANCA POPOLARE DI MODELOFFICE SPA/ALFA SRL";
			assertEquals(tableRows.get(i) + " (" + parties + ")", htmlRows.get(i));
		}

		String root = TestSupport.google("--primary", "mario.rossi@gmail.com");
		TestSupport.signedIn("mario.rossi");
		// exported twice: the events of the first export are deleted before the second one
		for (int i = 0; i < 2; i++) {
			press("btEspAgeGCalendar");
			ExpGCalDialog login = TestSupport.waitWindow(ExpGCalDialog.class);
			TestSupport.type(login, "edUsername", "mario.rossi@gmail.com");
			TestSupport.click(login, "Conferma");
			assertEquals("Esportazione completata con successo", TestSupport.answer());
		}
		HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(root + "_events"))
				.build(), HttpResponse.BodyHandlers.ofString());
		List<String> events = new ArrayList<>();
		for (JsonElement e : JsonParser.parseString(r.body()).getAsJsonObject().getAsJsonArray("items")) {
			JsonObject o = e.getAsJsonObject();
			events.add(o.getAsJsonObject("start").get("dateTime").getAsString() + " " + o.get("summary").getAsString() + " "
					+ o.getAsJsonObject("extendedProperties").getAsJsonObject("private").get("SLPWCodReg").getAsString());
		}
		events.sort(null);
		assertEquals(List.of("2026-12-15T00:00:00.000+01:00 SLpw - TERMINE DEPOSITO DOMANDE DI AMMISSIONE AL PASSIVO - BANCA POPOLARE DI MODELOFFICE SPA / ALFA SRL SIFALL",
				"2027-01-10T00:00:00.000+01:00 SLpw - TERMINE DEPOSITO NOTE SCRITTE - VERDI GIUSEPPE / NERI COSTRUZIONI SRL SICC",
				"2027-01-14T10:00:00.000+01:00 SLpw - UDIENZA DI VERIFICA DELLO STATO PASSIVO - BANCA POPOLARE DI MODELOFFICE SPA / ALFA SRL SIFALL",
				"2027-01-20T10:00:00.000+01:00 SLpw - UDIENZA DI RIMESSIONE IN DECISIONE - VERDI GIUSEPPE / NERI COSTRUZIONI SRL SICC",
				"2027-01-31T00:00:00.000+01:00 SLpw - DEPOSITO RENDICONTO ANNUALE - COLOMBO ELENA / COLOMBO PIETRO SIVG"), events);
	}

	// Archivio Giurisprudenziale > Trova (RicercaArchivioDialog), Visualizza documento (downloaded and handed to the
	// system's viewer), Salva documento (where the user chooses)
	@Test
	void archiveSearchViewAndSave() throws Exception {
		tab(3);
		press("btTrovaArchGiur");
		RicercaArchivioDialog dialog = TestSupport.waitWindow(RicercaArchivioDialog.class);
		TestSupport.select(dialog, "cbUfficio", TMO);
		TestSupport.fill(dialog, "cbRuoloSender=AVV", "cbRuoloReg=1");
		TestSupport.press(dialog, "btEseguiRicArchGiur");
		idle();
		assertEquals(List.of("Tribunale Ordinario di Model Office Contenzioso Civile/Generale degli Affari Civili Contenziosi Sentenza 1100/2023 "
				+ "2025 300 FERRARI ANNA MORETTI CARLA NERI COSTRUZIONI SRL"), TestSupport.rows(panel.getArchivePanel(), 1, 3, 4, 5, 6, 7, 8, 9, 10));
		File viewed = new File(AppUtils.tmpPath, "900001.pdf");
		viewed.delete();
		press("btDocViewArchGiur");
		assertEquals(viewed.getPath(), TestSupport.opened());
		assertEquals(-1L, Files.mismatch(viewed.toPath(), Paths.get("stubs/polisweb/docs/900001.pdf")));
		File saved = new File(home, "sentenza.pdf");
		press("btDocSaveArchGiur");
		TestSupport.choose(saved);
		TestSupport.until(saved::exists);
		Thread.sleep(500);
		assertEquals(-1L, Files.mismatch(saved.toPath(), Paths.get("stubs/polisweb/docs/900001.pdf")));
	}

	// A job when no lawyer is known yet: the card is read (the SoftHSM token of stubs/smartcard, PIN typed in the
	// smart card dialog), then the licence request to the vendor's own server (not to vendor-url) cannot get through:
	// the program's proxy setting points at a local proxy that refuses it, so the request stays on this machine. The
	// program's message, no lawyer set, the job stops.
	@Test
	void cardReadThenTheLicenceCheckRefusesAndTheJobStops() throws Exception {
		TestSupport.token();
		// a copy of the PKCS#11 library, chosen as the user would: the other users of the token in this JVM
		// (CardTest) keep their own instance of the library
		File lib = new File(home, "libsofthsm2.so");
		Files.copy(Paths.get("/usr/lib/softhsm/libsofthsm2.so"), lib.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		Properties ini = AppUtils.loadProperties(AppUtils.settingsFilePath());
		ini.setProperty("last-PKCS11-file-name", lib.getPath());
		AppUtils.storeProperties(AppUtils.settingsFilePath(), ini);
		AppUtils.trustAllHosts = false;
		AppUtils.useProxy = true;
		AppUtils.proxyHost = "127.0.0.1";
		panel.avvCodFisc = null;
		try (ServerSocket proxy = new ServerSocket(0)) {
			proxy.setSoTimeout(30000);
			AppUtils.proxyPort = proxy.getLocalPort();
			tab(0);
			press("btTrovaFasc");
			SmartCardDialog card = TestSupport.waitWindow(SmartCardDialog.class);
			assertEquals(lib.getPath(), card.fileCombo.getSelectedItem());
			TestSupport.onEdt(() -> card.pinField.setText("12345678"));
			TestSupport.click(card, "Conferma");
			try (Socket request = proxy.accept()) {
				String line = new BufferedReader(new InputStreamReader(request.getInputStream())).readLine();
				assertTrue(line.matches("CONNECT \\S+:443 HTTP/1.1"), line);
				request.getOutputStream().write("HTTP/1.1 502 Bad Gateway\r\n\r\n".getBytes());
			}
			assertEquals("java.io.IOException: Unable to tunnel through proxy. Proxy returns \"HTTP/1.1 502 Bad Gateway\"", TestSupport.answer());
			TestSupport.until(() -> button("btTrovaFasc").isEnabled() && panel.headerLabel.getText().equals("Elenco fascicoli"));
			Thread.sleep(500);
			assertTrue(Stream.of(Window.getWindows()).noneMatch(w -> w instanceof SearchFascicoliDialog && w.isShowing()));
			assertNull(panel.avvCodFisc);
			assertEquals("SL pw - 1.5.4", frame.getTitle());
		} finally {
			AppUtils.useProxy = false;
			KeystoreManager.unload();
		}
	}

	// ---- issue 11: SLpct, Notifica, UNEP (the SLpct program is the stand-in stubs/slpct/slpct_run, slpw.ini
	// slpct-nomefile-exe; its slpct.ini in <user.home>/SLpct)

	static final String CASE_1234 = "FROMSLPW AVVCODFISC " + CF + " PRAUFGCOD " + TMO + " PRAPWREG SICC PRAPWSEZ SECONDA%20SEZIONE%20CIVILE "
			+ "PRAANNORUO 2025 PRANUMRUO 1234 CODOGGETTO 140999";

	// SLpct: the lawyer, the case (office, register, section, year, number, envelope name, parties); from the Agenda
	// and Storico tabs the case of the row is read first
	@Test
	void slpctGetsTheCaseOfEachTab() throws Exception {
		ownCase();
		String envelope = CASE_1234 + " NOMEBUSTA VERDI%20GIUSEPPE-NERI%20COSTRUZIONI%20SRL-1234-2025 INTESTATARIO VERDI%20GIUSEPPE "
				+ "INTESTATARIO_CODFISC VRDGPP70B12F257K CONTROPARTE NERI%20COSTRUZIONI%20SRL";
		assertEquals(envelope, String.join(" ", slpct(() -> press("btSLpct"))));
		update(1, "20261210", "20270131");
		TestSupport.onEdt(() -> panel.getAgendaPanel().getTable().setRowSelectionInterval(1, 1));
		assertEquals(envelope, String.join(" ", slpct(() -> press("btSLpct"))));
		update(2, "20261101", "20261210");
		TestSupport.onEdt(() -> panel.getStoricoPanel().getTable().setRowSelectionInterval(2, 2));
		assertTrue(String.join(" ", slpct(() -> press("btSLpct"))).endsWith(" PRAPWREG SIL PRAPWSEZ SEZIONE%20LAVORO PRAANNORUO 2025 PRANUMRUO 89 "
				+ "NOMEBUSTA BRUNI%20LAURA-OFFICINE%20MODENESI%20SPA-89-2025 INTESTATARIO BRUNI%20LAURA INTESTATARIO_CODFISC BRNLRA85M50F257S "
				+ "CONTROPARTE OFFICINE%20MODENESI%20SPA"));
		// a bankruptcy: its creditor and debtor are the parties
		TestSupport.onEdt(() -> panel.getStoricoPanel().getTable().setRowSelectionInterval(5, 5));
		assertTrue(String.join(" ", slpct(() -> press("btSLpct"))).endsWith(" CONTROPARTE ALFA%20SRL"));
	}

	// Notifica: the chosen copy and duplicate downloaded into a new folder with the .ini files for SLpct, which gets it
	@Test
	void notificaHandsTheChosenDocumentsToSlpct() throws Exception {
		ownCase();
		File run = slpctRun(() -> {
			press("btRelata");
			assertEquals("Passare alla relata i parametri e/o i documenti del fascicolo selezionato?", TestSupport.answer("S\u00ec"));
			DocumentSelectionDialog dialog = TestSupport.waitWindow(DocumentSelectionDialog.class);
			JTree tree = TestSupport.find(dialog, JTree.class, null);
			assertEquals("01/12/2026 - DEPOSITO NOTE SCRITTE", TestSupport.node(tree, 0, -1).toString());
			TestSupport.check(tree, TestSupport.node(tree, 0, 0)); // NoteScritte.pdf, copia informatica
			TestSupport.check(tree, TestSupport.node(tree, 3, 1)); // AttoCitazione.pdf.p7m, duplicato informatico
			TestSupport.click(dialog, "Conferma");
		});
		List<String> args = Files.readAllLines(new File(run, "args.txt").toPath());
		String folder = args.get(args.size() - 2);
		assertEquals(CASE_1234 + " SLPCT_RELATANOTIFICA SLPCT_BUSTA_FOLDER " + folder + " SLPCT_DELETE_TMP_FOLDER", String.join(" ", args));
		assertTrue(folder.startsWith(AppUtils.tmpPath + "SLpwTmpRel"), folder);
		File busta = new File(run, "busta");
		assertEquals("attach0=" + folder + "/NoteScritte.pdf|taAttoDaNotificarePW|N|N\r\nattach1=" + folder
				+ "/AttoCitazione.pdf.p7m|taAttoDaNotificarePW|N|N\r\n", Files.readString(new File(busta, "busta.ini").toPath()));
		assertEquals("attach0=aConfAutoCopiaInf|\r\nattach1=aConfAutoDupInf|\r\n", Files.readString(new File(busta, "bustaAttestConf.ini").toPath()));
		assertEquals("", Files.readString(new File(busta, "SLpctExt.ini").toPath()));
		assertEquals(-1L, Files.mismatch(new File(busta, "NoteScritte.pdf").toPath(), Paths.get("stubs/polisweb/docs/81006.pdf")));
		assertEquals(-1L, Files.mismatch(new File(busta, "AttoCitazione.pdf.p7m").toPath(), Paths.get("stubs/polisweb/docs/81001.pdf")));
	}

	// UNEP: the chosen copies downloaded, merged by CaseDocumentDialog in the order given into the summary document
	// saved where the user chooses (the temporary folder removed), SLpct started for UNEP
	@Test
	void unepMergesTheChosenCopiesIntoTheSummaryDocument() throws Exception {
		ownCase();
		File summary = new File(home, "riepilogo.pdf");
		AtomicReference<String> tempDir = new AtomicReference<>();
		File run = slpctRun(() -> {
			press("btSLpctUNEP");
			assertEquals("Selezionare e concatenare i documenti del fascicolo selezionato?", TestSupport.answer("S\u00ec"));
			DocumentSelectionDialog dialog = TestSupport.waitWindow(DocumentSelectionDialog.class);
			JTree tree = TestSupport.find(dialog, JTree.class, null);
			TestSupport.check(tree, TestSupport.node(tree, 0, 0)); // NoteScritte.pdf
			TestSupport.check(tree, TestSupport.node(tree, 3, 0)); // AttoCitazione.pdf
			TestSupport.click(dialog, "Conferma");
			CaseDocumentDialog merge = TestSupport.waitWindow(CaseDocumentDialog.class);
			assertEquals("NoteScritte.pdf AttoCitazione.pdf", merge.documentList.getModel().getElementAt(0) + " " + merge.documentList.getModel().getElementAt(1));
			tempDir.set(merge.tempDir);
			TestSupport.onEdt(() -> merge.documentList.setSelectedIndex(1));
			TestSupport.click(merge, "Sposta su");
			TestSupport.click(merge, "Conferma");
			TestSupport.choose(summary);
		});
		assertEquals(List.of("FROMSLPW", "AVVCODFISC", CF, "PRAPWREG", "SIUNEP"), Files.readAllLines(new File(run, "args.txt").toPath()));
		try (PDDocument pdf = PDDocument.load(summary)) {
			String text = new PDFTextStripper().getText(pdf);
			assertEquals(2, pdf.getNumberOfPages());
			assertTrue(text.indexOf("Documento 81001: AttoCitazione.pdf") < text.indexOf("Documento 81006: NoteScritte.pdf"), text);
		}
		assertFalse(new File(tempDir.get()).exists());
	}

	// SLpct not where slpw.ini says: the program asks for it and keeps the answer; an SLpct older than 1.9.0 is refused
	@Test
	void slpctNotFoundIsAskedForAndAnOlderOneRefused() throws Exception {
		ownCase();
		String ini = AppUtils.settingsFilePath();
		Properties props = AppUtils.loadProperties(ini);
		String exe = props.getProperty("slpct-nomefile-exe");
		props.setProperty("slpct-nomefile-exe", new File(home, "SLpct/slpct_run").getPath());
		AppUtils.storeProperties(ini, props);
		try {
			slpctInstalled("1.8.5", () -> {
				press("btSLpct");
				assertTrue(TestSupport.answer("S\u00ec").startsWith("Non \u00e8 stata trovata l'applicazione SLpct nel percorso standard"));
				TestSupport.choose(new File(exe));
				assertEquals("appmain.ServiceException:\r\nVersione attualmente installata di SLpct non sufficiente:\r\n"
						+ "\u00e8 necessario aggiornarlo almeno alla versione 1.9.0", TestSupport.answer());
			});
			assertEquals(exe, AppUtils.loadProperties(ini).getProperty("slpct-nomefile-exe"));
		} finally {
			props.setProperty("slpct-nomefile-exe", exe);
			AppUtils.storeProperties(ini, props);
		}
	}

	// SLpct stays open (a window of its own) and writes nothing: the panel is free again while it runs
	@Test
	void slpctStillOpenLeavesThePanelFree() throws Exception {
		ownCase();
		File exe = new File(home, "slpct_open"), started = new File(home, "started"), stop = new File(home, "stop");
		Files.writeString(exe.toPath(), "#!/bin/sh\ntouch " + started + "\nwhile [ ! -f " + stop + " ]; do sleep 0.1; done\n");
		exe.setExecutable(true);
		String ini = AppUtils.settingsFilePath();
		Properties props = AppUtils.loadProperties(ini);
		String stub = props.getProperty("slpct-nomefile-exe");
		props.setProperty("slpct-nomefile-exe", exe.getPath());
		AppUtils.storeProperties(ini, props);
		try {
			slpctInstalled("1.9.0", () -> {
				press("btSLpct");
				TestSupport.until(started::exists);
				assertTrue(TestSupport.await(TestSupport.later(() -> true)));
			});
		} finally {
			Files.writeString(stop.toPath(), "");
			props.setProperty("slpct-nomefile-exe", stub);
			AppUtils.storeProperties(ini, props);
		}
	}

	// a case of the lawyer in the Fascicoli tab (own cases by number: SICC 1234/2025)
	static void ownCase() throws Exception {
		search("costituiti", "btTrova_NRG", "cbRegistro=SICC", "edNumero=1234", "edAnno=2025");
	}

	// Fascicoli > Trova: the search type ("costituiti", "non costituiti") and fields chosen, role AVV, the button pressed
	static void search(String type, String button, String... fields) throws Exception {
		tab(0);
		press("btTrovaFasc");
		SearchFascicoliDialog dialog = TestSupport.waitWindow(SearchFascicoliDialog.class);
		TestSupport.click(dialog, type);
		TestSupport.fill(dialog, "cbRuoloSender=AVV");
		TestSupport.fill(dialog, fields);
		TestSupport.press(dialog, button);
		idle();
	}

	interface Action {
		void run() throws Exception;
	}

	// the arguments SLpct got when the action started it
	static List<String> slpct(Action action) throws Exception {
		return Files.readAllLines(new File(slpctRun(action), "args.txt").toPath());
	}

	// the folder where the SLpct stand-in recorded the run the action started
	static File slpctRun(Action action) throws Exception {
		File last = new File(System.getenv().getOrDefault("SLPCT_STUB_LOG", "/tmp/slpct-stub"), "last");
		String before = last.exists() ? Files.readString(last.toPath()) : "";
		slpctInstalled("1.9.0", () -> {
			action.run();
			TestSupport.until(() -> {
				try {
					String now = Files.readString(last.toPath());
					return now.endsWith("\n") && !now.equals(before);
				} catch (Exception ex) {
					return false;
				}
			});
		});
		return new File(Files.readString(last.toPath()).trim());
	}

	// runs the action with SLpct's slpct.ini of that version in <user.home>/SLpct
	static void slpctInstalled(String version, Action action) throws Exception {
		File userHome = Files.createTempDirectory("slpw-user").toFile();
		new File(userHome, "SLpct").mkdirs();
		Files.writeString(new File(userHome, "SLpct/slpct.ini").toPath(), "app-curr-version=" + version + "\n");
		System.setProperty("user.home", userHome.getPath());
		action.run();
	}

	// Aggiorna on the Agenda (1) or Storico (2) tab for the first office of the lawyer ("Aggiorna ufficio")
	static void update(int tab, String from, String to) throws Exception {
		tab(tab);
		press("btAggiorna");
		PeriodDialog dialog = TestSupport.waitWindow(PeriodDialog.class);
		TestSupport.onEdt(() -> {
			dialog.roleCombo.setSelectedIndex(0);
			dialog.officeList.setSelectedIndex(0);
			dialog.startDateField.setValue(from);
			dialog.endDateField.setValue(to);
		});
		TestSupport.click(dialog, "Aggiorna ufficio");
		TestSupport.until(() -> !dialog.isShowing());
		idle();
	}

	// the registers dialog closed and Avvocati.xml written by the listener that opened it
	static void saved(RegistryDialog dialog) throws Exception {
		TestSupport.until(() -> !dialog.isShowing());
		TestSupport.onEdt(() -> { });
	}

	static String officeList(PeriodDialog dialog) throws Exception {
		return TestSupport.onEdt(() -> IntStream.range(0, dialog.officeList.getModel().getSize())
				.mapToObj(i -> String.valueOf(dialog.officeList.getModel().getElementAt(i))).collect(Collectors.joining("|")));
	}

	// the offices of the lawyer in Avvocati.xml: "code=REG,REG;..."
	static String savedOffices() {
		Lawyer l = (Lawyer) LawyerXmlStore.loadLawyers(new File(home, "Avvocati.xml").getPath()).get(0);
		return ((List<Office>) l.offices).stream().map(o -> o.code + "=" + String.join(",", o.registers) + ";").collect(Collectors.joining());
	}

	// ---- helpers

	// the texts of the labels with those names in a table's detail panel, joined by "|"
	static String labels(RecordPanel table, String... names) throws Exception {
		return TestSupport.onEdt(() -> Stream.of(names).map(n -> TestSupport.find(table, JLabel.class, n).getText()).collect(Collectors.joining("|")));
	}

	static AbstractButton button(String name) {
		return TestSupport.find(panel, AbstractButton.class, name);
	}

	// presses a button of the panel (it may open a modal window)
	static void press(String name) {
		TestSupport.press(panel, name);
	}

	static void tab(int index) throws Exception {
		TestSupport.onEdt(() -> panel.getTabbedPane().setSelectedIndex(index));
	}

	// waits until the panel is idle again (setBusy(true) after a job)
	static void idle() throws Exception {
		Thread.sleep(200);
		TestSupport.until(() -> panel.headerLabel.isVisible());
		TestSupport.onEdt(() -> { });
	}
}
