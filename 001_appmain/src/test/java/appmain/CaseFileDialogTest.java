package appmain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Jobs of the case file dialog ("Dettagli fascicolo") against the PolisWeb stand-in: agenda, registry
// communications, documents of an event, html export, deposit dates, export of the documents, order, Cassazione.
class CaseFileDialogTest {

	static final String ROSSI = "RSSMRA80A01H501U";
	static final String BIANCHI = "BNCLGU75C15F205X";
	static final String TMO = "987654321V";
	static File home;

	@BeforeEach
	void session() throws Exception {
		home = TestSupport.modelOffice();
	}

	// The dialog as "Dettagli fascicolo" opens it (PolisWebDialog.showFascicoloDetails): case, profile, parties, history.
	static CaseFileDialog open(String user, String office, String register, String numero, String anno) throws Exception {
		CaseInfo ci = (CaseInfo) CourtCaseService.findCasesByType(office, user, register, numero, anno, "", "", "RGN").get(0);
		CaseProfile cp = CourtCaseService.fetchCaseProfile(ci, user);
		ArrayList events;
		if (CourtCaseService.isSiecic(register)) {
			CourtCaseService.loadParties(office, user, register, cp.idDfa, cp.parti);
			events = CourtCaseService.getCaseHistory(office, user, register, ci.idDfa, false);
		} else if (CourtCaseService.isSicszc(register)) {
			CourtCaseService.fetchParti(office, user, register, ci.nrgText, cp.parti);
			events = CourtCaseService.getFascicoloInformatico(office, user, register, ci.nrgText);
		} else {
			events = CourtCaseService.getCaseHistory(office, user, register, ci.annoRuolo, ci.numeroRuolo, ci.subProcedimento, false);
		}
		CaseFileDialog dialog = TestSupport.onEdt(() -> new CaseFileDialog(user, ci, cp, events));
		TestSupport.later(dialog::showDialog);
		return TestSupport.waitWindow(CaseFileDialog.class, d -> d == dialog);
	}

