package appmain;
import java.util.ArrayList;
import java.util.List;

import backend.soap.query.model.QueryResult;
import backend.soap.query.model.ResultGroup;
import backend.soap.query.model.SearchCriteria;
import backend.soap.query.model.SortOrder;
import backend.soap.query.model.SubGroup;
import backend.soap.query.model.SubGroupRow;

public final class CourtCaseService extends PwSoapService
{
    // ── Service-specific static fields ────────────────────────────────────────
    public static String defaultCourtId = "";
    public static String operatorId = "";
    public static String    lastResponse = "";
    private static String[] endpointUrn = new String[]{ "urn:CMBackEndRd_qb" };
    public static  String[] courtOfficeCodes = new String[]{ "0", "1", "3", "2", "4", "5", "6" };
    private static String[] copyPurposeLabels = new String[]{
        "nessuna",
        "per scansione di originale",
        "per scansione di copia",
        "per copia informatica",
        "per copia informatica con informazioni fascicolo"
    };

    // ══ Court-case / ricerca parti ═════════════════════════════════════════════

    /**
     * ArchivioFascicoli
     * Searches the case archive by plaintiff, defendant, appearance date and hearing date.
     *
     * @return list of case rows, or null if the request fails
     */
    public static ArrayList searchCasesByPartyAndHearing(
            String idUfficio, String ruolo, String registro,
            String attore, String convenuto, String dataComparizione, String dataUdienza) {

        String serviceName = "ArchivioFascicoli";
        SearchCriteria criteria  = new SearchCriteria();
        SortOrder request   = new SortOrder();

        addParameter(criteria, "idUfficio",           "string",  idUfficio);
        addParameter(criteria, "attore",               "string",  attore);
        addParameter(criteria, "convenuto",            "string",  convenuto);
        addParameter(criteria, "dataComparizione",     "date",    formatDate(dataComparizione));
        addParameter(criteria, "dataUdienza",          "date",    formatDate(dataUdienza));

        QueryResult response =  sendSoapRequest(false, false, idUfficio, ruolo, registro, serviceName, criteria, request);
        if (response != null)
            return parseCaseSummaries(idUfficio, registro, response);
        return null;
    }

    /**
     * RicercaInformazioniFascicoloPerPartiGiudiceDate
     * Searches cases by party name, judge, hearing date range,
     * registration date range and term-deadline date range.
     *
     * @return case rows, or null on failure
     */
    public static ArrayList searchCasesByPartyJudgeDates(
            String idUfficio, String ruolo, String registro,
            String parte, String giudice,
            String dataUdienzaDal, String dataUdienzaAl,
            String dataIscrizioneDal, String dataIscrizioneAl,
            String dataTermineDal, String dataTermineAl) {

        String serviceName = "RicercaInformazioniFascicoloPerPartiGiudiceDate";
        SearchCriteria criteria  = new SearchCriteria();
        SortOrder request   = new SortOrder();

        addParameter(criteria, "idUfficio",            "string",  idUfficio);
        addParameter(criteria, "parte",                "string",  parte);
        addParameter(criteria, "giudice",              "string",  giudice);
        addParameter(criteria, "dataUdienzaDal",       "date",    formatDate(dataUdienzaDal));
        addParameter(criteria, "dataUdienzaAl",        "date",    formatDate(dataUdienzaAl));
        addParameter(criteria, "dataIscrizioneDal",    "date",    formatDate(dataIscrizioneDal));
        addParameter(criteria, "dataIscrizioneAl",     "date",    formatDate(dataIscrizioneAl));
        addParameter(criteria, "dataTermineDal",       "date",    formatDate(dataTermineDal));
        addParameter(criteria, "dataTermineAl",        "date",    formatDate(dataTermineAl));

        QueryResult response =  sendSoapRequest(false, false, idUfficio, ruolo, registro, serviceName, criteria, request);
        if (response != null)
            return parseCaseSummaries(idUfficio, registro, response);
        return null;
    }

