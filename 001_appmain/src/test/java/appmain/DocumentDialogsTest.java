package appmain;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.ui.CheckItem;

// The documents of an event (DocumentViewDialog: view, hash, save, attestation formula written into the PDF),
// the choice of a case's documents (DocumentSelectionDialog) and the tables of the main panel and case
// dialogs, against the PolisWeb stand-in (stubs/polisweb on 127.0.0.1:443) for the test lawyer.
class DocumentDialogsTest {

	static final String CF = "RSSMRA80A01H501U", TMO = "987654321V";
	static File home;

	@BeforeEach
	void session() throws Exception {
		home = TestSupport.modelOffice();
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
		assertEquals(List.of("AttoCitazione.pdf.p7m " + pdf.length + " bytes", "documento ancora non confermato 1 <non specificata>",
				"NotaIscrizioneRuolo.pdf.p7m " + Files.size(Paths.get("stubs/polisweb/docs/81002.pdf")) + " bytes"),
				TestSupport.rows(dialog.getDocumentList()).subList(0, 3));
		// a document not yet confirmed cannot be viewed nor saved
		TestSupport.selectRows(dialog.getDocumentList(), 1);
		assertFalse(dialog.getViewButton().isVisible());
		TestSupport.selectRows(dialog.getDocumentList(), 0);
		assertTrue(dialog.getViewButton().isVisible());

		// "Visualizza" of the copy: downloaded into the temp folder and handed to the system viewer
		TestSupport.click(dialog, "Visualizza");
		assertEquals(AppUtils.tmpPath + "AttoCitazione.pdf", TestSupport.opened());
		assertArrayEquals(pdf, Files.readAllBytes(Paths.get(AppUtils.tmpPath, "AttoCitazione.pdf")));

		// of the hash: shown and copied to the clipboard
		TestSupport.click(dialog, "codice hash");
		TestSupport.click(dialog, "Visualizza");
		HashViewDialog hashView = TestSupport.waitWindow(HashViewDialog.class);
		assertEquals(TestSupport.sha256(pdf), hashView.hashField.getText());
		TestSupport.click(hashView, "Copia negli appunti");
		TestSupport.onEdt(() -> { });
		assertEquals(TestSupport.sha256(pdf), Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		TestSupport.click(hashView, "Chiudi");

		// "Salva" of one copy where the user chooses; the folder is remembered
		File dir = Files.createTempDirectory(home.toPath(), "salvati").toFile();
		TestSupport.click(dialog, "copia informatica");
		TestSupport.click(dialog, "Salva");
		TestSupport.choose(new File(dir, "copia.pdf"));
		waitFile(new File(dir, "copia.pdf"));
		assertArrayEquals(pdf, Files.readAllBytes(new File(dir, "copia.pdf").toPath()));
		assertEquals(dir.getPath(), AppUtils.loadProperties(AppUtils.settingsFilePath()).getProperty("last-dialog-path"));
		// of several duplicates: into a folder, under their own names
		File many = new File(dir, "originali");
		many.mkdir();
		TestSupport.click(dialog, "duplicato informatico");
		assertFalse(TestSupport.onEdt(() -> dialog.getViewButton().isEnabled()));
		TestSupport.selectRows(dialog.getDocumentList(), 0, 1, 2);
		TestSupport.click(dialog, "Salva");
		assertTrue(TestSupport.answer().startsWith("ATTENZIONE\r\nSalvataggio in selezione multipla"));
		TestSupport.choose(many);
		waitFile(new File(many, "NotaIscrizioneRuolo.pdf.p7m"));
		assertEquals(List.of("AttoCitazione.pdf.p7m", "NotaIscrizioneRuolo.pdf.p7m"), Arrays.stream(many.list()).sorted().collect(Collectors.toList()));
		TestSupport.click(dialog, "Esci");
		assertFalse(TestSupport.await(shown));

		// a deposit at the Cassazione brings its documents and depositor with it
		CaseEvent deposit = (CaseEvent) CourtCaseService.getFascicoloInformatico("99999CSCMO", CF, "SICSZC", "202501234500").get(0);
		TestSupport.later(() -> new DocumentViewDialog(CF, deposit, null, null).showDialog());
		DocumentViewDialog cass = TestSupport.waitWindow(DocumentViewDialog.class);
		assertTrue(TestSupport.findAll(cass, JLabel.class).stream().anyMatch(l ->
				"Data deposito: 25/11/2026 09:00  -  Depositante: ROSSI MARIO (C.F. RSSMRA80A01H501U)".equals(l.getText())));
		assertEquals(List.of("Memoria380bis1.pdf.p7m <non specificata>"), TestSupport.rows(cass.getDocumentList()));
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
		String day = DateUtil.currentDate();
		TestSupport.click(lawyer, "Conferma");
		String formula = formula(attestation), today = formula.substring(formula.length() - 10);
		TestSupport.assertToday(day, d -> "ATTESTAZIONE DI CONFORMITA'\n"
				+ "Il sottoscritto Avv. MARIO ROSSI, cod. fiscale RSSMRA80A01H501U,\n"
				+ "procuratore domiciliatario di VERDI GIUSEPPE, cod. fiscale/partita iva VRDGPP70B12F257K,\n"
				+ "attesta, ai sensi della normativa vigente, che la presente copia informatica\n"
				+ "\"attestata.pdf\" \u00e8 conforme al corrispondente documento contenuto nel fascicolo informatico\n"
				+ "iscritto presso il " + AppUtils.officeName(TMO) + " al Registro Contenzioso Civile con N.R.G. 1234/2025\n"
				+ "Modena, l\u00ec " + DateUtil.formatDate(d), formula);
		assertEquals("Modena", AppUtils.findLawyer(LawyerXmlStore.loadLawyers(AppUtils.dataDir + "Avvocati.xml"), CF).address.city);

		// "in una nuova pagina": the copy gets one more page with the formula
		TestSupport.click(attestation, "in una nuova pagina");
		TestSupport.click(attestation, "OK");
		assertTrue(TestSupport.answer("S\u00ec").startsWith("Operazione completata: visualizzare il file"));
		assertEquals(onNewPage.getPath(), TestSupport.opened());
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

		// a lawyer with no title set, an office with no description: the standard title, the office left to fill in
		Lawyer untitled = new Lawyer();
		untitled.title = null;
		untitled.name = "MARIO";
		untitled.surname = "ROSSI";
		OfficeEntry office = new OfficeEntry();
		office.code = "0000000001";
		office.description = null;
		AppUtils.allOffices.add(office);
		CaseInfo row = new CaseInfo();
		row.codUfficio = office.code;
		String text = AttestationDialog.buildAttestationText(ConfigKeys.aConfAutoCopiaInfExt, untitled, "copia.pdf", null, row, false);
		AppUtils.allOffices.remove(office);
		assertTrue(text.startsWith("ATTESTAZIONE DI CONFORMITA'\nIl sottoscritto Avv. MARIO ROSSI, ") && text.contains("iscritto presso <UFFICIO> al"), text);
	}

	private static AttestationDialog attest(DocumentViewDialog dialog, File file) throws Exception {
		TestSupport.selectRows(dialog.getDocumentList(), 0);
		TestSupport.click(dialog, "Formula di Autentica");
		TestSupport.choose(file);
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
		assertEquals("10/03/2025 - ISCRIZIONE A RUOLO", TestSupport.node(tree, 0, -1).toString());
		assertEquals("AttoCitazione.pdf.p7m (900 bytes) (duplicato informatico)", ((CheckItem) TestSupport.node(tree, 0, 1).getUserObject()).getText());

		// a duplicate cannot be viewed, a copy is downloaded and handed to the system viewer
		TestSupport.onEdt(() -> tree.setSelectionPath(new TreePath(TestSupport.node(tree, 0, 1).getPath())));
		TestSupport.click(dialog, "Visualizza");
		assertEquals("Si possono visualizzare solo le copie informatiche", TestSupport.answer());
		TestSupport.onEdt(() -> tree.setSelectionPath(new TreePath(TestSupport.node(tree, 1, 0).getPath())));
		TestSupport.click(dialog, "Visualizza");
		assertEquals(AppUtils.tmpPath + "AttoCitazione.pdf", TestSupport.opened());
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/polisweb/docs/81007.pdf")), Files.readAllBytes(Paths.get(AppUtils.tmpPath, "AttoCitazione.pdf")));

		// two files with the same name are refused; the chosen ones are handed back
		TestSupport.check(tree, TestSupport.node(tree, 0, 0));
		TestSupport.check(tree, TestSupport.node(tree, 1, 0));
		TestSupport.click(dialog, "Conferma");
		assertEquals("Sono stati selezionati file con lo stesso nome\r\nAttoCitazione.pdf:\r\nimpossibile proseguire", TestSupport.answer());
		TestSupport.check(tree, TestSupport.node(tree, 1, 0));
		TestSupport.check(tree, TestSupport.node(tree, 0, 1));
		TestSupport.click(dialog, "Conferma");
		List chosen = TestSupport.await(result).getSelectedDocuments();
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

	static void waitFile(File file) throws Exception {
		TestSupport.until(file::exists);
		TestSupport.onEdt(() -> { });
	}
}
