package appmain;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.ui.CheckItem;

// The documents of an event (DocumentViewDialog: view, hash, save, attestation formula written into the PDF),
// the choice of a case's documents (DocumentSelectionDialog) and the tables of the main panel and case
// dialogs, against the PolisWeb stand-in (stubs/polisweb on 127.0.0.1:443) for the test lawyer.
class DocumentDialogsTest {

	static final String CF = "RSSMRA80A01H501U", TMO = "987654321V";
	static final boolean XDG_OPEN = Stream.of(System.getenv("PATH").split(File.pathSeparator)).anyMatch(d -> new File(d, "xdg-open").canExecute());
	static Process standIn;
	static File home;
	static String[] saved;

	@BeforeAll
	static void startStandIn() throws Exception {
		saved = new String[] { CourtCaseService.baseUrl, CourtCaseService.defaultCourtId, CourtCaseService.operatorId, AppUtils.lastDialogPath };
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
		rossi.name = "MARIO";
		rossi.fiscalCode = CF;
		AppUtils.lawyers.add(rossi);
		CourtCaseService.baseUrl = "http://localhost";
		CourtCaseService.defaultCourtId = "AVV";
		CourtCaseService.operatorId = "AVV";
		long end = System.currentTimeMillis() + 90000;
		while (true) {
			standIn = new ProcessBuilder("python3", "stubs/polisweb/server.py", "--port", "443", "--today", "2026-12-10", "--quiet")
					.redirectErrorStream(true).start();
			BufferedReader out = new BufferedReader(new InputStreamReader(standIn.getInputStream()));
			String line;
			while ((line = out.readLine()) != null && !line.contains("listening on")) {
			}
			if (line != null) {
				return;
			}
			// port 443 taken by another test's stand-in: wait and try again
			assertTrue(System.currentTimeMillis() < end, "porta 443 occupata");
			Thread.sleep(2000);
		}
	}

	@AfterAll
	static void stopStandIn() throws Exception {
		standIn.destroy();
		standIn.waitFor();
		CourtCaseService.baseUrl = saved[0];
		CourtCaseService.defaultCourtId = saved[1];
		CourtCaseService.operatorId = saved[2];
		AppUtils.lastDialogPath = saved[3];
	}

	@AfterEach
	void closeWindows() throws Exception {
		for (Window w : Window.getWindows()) {
			TestSupport.onEdt(() -> w.dispose());
		}
	}

	static CaseEvent event71001() {
		CaseEvent ev = new CaseEvent();
		ev.codUfficio = TMO;
		ev.registro = "SICC";
		ev.anno = "2025";
		ev.numero = "1234";
		ev.idDocumento = "71001";
		return ev;
	}