    /**
     * ProfiloFascicolo
     * Retrieves the full case profile: parties, judge, hearing dates,
     * civil case number and previous case reference.
     *
     * @return CaseProfile rows, or null on failure
     */
    public static ArrayList getCaseProfile(
            String idUfficio, String ruolo, String registro,
            String annoRuolo, String numeroRuolo, String numeroEstensione) {

        String serviceName = "ProfiloFascicolo";
        SearchCriteria criteria  = new SearchCriteria();
        SortOrder request   = new SortOrder();

        addParameter(criteria, "idUfficio",          "string",  idUfficio);
        addParameter(criteria, "anno",               "string",  annoRuolo);
        addParameter(criteria, "numero",             "integer", numeroRuolo);
        addParameter(criteria, "subpro",             "integer", numeroEstensione);
        addParameter(criteria, "fascPrecedente",     "boolean", "true");
        addParameter(criteria, "scadTermini",        "boolean", "false");

        QueryResult resp =  sendSoapRequest(false, false, idUfficio, ruolo, registro, serviceName, criteria, request);
        if (resp == null) return null;

        ArrayList profiles = new ArrayList();
        ArrayList groups = (ArrayList) resp.getGroups();

        for (int i = 0; i < groups.size(); i++) {
            ResultGroup group = (ResultGroup) groups.get(i);
            if (group.getName() == null || !group.getName().equals("ProfiloFascicolo"))
                continue;

            CaseProfile profile = new CaseProfile();
            profile.idFascicolo = findValueInRow("IDFASCICOLO", group);
            profile.anno = findValueInRow("ANNO", group);
            profile.numero = stripLeadingZeros(findValueInRow("NUMERO", group));
            profile.subprocedimento = stripLeadingZeros(findValueInRow("SUBPROCEDIMENTO", group));
            profile.attoIntroduttivo = findValueInRow("ATTOINTRODUTTIVO", group);
            profile.rito = findValueInRow("RITO", group);
            profile.costituzione = findValueInRow("COSTITUZIONE", group);
            profile.descRuolo = findValueInRow("DESCRUOLO", group);
            profile.descMateria = findValueInRow("DESCMATERIA", group);
            profile.descOggetto = findValueInRow("DESCOGGETTO", group);
            profile.grado = findValueInRow("GRADO", group);
            profile.giudice = findValueInRow("GIUDICE", group);
            findValueInRow("DESCSEZIONE", group);
            profile.dataIscrizione = findSplitValuesInRow("DATAISCRIZIONE", group)[0];
            profile.dataPrimaComparizione = findSplitValuesInRow("DATAPRIMACOMPARIZIONE", group)[0];
            String[] dateUltimaUdienza = findSplitValuesInRow("DATAULTIMAUDIENZA", group);
            profile.dataUltimaUdienza = dateUltimaUdienza[0];
            profile.oraUltimaUdienza = dateUltimaUdienza[1];
            profile.descStato = findValueInRow("DESCSTATO", group);
            profile.conservatoria = officeNameFor(findValueInRow("CONSERVATORIA", group));
            profile.numeroSezionale = stripLeadingZeros(findValueInRow("NUMEROSEZIONALE", group));
            profile.annoSezionale = findValueInRow("ANNOSEZIONALE", group);
            profile.dataUltimaModifica = findValueInRow("DATAULTIMAMODIFICA", group);
            profile.idOggetto = findValueInRow("IDOGGETTO", group);

            // Nested sub-groups of this profile
            ArrayList subGroups = (ArrayList) group.getSubGroups();
            for (int j = 0; j < subGroups.size(); j++) {
                SubGroup subGroup = (SubGroup) subGroups.get(j);

                if (subGroup.getName() != null && subGroup.getName().equals("NumeroCivile")) {
                    // Civil case number
                    ArrayList rows = (ArrayList) subGroup.getRows();
                    if (rows.size() > 0) {
                        List cells = ((SubGroupRow) rows.get(0)).getCells();
                        profile.numeroCivile.numPro = findValueInList("NUMPRO", cells);
                        profile.numeroCivile.anno = findValueInList("ANNO", cells);
                        profile.numeroCivile.numero = findValueInList("NUMERO", cells);
                    }

                } else if (subGroup.getName() != null && subGroup.getName().equals("InfoParte")) {
                    // Parties: one row per party
                    ArrayList rows = (ArrayList) subGroup.getRows();
                    for (int k = 0; k < rows.size(); k++) {
                        SubGroupRow d = (SubGroupRow) rows.get(k);
                        List cells = d.getCells();
                        PartyInfo2 party = new PartyInfo2();
                        party.cognome = findValueInList("COGNOME", cells);
                        party.nome = findValueInList("NOME", cells);
                        party.tipo = findValueInList("TIPO", cells);
                        party.dataNascita = findSplitValuesInList("DATANASCITA", cells)[0];
                        party.codiceFiscale = findValueInList("CODICEFISCALEPARTE", cells);
                        party.avvocato = findValueInList("AVVOCATO", cells);
                        party.codiceFiscaleAvvocato = findValueInList("CODICEFISCALEAVVOCATO", cells);
                        profile.parti.add(party);
                    }

                } else if (subGroup.getName() != null && subGroup.getName().equals("FascicoloPrecedente")) {
                    // Previous case reference
                    ArrayList rows = (ArrayList) subGroup.getRows();
                    if (rows.size() > 0) {
                        List cells = ((SubGroupRow) rows.get(0)).getCells();
                        profile.fascicoloPrecedente.descUfficio = findValueInList("DESCUFFICIO", cells);
                        profile.fascicoloPrecedente.anno = findValueInList("ANNO", cells);
                        profile.fascicoloPrecedente.numero = findValueInList("NUMERO", cells);
                        profile.fascicoloPrecedente.grado = findValueInList("GRADO", cells);
                        profile.fascicoloPrecedente.giudice = findValueInList("GIUDICE", cells);
                        profile.fascicoloPrecedente.annoProvPrecedente = findValueInList("ANNOPROVPRECEDENTE", cells);
                        profile.fascicoloPrecedente.numeroProvPrecedente = findValueInList("NUMEROPROVPRECEDENTE", cells);
                        profile.fascicoloPrecedente.dataProvPrecedente = findSplitValuesInList("DATAPROVPRECEDENTE", cells)[0];
                        profile.fascicoloPrecedente.dataArrivo = findSplitValuesInList("DATAARRIVO", cells)[0];
                    }
                }
            }

            profiles.add(profile);
        }
        return profiles;
    }

