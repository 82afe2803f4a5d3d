package appmain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.ui.TabbedPane;

// The program as ESFormAvvio starts it (MainFrame with its PolisWebDialog), and the jobs of the panel's own
// buttons against the stand-ins: PolisWeb (stubs/polisweb on 127.0.0.1:443, today 2026-12-10), the vendor's
// site (stubs/vendor). The jobs after the card reading begin behind the licence check (avvCodFisc set).
class MainPanelTest {

	static final String CF = "RSSMRA80A01H501U", TMO = "987654321V", CDA = "987654321Z", GDP = "ES_MO_SIGP", ROMA = "0580910098";
	static final Class<?>[] STATE = { AppUtils.class, PwSoapService.class, CourtCaseService.class, SoapServiceBase.class,
			KeystoreManager.class, WsSettings.class };
	static final Map<Field, Object> saved = new HashMap<>();
	static Process polisWeb, vendor;
	static File home;
	static MainFrame frame;
	static PolisWebDialog panel;

	@BeforeAll
	static void start() throws Exception {
		for (Class<?> c : STATE) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) && !Modifier.isFinal(m)) {
					f.setAccessible(true);
					Object v = f.get(null);
					saved.put(f, v instanceof Vector ? new Vector((Vector) v) : v);
				}
			}
		}
		polisWeb = startPolisWeb();
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		vendor = new ProcessBuilder("python3", "stubs/vendor/serve.py", "--port", "" + port)
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		waitPort(port);

		// the home folder: slpw.ini pointing at the stand-ins, the lawyer with his offices in Avvocati.xml
		home = Files.createTempDirectory("slpw-main").toFile();
		Properties ini = new Properties();
		ini.setProperty("test-mode", "S");
		ini.setProperty("pda", "http://localhost");
		ini.setProperty("vendor-url", "http://127.0.0.1:" + port);
		ini.setProperty("last-checkupdate", DateUtil.currentDate());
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
	}

	static Process startPolisWeb() throws Exception {
		long end = System.currentTimeMillis() + 90000;
		while (true) {
			Process p = new ProcessBuilder("python3", "stubs/polisweb/server.py", "--port", "443", "--today", "2026-12-10", "--quiet")
					.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			while (p.isAlive() && !listening(443)) {
				Thread.sleep(200);
			}
			if (p.isAlive()) {
				return p;
			}
			assertTrue(System.currentTimeMillis() < end, "porta 443 occupata");
			Thread.sleep(2000);
		}
	}

	static boolean listening(int port) {
		try (Socket s = new Socket("127.0.0.1", port)) {
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	static void waitPort(int port) throws Exception {
		for (int i = 0; !listening(port); i++) {
			assertTrue(i < 100, "stand-in not listening on " + port);
			Thread.sleep(100);
		}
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
		polisWeb.destroy();
		vendor.destroy();
		polisWeb.waitFor();
		for (Map.Entry<Field, Object> e : saved.entrySet()) {
			e.getKey().set(null, e.getValue());
		}
	}

	// behind the licence check, as a successful check leaves the panel
	@BeforeEach
	void licensed() throws Exception {
		panel.avvCodFisc = CF;
		AppUtils.lastDialogPath = home.getPath();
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
		assertEquals("Tribunale Ordinario di Roma", AppUtils.valueListB(ROMA));
		assertEquals(GDP, AppUtils.findListB(GDP).a);
		assertTrue(new File(home, "uffici.xml").exists());
		assertEquals(DateUtil.currentDate(), AppUtils.loadProperties(new File(home, "slpw.ini").getPath()).getProperty("last-checkupdateuffici"));
		// the Fascicoli tab shows its buttons
		assertTrue(button("btTrovaFasc").isShowing() && button("btSLpct").isShowing());
		assertFalse(button("btAggiorna").isShowing());
		// the menu items open the menu dialogs
		menu(frame, "Informazioni su");
		AboutDialog about = TestSupport.waitWindow(AboutDialog.class);
		TestSupport.click(about, "Chiudi");
		until(() -> !about.isShowing());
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
			menu(second, "Esci");
			until(exited::get);
		} finally {
			System.setSecurityManager(old);
			System.setOut(out);
			System.setErr(err);
		}
		assertFalse(second.isDisplayable());
		assertNull(KeystoreManager.keyEntry);
		assertTrue(frame.isShowing());
	}

	// Agenda > Aggiorna and Storico > Aggiorna: PolisWebDialog2 gives the offices (one added, changed and deleted with
	// RegistryDialog, kept in Avvocati.xml), the registers and the dates; the rows of the stand-in listed, sorted; the
	// office that fails (Roma: only ModelOffice offices in test mode) listed in the message, the others done.
	@Test
	void agendaAndStoricoOfTheChosenOfficesAndPeriod() throws Exception {
		tab(1);
		press("btAggiorna");
		PolisWebDialog2 dialog = TestSupport.waitWindow(PolisWebDialog2.class);
		assertEquals("Tribunale Ordinario di Model Office|Giudice di Pace di Model Office|Tribunale Ordinario di Roma", officeList(dialog));
		TestSupport.onEdt(() -> dialog.officeCombo.setSelectedValue(CDA));
		TestSupport.click(dialog, "Aggiungi ufficio");
		RegistryDialog added = TestSupport.waitWindow(RegistryDialog.class);
		TestSupport.click(added, "Conferma");
		until(() -> savedOffices().contains(CDA + "=SICC,SIL,SIVG,"));
		TestSupport.onEdt(() -> dialog.officeList.setSelectedIndex(3));
		TestSupport.click(dialog, "Varia ufficio");
		RegistryDialog changed = TestSupport.waitWindow(RegistryDialog.class, d -> d != added);
		TestSupport.onEdt(() -> TestSupport.find(changed, AbstractButton.class, "edRegSIL").doClick());
		TestSupport.click(changed, "Conferma");
		until(() -> savedOffices().contains(CDA + "=SICC,SIVG,"));
		TestSupport.onEdt(() -> dialog.officeList.setSelectedIndex(3));
		TestSupport.click(dialog, "Elimina ufficio");
		assertEquals("Confermare eliminazione dell'ufficio selezionato?", TestSupport.answer("Sì"));
		until(() -> !savedOffices().contains(CDA));
		TestSupport.onEdt(() -> {
			dialog.roleCombo.setSelectedIndex(0);
			dialog.startDateField.setValue("20261210");
			dialog.endDateField.setValue("20270131");
		});
		TestSupport.click(dialog, "Aggiorna tutto");
		System.out.println("MSG " + TestSupport.answer());
		idle();
		rows(panel.getAgendaPanel()).forEach(r -> System.out.println("AG " + r));
		System.out.println("HDR " + panel.headerLabel.getText());
		tab(2);
		press("btAggiorna");
		PolisWebDialog2 second = TestSupport.waitWindow(PolisWebDialog2.class, d -> d != dialog);
		TestSupport.onEdt(() -> second.startDateField.setValue("20261101"));
		TestSupport.click(second, "Aggiorna tutto");
		System.out.println("MSG " + TestSupport.answer());
		idle();
		rows(panel.getStoricoPanel()).forEach(r -> System.out.println("ST " + r));
		TestSupport.onEdt(() -> panel.getOrderByCombo().setSelectedIndex(1));
		idle();
		rows(panel.getStoricoPanel()).forEach(r -> System.out.println("ST2 " + r));
	}

	static String officeList(PolisWebDialog2 dialog) throws Exception {
		return TestSupport.onEdt(() -> IntStream.range(0, dialog.officeList.getModel().getSize())
				.mapToObj(i -> String.valueOf(dialog.officeList.getModel().getElementAt(i))).collect(Collectors.joining("|")));
	}

	// the offices of the lawyer in Avvocati.xml: "code=REG,REG;..."
	static String savedOffices() {
		Lawyer l = (Lawyer) LawyerXmlStore.loadLawyers(new File(home, "Avvocati.xml").getPath()).get(0);
		return ((List<Office>) l.offices).stream().map(o -> o.code + "=" + String.join(",", o.registers) + ";").collect(Collectors.joining());
	}

	// ---- helpers

	static void menu(MainFrame f, String text) {
		SwingUtilities.invokeLater(() -> {
			for (int i = 0; i < f.getJMenuBar().getMenuCount(); i++) {
				JMenu m = f.getJMenuBar().getMenu(i);
				for (int k = 0; k < m.getItemCount(); k++) {
					JMenuItem item = m.getItem(k);
					if (text.equals(item.getText())) {
						item.doClick();
						return;
					}
				}
			}
		});
	}

	static AbstractButton button(String name) {
		return TestSupport.find(panel, AbstractButton.class, name);
	}

	// presses a button of the panel (it may open a modal window)
	static void press(String name) {
		SwingUtilities.invokeLater(() -> button(name).doClick());
	}

	static void tab(int index) throws Exception {
		TestSupport.onEdt(() -> panel.getTabbedPane().setSelectedIndex(index));
	}

	// the rows of a table, cells joined by "|"
	static List<String> rows(RecordPanel table) throws Exception {
		return TestSupport.onEdt(() -> {
			JTable t = table.getTable();
			List<String> out = new ArrayList<>();
			for (int r = 0; r < t.getRowCount(); r++) {
				final int row = r;
				out.add(IntStream.range(0, t.getColumnCount()).mapToObj(c -> String.valueOf(t.getValueAt(row, c)))
						.collect(Collectors.joining("|")));
			}
			return out;
		});
	}

	static void until(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(50);
		}
	}

	// waits until the panel is idle again (setBusy(true) after a job)
	static void idle() throws Exception {
		Thread.sleep(200);
		until(() -> panel.headerLabel.isVisible());
		TestSupport.onEdt(() -> { });
	}

	static void choose(File file) throws Exception {
		JDialog dialog = TestSupport.waitWindow(JDialog.class, d -> TestSupport.find(d, JFileChooser.class, null) != null);
		TestSupport.onEdt(() -> {
			JFileChooser chooser = TestSupport.find(dialog, JFileChooser.class, null);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}
}
