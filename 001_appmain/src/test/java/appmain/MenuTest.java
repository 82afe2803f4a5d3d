package appmain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// The File and ? menus of the main window: Impostazioni, Aggiorna uffici giudiziari, Controllo presenza
// aggiornamenti (against stubs/vendor), Teleassistenza and Informazioni su.
class MenuTest {

	private static final String SITE = "stubs/vendor/site";
	private final Map<Field, Object> saved = new HashMap<>();
	private MainFrame frame;
	private Process vendor;

	@BeforeEach
	void saveSettings() throws Exception {
		for (Field f : AppUtils.class.getDeclaredFields()) {
			int m = f.getModifiers();
			if (Modifier.isStatic(m) && !Modifier.isFinal(m) && (f.getType().isPrimitive() || f.getType() == String.class)) {
				f.setAccessible(true);
				saved.put(f, f.get(null));
			} else if (Modifier.isStatic(m) && !Modifier.isFinal(m) && f.getType() == Vector.class && f.get(null) != null) {
				// the lawyers and the office lists
				saved.put(f, new Vector((Vector) f.get(null)));
			}
		}
		frame = TestSupport.onEdt(() -> new MainFrame());
	}

	@AfterEach
	void restoreSettings() throws Exception {
		stopVendor();
		TestSupport.onEdt(() -> frame.dispose());
		for (Map.Entry<Field, Object> e : saved.entrySet()) {
			e.getKey().set(null, e.getValue());
		}
	}

	@Test
	void settingsAreCheckedBrowsedAndSavedAndCancelAsksFirst() throws Exception {
		File home = TestSupport.newHome();
		File base = home.getParentFile();
		Files.writeString(new File(home, "Avvocati.xml").toPath(), "<Avvocati>uno</Avvocati>");
		AppUtils.vendorUrl = "http://127.0.0.1:8088/";
		menu("Impostazioni");
		OptionsDialog dialog = TestSupport.waitWindow(OptionsDialog.class);

		// proxy: the switch enables the fields, Conferma checks them
		assertFalse(TestSupport.onEdt(() -> field(dialog, "edProxyHost").isEnabled()));
		TestSupport.onEdt(() -> TestSupport.find(dialog, AbstractButton.class, "edProxyEnabled").doClick());
		assertTrue(TestSupport.onEdt(() -> field(dialog, "edProxyHost").isEnabled()));
		TestSupport.type(dialog, "edProxyHost", " ");
		TestSupport.click(dialog, "Conferma");
		assertEquals("L'indirizzo del proxy e' un campo obbligatorio", TestSupport.answer());
		TestSupport.type(dialog, "edProxyHost", "proxy.studio.local");
		TestSupport.type(dialog, "edProxyPort", "70000");
		TestSupport.click(dialog, "Conferma");
		assertEquals("Porta proxy: : valore \"70000\" non valido: non può essere superiore a \"65535\"", TestSupport.answer());
		TestSupport.type(dialog, "edProxyPort", "3128");
		TestSupport.type(dialog, "edProxyUsername", "mario");
		TestSupport.type(dialog, "edProxyPassword", "segreto");
		TestSupport.onEdt(() -> TestSupport.find(dialog, JComboBox.class, "cbZoom").setSelectedIndex(3));

		// folders: home browsed, all-users browsed then restored to the default, SLpct program chosen
		File newHome = new File(base, "nuova home");
		File allUsers = new File(base, "uffici");
		newHome.mkdirs();
		allUsers.mkdirs();
		press(dialog, "btSfogliaHomePath");
		choose(newHome);
		assertEquals(newHome.getAbsolutePath() + File.separator, TestSupport.onEdt(() -> field(dialog, "edHomePath").getText()));
		press(dialog, "btSfogliaAllUsersPath");
		choose(allUsers);
		assertEquals(allUsers.getAbsolutePath() + File.separator, TestSupport.onEdt(() -> field(dialog, "edAllUsersPath").getText()));
		press(dialog, "btRestoreAllUsersPath");
		assertEquals("Confermare ripristino percorso di default?", TestSupport.answer("Sì"));
		assertEquals("", TestSupport.onEdt(() -> field(dialog, "edAllUsersPath").getText()));
		File slpct = new File("stubs/slpct/slpct_run").getAbsoluteFile();
		press(dialog, "btSfogliaSLpctPath");
		choose(slpct);
		assertEquals(slpct.getPath(), TestSupport.onEdt(() -> field(dialog, "edSLpctPath").getText()));

		// the lawyers file exported to a folder, and imported from another over the current one
		File export = new File(base, "export");
		File imp = new File(base, "import");
		export.mkdirs();
		imp.mkdirs();
		press(dialog, "btUserInfoExport");
		choose(export);
		assertEquals("<Avvocati>uno</Avvocati>", Files.readString(new File(export, "Avvocati.xml").toPath()));
		Files.writeString(new File(imp, "Avvocati.xml").toPath(), "<Avvocati>due</Avvocati>");
		press(dialog, "btUserInfoImport");
		choose(imp);
		assertTrue(TestSupport.answer("Sì").endsWith("risulta già esistente: sovrascriverlo?"));
		TestSupport.onEdt(() -> { });
		assertEquals("<Avvocati>due</Avvocati>", Files.readString(new File(home, "Avvocati.xml").toPath()));

		// Conferma: the lawyers file follows the new home, slpw.ini is written
		TestSupport.click(dialog, "Conferma");
		assertTrue(TestSupport.answer().startsWith("Per rendere effettive le modifiche"));
		waitHidden(dialog);
		assertEquals("<Avvocati>due</Avvocati>", Files.readString(new File(newHome, "Avvocati.xml").toPath()));
		Properties ini = AppUtils.loadProperties(AppUtils.settingsFilePath());
		assertEquals("S|proxy.studio.local|3128|mario|" + AppUtils.encodeText("segreto"),
				String.join("|", ini.getProperty("proxy-enabled"), ini.getProperty("proxy-host"), ini.getProperty("proxy-port"),
						ini.getProperty("proxy-username"), ini.getProperty("proxy-password")));
		assertEquals("S|140|132|N", String.join("|", ini.getProperty("scale-factor-no-auto"), ini.getProperty("scale-factor"),
				ini.getProperty("scale-factor-font"), ini.getProperty("desktop-api")));
		assertEquals(newHome.getAbsolutePath() + File.separator, ini.getProperty("home-path"));
		assertNull(ini.getProperty("allusers-path"));
		assertEquals(slpct.getPath(), ini.getProperty("slpct-nomefile-exe"));
		assertTrue(AppUtils.useProxy);
		assertEquals(140, AppUtils.scalePercent);
		// the vendor-url setting still points the download addresses at the vendor's site
		assertEquals("http://127.0.0.1:8088/software/slpw/Area_download/", AppUtils.downloadUrlPw);

		// Esci with changes asks first: "No" keeps the dialog open, "Sì" closes it without saving
		AppUtils.scalePercent = 100;
		menu("Impostazioni");
		OptionsDialog second = TestSupport.waitWindow(OptionsDialog.class);
		TestSupport.type(second, "edProxyHost", "altro.proxy");
		TestSupport.click(second, "Esci");
		assertEquals("ATTENZIONE\r\nAnnullare le eventuali modifiche?", TestSupport.answer("No"));
		assertTrue(second.isShowing());
		TestSupport.click(second, "Esci");
		TestSupport.answer("Sì");
		waitHidden(second);
		assertEquals("proxy.studio.local", AppUtils.loadProperties(AppUtils.settingsFilePath()).getProperty("proxy-host"));
	}