    /**
     * StoricoFascicolo
     * Retrieves the event history of a case, newest first by date and
     * registration date. Duplicate events are skipped.
     *
     * @return CaseEvent rows, or null on failure
     */
    public static ArrayList getCaseHistory(
            String idUfficio, String ruolo, String registro,
            String annoRuolo, String numeroRuolo, String numeroEstensione,
            boolean storicoPraticaCompleto) {

        String serviceName = "StoricoFascicolo";
        SearchCriteria criteria  = new SearchCriteria();
        SortOrder request   = new SortOrder();

        addSoapParam(request, "desc", "data");
        addSoapParam(request, "desc", "dataRegistrazione");

        addParameter(criteria, "idUfficio",            "string",  idUfficio);
        addParameter(criteria, "anno",                 "string",  annoRuolo);
        addParameter(criteria, "numero",               "integer", numeroRuolo);
        addParameter(criteria, "subpro",               "string",  numeroEstensione);
        addParameter(criteria, "dal",                  "date",    "");
        addParameter(criteria, "al",                   "date",    "");
        addParameter(criteria, "dataRegistrazione",    "date",    "");

        QueryResult resp =  sendSoapRequest(false, false, idUfficio, ruolo, registro, serviceName, criteria, request);
        if (resp == null) return null;

        ArrayList events = new ArrayList();
        ArrayList groups = (ArrayList) resp.getGroups();

        for (int i = 0; i < groups.size(); i++) {
            ResultGroup group = (ResultGroup) groups.get(i);
            if (group.getName() == null || !group.getName().equals("Evento"))
                continue;

            CaseEvent ev = new CaseEvent();
            ev.idUfficio = idUfficio;
            ev.registro = registro;
            ev.anno = findValueInRow("ANNO", group);
            ev.numero = stripLeadingZeros(findValueInRow("NUMERO", group));
            ev.subprocedimento = stripLeadingZeros(findValueInRow("SUBPROCEDIMENTO", group));
            ev.codiceEvento = findValueInRow("CODICEEVENTO", group);
            ev.codiceTipoEvento = findValueInRow("CODICETIPOEVENTO", group);
            ev.tipo = findValueInRow("TIPO", group);
            ev.desc = findValueInRow("DESC", group);
            String[] dateParts = findSplitValuesInRow("DATA", group);
            ev.data = dateParts[0];
            ev.ora = dateParts[1];
            String[] dateRegistrazione = findSplitValuesInRow("DATAREGISTRAZIONE", group);
            ev.dataRegistrazione = dateRegistrazione[0];
            ev.oraRegistrazione = dateRegistrazione[1];
            ev.idDocumento = findValueInRow("IDDOCUMENTO", group);

            if (indexOfSearchRow(events, ev) < 0)
                events.add(ev);
        }
        return events;
    }

