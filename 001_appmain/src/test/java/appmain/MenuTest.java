package appmain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// The File and ? menus of the main window: Impostazioni, Aggiorna uffici giudiziari, Controllo presenza
// aggiornamenti (against stubs/vendor), Teleassistenza and Informazioni su.
class MenuTest {

	private static final String SITE = "stubs/vendor/site";
	private MainFrame frame;
	private Process vendor;
	private File home;

	@BeforeEach
	void openFrame() throws Exception {
		home = TestSupport.newHome();
		frame = TestSupport.onEdt(() -> new MainFrame());
	}

	@AfterEach
	void closeFrame() throws Exception {
		stopVendor();
		TestSupport.onEdt(() -> frame.dispose());
	}

	@Test
	void settingsAreCheckedBrowsedAndSavedAndCancelAsksFirst() throws Exception {
		File base = home.getParentFile();
		Files.writeString(new File(home, "Avvocati.xml").toPath(), "<Avvocati>uno</Avvocati>");
		AppUtils.vendorUrl = "http://127.0.0.1:8088/";
		TestSupport.menu(frame, "Impostazioni");
		OptionsDialog dialog = TestSupport.waitWindow(OptionsDialog.class);

		// proxy: the switch enables the fields, Conferma checks them
		assertFalse(TestSupport.onEdt(() -> field(dialog, "edProxyHost").isEnabled()));
		TestSupport.onEdt(() -> TestSupport.find(dialog, AbstractButton.class, "edProxyEnabled").doClick());
		assertTrue(TestSupport.onEdt(() -> field(dialog, "edProxyHost").isEnabled()));
		TestSupport.type(dialog, "edProxyHost", " ");
		TestSupport.click(dialog, "Conferma");
		assertEquals("L'indirizzo del proxy e' un campo obbligatorio", TestSupport.answer());
		TestSupport.fill(dialog, "edProxyHost=proxy.studio.local", "edProxyPort=70000");
		TestSupport.click(dialog, "Conferma");
		assertEquals("Porta proxy: : valore \"70000\" non valido: non può essere superiore a \"65535\"", TestSupport.answer());
		TestSupport.fill(dialog, "edProxyPort=3128", "edProxyUsername=mario", "edProxyPassword=Caff\u00e8Roma24");
		TestSupport.onEdt(() -> TestSupport.find(dialog, JComboBox.class, "cbZoom").setSelectedIndex(3));

		// folders: home browsed, all-users browsed then restored to the default, SLpct program chosen
		File newHome = new File(base, "nuova home");
		File allUsers = new File(base, "uffici");
		newHome.mkdirs();
		allUsers.mkdirs();
		TestSupport.press(dialog, "btSfogliaHomePath");
		TestSupport.choose(newHome);
		assertEquals(newHome.getAbsolutePath() + File.separator, TestSupport.onEdt(() -> field(dialog, "edHomePath").getText()));
		TestSupport.press(dialog, "btSfogliaAllUsersPath");
		TestSupport.choose(allUsers);
		assertEquals(allUsers.getAbsolutePath() + File.separator, TestSupport.onEdt(() -> field(dialog, "edAllUsersPath").getText()));
		TestSupport.press(dialog, "btRestoreAllUsersPath");
		assertEquals("Confermare ripristino percorso di default?", TestSupport.answer("Sì"));
		assertEquals("", TestSupport.onEdt(() -> field(dialog, "edAllUsersPath").getText()));
		File slpct = new File("stubs/slpct/slpct_run").getAbsoluteFile();
		TestSupport.press(dialog, "btSfogliaSLpctPath");
		TestSupport.choose(slpct);
		assertEquals(slpct.getPath(), TestSupport.onEdt(() -> field(dialog, "edSLpctPath").getText()));

		// the lawyers file exported to a folder, and imported from another over the current one
		File export = new File(base, "export");
		File imp = new File(base, "import");
		export.mkdirs();
		imp.mkdirs();
		TestSupport.press(dialog, "btUserInfoExport");
		TestSupport.choose(export);
		assertEquals("<Avvocati>uno</Avvocati>", Files.readString(new File(export, "Avvocati.xml").toPath()));
		Files.writeString(new File(imp, "Avvocati.xml").toPath(), "<Avvocati>due</Avvocati>");
		TestSupport.press(dialog, "btUserInfoImport");
		TestSupport.choose(imp);
		assertTrue(TestSupport.answer("Sì").endsWith("risulta già esistente: sovrascriverlo?"));
		TestSupport.onEdt(() -> { });
		assertEquals("<Avvocati>due</Avvocati>", Files.readString(new File(home, "Avvocati.xml").toPath()));

		// Conferma: the lawyers file follows the new home, slpw.ini is written
		TestSupport.click(dialog, "Conferma");
		assertTrue(TestSupport.answer().startsWith("Per rendere effettive le modifiche"));
		TestSupport.until(() -> !dialog.isShowing());
		assertEquals("<Avvocati>due</Avvocati>", Files.readString(new File(newHome, "Avvocati.xml").toPath()));
		Properties ini = AppUtils.loadProperties(AppUtils.settingsFilePath());
		// the password as the next start reads it back
		assertEquals("S|proxy.studio.local|3128|mario|Caff\u00e8Roma24",
				String.join("|", ini.getProperty("proxy-enabled"), ini.getProperty("proxy-host"), ini.getProperty("proxy-port"),
						ini.getProperty("proxy-username"), AppUtils.decodeText(ini.getProperty("proxy-password"))));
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
		TestSupport.menu(frame, "Impostazioni");
		OptionsDialog second = TestSupport.waitWindow(OptionsDialog.class);
		TestSupport.type(second, "edProxyHost", "altro.proxy");
		TestSupport.click(second, "Esci");
		assertEquals("ATTENZIONE\r\nAnnullare le eventuali modifiche?", TestSupport.answer("No"));
		assertTrue(second.isShowing());
		TestSupport.click(second, "Esci");
		TestSupport.answer("Sì");
		TestSupport.until(() -> !second.isShowing());
		assertEquals("proxy.studio.local", AppUtils.loadProperties(AppUtils.settingsFilePath()).getProperty("proxy-host"));
	}

