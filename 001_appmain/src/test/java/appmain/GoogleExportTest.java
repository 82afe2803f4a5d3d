package appmain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.google.api.client.auth.oauth2.StoredCredential;
import com.google.api.client.util.store.FileDataStoreFactory;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import pridario.PridaRioFeed;

// The Google Calendar sign-in of the agenda's export and the deletion of the exported events (PridaRioFeed,
// ExpGCalDialog; the export itself: MainPanelTest), against the Calendar stand-in stubs/google/server.py and
// stored credentials (the sign-in stand-in).
class GoogleExportTest {

	static final String USER = "mario.rossi@gmail.com", CF1 = "RSSMRA80A01H501U", CF2 = "BNCLGU70B02F205X";
	static final String ROMA = "0580910098";
	static String root;

	// one account (no calendar made on first use: a wrong account gets 404), 2 items a page
	@BeforeAll
	static void startStandIn() throws Exception {
		root = TestSupport.google("--primary", USER, "--page-size", "2", "--no-autocreate");
	}

	// signed in as two users, in the users' time zone; no events
	@BeforeEach
	void forgetEvents() throws Exception {
		TestSupport.newHome();
		System.setProperty("slpw.google.root", root);
		TestSupport.signedIn("mario.rossi", "luigi.bianchi");
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Rome"));
		call("POST", "_reset", "");
	}

	static String call(String method, String path, String json) throws Exception {
		HttpRequest request = HttpRequest.newBuilder(URI.create(root + path)).header("Authorization", "Bearer t")
				.header("Content-Type", "application/json").method(method, HttpRequest.BodyPublishers.ofString(json)).build();
		return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
	}

	// summary -> event, of all the events the stand-in holds
	static Map<String, JsonObject> events() throws Exception {
		Map<String, JsonObject> out = new TreeMap<>();
		for (JsonElement e : JsonParser.parseString(call("GET", "_events", "")).getAsJsonObject().getAsJsonArray("items")) {
			out.put(e.getAsJsonObject().get("summary").getAsString(), e.getAsJsonObject());
		}
		return out;
	}

	// an event put in the calendar: the user's own (cf null) or one the program exported for the lawyer cf
	static String event(String calendarId, String summary, String cf) throws Exception {
		String exported = cf == null ? "" : "\"extendedProperties\":{\"private\":{\"SLPWCodUff\":\"" + ROMA
				+ "\",\"SLPWCodReg\":\"SICC\",\"SLPWCodFisc\":\"" + cf + "\"}},";
		return call("POST", "calendar/v3/calendars/" + calendarId + "/events", "{\"summary\":\"" + summary + "\"," + exported
				+ "\"start\":{\"dateTime\":\"2025-03-10T10:00:00+01:00\"},\"end\":{\"dateTime\":\"2025-03-10T11:00:00+01:00\"}}");
	}

	// The sign-in to the calendar as PolisWebDialog.googleCalActionPerformed makes it; returns the error or null.
	static String signIn(String user, String calendarName) {
		String[] errOut = new String[1];
		return new PridaRioFeed().getCalendarService(user, calendarName, "SLPWCodUff", "SLPWCodReg", "SLPWCodFisc", false, errOut) ? null : errOut[0];
	}

	@Test
	void exportStopsOnAWrongCalendarOrAccount() throws Exception {
		assertEquals("java.io.IOException: Impossibile trovare il calendario 'Agenda'", signIn(USER, "Agenda"));
		// signed in, but the account's calendar is not there: Google answers 404
		assertTrue(signIn("luigi.bianchi@gmail.com", "").endsWith("Impossibile accedere all'account Gmail \"luigi.bianchi@gmail.com\":"
				+ "\r\nnome account errato o connesso con un altro account Gmail"));

		// a second account on the same feed signs in with its own stored credential, not the first one's
		TestSupport.google("--primary", "luigi.bianchi@gmail.com", "--token", "luigi");
		StoredCredential.getDefaultDataStore(new FileDataStoreFactory(new File(System.getProperty("user.home"), "_es_luigi.bianchi/PridaRio")))
				.set("user", new StoredCredential().setAccessToken("luigi"));
		PridaRioFeed feed = new PridaRioFeed();
		String[] errOut = new String[1];
		assertFalse(feed.getCalendarService(USER, "", "SLPWCodUff", "SLPWCodReg", "SLPWCodFisc", false, errOut));
		assertTrue(feed.getCalendarService("luigi.bianchi@gmail.com", "", "SLPWCodUff", "SLPWCodReg", "SLPWCodFisc", false, errOut), errOut[0]);
	}

	static AtomicReference<Boolean> confirmed;

	// ExpGCalDialog as PolisWebDialog shows it (GoogleLoginDialog there)
	static ExpGCalDialog open(String cf) throws Exception {
		ExpGCalDialog dialog = TestSupport.onEdt(() -> new ExpGCalDialog(cf));
		confirmed = TestSupport.later(dialog::showDialog);
		TestSupport.waitWindow(ExpGCalDialog.class, d -> d == dialog);
		return dialog;
	}

	static boolean result() throws Exception {
		return TestSupport.await(confirmed);
	}