    /**
     * Agenda
     * Retrieves the court agenda for a date range, sorted by date.
     *
     * @param dateFrom  start date
     * @param dateTo    end date
     * @return AgendaEvent rows, or null on failure
     */
    public static ArrayList getAgenda(String idUfficio, String ruolo, String registro,
            String dateFrom, String dateTo) {

        String serviceName = "Agenda";
        SearchCriteria criteria  = new SearchCriteria();
        SortOrder request   = new SortOrder();

        addSoapParam(request, "asc", "data");
        addParameter(criteria, "idUfficio",    "string", idUfficio);
        addParameter(criteria, "dal",          "date",   formatDate(dateFrom));
        addParameter(criteria, "al",           "date",   formatDate(dateTo));

        QueryResult resp =  sendSoapRequest(false, false, idUfficio, ruolo, registro, serviceName, criteria, request);
        if (resp == null) return null;

        ArrayList agendaEvents = new ArrayList();
        ArrayList groups = (ArrayList) resp.getGroups();

        for (int i = 0; i < groups.size(); i++) {
            ResultGroup group = (ResultGroup) groups.get(i);
            if (group.getName() == null || !group.getName().equals("EventoFascicoloAgenda"))
                continue;

            AgendaEvent ap = new AgendaEvent();
            ap.idUfficio = idUfficio;
            ap.registro = registro;
            ap.annoRuolo = findValueInRow("ANNORUOLO", group);
            ap.numeroRuolo = stripLeadingZeros(findValueInRow("NUMERORUOLO", group));
            ap.subprocedimento = stripLeadingZeros(findValueInRow("SUBPROCEDIMENTO", group));
            ap.tipo = findValueInRow("TIPO", group);
            ap.desc = findValueInRow("DESC", group);
            String[] dateParts = findSplitValuesInRow("DATA", group);
            ap.data = dateParts[0];
            ap.ora = dateParts[1];
            String[] datv = findSplitValuesInRow("DATAREGISTRAZIONE", group);
            ap.dataRegistrazione = datv[0];
            ap.oraRegistrazione = datv[1];
            ap.idDocumento = findValueInRow("IDDOCUMENTO", group);

            if (indexOfListRow(agendaEvents, ap) < 0)
                agendaEvents.add(ap);
        }
        return agendaEvents;
    }

