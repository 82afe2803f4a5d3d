package appmain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Optional;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// The lawyer's identity: a SoftHSM2 token as the smart card (PKCS#11), or a PKCS#12 file, read through
// KeystoreManager / KeyLoader and their dialogs as the program calls them.
class CardTest {

	static final String LIB = "/usr/lib/softhsm/libsofthsm2.so";
	static final String CF = TestSupport.CF;
	static File tokenDir, home;

	@BeforeAll
	static void makeToken() throws Exception {
		tokenDir = TestSupport.token();
	}

	@BeforeEach
	void session() throws Exception {
		home = TestSupport.newHome();
		AppUtils.trustAllHosts = false; // no "showInfo" listing of the token
	}

	@AfterEach
	void unload() {
		KeystoreManager.unload();
	}

	@Test
	void tokenGivesTheLawyersCodiceFiscaleAndSkipsTheExpiredCertificate() throws Exception {
		KeyEntry entry = KeystoreManager.load(LIB, true, null, null, null, "12345678", -1);

		assertEquals(CF, entry.fiscalCode);
		assertEquals("auth", entry.alias);
		X509Certificate cert = (X509Certificate) entry.certificate;
		assertTrue(cert.getNotAfter().after(new Date()));
	}

	// Also after a successful reading in the same run: unload logs out, so the PIN is checked again.
	@Test
	void wrongPinEndsInTheProgramsMessage() throws Exception {
		assertEquals(CF, KeystoreManager.load(LIB, true, null, null, null, "12345678", -1).fiscalCode);
		KeyLoadException ex = assertThrows(KeyLoadException.class,
				() -> KeystoreManager.load(LIB, true, null, null, null, "87654321", -1));
		assertTrue(ex.getMessage().contains("Impossibile leggere il certificato di autenticazione dal dispositivo"));
		assertTrue(ex.getMessage().contains("PIN errato"));
		assertEquals(null, KeystoreManager.keyEntry);
	}

	@Test
	void pkcs12FileChosenInCertificateDialogGivesTheIdentity() throws Exception {
		p12Home();
		String p12 = new File(tokenDir, "lawyer.p12").getPath();

		AtomicReference<Optional<KeyEntry>> result = TestSupport.later(() -> Optional.ofNullable(
				KeystoreManager.load(AppUtils.getKeystoreLibrary(), true, null, null, null, null, -1)));
		CertificateDialog dialog = TestSupport.waitWindow(CertificateDialog.class);
		choose(dialog, p12);
		TestSupport.until(() -> p12.equals(dialog.fileField.getText()));
		TestSupport.onEdt(() -> dialog.passwordField.setText("testtest"));
		TestSupport.click(dialog, "Conferma");
		TestSupport.until(() -> result.get() != null);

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
		p12Home();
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
		AtomicReference<Optional<KeyEntry>> result = TestSupport.later(() -> Optional.ofNullable(
				KeystoreManager.load(AppUtils.getKeystoreLibrary(), true, null, null, null, null, -1)));
		SmartCardDialog dialog = TestSupport.waitWindow(SmartCardDialog.class);
		assertEquals(null, dialog.fileCombo.getSelectedItem());
		choose(dialog, LIB);
		TestSupport.until(() -> LIB.equals(dialog.fileCombo.getSelectedItem()));
		TestSupport.onEdt(() -> dialog.pinField.setText("12345678"));
		TestSupport.click(dialog, "Conferma");
		TestSupport.until(() -> result.get() != null);
		assertEquals(CF, result.get().get().fiscalCode);
		assertEquals(LIB, AppUtils.loadProperties(new File(home, "slpw.ini").getPath()).getProperty("last-PKCS11-file-name"));

		// the next reading offers the library again, slot blank; "Annulla" gives no identity
		AtomicReference<Optional<KeyEntry>> again = TestSupport.later(() -> Optional.ofNullable(
				KeystoreManager.load(AppUtils.getKeystoreLibrary(), true, null, null, null, null, -1)));
		SmartCardDialog second = TestSupport.waitWindow(SmartCardDialog.class, d -> d != dialog);
		assertEquals(LIB, second.fileCombo.getSelectedItem());
		assertEquals(-1, second.getSlotIndex());
		TestSupport.click(second, "Annulla");
		TestSupport.until(() -> again.get() != null);
		assertFalse(again.get().isPresent());
	}

	// a home whose slpw.ini chooses the key store on file (keystore-p12=S)
	static void p12Home() throws Exception {
		Properties ini = new Properties();
		ini.setProperty("keystore-p12", "S");
		AppUtils.storeProperties(AppUtils.settingsFilePath(), ini);
	}

	// "Sfoglia" and the file chosen in the file chooser, as a user would
	static void choose(JDialog dialog, String path) throws Exception {
		TestSupport.click(dialog, "Sfoglia");
		TestSupport.choose(new File(path));
	}

	static void keytool(String p12, String alias, String dname) throws Exception {
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-noprompt", "-keystore", p12, "-storetype", "PKCS12",
				"-storepass", "testtest", "-keypass", "testtest", "-alias", alias, "-keyalg", "RSA", "-keysize", "2048",
				"-validity", "30", "-dname", dname).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor(), out);
	}
}