	static void newLawyer(String user, String calendar) {
		Lawyer lawyer = new Lawyer();
		lawyer.fiscalCode = CF1;
		lawyer.surname = "Rossi";
		lawyer.gmailUsername = user;
		lawyer.gmailCalName = calendar;
		AppUtils.lawyers.add(lawyer);
	}

	@Test
	void deleteButtonsRemoveTheLawyersOrAllTheProgramsEvents() throws Exception {
		newLawyer(USER, "");
		AppUtils.gmailResetNoWarning = true;
		event(USER, "Udienza 1", CF1);
		event(USER, "Udienza 2", CF1);
		event(USER, "Altro avvocato", CF2);
		event(USER, "Compleanno", null);

		ExpGCalDialog dialog = open(CF1);
		assertEquals(USER, dialog.getUsernameField().getText());
		TestSupport.click(dialog, "Elimina tutte le scadenze di " + CF1 + " da Google Calendar");
		assertEquals("Eliminare TUTTI gli elementi di SL pw\r\nappartenenti a " + CF1
				+ "\r\ndal calendario predefinito di Google Calendar?", TestSupport.answer("Sì"));
		assertEquals("Eliminazione eventi completata con successo", TestSupport.answer());
		assertEquals(Arrays.asList("Altro avvocato", "Compleanno"), new ArrayList<>(events().keySet()));

		TestSupport.click(dialog, "Elimina le scadenze di tutti da Google Calendar");
		TestSupport.answer("Sì");
		assertEquals("Eliminazione eventi completata con successo", TestSupport.answer());
		assertEquals(Arrays.asList("Compleanno"), new ArrayList<>(events().keySet()));
		TestSupport.click(dialog, "Elimina le scadenze di tutti da Google Calendar");
		TestSupport.answer("Sì");
		assertEquals("Nessun evento da eliminare", TestSupport.answer());

		TestSupport.click(dialog, "Annulla");
		assertFalse(result());
		TestSupport.onEdt(dialog::dispose);
	}

	@Test
	void gmailWarningAndConfirmKeepTheChoices() throws Exception {
		// the warning is shown and switched off; a lawyer not in Avvocati.xml cannot export
		ExpGCalDialog dialog = open(CF1);
		GmailWarningDialog warning = TestSupport.waitWindow(GmailWarningDialog.class);
		TestSupport.onEdt(() -> warning.getNoWarningBox().setSelected(true));
		TestSupport.click(warning, "OK");
		TestSupport.click(dialog, "Conferma");
		assertEquals("Codice fiscale " + CF1 + " non ritrovato: impossibile proseguire", TestSupport.answer());
		TestSupport.click(dialog, "Annulla");
		assertFalse(result());
		TestSupport.onEdt(dialog::dispose);
		assertTrue(AppUtils.gmailResetNoWarning);
		assertEquals("S", AppUtils.loadProperties(AppUtils.settingsFilePath()).getProperty("gmail-reset-nowarning"));

		// the username is required; it is kept with the calendar name when asked
		newLawyer("", "");
		ExpGCalDialog dialog2 = open(CF1);
		TestSupport.onEdt(() -> { });
		assertFalse(Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof GmailWarningDialog && w.isShowing()));
		TestSupport.click(dialog2, "Conferma");
		assertEquals("L'username e' un campo obbligatorio", TestSupport.answer());
		TestSupport.type(dialog2, "edUsername", USER);
		TestSupport.type(dialog2, "edCalendarName", "Udienze");
		TestSupport.onEdt(() -> dialog2.getSaveCheckBox().setSelected(true));
		TestSupport.click(dialog2, "Conferma");
		assertTrue(result());
		assertEquals(Arrays.asList(USER, "Udienze"), Arrays.asList(dialog2.username, dialog2.calendarName));
		TestSupport.onEdt(dialog2::dispose);
		Lawyer saved = AppUtils.findLawyer(LawyerXmlStore.loadLawyers(AppUtils.homePath + "Avvocati.xml"), CF1);
		assertEquals(Arrays.asList(USER, "Udienze"), Arrays.asList(saved.gmailUsername, saved.gmailCalName));

		// shown again filled in; another account, not kept: a warning for the sign-in to come, and the lawyer's are cleared
		ExpGCalDialog dialog3 = open(CF1);
		assertEquals("Udienze", dialog3.getCalendarField().getText());
		assertTrue(dialog3.getSaveCheckBox().isSelected());
		TestSupport.type(dialog3, "edUsername", "anna.verdi@gmail.com");
		TestSupport.onEdt(() -> dialog3.getSaveCheckBox().setSelected(false));
		TestSupport.click(dialog3, "Conferma");
		assertTrue(TestSupport.answer().startsWith("ATTENZIONE: per eliminare o esportare le scadenze in Google Calendar \r\n"
				+ "è necessario connettersi all'account GMail \"anna.verdi@gmail.com\""));
		assertTrue(result());
		assertEquals("anna.verdi@gmail.com", dialog3.username);
		TestSupport.onEdt(dialog3::dispose);
		saved = AppUtils.findLawyer(LawyerXmlStore.loadLawyers(AppUtils.homePath + "Avvocati.xml"), CF1);
		assertEquals(Arrays.asList("", ""), Arrays.asList(saved.gmailUsername, saved.gmailCalName));
	}
}
