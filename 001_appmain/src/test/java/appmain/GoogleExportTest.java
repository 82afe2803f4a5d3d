package appmain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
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

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import pridario.PridaRioFeed;
import pridario.SLEvent;

// Export of the agenda to Google Calendar and deletion of the exported events (PridaRioFeed, ExpGCalDialog),
// against the Calendar stand-in stubs/google/server.py and stored credentials (the sign-in stand-in).
class GoogleExportTest {

	static final String USER = "mario.rossi@gmail.com", CF1 = "RSSMRA80A01H501U", CF2 = "BNCLGU70B02F205X";
	static final String ROMA = "0580910098", OSTIA = "0580910097";
	static String root;

	// one account (no calendar made on first use: a wrong account gets 404), two more calendars, 2 items a page
	@BeforeAll
	static void startStandIn() throws Exception {
		root = TestSupport.google("--primary", USER, "--calendar", "Altro", "--calendar", "Udienze", "--page-size", "2", "--no-autocreate");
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

	static String userEvent(String calendarId) throws Exception {
		return call("POST", "calendar/v3/calendars/" + calendarId + "/events", "{\"summary\":\"Compleanno\","
				+ "\"start\":{\"dateTime\":\"2025-03-10T10:00:00+01:00\"},\"end\":{\"dateTime\":\"2025-03-10T11:00:00+01:00\"}}");
	}

	// The PridaRioFeed calls of PolisWebDialog.googleCalActionPerformed, for the agenda of lawyer cf: the earlier
	// events of each office {code, register...} in the period are deleted, then each deadline
	// {office, register, yyyyMMdd, HHmm, description} becomes an event built as there. Returns the error or null.
	static String export(String user, String calendarName, String cf, String[] office, String from, String to, String[]... deadlines) {
		String[] errOut = new String[1];
		PridaRioFeed feed = new PridaRioFeed();
		if (!feed.getCalendarService(user, calendarName, "SLPWCodUff", "SLPWCodReg", "SLPWCodFisc", false, errOut)) {
			return errOut[0];
		}
		for (int j = 1; j < office.length; j++) {
			ArrayList slEvents = feed.getSLEvents(office[0], office[j], cf, from, to, errOut);
			if (slEvents != null && slEvents.size() > 0 && !feed.deleteEventsBatch(slEvents, errOut)) {
				return errOut[0];
			}
		}
		ArrayList events = new ArrayList();
		for (String[] di : deadlines) {
			SLEvent slEvent = new SLEvent();
			slEvent.usrProp1 = di[0];
			slEvent.usrProp2 = di[1];
			slEvent.usrProp3 = cf;
			slEvent.subject = di[4];
			slEvent.dtIni = di[2] + "-" + di[3];
			slEvent.dtFin = slEvent.dtIni;
			slEvent.location = "Tribunale Ordinario di Roma";
			slEvent.body = di[4] + " - Tribunale Ordinario di Roma";
			events.add(slEvent);
		}
		return feed.insertEventsBatch(events, errOut) ? null : errOut[0];
	}

	@Test
	void exportReplacesTheEventsOfTheSameOfficesRegistersAndPeriod() throws Exception {
		String[] romaSicc = { ROMA, "SICC" };
		// exported before: by another lawyer, for another office, and by this lawyer on the period's first day and after it
		assertNull(export(USER, "Udienze", CF2, romaSicc, "20250301", "20250731", new String[] { ROMA, "SICC", "20250310", "0930", "Altro avvocato" }));
		assertNull(export(USER, "Udienze", CF1, new String[] { OSTIA, "SICC" }, "20250301", "20250731",
				new String[] { OSTIA, "SICC", "20250310", "0930", "Altro ufficio" }));
		assertNull(export(USER, "Udienze", CF1, romaSicc, "20250301", "20250831", new String[] { ROMA, "SICC", "20250301", "0900", "Vecchia" },
				new String[] { ROMA, "SICC", "20250801", "0900", "Dopo il periodo" }));
		JsonObject udienze = JsonParser.parseString(call("GET", "_calendars", "")).getAsJsonObject().getAsJsonArray("items")
				.get(2).getAsJsonObject();
		userEvent(udienze.get("id").getAsString());

		for (int i = 0; i < 2; i++) {
			// the calendar is found by its name in any case; exporting twice leaves no duplicates
			assertNull(export(USER, "udienze", CF1, new String[] { ROMA, "SICC", "SIL" }, "20250301", "20250731",
					new String[] { ROMA, "SICC", "20250310", "0930", "Udienza di trattazione" },
					new String[] { ROMA, "SIL", "20250715", "0900", "Scadenza deposito" }));
			Map<String, JsonObject> events = events();
			assertEquals(Arrays.asList("Altro avvocato", "Altro ufficio", "Compleanno", "Dopo il periodo", "Scadenza deposito",
					"Udienza di trattazione"), new ArrayList<>(events.keySet()));
			for (JsonObject e : events.values()) {
				assertEquals(udienze.get("id"), e.get("calendarId"));
			}
			JsonObject hearing = events.get("Udienza di trattazione");
			assertEquals(JsonParser.parseString("{\"SLPWCodUff\":\"" + ROMA + "\",\"SLPWCodReg\":\"SICC\",\"SLPWCodFisc\":\"" + CF1 + "\"}"),
					hearing.getAsJsonObject("extendedProperties").get("private"));
			// the agenda's times are Rome times, winter and summer
			assertEquals("2025-03-10T09:30:00.000+01:00", hearing.getAsJsonObject("start").get("dateTime").getAsString());
			assertEquals("Europe/Rome", hearing.getAsJsonObject("start").get("timeZone").getAsString());
			assertEquals("2025-07-15T09:00:00.000+02:00", events.get("Scadenza deposito").getAsJsonObject("end").get("dateTime").getAsString());
		}
		// read back, the times are the agenda's again
		PridaRioFeed feed = new PridaRioFeed();
		String[] errOut = new String[1];
		assertTrue(feed.getCalendarService(USER, "Udienze", "SLPWCodUff", "SLPWCodReg", "SLPWCodFisc", false, errOut));
		SLEvent read = (SLEvent) feed.getSLEvents(ROMA, "SIL", CF1, null, null, errOut).get(0);
		assertEquals(Arrays.asList(ROMA, "SIL", CF1, "20250715-0900", "Tribunale Ordinario di Roma"),
				Arrays.asList(read.usrProp1, read.usrProp2, read.usrProp3, read.dtIni, read.location));
	}

	@Test
	void exportStopsOnAWrongCalendarAccountOrTime() throws Exception {
		String[] deadline = { ROMA, "SICC", "20250310", "0930", "Udienza" };
		assertEquals("java.io.IOException: Impossibile trovare il calendario 'Agenda'",
				export(USER, "Agenda", CF1, new String[] { ROMA, "SICC" }, "20250301", "20250731", deadline));
		// signed in, but the account's calendar is not there: Google answers 404
		assertTrue(export("luigi.bianchi@gmail.com", "", CF1, new String[] { ROMA, "SICC" }, "20250301", "20250731", deadline)
				.endsWith("Impossibile accedere all'account Gmail \"luigi.bianchi@gmail.com\":"
						+ "\r\nnome account errato o connesso con un altro account Gmail"));
		// an event without a valid time is refused, and the export says so
		assertEquals("java.io.IOException: Inserimento evento: Missing start time.", export(USER, "", CF1, new String[] { ROMA, "SICC" },
				"20250301", "20250731", deadline, new String[] { ROMA, "SICC", "20250311", "", "Senza ora" }));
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
		String[] romaSicc = { ROMA, "SICC" };
		assertNull(export(USER, "", CF1, romaSicc, "20250301", "20250731", new String[] { ROMA, "SICC", "20250310", "0930", "Udienza 1" },
				new String[] { ROMA, "SICC", "20250410", "0930", "Udienza 2" }));
		assertNull(export(USER, "", CF2, romaSicc, "20250301", "20250731", new String[] { ROMA, "SICC", "20250310", "0930", "Altro avvocato" }));
		userEvent(USER);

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
