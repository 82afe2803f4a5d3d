package appmain;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPMessage;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import data.soap.query.model.SearchCriteria;
import data.soap.query.model.SoapRequest;

// The PolisWeb service layer (CourtCaseService, PwSoapService) as the program calls it, against the
// stand-in of stubs/polisweb on 127.0.0.1:443 (slpw.ini pda=http://localhost), for the test lawyer.
class ServiceTest {

	static final String CF = TestSupport.CF, TMO = "987654321V", GDP = "ES_MO_SIGP", CASS = "99999CSCMO";

	static File home, standInLog;
	static int logFrom;

	@BeforeEach
	void session() throws Exception {
		home = TestSupport.modelOffice();
		standInLog = TestSupport.polisWeb();
	}

	static List<String> nrg(List rows) {
		return (List<String>) rows.stream().map(r -> {
			CaseInfo c = (CaseInfo) r;
			return CourtCaseService.buildPath(c.numeroRuolo, c.subProcedimento, c.annoRuolo, c.numeroUnitario);
		}).collect(Collectors.toList());
	}

	// the faults the stand-in logged since the test began
	static long faults(String what) throws Exception {
		return Files.readAllLines(standInLog.toPath()).stream().skip(logFrom).filter(l -> l.contains("FAULT") && l.contains(what)).count();
	}

	@Test
	void ownCasesByNumberAndByPartiesJudgeDates() {
		// empty number and year: all own cases of the register (567/2024 is another lawyer's)
		ArrayList own = CourtCaseService.findCasesByType(TMO, CF, "SICC", "", "", "", "", "RGN");
		assertEquals(List.of("1234/2025"), nrg(own));
		CaseInfo ci = (CaseInfo) own.get(0);
		assertEquals("VERDI GIUSEPPE", ci.attore);
		assertEquals("NERI COSTRUZIONI SRL", ci.convenuto);
		assertEquals("20270120", ci.dataUdienza);
		assertEquals("1000", ci.oraUdienza);
		assertEquals("310001", ci.idFascicolo);
		// by sentence number, SIECIC by number with its unitary number, justice of the peace, Cassazione
		assertEquals(List.of("89/2025"), nrg(CourtCaseService.findCasesByType(TMO, CF, "SIL", "150", "2026", "", "", "SEN")));
		CaseInfo esim = (CaseInfo) CourtCaseService.findCasesByType(TMO, CF, "SIESIM", "210", "2024", "", "5123", "RGN").get(0);
		assertEquals("50002", esim.idDfa);
		assertEquals("210 - 5123/0/2024", CourtCaseService.buildPath(esim.numeroRuolo, esim.subProcedimento, esim.annoRuolo, esim.numeroUnitario));
		assertEquals(List.of("700/2026"), nrg(CourtCaseService.findCasesByType(GDP, CF, "SIGP", "", "", "", "", "RGN")));
		ArrayList ricorsi = CourtCaseService.findCasesByType(CASS, CF, "SICSZC", "", "", "", "", "RGN");
		assertEquals(List.of("8888/2024", "12345/2025"), nrg(ricorsi));
		assertEquals("202400888800", ((CaseInfo) ricorsi.get(0)).nrgText);

		// by party, judge and dates
		assertEquals(List.of("1234/2025"), nrg(CourtCaseService.searchCasesByPartyJudgeDates(TMO, CF, "SICC", "verdi", "ferrari", "", "", "", "", "", "")));
		assertEquals(0, CourtCaseService.searchCasesByPartyJudgeDates(TMO, CF, "SICC", "verdi", "", "20270201", "20271231", "", "", "", "").size());
		CaseInfo fall = (CaseInfo) CourtCaseService.searchCasesByPartyJudgeDatesForRole(TMO, CF, "SIFALL", "", "", "20270101", "20270131", "", "", "", "").get(0);
		assertEquals("12/0/2025", CourtCaseService.buildPath(fall.numeroRuolo, fall.subProcedimento, fall.annoRuolo, ""));
		// the creditor and the debtor: first and second party
		assertEquals("BANCA POPOLARE DI MODELOFFICE SPA / ALFA SRL", fall.attore + " / " + fall.convenuto);
		assertEquals(2, fall.numCreditori);
		assertEquals(List.of("700/2026"), nrg(CourtCaseService.searchByHearingDates(GDP, CF, "SIGP", "fabbri", "", "", "", "", "", "", "")));
		assertEquals(List.of("4321/2026"), nrg(CourtCaseService.getRicorsi105Giorni(CASS, CF, "SICSZC", "verdi")));
	}