	// a double click: the first press selects the row
	static void doubleClick(RecordPanel panel, int row) throws Exception {
		TestSupport.selectRows(panel, row);
		JTable table = panel.getTable();
		Rectangle cell = TestSupport.onEdt(() -> table.getCellRect(row, 3, true));
		SwingUtilities.invokeLater(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, cell.x + 5, cell.y + 5, 2, false)));
	}

	static boolean visible(CaseFileDialog dialog, String button) {
		return TestSupport.findAll(dialog.getContentPane(), javax.swing.AbstractButton.class).stream()
				.anyMatch(b -> button.equals(b.getText()) && b.isVisible());
	}

	@Test
	void agendaTabShowsTheDeadlinesAndHearingsOfThisCaseOnly() throws Exception {
		// Bianchi also has SICC 567/2024 in the same office, with a hearing on 10/02/2027 in the same period
		CaseFileDialog dialog = open(BIANCHI, TMO, "SICC", "1234", "2025");
		TestSupport.onEdt(() -> dialog.getTabbedPane().setSelectedIndex(1));
		TestSupport.until(() -> dialog.getAgendaTable().getTable().getRowCount() > 0);
		// from the registration date (10/03/2025) to today + 180 days
		String last = DateUtil.format(DateUtil.addDays(DateUtil.parseDate(DateUtil.currentDate()), 180));
		assertEquals(Stream.of("08/07/2025 09:30", "15/10/2026 09:30", "10/01/2027 00:00", "20/01/2027 10:00")
				.filter(r -> DateUtil.fromDisplayFormat(r.substring(0, 10)).compareTo(last) <= 0).collect(Collectors.toList()),
				TestSupport.rows(dialog.getAgendaTable(), 0));
		assertEquals("TERMINE DEPOSITO NOTE SCRITTE", TestSupport.rows(dialog.getAgendaTable(), 2).get(2));
		assertFalse(visible(dialog, "Documento"));
		assertFalse(visible(dialog, "Esporta i documenti"));

		// a SIECIC procedure
		TestSupport.onEdt(dialog::dispose);
		CaseFileDialog fall = open(ROSSI, TMO, "SIFALL", "12", "2025");
		TestSupport.onEdt(() -> fall.getTabbedPane().setSelectedIndex(1));
		TestSupport.until(() -> fall.getAgendaTable().getTable().getRowCount() > 0);
		assertEquals(Arrays.asList("15/12/2026 00:00", "14/01/2027 10:00"), TestSupport.rows(fall.getAgendaTable(), 0));
	}

	@Test
	void communicationsTabListsTheRegistryCommunicationsAndDetailsShowTheRecipients() throws Exception {
		CaseFileDialog dialog = open(ROSSI, TMO, "SICC", "1234", "2025");
		TestSupport.onEdt(() -> dialog.getTabbedPane().setSelectedIndex(2));
		TestSupport.until(() -> dialog.getCommunicationsTable().getTable().getRowCount() == 2);
		assertEquals(new java.util.TreeSet<>(Arrays.asList("VERBALE DI UDIENZA - CONCESSIONE TERMINI", "RINVIO UDIENZA D'UFFICIO")),
				new java.util.TreeSet<>(TestSupport.rows(dialog.getCommunicationsTable(), 3)));
		assertTrue(visible(dialog, "Dettagli"));
		assertFalse(visible(dialog, "Documento"));

		TestSupport.selectRows(dialog.getCommunicationsTable(), 0);
		TestSupport.click(dialog, "Dettagli");
		CancelleriaDetailDialog detail = TestSupport.waitWindow(CancelleriaDetailDialog.class);
		RecordPanel recipients = TestSupport.find(detail.getContentPane(), CancelleriaDetailTable.class, null);
		TestSupport.until(() -> recipients.getTable().getRowCount() == 2);
		// the lawyers of the case, by PEC
		String text = String.join(" ", TestSupport.rows(recipients, 0)) + " " + String.join(" ", TestSupport.rows(recipients, 3));
		assertTrue(text.contains("ROSSI") && text.contains("BIANCHI") && text.contains("CONSEGNATA"), text);
		TestSupport.click(detail, "Esci");
		TestSupport.until(() -> !detail.isShowing());

		// a SIECIC procedure: by its procedure id; one communication is not sent yet (no attestation, no delivery)
		TestSupport.onEdt(dialog::dispose);
		CaseFileDialog fall = open(ROSSI, TMO, "SIFALL", "12", "2025");
		SwingUtilities.invokeLater(() -> fall.getTabbedPane().setSelectedIndex(2));
		TestSupport.until(() -> fall.getCommunicationsTable().getTable().getRowCount() == 2);
		List<String> fallRows = TestSupport.rows(fall.getCommunicationsTable(), 3, 2);
		assertEquals(new java.util.TreeSet<>(Arrays.asList("PROGETTO DI STATO PASSIVO 2026-11-12 10:30", "DECRETO DI ESECUTIVITA' DELLO STATO PASSIVO ")),
				new java.util.TreeSet<>(fallRows));
		int unsent = fallRows.indexOf("DECRETO DI ESECUTIVITA' DELLO STATO PASSIVO ");
		TestSupport.selectRows(fall.getCommunicationsTable(), unsent);
		TestSupport.click(fall, "Dettagli");
		CancelleriaDetailDialog fallDetail = TestSupport.waitWindow(CancelleriaDetailDialog.class);
		RecordPanel fallRecipients = TestSupport.find(fallDetail.getContentPane(), CancelleriaDetailTable.class, null);
		TestSupport.until(() -> fallRecipients.getTable().getRowCount() > 0);
		assertEquals("DA INVIARE ", TestSupport.rows(fallRecipients, 3, 4).get(0));
	}

	@Test
	void documentButtonAndDoubleClickOpenTheViewerAndCopyBackTheDepositDate() throws Exception {
		CaseFileDialog dialog = open(ROSSI, TMO, "SICC", "1234", "2025");
		HistoryTablePanel history = dialog.getHistoryTable();
		assertEquals("RINVIO UDIENZA D'UFFICIO", TestSupport.rows(history, 3).get(0));
		assertEquals("DEPOSITO NOTE SCRITTE", TestSupport.rows(history, 3).get(1));
		assertEquals("", TestSupport.rows(history, 2).get(1));

		// a row without document: nothing to open
		TestSupport.selectRows(history, 1);
		TestSupport.selectRows(history, 0);
		assertFalse(TestSupport.onEdt(() -> TestSupport.find(dialog.getContentPane(), app.ui.FontSizedButton.class, "btDocView").isEnabled()));
		doubleClick(history, 0);
		Thread.sleep(500);
		assertFalse(Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof DocumentViewDialog && w.isShowing()));

		TestSupport.selectRows(history, 1);
		TestSupport.click(dialog, "Documento");
		DocumentViewDialog viewer = TestSupport.waitWindow(DocumentViewDialog.class);
		assertEquals(2, TestSupport.onEdt(() -> viewer.getDocumentList().getTable().getRowCount()));
		TestSupport.click(viewer, "Esci");
		TestSupport.until(() -> !viewer.isShowing());
		// the deposit (here the registration) time of the document
		assertEquals("02/12/2026 08:30", TestSupport.rows(history, 2).get(1));
		assertEquals("202612020830", ((CaseEvent) dialog.events.get(1)).dataDeposito);

		doubleClick(history, 2);
		DocumentViewDialog second = TestSupport.waitWindow(DocumentViewDialog.class, w -> w != viewer);
		TestSupport.click(second, "Esci");
		TestSupport.until(() -> TestSupport.rows(history, 2).get(2).equals("15/10/2026 11:12"));
	}

	@Test
	void htmlExportWritesTheGridAndHandsTheFileToTheBrowser() throws Exception {
		CaseFileDialog dialog = open(ROSSI, TMO, "SICC", "1234", "2025");
		TestSupport.click(dialog, "Esporta griglia in html");
		File html = new File(TestSupport.opened());
		assertTrue(html.getName().startsWith("SLpwStorico") && html.getName().endsWith(".html"), html.getName());
		String text = new String(Files.readAllBytes(html.toPath()), StandardCharsets.UTF_8);
		assertTrue(text.contains("Storico del fascicolo 1234/2025"), text);
		assertTrue(text.contains("<td>DEPOSITO NOTE SCRITTE</td>"));
		assertTrue(text.contains("<td>RINVIO UDIENZA D&#39;UFFICIO</td>"));
		assertTrue(text.contains("<td>01/12/2026</td>"));
	}

	@Test
	void depositDatesAreReadForTheRowsWithADocument() throws Exception {
		CaseFileDialog dialog = open(ROSSI, TMO, "SICC", "1234", "2025");
		TestSupport.click(dialog, "Data deposito");
		assertEquals("Leggere la data deposito di tutte le righe con un documento associato?", TestSupport.answer("Sì"));
		HistoryTablePanel history = dialog.getHistoryTable();
		TestSupport.until(() -> !TestSupport.rows(history, 2).get(1).isEmpty());
		List<String> dates = TestSupport.rows(history, 2);
		List<String> documents = new ArrayList<>();
		for (Object event : dialog.events) {
			documents.add(((CaseEvent) event).idDocumento);
		}
		assertEquals(Arrays.asList("", "71004", "71003", "71002", "", "71001"), documents);
		for (int i = 0; i < dates.size(); i++) {
			assertEquals(documents.get(i).isEmpty(), dates.get(i).isEmpty(), "row " + i + ": " + dates);
		}
		assertEquals("10/03/2025 10:15", dates.get(5));
	}

	// "Esporta i documenti" with the given choices; returns the zip files written in a new folder.
	static File[] exportDocuments(CaseFileDialog dialog, int owner, int what, String maxMb) throws Exception {
		File folder = Files.createTempDirectory(home.toPath(), "export").toFile();
		AppUtils.lastDialogPath = folder.getAbsolutePath();
		TestSupport.click(dialog, "Esporta i documenti");
		ExportOptionsDialog options = TestSupport.waitWindow(ExportOptionsDialog.class);
		TestSupport.onEdt(() -> {
			options.getOwnerChoice().setSelectedIndex(owner);
			options.getWhatToExportChoice().setSelectedIndex(what);
			options.getSplitChoice().setSelectedIndex(maxMb == null ? 1 : 0);
			options.getMaxSizeField().setText(maxMb == null ? "" : maxMb);
		});
		TestSupport.click(options, "Conferma");
		JDialog save = TestSupport.waitWindow(JDialog.class, d -> TestSupport.find(d, JFileChooser.class, null) != null);
		TestSupport.onEdt(() -> TestSupport.find(save, JFileChooser.class, null).approveSelection());
		assertEquals("Esportazione documenti fascicolo completata", TestSupport.answer());
		// the temporary folder is removed
		assertEquals(0, new File(AppUtils.tmpPath).listFiles((d, n) -> n.startsWith("SLpwTmpDoc")).length);
		return folder.listFiles();
	}

	static List<String> entries(File zip) throws Exception {
		List<String> names = new ArrayList<>();
		try (ZipFile zf = new ZipFile(zip)) {
			zf.stream().forEach(e -> names.add(e.getName()));
		}
		Collections.sort(names);
		return names;
	}

	@Test
	void documentsAreExportedIntoAFolderPerEventAndZippedAsTheUserChose() throws Exception {
		CaseFileDialog dialog = open(ROSSI, TMO, "SICC", "1234", "2025");
		// all the documents, copies only, one file
		File[] zips = exportDocuments(dialog, 1, 2, null);
		assertEquals("Doc_SICC_1234_2025_Copie.zip", zips[0].getName());
		List<String> names = entries(zips[0]);
		assertTrue(names.contains("20261201_DEPOSITO NOTE SCRITTE_71004/NoteScritte.pdf"), names.toString());
		assertTrue(names.contains("20250620_COSTITUZIONE IN GIUDIZIO DEL CONVENUTO_71002/ComparsaCostituzione.pdf"), names.toString());
		assertFalse(names.stream().anyMatch(n -> n.endsWith(".p7m")), names.toString());

		// only my documents, originals, in volumes of at most 1 MB (the documents are small: one volume)
		zips = exportDocuments(dialog, 0, 1, "1");
		assertEquals(ROSSI + "_Doc_SICC_1234_2025_Orig.zip", zips[0].getName());
		names = entries(zips[0]);
		assertTrue(names.stream().allMatch(n -> n.contains("_71001/") || n.contains("_71004/")), names.toString());
		assertTrue(names.contains("20261201_DEPOSITO NOTE SCRITTE_71004/NoteScritte.pdf.p7m"), names.toString());
		assertTrue(names.contains("20250310_ISCRIZIONE A RUOLO - ATTO DI CITAZIONE_71001/AttoCitazione.pdf.p7m"), names.toString());

		// originals and copies: both files of a signed document
		zips = exportDocuments(dialog, 1, 0, null);
		names = entries(zips[0]);
		assertTrue(names.contains("20261015_VERBALE DI UDIENZA_71003/VerbaleUdienza.pdf.p7m"), names.toString());
		assertTrue(names.contains("20261015_VERBALE DI UDIENZA_71003/VerbaleUdienza.pdf"), names.toString());
	}

	@Test
	void exportOptionsNeedAVolumeSizeWhenSplitting() throws Exception {
		ExportOptionsDialog options = TestSupport.onEdt(() -> new ExportOptionsDialog(ROSSI));
		assertEquals(1, options.getSplitChoice().getSelectedIndex());
		java.util.concurrent.atomic.AtomicReference<Boolean> confirmed = TestSupport.later(options::showDialog);
		TestSupport.waitWindow(ExportOptionsDialog.class);
		TestSupport.onEdt(() -> options.getSplitChoice().setSelectedIndex(0));
		TestSupport.click(options, "Conferma");
		assertEquals("Dimensione massima dei volumi non indicata", TestSupport.answer());
		TestSupport.onEdt(() -> options.getMaxSizeField().setText("0"));
		TestSupport.click(options, "Conferma");
		assertTrue(TestSupport.answer().startsWith("Dimensione massima dei volumi: valore \"0\" non valido"));
		TestSupport.onEdt(() -> options.getMaxSizeField().setText("5"));
		TestSupport.click(options, "Conferma");
		assertTrue(TestSupport.await(confirmed));
		assertEquals(5, options.getMaxSizeField().getValue().intValue());
	}

	@Test
	void historyIsOrderedByEventDateOrByRegistrationDate() throws Exception {
		CaseFileDialog dialog = open(ROSSI, TMO, "SICC", "1234", "2025");
		HistoryTablePanel history = dialog.getHistoryTable();
		// the production of documents dated 02/05/2025 was registered on 09/12/2026
		assertEquals("PRODUZIONE DOCUMENTI", TestSupport.rows(history, 3).get(4));
		TestSupport.onEdt(() -> dialog.getOrderByCombo().setSelectedIndex(1));
		TestSupport.until(() -> TestSupport.rows(history, 3).get(0).equals("PRODUZIONE DOCUMENTI"));
		assertEquals("09/12/2026 09:00", TestSupport.rows(history, 5).get(0));
		assertEquals("RINVIO UDIENZA D'UFFICIO", TestSupport.rows(history, 3).get(1));
		TestSupport.onEdt(() -> dialog.getOrderByCombo().setSelectedIndex(0));
		TestSupport.until(() -> TestSupport.rows(history, 3).get(4).equals("PRODUZIONE DOCUMENTI"));
		assertEquals("RINVIO UDIENZA D'UFFICIO", TestSupport.rows(history, 3).get(0));
	}

	@Test
	void cassazioneCaseHasNoAgendaNorCommunicationsAndItsDocumentsComeWithItsEvents() throws Exception {
		CaseFileDialog dialog = open(ROSSI, "99999CSCMO", "SICSZC", "12345", "2025");
		assertEquals(1, TestSupport.onEdt(() -> dialog.getTabbedPane().getTabCount()));
		// the deposits are the history's events; the case's number from its profile
		assertEquals("25/11/2026 MEMORIA", TestSupport.rows(dialog.getHistoryTable(), 1, 3).get(0));
		assertTrue(TestSupport.onEdt(() -> TestSupport.find(dialog, javax.swing.text.JTextComponent.class, "edFasc").getText()).contains("N. Ruolo: 12345/2025"));
		assertFalse(visible(dialog, "Data deposito"));
		assertFalse(dialog.getOrderByCombo().isVisible());
		assertTrue(visible(dialog, "Esporta i documenti"));
		// a folder per deposit, with the documents the deposit lists (no profile read)
		List<String> names = entries(exportDocuments(dialog, 1, 2, null)[0]);
		java.util.Map<String, List<String>> folders = new java.util.TreeMap<>();
		for (String name : names) {
			folders.computeIfAbsent(name.substring(0, name.indexOf('/')), k -> new ArrayList<>()).add(name.substring(name.indexOf('/') + 1));
		}
		List<List<String>> files = new ArrayList<>(folders.values());
		files.forEach(Collections::sort);
		files.sort((a, b) -> a.get(0).compareTo(b.get(0)));
		assertEquals(Arrays.asList(Arrays.asList("Controricorso.pdf"), Arrays.asList("Memoria380bis1.pdf"),
				Arrays.asList("Procura.pdf", "Ricorso.pdf", "SentenzaImpugnata.pdf")), files, names.toString());
	}
}
