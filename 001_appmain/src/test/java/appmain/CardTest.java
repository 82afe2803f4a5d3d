package appmain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Optional;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// The lawyer's identity: a SoftHSM2 token as the smart card (PKCS#11), or a PKCS#12 file, read through
// KeystoreManager / KeyLoader and their dialogs as the program calls them.
class CardTest {

	static final String LIB = "/usr/lib/softhsm/libsofthsm2.so";
	static final String CF = "RSSMRA80A01H501U";
	static File tokenDir;
	static boolean savedTrustAll;

	// The token is made once, before the library is loaded in this JVM, in the folder of SOFTHSM2_CONF
	// (set for the test JVM by the pom); it holds an expired entry besides the valid one.
	@BeforeAll
	static void makeToken() throws Exception {
		String conf = System.getenv("SOFTHSM2_CONF");
		assertNotNull(conf, "SOFTHSM2_CONF must be set in the environment of the test JVM");
		tokenDir = new File(conf).getAbsoluteFile().getParentFile();
		ProcessBuilder pb = new ProcessBuilder("bash", "stubs/smartcard/make_token.sh", tokenDir.getPath());
		pb.environment().put("SLPW_TOKEN_EXPIRED", "extra");
		pb.environment().put("PATH", System.getProperty("java.home") + "/bin:" + System.getenv("PATH")); // keytool of this JDK
		Process p = pb.redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor(), out);
		savedTrustAll = AppUtils.trustAllHosts;
		AppUtils.trustAllHosts = false; // no "showInfo" listing of the token
	}

	@AfterAll
	static void restore() {
		AppUtils.trustAllHosts = savedTrustAll;
	}

	@AfterEach
	void unload() {
		KeystoreManager.unload();
	}

	@Test
	void tokenGivesTheLawyersCodiceFiscaleAndSkipsTheExpiredCertificate() throws Exception {
		TestSupport.newHome();
		KeyEntry entry = KeystoreManager.load(LIB, true, null, null, null, "12345678", -1);

		assertEquals(CF, entry.fiscalCode);
		assertEquals("auth", entry.alias);
		X509Certificate cert = (X509Certificate) entry.certificate;
		assertTrue(cert.getNotAfter().after(new Date()));
		// the key stays on the token and signs (TLS client authentication)
		Signature sig = Signature.getInstance("SHA256withRSA");
		sig.initSign(entry.key);
		sig.update(CF.getBytes());
		byte[] signature = sig.sign();
		sig.initVerify(cert.getPublicKey());
		sig.update(CF.getBytes());
		assertTrue(sig.verify(signature));
	}

	// Also after a successful reading in the same run: unload logs out, so the PIN is checked again.
	@Test
	void wrongPinEndsInTheProgramsMessage() throws Exception {
		TestSupport.newHome();
		assertEquals(CF, KeystoreManager.load(LIB, true, null, null, null, "12345678", -1).fiscalCode);
		KeyLoadException ex = assertThrows(KeyLoadException.class,
				() -> KeystoreManager.load(LIB, true, null, null, null, "87654321", -1));
		assertTrue(ex.getMessage().contains("Impossibile leggere il certificato di autenticazione dal dispositivo"));
		assertTrue(ex.getMessage().contains("PIN errato"));
		assertEquals(null, KeystoreManager.keyEntry);
	}

	@Test
	void pkcs12FileChosenInCertificateDialogGivesTheIdentity() throws Exception {
		File home = p12Home();
		String p12 = new File(tokenDir, "lawyer.p12").getPath();

		AtomicReference<Optional<KeyEntry>> result = TestSupport.later(() -> Optional.ofNullable(
				KeystoreManager.load(AppUtils.getKeystoreLibrary(), true, null, null, null, null, -1)));
		CertificateDialog dialog = TestSupport.waitWindow(CertificateDialog.class);
		choose(dialog, p12);
		until(() -> p12.equals(dialog.fileField.getText()));
		TestSupport.onEdt(() -> dialog.passwordField.setText("testtest"));
		TestSupport.click(dialog, "Conferma");
		until(() -> result.get() != null);

		assertEquals(CF, result.get().get().fiscalCode);
		assertEquals("auth", result.get().get().alias);
		assertEquals(p12, AppUtils.loadProperties(new File(home, "slpw.ini").getPath()).getProperty("last-PFX-file-name"));
		// a wrong password: the program's message, no identity
		KeyLoadException ex = assertThrows(KeyLoadException.class,
				() -> KeystoreManager.load(null, false, null, p12, "sbagliata", null, -1));
		assertTrue(ex.getMessage().startsWith("Can not read certificate keystore file (" + p12 + ")"));
	}

	// On a key store file the certificate that carries a codice fiscale is chosen, here in the "IT:" form.
	@Test
	void pkcs12EntryWithCodiceFiscaleIsPreferred() throws Exception {
		File home = p12Home();
		String p12 = new File(home, "two.p12").getPath();
		keytool(p12, "nocf", "CN=ROSSI MARIO, O=Test Avvocati, C=IT");
		keytool(p12, "withcf", "CN=ROSSI MARIO, SERIALNUMBER=IT:" + CF + ", C=IT");
		keytool(p12, "other", "CN=BIANCHI LUCA, C=IT");

		KeyEntry entry = KeystoreManager.load(null, false, null, p12, "testtest", null, -1);
		assertEquals("withcf", entry.alias);
		assertEquals(CF, entry.fiscalCode);
	}

	@Test
	void smartCardDialogKeepsTheChosenLibraryAndOffersItAgain() throws Exception {
		File home = TestSupport.newHome();
		AtomicReference<Optional<KeyEntry>> result = TestSupport.later(() -> Optional.ofNullable(
				KeystoreManager.load(AppUtils.getKeystoreLibrary(), true, null, null, null, null, -1)));
		SmartCardDialog dialog = TestSupport.waitWindow(SmartCardDialog.class);
		assertEquals(null, dialog.fileCombo.getSelectedItem());
		choose(dialog, LIB);
		until(() -> LIB.equals(dialog.fileCombo.getSelectedItem()));
		TestSupport.onEdt(() -> dialog.pinField.setText("12345678"));
		TestSupport.click(dialog, "Conferma");
		until(() -> result.get() != null);
		assertEquals(CF, result.get().get().fiscalCode);
		assertEquals(LIB, AppUtils.loadProperties(new File(home, "slpw.ini").getPath()).getProperty("last-PKCS11-file-name"));

		// the next reading offers the library again, slot blank; "Annulla" gives no identity
		AtomicReference<Optional<KeyEntry>> again = TestSupport.later(() -> Optional.ofNullable(
				KeystoreManager.load(AppUtils.getKeystoreLibrary(), true, null, null, null, null, -1)));
		SmartCardDialog second = TestSupport.waitWindow(SmartCardDialog.class, d -> d != dialog);
		assertEquals(LIB, second.fileCombo.getSelectedItem());
		assertEquals(-1, second.getSlotIndex());
		TestSupport.click(second, "Annulla");
		until(() -> again.get() != null);
		assertFalse(again.get().isPresent());
	}

	// a home whose slpw.ini chooses the key store on file (keystore-p12=S)
	static File p12Home() throws Exception {
		File home = TestSupport.newHome();
		Properties ini = new Properties();
		ini.setProperty("keystore-p12", "S");
		AppUtils.storeProperties(AppUtils.settingsFilePath(), ini);
		return home;
	}

	// "Sfoglia" and the file chosen in the file chooser, as a user would
	static void choose(JDialog dialog, String path) throws Exception {
		TestSupport.click(dialog, "Sfoglia");
		JDialog open = TestSupport.waitWindow(JDialog.class, d -> TestSupport.find(d, JFileChooser.class, null) != null);
		TestSupport.onEdt(() -> {
			JFileChooser chooser = TestSupport.find(open, JFileChooser.class, null);
			chooser.setSelectedFile(new File(path));
			chooser.approveSelection();
		});
	}

	static void until(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(50);
		}
	}

	static void keytool(String p12, String alias, String dname) throws Exception {
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-noprompt", "-keystore", p12, "-storetype", "PKCS12",
				"-storepass", "testtest", "-keypass", "testtest", "-alias", alias, "-keyalg", "RSA", "-keysize", "2048",
				"-validity", "30", "-dname", dname).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor(), out);
	}
}