	@Test
	void anonymousSearchesByNumberSentenceAndParties() {
		AnonymousCase rg = (AnonymousCase) CourtCaseService.findCasesByRuolo(TMO, CF, "SICC", "567", "2024").get(0);
		assertEquals("MUTUO", rg.oggetto);
		assertEquals("20270210", rg.dataProssimaUdienza);
		AnonymousCase sen = (AnonymousCase) CourtCaseService.findSentences(TMO, CF, "SIL", "150", "2026").get(0);
		assertEquals("89", sen.numero);
		assertEquals("PENDENTE", ((AnonymousCase) CourtCaseService.findCasesByRuoloEsm(TMO, CF, "SIESM", "1500", "2025").get(0)).stato);
		ArrayList pc = CourtCaseService.findSentencesPc(TMO, CF, "SIFALL", "14", "2025");
		String detail = CourtCaseService.formatCaseDetail(pc, 0);
		assertTrue(detail.contains("Numero ruolo generale: 12/2025"), detail);
		assertTrue(detail.contains("14 - 02/04/2025"), detail);
		assertTrue(detail.contains("Cognome: BRUNO  Tipo: CURATORE"), detail);
		assertTrue(detail.contains("Nome del debitore fallito/dichiarato insolvente: ALFA SRL"), detail);

		assertEquals(List.of("1234/2025"), nrg(CourtCaseService.searchCasesByPartyAndHearing(TMO, CF, "SICC", "verdi", "neri", "", "")));
		assertEquals(List.of("700/2026"), nrg(CourtCaseService.searchByParties(GDP, CF, "SIGP", "fabbri", "", "")));
		CaseInfo debtor = (CaseInfo) CourtCaseService.searchArchiveByDebtor(TMO, CF, "SIFALL", "alfa", "", "", "").get(0);
		assertEquals("50001 ALFA SRL", debtor.idDfa + " " + debtor.convenuto);
		assertEquals(1, CourtCaseService.searchArchiveByDebtor(TMO, CF, "SIESIM", "", "gialli", "antonio", "").size());
	}

	@Test
	void profilePartiesAndHistoryOfEachRegisterFamily() throws Exception {
		// civil (SICID)
		CaseInfo ci = (CaseInfo) CourtCaseService.findCasesByType(TMO, CF, "SICC", "1234", "2025", "", "", "RGN").get(0);
		CaseProfile cp = CourtCaseService.fetchCaseProfile(ci, CF);
		assertEquals("ATTO DI CITAZIONE", cp.attoIntroduttivo);
		assertEquals("611", cp.numeroSezionale);
		assertEquals(2, cp.parti.size());
		LibraryEntry[] pair = CourtCaseService.fetchPartyPairs(ci, cp, CF);
		assertEquals("VERDI GIUSEPPE", pair[0].name);
		assertEquals("VRDGPP70B12F257K", pair[0].value);
		assertEquals("NERI COSTRUZIONI SRL", pair[1].name);
		ArrayList hist = CourtCaseService.getCaseHistory(TMO, CF, "SICC", "2025", "1234", "", false);
		assertEquals(6, hist.size());
		CaseEvent last = (CaseEvent) hist.get(1);
		assertEquals("DEPOSITO NOTE SCRITTE", last.descrizioneEvento);
		assertEquals("71004", last.idDocumento);
		assertEquals("20261202", last.dataRegistrazione);

		// insolvency (SIECIC): the procedure id is looked up when the row lacks it
		CaseInfo fall = new CaseInfo();
		fall.codUfficio = TMO;
		fall.registro = "SIFALL";
		fall.numeroRuolo = "12";
		fall.annoRuolo = "2025";
		cp = CourtCaseService.fetchCaseProfile(fall, CF);
		assertEquals("50001", fall.idDfa);
		assertEquals("LIQUIDAZIONE GIUDIZIALE", cp.rito);
		ArrayList parties = new ArrayList();
		assertEquals(3, CourtCaseService.loadParties(TMO, CF, "SIFALL", cp.idDfa, parties));
		CaseParty creditor = (CaseParty) parties.get(1);
		assertTrue(creditor.insinuated);
		assertEquals(CF, creditor.lawyerFiscalCode);
		assertEquals("VIA ROMA 1", creditor.lawyerAddress);
		assertEquals(2, CourtCaseService.getCaseHistory(TMO, CF, "SIFALL", "50001", false).size());

		// justice of the peace (SIGP)
		ci = (CaseInfo) CourtCaseService.findCasesByType(GDP, CF, "SIGP", "700", "2026", "", "", "RGN").get(0);
		cp = CourtCaseService.fetchCaseProfile(ci, CF);
		assertEquals("170,00", cp.caseValue);
		Report report = (Report) cp.reports.get(0);
		assertEquals("V2026/55123", report.number);
		assertEquals("3", report.lostPoints);
		parties.clear();
		assertEquals(2, CourtCaseService.loadPartiesFascicolo(GDP, CF, "SIGP", cp.idFascicolo, parties));
		assertEquals("MODELOFFICE", ((CaseParty) parties.get(0)).birthPlace);
		assertEquals(2, CourtCaseService.getCaseEvents(GDP, CF, "SIGP", "2026", "700", "", false).size());

		// Cassazione
		ci = (CaseInfo) CourtCaseService.findCasesByType(CASS, CF, "SICSZC", "12345", "2025", "", "", "RGN").get(0);
		cp = CourtCaseService.fetchCaseProfile(ci, CF);
		assertEquals("CORTE D'APPELLO", cp.authority);
		assertEquals(2, cp.udienze.size());
		assertEquals("ESPOSITO GIOVANNI", ((AppealHearing) cp.udienze.get(0)).rapporteur);
		assertEquals("BIANCHI LUIGI", ((ControricorsoInfo) cp.controricorsi.get(0)).lawyer);
		assertEquals("55", ((ProfileInfo) cp.provvedimentiImpugnati.get(0)).label);
		pair = CourtCaseService.fetchPartyPairs(ci, null, CF);
		assertEquals("VERDI GIUSEPPE", pair[0].name);
		assertEquals("NERI COSTRUZIONI SRL", pair[1].name);
		ArrayList deposits = CourtCaseService.getFascicoloInformatico(CASS, CF, "SICSZC", ci.nrgText);
		CaseEvent ricorso = (CaseEvent) deposits.get(2);
		assertEquals("RICORSO", ricorso.depositType);
		assertEquals(3, ricorso.documents.size());
		assertEquals("84001", ((DocumentEntry) ricorso.documents.get(0)).id);
	}