    /**
     * RicercaScadenze
     * Retrieves deadlines in a date range, sorted by deadline date,
     * with an empty deadline filter.
     *
     * @param dal  from-date
     * @param al   to-date
     * @return DeadlineInfo rows, or null on failure
     */
    public static ArrayList getDeadlines(String idUfficio, String ruolo, String registro,
            String dal, String al) {

        String serviceName = "RicercaScadenze";
        SearchCriteria criteria  = new SearchCriteria();
        SortOrder request   = new SortOrder();

        addSoapParam(request, "asc", "dataScadenza");
        addParameter(criteria, "idUfficio",       "string", idUfficio);
        addParameter(criteria, "filtroScadenza",  "string", "");
        addParameter(criteria, "dal",             "date",   formatDate(dal));
        addParameter(criteria, "al",              "date",   formatDate(al));

        QueryResult resp =  sendSoapRequest(false, false, idUfficio, ruolo, registro, serviceName, criteria, request);
        if (resp == null) return null;

        ArrayList deadlines = new ArrayList();
        ArrayList groups = (ArrayList) resp.getGroups();

        for (int i = 0; i < groups.size(); i++) {
            ResultGroup group = (ResultGroup) groups.get(i);
            if (group.getName() == null || !group.getName().equals("InfoScadenze"))
                continue;

            DeadlineInfo scadenza = new DeadlineInfo();
            scadenza.idUfficio = idUfficio;
            scadenza.registro = registro;
            scadenza.annoRuolo = findValueInRow("ANNORUOLO", group);
            scadenza.numeroRuolo = stripLeadingZeros(findValueInRow("NUMERORUOLO", group));
            scadenza.subprocedimento = stripLeadingZeros(findValueInRow("SUBPROCEDIMENTO", group));
            scadenza.tipoScadenza = findValueInRow("TIPOSCADENZA", group);
            scadenza.descScadenza = findValueInRow("DESCSCADENZA", group);
            String[] dateParts = findSplitValuesInRow("DATASCADENZA", group);
            scadenza.dataScadenza = dateParts[0];
            scadenza.oraScadenza = dateParts[1];
            scadenza.giudice = findValueInRow("GIUDICE", group);

            if (indexOfAtto(deadlines, scadenza) < 0)
                deadlines.add(scadenza);
        }
        return deadlines;
    }

    /**
     * Parses a query result into a list of CaseInfo objects,
     * sorted by IDDFA and deduplicated by (annoRuolo, numeroRuolo, numeroEstensione, numeroUnitario).
     */
    private static ArrayList parseCaseInfos2(String idUfficio, String ruolo, QueryResult resp) {
        ArrayList infos = new ArrayList();
        if (resp == null) return infos;

        ArrayList groups = (ArrayList) resp.getGroups();
        ArrayList sortKeys   = new ArrayList(); // zero-padded IDDFA for sorting
        ArrayList sortIndices = new ArrayList(); // original index for re-ordering

        for (int i = 0; i < groups.size(); i++) {
            ResultGroup group = (ResultGroup) groups.get(i);
            if (group.getName() == null || !group.getName().equals("InfoFascicolo"))
                continue;

            CaseInfo row = new CaseInfo();
            row.idDfa = findValueInRow("IDDFA", group);
            row.idUfficio = idUfficio;
            row.registro = ruolo;
            row.numeroRuolo = stripLeadingZeros(findValueInRow("NUMERORUOLO", group));
            row.numeroEstensione = stripLeadingZeros(findValueInRow("NUMEROESTENSIONE", group));
            row.numeroUnitario = stripDotZeroIfPresent(stripLeadingZeros(findValueInRow("NUMEROUNITARIO", group)));
            row.annoRuolo = findValueInRow("ANNORUOLO", group);
            row.descRito = findValueInRow("DESCRRITO", group);
            String[] dateUdienza = findSplitValuesInRow("DATAUDIENZA", group);
            row.dataUdienza = dateUdienza[0];
            row.oraUdienza = dateUdienza[1];
            row.giudice = findValueInRow("GIUDICE", group);
            row.creditori = findValueInRow("CREDITORI", group);
            row.debitori = findValueInRow("DEBITORI", group);
            findValueInRow("DATAULTIMAMODIFICA", group); // parsed but not stored

            // Extract extra creditor/debtor count from "Name +N" format
            if (row.creditori != null && row.creditori.length() > 0) {
                String o = row.creditori;
                int plusIdx = o.indexOf(" +");
                if (plusIdx >= 0) {
                    row.creditori = o.substring(0, plusIdx).trim();
                    row.numCreditori = AppUtils.parseIntSafe(o.substring(plusIdx + 2).trim());
                }
            }
            row.numCreditori++; // count primary + extras

            if (row.debitori != null && row.debitori.length() > 0) {
                String p = row.debitori;
                int plusIdx = p.indexOf(" +");
                if (plusIdx >= 0) {
                    row.debitori = p.substring(0, plusIdx).trim();
                    row.numDebitori = AppUtils.parseIntSafe(p.substring(plusIdx + 2).trim());
                }
            }
            row.numDebitori++; // count primary + extras

            if (row.idDfa != null && row.idDfa.length() > 0)
                sortKeys.add(DateUtil.padLeft(row.idDfa, 20, '0'));
            else
                sortKeys.add("");
            sortIndices.add(Integer.valueOf(i));
            infos.add(row);
        }

        AppUtils.sortPairs(sortKeys, sortIndices);
        ArrayList deduped = new ArrayList();
        for (int i = 0; i < infos.size(); i++) {
            CaseInfo row = (CaseInfo) infos.get(((Integer) sortIndices.get(i)).intValue());
            boolean duplicate = false;
            for (int k = 0; k < deduped.size(); k++) {
                CaseInfo existing = (CaseInfo) deduped.get(k);
                if (existing.annoRuolo.equals(row.annoRuolo) && existing.numeroRuolo.equals(row.numeroRuolo)
                        && existing.numeroEstensione.equals(row.numeroEstensione) && existing.numeroUnitario.equals(row.numeroUnitario)) {
                    duplicate = true;
                    break;
                }
            }
            if (!duplicate)
                deduped.add(row);
        }
        return deduped;
    }