	@Test
	void officesAreDownloadedFromTheVendorAndANetworkFaultIsExplained() throws Exception {
		File home = TestSupport.newHome();
		startVendor(SITE);
		AppUtils.cachedListB.clear();
		menu("Aggiorna uffici giudiziari");
		assertTrue(TestSupport.answer("Sì").startsWith("Aggiornare l'elenco degli uffici giudiziari?"));
		assertTrue(TestSupport.answer().startsWith("Aggiornamento elenco uffici giudiziari completato."));
		assertEquals(-1L, Files.mismatch(new File(home, "uffici.xml").toPath(),
				Paths.get(SITE, "software/slpct/Area_download/Catalogo_servizi/uffici.xml")));
		assertEquals("Corte d'Appello di Milano", AppUtils.valueListB("0151460099"));
		assertEquals(DateUtil.currentDate(), AppUtils.loadProperties(AppUtils.settingsFilePath()).getProperty("last-checkupdateuffici"));

		// the stand-in down: the network message, the date of the last update kept
		stopVendor();
		Properties ini = AppUtils.loadProperties(AppUtils.settingsFilePath());
		ini.setProperty("last-checkupdateuffici", "20240101");
		AppUtils.storeProperties(AppUtils.settingsFilePath(), ini);
		menu("Aggiorna uffici giudiziari");
		TestSupport.answer("Sì");
		String message = TestSupport.answer();
		assertTrue(message.contains("Connection refused"), message);
		assertTrue(message.contains("Verificare che la connessione internet sia attiva."), message);
		assertEquals("20240101", AppUtils.loadProperties(AppUtils.settingsFilePath()).getProperty("last-checkupdateuffici"));
	}