	@Test
	void documentsOfAnEventAreListedViewedHashedAndSaved() throws Exception {
		AtomicReference<Boolean> shown = TestSupport.later(() -> new DocumentViewDialog(CF, event71001(), null, null).showDialog());
		DocumentViewDialog dialog = TestSupport.waitWindow(DocumentViewDialog.class);
		assertTrue(TestSupport.findAll(dialog, JLabel.class).stream().anyMatch(l ->
				"Data deposito: 10/03/2025 10:15  -  Depositante: MARIO ROSSI (C.F. RSSMRA80A01H501U)".equals(l.getText())));
		byte[] pdf = Files.readAllBytes(Paths.get("stubs/polisweb/docs/81001.pdf"));
		assertEquals(List.of("AttoCitazione.pdf.p7m|" + pdf.length + " bytes", "documento ancora non confermato 1|<non specificata>",
				"NotaIscrizioneRuolo.pdf.p7m|" + Files.size(Paths.get("stubs/polisweb/docs/81002.pdf")) + " bytes"),
				rows(dialog.getDocumentList()).subList(0, 3));
		// a document not yet confirmed cannot be viewed nor saved
		selectRows(dialog.getDocumentList(), 1);
		assertFalse(dialog.getViewButton().isVisible());
		selectRows(dialog.getDocumentList(), 0);
		assertTrue(dialog.getViewButton().isVisible());

		// "Visualizza" of the copy: downloaded into the temp folder and handed to the system viewer
		TestSupport.click(dialog, "Visualizza");
		if (!XDG_OPEN) {
			assertTrue(TestSupport.answer().startsWith("Errore nella visualizzazione del file:\njava.io.IOException: Cannot run program \"xdg-open\""));
		}
		TestSupport.onEdt(() -> { });
		assertArrayEquals(pdf, Files.readAllBytes(Paths.get(AppUtils.tmpPath, "AttoCitazione.pdf")));

		// of the hash: shown and copied to the clipboard
		TestSupport.click(dialog, "codice hash");
		TestSupport.click(dialog, "Visualizza");
		HashViewDialog hashView = TestSupport.waitWindow(HashViewDialog.class);
		assertEquals(sha256(pdf), hashView.hashField.getText());
		TestSupport.click(hashView, "Copia negli appunti");
		TestSupport.onEdt(() -> { });
		assertEquals(sha256(pdf), Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		TestSupport.click(hashView, "Chiudi");

		// "Salva" of one copy where the user chooses; the folder is remembered
		File dir = Files.createTempDirectory(home.toPath(), "salvati").toFile();
		TestSupport.click(dialog, "copia informatica");
		TestSupport.click(dialog, "Salva");
		choose(new File(dir, "copia.pdf"));
		waitFile(new File(dir, "copia.pdf"));
		assertArrayEquals(pdf, Files.readAllBytes(new File(dir, "copia.pdf").toPath()));
		assertEquals(dir.getPath(), AppUtils.loadProperties(AppUtils.settingsFilePath()).getProperty("last-dialog-path"));
		// of several duplicates: into a folder, under their own names
		File many = new File(dir, "originali");
		many.mkdir();
		TestSupport.click(dialog, "duplicato informatico");
		assertFalse(TestSupport.onEdt(() -> dialog.getViewButton().isEnabled()));
		selectRows(dialog.getDocumentList(), 0, 1, 2);
		TestSupport.click(dialog, "Salva");
		assertTrue(TestSupport.answer().startsWith("ATTENZIONE\r\nSalvataggio in selezione multipla"));
		choose(many);
		waitFile(new File(many, "NotaIscrizioneRuolo.pdf.p7m"));
		assertEquals(List.of("AttoCitazione.pdf.p7m", "NotaIscrizioneRuolo.pdf.p7m"), Arrays.stream(many.list()).sorted().collect(Collectors.toList()));
		TestSupport.click(dialog, "Esci");
		assertFalse(await(shown));

		// a deposit at the Cassazione brings its documents and depositor with it
		CaseEvent deposit = (CaseEvent) CourtCaseService.getFascicoloInformatico("99999CSCMO", CF, "SICSZC", "202501234500").get(0);
		TestSupport.later(() -> new DocumentViewDialog(CF, deposit, null, null).showDialog());
		DocumentViewDialog cass = TestSupport.waitWindow(DocumentViewDialog.class);
		assertTrue(TestSupport.findAll(cass, JLabel.class).stream().anyMatch(l ->
				"Data deposito: 25/11/2026 09:00  -  Depositante: ROSSI MARIO (C.F. RSSMRA80A01H501U)".equals(l.getText())));
		assertEquals(List.of("Memoria380bis1.pdf.p7m|<non specificata>"), rows(cass.getDocumentList()));
	}

	@Test
	void attestationFormulaIsFilledAndWrittenIntoTheCopy() throws Exception {
		TestSupport.later(() -> new DocumentViewDialog(CF, event71001(), null, null).showDialog());
		DocumentViewDialog dialog = TestSupport.waitWindow(DocumentViewDialog.class);
		File onNewPage = new File(home, "attestata.pdf"), atFoot = new File(home, "in_calce.pdf");

		// the lawyer's place is missing: "Imposta dati avvocato" asks for it and keeps it in Avvocati.xml
		AttestationDialog attestation = attest(dialog, onNewPage);
		assertTrue(formula(attestation).contains("\n<LUOGO>, l\u00ec "));
		TestSupport.click(attestation, "Imposta dati avvocato");
		LawyerDialog lawyer = TestSupport.waitWindow(LawyerDialog.class);
		TestSupport.type(lawyer, "edLocalita", "Modena");
		TestSupport.click(lawyer, "Conferma");
		String today = DateUtil.formatDate(DateUtil.currentDate());
		assertEquals("ATTESTAZIONE DI CONFORMITA'\n"
				+ "Il sottoscritto Avv. MARIO ROSSI, cod. fiscale RSSMRA80A01H501U,\n"
				+ "procuratore domiciliatario di VERDI GIUSEPPE, cod. fiscale/partita iva VRDGPP70B12F257K,\n"
				+ "attesta, ai sensi della normativa vigente, che la presente copia informatica\n"
				+ "\"attestata.pdf\" \u00e8 conforme al corrispondente documento contenuto nel fascicolo informatico\n"
				+ "iscritto presso il " + AppUtils.valueListC(TMO) + " al Registro Contenzioso Civile con N.R.G. 1234/2025\n"
				+ "Modena, l\u00ec " + today, formula(attestation));
		assertEquals("Modena", AppUtils.findLawyer(LawyerXmlStore.loadLawyers(AppUtils.dataDir + "Avvocati.xml"), CF).address.city);

		// "in una nuova pagina": the copy gets one more page with the formula
		TestSupport.click(attestation, "in una nuova pagina");
		TestSupport.click(attestation, "OK");
		assertTrue(TestSupport.answer("No").startsWith("Operazione completata: visualizzare il file"));
		try (PDDocument pdf = PDDocument.load(onNewPage)) {
			assertEquals(2, pdf.getNumberOfPages());
			assertTrue(pageText(pdf, 2).startsWith("ATTESTAZIONE DI CONFORMITA'\nIl sottoscritto Avv. MARIO ROSSI"), pageText(pdf, 2));
			assertTrue(pageText(pdf, 2).contains("Modena, l\u00ec " + today));
		}
		// "in calce all'ultima pagina": the formula under the document's own text, no page added
		attestation = attest(dialog, atFoot);
		TestSupport.click(attestation, "in calce all'ultima pagina");
		TestSupport.click(attestation, "OK");
		TestSupport.answer("No");
		try (PDDocument pdf = PDDocument.load(atFoot)) {
			assertEquals(1, pdf.getNumberOfPages());
			String text = pageText(pdf, 1);
			assertTrue(text.startsWith("Tribunale di ModelOffice") && text.contains("\"in_calce.pdf\" \u00e8 conforme al corrispondente"), text);
		}
		// only copies can be attested
		TestSupport.click(dialog, "duplicato informatico");
		assertFalse(TestSupport.onEdt(() -> dialog.getAttestButton().isEnabled()));
	}

	private static AttestationDialog attest(DocumentViewDialog dialog, File file) throws Exception {
		selectRows(dialog.getDocumentList(), 0);
		TestSupport.click(dialog, "Formula di Autentica");
		choose(file);
		return TestSupport.waitWindow(AttestationDialog.class);
	}

	private static String formula(AttestationDialog attestation) throws Exception {
		return TestSupport.onEdt(() -> attestation.getTextArea().getText());
	}

	private static String pageText(PDDocument pdf, int page) throws Exception {
		PDFTextStripper stripper = new PDFTextStripper();
		stripper.setStartPage(page);
		stripper.setEndPage(page);
		return stripper.getText(pdf).replace("\r\n", "\n").trim();
	}

	@Test
	void documentsOfACaseAreChosenViewedAndNamesKeptDistinct() throws Exception {
		CaseInfo ci = (CaseInfo) CourtCaseService.findCasesByType(TMO, CF, "SICC", "1234", "2025", "", "", "RGN").get(0);
		ArrayList groups = new ArrayList();
		groups.add(group("20250310", "ISCRIZIONE A RUOLO", doc("81001", "AttoCitazione.pdf", false), doc("81001", "AttoCitazione.pdf.p7m", true)));
		groups.add(group("20261201", "DEPOSITO NOTE SCRITTE", doc("81007", "AttoCitazione.pdf", false)));
		AtomicReference<DocumentSelectionDialog> result = TestSupport.later(() -> {
			DocumentSelectionDialog d = new DocumentSelectionDialog(CF, ci, groups);
			return d.showDialog() ? d : null;
		});
		DocumentSelectionDialog dialog = TestSupport.waitWindow(DocumentSelectionDialog.class);
		JTree tree = TestSupport.find(dialog, JTree.class, null);
		assertTrue(dialog.getTitle().startsWith("Documenti del fascicolo 1234/2025 - "));
		assertEquals("10/03/2025 - ISCRIZIONE A RUOLO", node(tree, 0, -1).toString());
		assertEquals("AttoCitazione.pdf.p7m (900 bytes) (duplicato informatico)", ((CheckItem) node(tree, 0, 1).getUserObject()).getText());

		// a duplicate cannot be viewed, a copy is downloaded and handed to the system viewer
		TestSupport.onEdt(() -> tree.setSelectionPath(new TreePath(node(tree, 0, 1).getPath())));
		TestSupport.click(dialog, "Visualizza");
		assertEquals("Si possono visualizzare solo le copie informatiche", TestSupport.answer());
		TestSupport.onEdt(() -> tree.setSelectionPath(new TreePath(node(tree, 1, 0).getPath())));
		TestSupport.click(dialog, "Visualizza");
		if (!XDG_OPEN) {
			TestSupport.answer();
		}
		TestSupport.onEdt(() -> { });
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/polisweb/docs/81007.pdf")), Files.readAllBytes(Paths.get(AppUtils.tmpPath, "AttoCitazione.pdf")));

		// two files with the same name are refused; the chosen ones are handed back
		check(tree, node(tree, 0, 0));
		check(tree, node(tree, 1, 0));
		TestSupport.click(dialog, "Conferma");
		assertEquals("Sono stati selezionati file con lo stesso nome\r\nAttoCitazione.pdf:\r\nimpossibile proseguire", TestSupport.answer());
		check(tree, node(tree, 1, 0));
		check(tree, node(tree, 0, 1));
		TestSupport.click(dialog, "Conferma");
		List chosen = await(result).getSelectedDocuments();
		assertEquals(List.of("81001 AttoCitazione.pdf false", "81001 AttoCitazione.pdf.p7m true"),
				(List<String>) chosen.stream().map(d -> ((ServerConfig) d).id + " " + ((ServerConfig) d).fileName + " " + ((ServerConfig) d).duplicate).collect(Collectors.toList()));
	}

	static ResultList group(String date, String title, ServerConfig... docs) {
		ResultList group = new ResultList();
		group.date = date;
		group.title = title;
		group.documents = new ArrayList(Arrays.asList(docs));
		return group;
	}

	static ServerConfig doc(String id, String name, boolean duplicate) {
		ServerConfig doc = new ServerConfig();
		doc.id = id;
		doc.fileName = name;
		doc.size = 900;
		doc.duplicate = duplicate;
		return doc;
	}

	static DefaultMutableTreeNode node(JTree tree, int group, int leaf) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) tree.getModel().getRoot()).getChildAt(group);
		return leaf < 0 ? node : (DefaultMutableTreeNode) node.getChildAt(leaf);
	}

	// The user clicks the check box of the node.
	static void check(JTree tree, DefaultMutableTreeNode node) throws Exception {
		TestSupport.onEdt(() -> {
			Rectangle r = tree.getPathBounds(new TreePath(node.getPath()));
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
				tree.dispatchEvent(new MouseEvent(tree, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0,
						r.x + 6, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
			}
		});
		TestSupport.onEdt(() -> { });
	}

	@Test
	void tablesShowTheRowsTheyAreGiven() throws Exception {
		String tmo = "Tribunale Ordinario di Model Office|Contenzioso Civile|";
		ArrayList list = CourtCaseService.findCasesByType(TMO, CF, "SICC", "1234", "2025", "", "", "RGN");
		CasesTable cases = TestSupport.onEdt(() -> new CasesTable("Fascicoli", 800, 400));
		TestSupport.onEdt(() -> { cases.fillTable(list, 0); cases.showDetails(list, 0); });
		assertEquals(List.of(tmo + "1234/2025|VERDI GIUSEPPE|NERI COSTRUZIONI SRL"), rows(cases));
		assertEquals("20/01/2027 10:00", ((JLabel) TestSupport.find(cases, JLabel.class, "lbDtUdi")).getText());
		ArrayList anonList = CourtCaseService.findCasesByRuolo(TMO, CF, "SICC", "567", "2024");
		NoteTable anon = TestSupport.onEdt(() -> new NoteTable("Fascicoli anonimi", 800, 380));
		TestSupport.onEdt(() -> anon.loadRows(anonList, 0));
		assertEquals(List.of(tmo + "567/2024|FERRARI ANNA|PENDENTE"), rows(anon));
		AgendaTable agenda = TestSupport.onEdt(() -> new AgendaTable("Agenda", 800, 400));
		TestSupport.onEdt(() -> agenda.loadRows(CourtCaseService.sortAttoByKey(CourtCaseService.getDeadlines(TMO, CF, "SICC", "20261201", "20270115")), 0));
		assertEquals(List.of(tmo + "1234/2025|10/01/2027 00:00|TERMINE DEPOSITO NOTE SCRITTE"), rows(agenda));
		// icon of the events with a document, dates, deposit date read later
		CaseDetailTablePanel storico = TestSupport.onEdt(() -> new CaseDetailTablePanel("Storico", 800, 400, null));
		TestSupport.onEdt(() -> {
			storico.fillRows(CourtCaseService.sortRowsByKey(CourtCaseService.getAgenda(TMO, CF, "SICC", "20261001", "20261231"), false), 0);
			storico.setDataDeposito(1, "202612011820");
		});
		assertTrue(rows(storico).get(0).startsWith("|" + tmo + "1234/2025|05/12/2026|"));
		assertEquals("#|" + tmo + "1234/2025|01/12/2026|01/12/2026 18:20|02/12/2026 08:30|DEPOSITO NOTE SCRITTE|DEPOSITO ATTO DI PARTE", rows(storico).get(1));
		HistoryTablePanel history = TestSupport.onEdt(() -> new HistoryTablePanel("Storico fascicolo"));
		TestSupport.onEdt(() -> history.fillRows(CourtCaseService.getCaseHistory(TMO, CF, "SICC", "2025", "1234", "", false), 0));
		assertEquals("|05/12/2026||RINVIO UDIENZA D'UFFICIO|ATTIVITA' DI CANCELLERIA|05/12/2026 09:31", rows(history).get(0));
		assertTrue(rows(history).contains("#|10/03/2025||ISCRIZIONE A RUOLO - ATTO DI CITAZIONE|DEPOSITO ATTO DI PARTE|10/03/2025 10:15"));
		ProcedureTable archive = TestSupport.onEdt(() -> new ProcedureTable("Archivio", 800, 400));
		TestSupport.onEdt(() -> archive.setRows(CourtCaseService.searchGiurisprudenza(TMO, CF, "", "", "ferrari", "", "", "", "", "", "", "", "", "", "", "1", ""), 0));
		assertEquals(List.of("#|Tribunale Ordinario di Model Office|02|Contenzioso Civile/Generale degli Affari Civili Contenziosi|Sentenza|1100/2023|2025|300"
				+ "|FERRARI ANNA|MORETTI CARLA|NERI COSTRUZIONI SRL|1|2025-02-14 12:30"), rows(archive));
		CancelleriaTable comms = TestSupport.onEdt(() -> new CancelleriaTable("Comunicazioni"));
		TestSupport.onEdt(() -> comms.setRows(CourtCaseService.findComunicazioni(TMO, CF, "SICC", "2025", "1234", ""), 0));
		assertEquals("CANCELLERIA SECONDA SEZIONE CIVILE|BIGLIETTO DI CANCELLERIA|2026-10-16 12:05|VERBALE DI UDIENZA - CONCESSIONE TERMINI", rows(comms).get(1));
		ArrayList detail = CourtCaseService.findDettaglioComunicazioni(TMO, CF, "SICC", "91001");
		AtomicReference<Boolean> shown = TestSupport.later(() -> new CancelleriaDetailDialog(null, detail, true).showDialog());
		CancelleriaDetailDialog detailDialog = TestSupport.waitWindow(CancelleriaDetailDialog.class);
		assertEquals(List.of("ROSSI MARIO|AVVOCATO|PEC|CONSEGNATA|2026-10-16 12:06", "BIANCHI LUIGI|AVVOCATO|PEC|CONSEGNATA|2026-10-16 12:06"),
				rows(TestSupport.find(detailDialog, CancelleriaDetailTable.class, null)));
		TestSupport.click(detailDialog, "Esci");
		assertFalse(await(shown));
	}

	static String sha256(byte[] data) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(data)) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	static List<String> rows(RecordPanel panel) throws Exception {
		return TestSupport.onEdt(() -> {
			JTable t = panel.getTable();
			return IntStream.range(0, t.getRowCount()).mapToObj(r -> IntStream.range(0, t.getColumnCount())
					.mapToObj(c -> t.getValueAt(r, c) instanceof String ? (String) t.getValueAt(r, c)
							: ((javax.swing.Icon) t.getValueAt(r, c)).getIconWidth() > 0 ? "#" : "").collect(Collectors.joining("|")))
					.collect(Collectors.toList());
		});
	}

	static void selectRows(RecordPanel panel, int... rows) throws Exception {
		TestSupport.onEdt(() -> {
			panel.getTable().setRowSelectionInterval(rows[0], rows[0]);
			for (int r : rows) {
				panel.getTable().addRowSelectionInterval(r, r);
			}
		});
	}

	// The user picks a file or folder in the file chooser the program opened.
	static void choose(File file) throws Exception {
		JDialog dialog = TestSupport.waitWindow(JDialog.class, d -> TestSupport.find(d, JFileChooser.class, null) != null);
		JFileChooser chooser = TestSupport.find(dialog, JFileChooser.class, null);
		TestSupport.onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	static void waitFile(File file) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!file.exists() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		TestSupport.onEdt(() -> { });
	}

	static <T> T await(AtomicReference<T> result) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (result.get() == null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		return result.get();
	}
}