    /**
     * RicercaInformazioniFascicoloPerNumero
     * Searches cases by number, year, unitary number and type.
     *
     * @return case rows, or null on failure
     */
    private static ArrayList searchCasesByNumber(String idUfficio, String ruolo, String registro,
            String numeroRuolo, String annoRuolo, String numeroUnitario, String tipo) {

        String serviceName = "RicercaInformazioniFascicoloPerNumero";
        SearchCriteria criteria  = new SearchCriteria();
        SortOrder request   = new SortOrder();

        addParameter(criteria, "idUfficio",      "string",  idUfficio);
        addParameter(criteria, "idRuoloJPW",     "string",  normalizeRole(operatorId));
        addParameter(criteria, "registro",       "string",  lookupDescByCode(registro));

        String numeroOut = numeroRuolo != null ? numeroRuolo : "";
        String annoOut   = annoRuolo   != null ? annoRuolo   : "";

        addParameter(criteria, "tipo",           "string",  tipo);
        addParameter(criteria, "numero",         "integer", numeroOut);
        addParameter(criteria, "anno",           "string",  annoOut);
        addParameter(criteria, "NUMEROUNITARIO", "string",  numeroUnitario);

        QueryResult response =  sendSoapRequest(false, false, idUfficio, ruolo, registro, serviceName, criteria, request);
        if (response != null)
            return parseCaseInfos2(idUfficio, registro, response);
        return null;
    }

    /**
     * RicercaInformazioniFascicoloPerPartiGiudiceDate
     * Variant that also sends idRuoloJPW and registro.
     */
    public static ArrayList searchCasesByPartyJudgeDatesForRole(
            String idUfficio, String ruolo, String registro,
            String parte, String giudice,
            String dataUdienzaDal, String dataUdienzaAl,
            String dataIscrizioneDal, String dataIscrizioneAl,
            String dataTermineDal, String dataTermineAl) {

        String serviceName = "RicercaInformazioniFascicoloPerPartiGiudiceDate";
        SearchCriteria criteria  = new SearchCriteria();
        SortOrder request   = new SortOrder();

        addParameter(criteria, "idUfficio",         "string",  idUfficio);
        addParameter(criteria, "idRuoloJPW",        "string",  normalizeRole(operatorId));
        addParameter(criteria, "registro",          "string",  lookupDescByCode(registro));
        addParameter(criteria, "parte",             "string",  parte);
        addParameter(criteria, "giudice",           "string",  giudice);
        addParameter(criteria, "dataUdienzaDal",    "date",    formatDate(dataUdienzaDal));
        addParameter(criteria, "dataUdienzaAl",     "date",    formatDate(dataUdienzaAl));
        addParameter(criteria, "dataIscrizioneDal", "date",    formatDate(dataIscrizioneDal));
        addParameter(criteria, "dataIscrizioneAl",  "date",    formatDate(dataIscrizioneAl));
        addParameter(criteria, "dataTermineDal",    "date",    formatDate(dataTermineDal));
        addParameter(criteria, "dataTermineAl",     "date",    formatDate(dataTermineAl));

        QueryResult response =  sendSoapRequest(false, false, idUfficio, ruolo, registro, serviceName, criteria, request);
        if (response != null)
            return parseCaseInfos2(idUfficio, registro, response);
        return null;
    }