	@Test
	void agendaAndHistoryInADateRangeSortedAsTheProgramSortsThem() {
		ArrayList agenda = CourtCaseService.sortAttoByKey(CourtCaseService.getDeadlines(TMO, CF, "SICC", "20261201", "20270115"));
		assertEquals(1, agenda.size());
		assertEquals("TERMINE DEPOSITO NOTE SCRITTE", ((DeadlineInfo) agenda.get(0)).descrizione);
		agenda = CourtCaseService.sortAttoByKey(CourtCaseService.searchDeadlines(TMO, CF, "SIFALL", "20261201", "20271231"));
		assertEquals("50001", ((DeadlineInfo) agenda.get(0)).idDfa);
		// justice of the peace: hearings, then deadlines; sorted by date and time
		agenda = CourtCaseService.getScheduledDeadlines(GDP, CF, "SIGP", "20261201", "20271231");
		assertEquals("UDIENZA", ((DeadlineInfo) agenda.get(0)).tipo);
		agenda = CourtCaseService.sortAttoByKey(agenda);
		assertEquals(List.of("20261228", "20270112"), agenda.stream().map(d -> ((DeadlineInfo) d).data).collect(Collectors.toList()));

		ArrayList storico = CourtCaseService.sortRowsByKey(CourtCaseService.getAgenda(TMO, CF, "SICC", "20261001", "20261231"), false);
		assertEquals(List.of("20261205", "20261201", "20261015"), storico.stream().map(e -> ((CaseEvent) e).dataEvento).collect(Collectors.toList()));
		assertTrue(storico.get(0) instanceof AgendaEvent);
		assertEquals(2, CourtCaseService.searchAgenda(TMO, CF, "SIFALL", "20250101", "20261231").size());
		assertEquals("73002", ((CaseEvent) CourtCaseService.sortRowsByKey(CourtCaseService.getAgendaEvents(GDP, CF, "SIGP", "20260101", "20261231"), true).get(0)).idDocumento);
	}