	@Test
	void officesAreDownloadedFromTheVendorAndANetworkFaultIsExplained() throws Exception {
		startVendor(SITE);
		String day = DateUtil.currentDate();
		TestSupport.menu(frame, "Aggiorna uffici giudiziari");
		assertTrue(TestSupport.answer("Sì").startsWith("Aggiornare l'elenco degli uffici giudiziari?"));
		assertTrue(TestSupport.answer().startsWith("Aggiornamento elenco uffici giudiziari completato."));
		assertEquals(-1L, Files.mismatch(new File(home, "uffici.xml").toPath(),
				Paths.get(SITE, "software/slpct/Area_download/Catalogo_servizi/uffici.xml")));
		assertEquals("Corte d'Appello di Milano", AppUtils.serviceOfficeName("0151460099"));
		TestSupport.assertToday(day, d -> d, AppUtils.loadProperties(AppUtils.settingsFilePath()).getProperty("last-checkupdateuffici"));

		// the stand-in down: the network message, the date of the last update kept
		stopVendor();
		Properties ini = AppUtils.loadProperties(AppUtils.settingsFilePath());
		ini.setProperty("last-checkupdateuffici", "20240101");
		AppUtils.storeProperties(AppUtils.settingsFilePath(), ini);
		TestSupport.menu(frame, "Aggiorna uffici giudiziari");
		TestSupport.answer("Sì");
		String message = TestSupport.answer();
		assertTrue(message.contains("Connection refused"), message);
		assertTrue(message.contains("Verificare che la connessione internet sia attiva."), message);
		assertEquals("20240101", AppUtils.loadProperties(AppUtils.settingsFilePath()).getProperty("last-checkupdateuffici"));
	}

	@Test
	void updateCheckSaysNoUpdateOrOffersTheNewerVersion() throws Exception {
		startVendor(SITE);
		String day = DateUtil.currentDate();
		TestSupport.menu(frame, "Controllo presenza aggiornamenti");
		assertEquals("Nessun nuovo aggiornamento presente per SL pw.", TestSupport.answer());
		TestSupport.assertToday(day, d -> d, AppUtils.loadProperties(AppUtils.settingsFilePath()).getProperty("last-checkupdate"));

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
		TestSupport.menu(frame, "Controllo presenza aggiornamenti");
		assertTrue(TestSupport.answer("No").startsWith("E' presente un nuovo aggiornamento di SL pw (versione 1.6.0).\r\nScaricarlo adesso?"));
		assertEquals("", AppUtils.loadProperties(AppUtils.settingsFilePath()).getProperty("last-checkupdate"));
		// a two-digit last part is newer too
		Files.writeString(copy.resolve("software/slpw/Area_download/versioneslpw.txt.xml"), "1.5.10\n");
		TestSupport.menu(frame, "Controllo presenza aggiornamenti");
		assertTrue(TestSupport.answer("No").startsWith("E' presente un nuovo aggiornamento di SL pw (versione 1.5.10)."));

		// a site whose certificate no authority vouches for: refused, nothing offered
		AppUtils.downloadUrlPw = TestSupport.untrustedHttps("1.6.0\n");
		TestSupport.menu(frame, "Controllo presenza aggiornamenti");
		String refused = TestSupport.answer("OK");
		assertTrue(refused.startsWith("javax.net.ssl.SSLHandshakeException") && refused.contains("PKIX path building failed"), refused);
	}

	@Test
	void aboutShowsTheVersionAndOpensTheLicence() throws Exception {
		TestSupport.menu(frame, "Teleassistenza in connessione remota");
		assertEquals("Sistemi linux non supportati per questa funzionalità", TestSupport.answer());

		// started from the project folder, as the README's command does: ESFormAvvio takes it as exePath
		AppUtils.exePath = new File("").getAbsolutePath() + File.separator;
		AppUtils.is64Bit = true;
		TestSupport.menu(frame, "Informazioni su");
		AboutDialog dialog = TestSupport.waitWindow(AboutDialog.class);
		assertTrue(TestSupport.findAll(dialog, JLabel.class).stream().anyMatch(l ->
				("SL pw 1.5.4 - java " + System.getProperty("java.runtime.version") + " - 64bit").equals(l.getText())));
		// Licenza hands the shipped lib/licenza.txt to the desktop's file opener
		TestSupport.click(dialog, "Licenza");
		assertEquals(AppUtils.exePath + "lib/licenza.txt", TestSupport.opened());
		TestSupport.click(dialog, "Chiudi");
		TestSupport.until(() -> !dialog.isShowing());
	}

	private static JTextComponent field(JDialog dialog, String name) {
		return TestSupport.find(dialog, JTextComponent.class, name);
	}

	// Starts stubs/vendor/serve.py on a free port and points the program's vendor addresses at it,
	// as slpw.ini "vendor-url" does.
	private void startVendor(String directory) throws Exception {
		int port = TestSupport.freePort();
		vendor = TestSupport.serve(port, "python3", "stubs/vendor/serve.py", "--port", "" + port, "--directory", directory);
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