    /**
     * RicercaArchivioPC (registro SIFALL) o RicercaArchivioEI (altri registri).
     * Searches the archive by debtor. When objNome is given the search is for a
     * natural person by surname and name, otherwise by company name.
     *
     * @param objDenominazione company/entity name (used when objNome is empty)
     * @param objCognome       surname (used when objNome is given)
     * @param objNome          first name
     * @param objCodFiscale    fiscal code
     * @return case rows for the debtor, or null on failure
     */
    public static ArrayList searchArchiveByDebtor(
            String idUfficio, String ruolo, String registro,
            String objDenominazione, String objCognome,
            String objNome, String objCodFiscale) {
        String service;
        if (registro.equals("SIFALL"))
            service = "RicercaArchivioPC";
        else
            service = "RicercaArchivioEI";
        SearchCriteria    criteria = new SearchCriteria();
        SortOrder  request  = new SortOrder();

        addParameter(criteria, "idUfficio",      "string", idUfficio);
        addParameter(criteria, "idRuoloJPW",     "string", normalizeRole(operatorId));
        addParameter(criteria, "registro",       "string", lookupDescByCode(registro));

        if (objNome != null && objNome.length() > 0) {
            // Persona fisica: ricerca per cognome / nome
            addParameter(criteria, "denominazione",   "string",  "");
            addParameter(criteria, "cognome",         "string",  objCognome);
            addParameter(criteria, "nome",            "string",  objNome);
            addParameter(criteria, "codFiscale",      "string",  objCodFiscale);
            addParameter(criteria, "personaFisica",   "boolean", "true");
        } else {
            // Persona giuridica: ricerca per denominazione
            addParameter(criteria, "denominazione",   "string",  objDenominazione);
            addParameter(criteria, "cognome",         "string",  "");
            addParameter(criteria, "nome",            "string",  "");
            addParameter(criteria, "codFiscale",      "string",  objCodFiscale);
            addParameter(criteria, "personaFisica",   "boolean", "false");
        }

        QueryResult resp = sendSoapRequest(false, false, idUfficio, ruolo, registro, service, criteria, request);
        if (resp == null) return null;

        ArrayList rows = new ArrayList();
        ArrayList groups = (ArrayList) resp.getGroups();
        for (int i = 0; i < groups.size(); i++) {
            ResultGroup group = (ResultGroup) groups.get(i);
            if (group.getName() != null && group.getName().equals("RicercaArchivioPC")) {
                CaseInfo row = new CaseInfo();
                // fields specific to the Archivio response
                row.idUfficio  = idUfficio;
                row.registro  = registro;
                row.debitori  = findValueInRow("DEBITORE", group);
                row.numeroRuolo  = stripLeadingZeros(findValueInRow("NUMERORUOLO",      group));
                row.numeroEstensione  = stripLeadingZeros(findValueInRow("NUMEROESTENSIONE", group));
                row.numeroUnitario  = stripDotZeroIfPresent(stripLeadingZeros(findValueInRow("NUMEROUNITARIO", group)));
                row.annoRuolo  = findValueInRow("ANNORUOLO",   group);
                row.descRito  = findValueInRow("DESCRRITO",         group);
                findSplitValuesInRow("DATAFALLIMENTO", group); // parsed but not stored
                row.giudice  = findValueInRow("GIUDICE",           group);
                String[] nextDate = findSplitValuesInRow("DATAPROSSUDIENZA", group);
                row.dataUdienza  = nextDate[0];
                row.oraUdienza  = nextDate[1];
                findValueInRow("STATO", group); // parsed but not stored
                row.idDfa  = findValueInRow("IDDFA",       group);
                rows.add(row);
            } else if (group.getName() != null && group.getName().equals("RicercaArchivioEI")) {
                CaseInfo r = new CaseInfo();
                r.idUfficio  = idUfficio;
                r.registro  = registro;
                r.debitori  = findValueInRow("DEBITORE",   group);
                r.numeroRuolo  = stripLeadingZeros(findValueInRow("NUMERORUOLO",      group));
                r.annoRuolo  = findValueInRow("ANNORUOLO",             group);
                r.descRito  = findValueInRow("DESCRRITO", group);
                r.giudice  = findValueInRow("GIUDICE",         group);
                String[] beNextDate = findSplitValuesInRow("DATAPROSSUDIENZA", group);
                r.dataUdienza  = beNextDate[0];
                r.oraUdienza  = beNextDate[1];
                r.idDfa  = findValueInRow("IDDFA", group);
                rows.add(r);
            }
        }
        return rows;
    }