	// the documents of an event, their profile, download and hash in the register families but SICID (SICID: DocumentDialogsTest)
	@Test
	void documentsOfAnEventProfileDownloadsAndHash() throws Exception {
		ArrayList docs = new ArrayList();
		CourtCaseService.loadAttoDetails(TMO, CF, "SIFALL", "72001", docs, null, false);
		assertEquals("82001", ((DocumentEntry) docs.get(0)).id);
		assertEquals("202504021230", CourtCaseService.getDocumentProfile(TMO, CF, "SIFALL", "82001").pdfPath);
		assertEquals(TestSupport.sha256(Files.readAllBytes(Paths.get("stubs/polisweb/docs/82001.pdf"))), CourtCaseService.getDocumentHash(TMO, CF, "SIFALL", "82001"));
		docs.clear();
		CourtCaseService.loadAttoDetails(GDP, CF, "SIGP", "73001", docs, null, false);
		assertEquals("83001", ((DocumentEntry) docs.get(0)).id);
		File ricorso = new File(home, "ricorso.pdf.p7m");
		assertTrue(CourtCaseService.downloadDocument(CASS, CF, "SICSZC", "84001", ricorso.getPath(), true, false));
		byte[] ricorsoPdf = Files.readAllBytes(Paths.get("stubs/polisweb/docs/84001.pdf"));
		assertArrayEquals(ricorsoPdf, Files.readAllBytes(ricorso.toPath()));
		assertEquals(TestSupport.sha256(ricorsoPdf), CourtCaseService.getDocumentHash(CASS, CF, "SICSZC", "84001"));
	}

	@Test
	void faultsReachTheCallerAndTemporaryOnesAreRetried() throws Exception {
		logFrom = Files.readAllLines(standInLog.toPath()).size();
		CourtCaseService.retryDelaySeconds = 0;
		// a fault of the service: its fault string, at once
		ServiceException ex = assertThrows(ServiceException.class,
				() -> CourtCaseService.findCasesByType(TMO, CF, "SICC", "999999", "2025", "", "", "RGN"));
		assertEquals("500 errore simulato: parametro con valore 999999", ex.getMessage());
		assertEquals(1, faults("999999"));
		// no role chosen yet: the program's own message, nothing sent
		CourtCaseService.defaultCourtId = "";
		ex = assertThrows(ServiceException.class, () -> CourtCaseService.findCasesByType(TMO, CF, "SICC", "", "", "", "", "RGN"));
		assertEquals("codice ruolo del mittente non specificato", ex.getMessage());
		CourtCaseService.defaultCourtId = "AVV";

		// a temporary failure is retried until it passes ...
		SearchCriteria crit = new SearchCriteria();
		PwSoapService.addParameter(crit, "idUfficio", "string", TMO);
		PwSoapService.addParameter(crit, "tipo", "string", "RGN");
		PwSoapService.addParameter(crit, "numero", "integer", "1234");
		PwSoapService.addParameter(crit, "anno", "string", "2025");
		CourtCaseService.endpointOverride = "http://localhost:443/pda/pycons/GLMV/JPW_SICID?fault=503&times=2";
		SOAPMessage answer = PwSoapService.sendRequest(TMO, CF, "SICC", "AVV", "", "", "RicercaInformazioniFascicoloPerTipo",
				crit, new SoapRequest(), "urn:CONS-SICC-BE", MessageMode.MODE_EXECUTE);
		assertNotNull(DateUtil.findChild(answer.getSOAPBody(), "row"));
		assertEquals(2, faults("503"));
		// ... and after the last try the caller is told the page is unavailable
		CourtCaseService.maxRetries = 3;
		CourtCaseService.endpointOverride = "http://localhost:443/pda/pycons/GLMV/JPW_SICID?fault=500&reason=Unable+to+connect+to+the+database";
		ex = assertThrows(ServiceException.class, () -> PwSoapService.sendRequest(TMO, CF, "SICC", "AVV", "", "", "RicercaInformazioniFascicoloPerTipo",
				crit, new SoapRequest(), "urn:CONS-SICC-BE", MessageMode.MODE_EXECUTE));
		assertEquals("\r\nPagina temporaneamente non disponibile\r\n\r\n500 Unable to connect to the database", ex.getMessage());
		assertEquals(3, faults("Unable to connect"));
		// a server whose certificate no authority vouches for: refused before anything is sent
		String untrusted = TestSupport.untrustedHttps("");
		ex = assertThrows(ServiceException.class, () -> SoapServiceBase.postMessage(MessageFactory.newInstance().createMessage(), untrusted));
		assertTrue(ex.getMessage().contains("SSLHandshakeException") && ex.getMessage().contains("PKIX path building failed"), ex.getMessage());
	}
}