	@Test
	void updateCheckSaysNoUpdateOrOffersTheNewerVersion() throws Exception {
		TestSupport.newHome();
		startVendor(SITE);
		menu("Controllo presenza aggiornamenti");
		assertEquals("Nessun nuovo aggiornamento presente per SL pw.", TestSupport.answer());
		assertEquals(DateUtil.currentDate(), AppUtils.loadProperties(AppUtils.settingsFilePath()).getProperty("last-checkupdate"));

		// a copy of the site with a newer version: the offer, declined; the check is due again
		stopVendor();
		Path copy = Files.createTempDirectory("slpw-site");
		try (Stream<Path> files = Files.walk(Paths.get(SITE))) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path target = copy.resolve(Paths.get(SITE).relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target);
				}
			}
		}
		Files.writeString(copy.resolve("software/slpw/Area_download/versioneslpw.txt.xml"), "1.6.0\n");
		startVendor(copy.toString());
		menu("Controllo presenza aggiornamenti");
		assertTrue(TestSupport.answer("No").startsWith("E' presente un nuovo aggiornamento di SL pw (versione 1.6.0).\r\nScaricarlo adesso?"));
		assertEquals("", AppUtils.loadProperties(AppUtils.settingsFilePath()).getProperty("last-checkupdate"));
	}

	@Test
	void aboutShowsTheVersionAndOpensTheLicence() throws Exception {
		menu("Teleassistenza in connessione remota");
		assertEquals("Sistemi linux non supportati per questa funzionalità", TestSupport.answer());

		File exe = Files.createTempDirectory("slpw-exe").toFile();
		new File(exe, "lib").mkdirs();
		Files.writeString(new File(exe, "lib/licenza.txt").toPath(), "Licenza d'uso");
		AppUtils.exePath = exe.getAbsolutePath() + File.separator;
		AppUtils.is64Bit = true;
		menu("Informazioni su");
		AboutDialog dialog = TestSupport.waitWindow(AboutDialog.class);
		assertTrue(TestSupport.findAll(dialog, JLabel.class).stream().anyMatch(l ->
				("SL pw 1.5.4 - java " + System.getProperty("java.runtime.version") + " - 64bit").equals(l.getText())));
		// Licenza hands lib/licenza.txt of the install folder to xdg-open: where there is none, the
		// program says it could not open it (where there is one, what it opens is up to the desktop)
		boolean xdgOpen = Stream.of(System.getenv("PATH").split(File.pathSeparator)).anyMatch(d -> new File(d, "xdg-open").canExecute());
		if (!xdgOpen) {
			TestSupport.click(dialog, "Licenza");
			String message = TestSupport.answer();
			assertTrue(message.startsWith("Errore nella visualizzazione del file:\njava.io.IOException: Cannot run program \"xdg-open\""), message);
		}
		TestSupport.click(dialog, "Chiudi");
		waitHidden(dialog);
	}

	private void menu(String text) {
		SwingUtilities.invokeLater(() -> {
			for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
				JMenu menu = frame.getJMenuBar().getMenu(i);
				for (int k = 0; k < menu.getItemCount(); k++) {
					JMenuItem item = menu.getItem(k);
					if (text.equals(item.getText())) {
						item.doClick();
						return;
					}
				}
			}
			throw new AssertionError("no menu item " + text);
		});
	}

	private static JTextComponent field(JDialog dialog, String name) {
		return TestSupport.find(dialog, JTextComponent.class, name);
	}

	private static void press(JDialog dialog, String name) {
		SwingUtilities.invokeLater(() -> TestSupport.find(dialog, AbstractButton.class, name).doClick());
	}

	// The user picks a file or folder in the file chooser the program opened.
	private static void choose(File file) throws Exception {
		JDialog dialog = TestSupport.waitWindow(JDialog.class, d -> TestSupport.find(d, JFileChooser.class, null) != null);
		JFileChooser chooser = TestSupport.find(dialog, JFileChooser.class, null);
		TestSupport.onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		TestSupport.onEdt(() -> { });
	}

	private static void waitHidden(JDialog dialog) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (dialog.isShowing() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertFalse(dialog.isShowing());
	}

	// Starts stubs/vendor/serve.py on a free port and points the program's vendor addresses at it,
	// as slpw.ini "vendor-url" does.
	private void startVendor(String directory) throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		vendor = new ProcessBuilder("python3", "stubs/vendor/serve.py", "--port", String.valueOf(port), "--directory", directory)
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		for (int i = 0; ; i++) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				break;
			} catch (IOException ex) {
				if (i > 100) {
					throw ex;
				}
				Thread.sleep(100);
			}
		}
		AppUtils.vendorUrl = "http://127.0.0.1:" + port + "/";
		AppUtils.downloadUrlPw = AppUtils.vendorUrl + "software/slpw/Area_download/";
		AppUtils.downloadUrlCt = AppUtils.vendorUrl + "software/slpct/Area_download/";
	}

	private void stopVendor() throws Exception {
		if (vendor != null) {
			vendor.destroy();
			vendor.waitFor();
			vendor = null;
		}
	}
}