    /**
     * ProfiloFascicolo (per-DFA variant).
     * Looks up the case profile by DFA (fascicolo) ID instead of
     * by year and number.
     *
     * @param idDfa DFA (fascicolo) identifier
     * @return CaseProfile rows, or null on failure
     */
    private static ArrayList getCaseProfileByDfa(
            String idUfficio, String ruolo, String registro, String idDfa) {
        String serviceName = "ProfiloFascicolo";
        SearchCriteria criteria  = new SearchCriteria();
        SortOrder request   = new SortOrder();

        addParameter(criteria, "idUfficio",    "string", idUfficio);
        addParameter(criteria, "idRuoloJPW",   "string", normalizeRole(operatorId));
        addParameter(criteria, "registro",     "string", lookupDescByCode(registro));
        addParameter(criteria, "idDfa",        "string", idDfa);
        addParameter(criteria, "scadTermini",  "boolean", "false");

        QueryResult resp =  sendSoapRequest(false, false, idUfficio, ruolo, registro, serviceName, criteria, request);
        if (resp == null) return null;

        ArrayList profiles = new ArrayList();
        ArrayList groups = (ArrayList) resp.getGroups();
        for (int i = 0; i < groups.size(); i++) {
            ResultGroup group = (ResultGroup) groups.get(i);
            if (group.getName() == null || !group.getName().equals("ProfiloFascicolo"))
                continue;

            CaseProfile profile = new CaseProfile();
            profile.idDfa = findValueInRow("IDDFA",           group);
            profile.idFascicolo = findValueInRow("IDFASCICOLO",         group);
            profile.numero = stripLeadingZeros(findValueInRow("NUMERORUOLO",      group));
            profile.subprocedimento = stripLeadingZeros(findValueInRow("NUMEROESTENSIONE", group));
            profile.numeroUnitario = stripDotZeroIfPresent(stripLeadingZeros(findValueInRow("NUMEROUNITARIO",  group)));
            profile.anno = findValueInRow("ANNORUOLO",           group);
            profile.rito = findValueInRow("DESCRRITO",           group);
            profile.descOggetto = findValueInRow("DESCOGGETTO",  group);
            profile.giudice = findValueInRow("GIUDICE",            group);
            findValueInRow("DESCSEZIONE", group); // parsed but not stored
            profile.dataIscrizione = findSplitValuesInRow("DATAISCRIZIONE",        group)[0];
            String[] profUltimaUdienza = findSplitValuesInRow("DATAULTIMAUDIENZA",       group);
            profile.dataUltimaUdienza = profUltimaUdienza[0];
            profile.oraUltimaUdienza = profUltimaUdienza[1];
            profile.descStato = findValueInRow("DESCSTATO",             group);
            profiles.add(profile);
        }
        return profiles;
    }

}
