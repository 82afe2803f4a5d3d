package appmain;
import java.util.ArrayList;
import java.util.List;

import soap.backend.client.model.ResultCell;
import soap.backend.client.model.ResultRow;
import soap.backend.client.model.ResultSubRow;
import soap.backend.client.model.SearchCriteria;
import soap.backend.client.model.SoapRequest;
import soap.backend.client.model.SoapResponse;

// Court case search, agenda, deadline, profile and party lookups over the SOAP back end.
public final class CourtCaseService extends PwSoapService {

    // Sent to the back end, normalized, as the "idRuoloJPW" parameter.
    public static String operatorId = "";

    public static String lastResponse = "";

    // Backend endpoint URNs.
    private static String[] endpointUrn = {
        "urn:CMBackEndRd_qb"
    };

    // Human-readable labels of the copy types.
    private static String[] copyPurposeLabels = {
        "nessuna",                       // 0
        "per scansione di originale",    // 1
        "per scansione di copia",        // 2
        "per copia informatica",         // 3
        "per copia informatica con informazioni fascicolo"  // 4
    };

    // Helper that executes the "ProfiloParteEC" operation and populates a PartyInfo2 object
    private static int fillPartyEC(String off, String user, String regi, String idDfaroot, String idParte, PartyInfo2 p) {

        String opname = "ProfiloParteEC";

        SearchCriteria SSC = new SearchCriteria();
        SoapRequest SR = new SoapRequest();

        addParameter(SSC, "idUfficio", "string", off);
        addParameter(SSC, "idRuoloJPW", "string", normalizeRole(operatorId));
        addParameter(SSC, "registro", "string", lookupDescByCode(regi));
        addParameter(SSC, "idDfa", "string", idDfaroot);
        addParameter(SSC, "idParte", "string", idParte);

        int result = 0;

        SoapResponse SS = sendSoapRequest(false, false, off, user, regi, opname, SSC, SR);

        if ( SS != null ) {
            ArrayList<ResultRow> rows;

            rows = (ArrayList<ResultRow>)SS.getRows();
            result = rows.size();

            for ( int i = 0; i < rows.size(); i++ ) {

                ResultRow row;

                row = rows.get(i);

                if (row.getName() != null) {
                    if ( row.getName().equals("ProfiloParteEC") )
                    {
                        // we are not interested in "IDPARTE", skip this value without storing it
                        findValueInRow("IDPARTE", row);
                        p.role = findValueInRow("RUOLO", row);
                        p.name = findValueInRow("DESCRIZIONE", row);
                        p.taxCode = findValueInRow("CODICE", row);
                        p.address = findValueInRow("INDIRIZZOPARTE", row);
                        p.city = findValueInRow("LOCALITAPARTE", row);
                        p.province = findValueInRow("PROVINCIAPARTE", row);
                        p.postalCode = findValueInRow("CAPPARTE", row);
                        p.lawyer = findValueInRow("DESCRIZIONELEGALE", row);
                        p.lawyerAddress = findValueInRow("INDIRIZZOAVV", row);
                        p.lawyerCity = findValueInRow("LOCALITAAVV", row);
                        p.lawyerProvince = findValueInRow("PROVINCIAAVV", row);
                        p.lawyerPostalCode = findValueInRow("CAPAVV", row);
                        p.lawyerTaxCode = findValueInRow("CODICEFISCALEAVV", row);
                    }
                }
            }
        }

        return result;
    }

    // Helper that executes the "ProfiloPartePC" operation and populates a PartyInfo2 object
    private static int fillPartyPC(String off, String user, String regi, String idDfaroot, String idParte, PartyInfo2 p) {

        String opname = "ProfiloPartePC";

        SearchCriteria SSC = new SearchCriteria();
        SoapRequest SR = new SoapRequest();

        addParameter(SSC, "idUfficio", "string", off);
        addParameter(SSC, "idRuoloJPW", "string", normalizeRole(operatorId));
        addParameter(SSC, "registro", "string", lookupDescByCode(regi));
        addParameter(SSC, "idDfa", "string", idDfaroot);
        addParameter(SSC, "idParte", "string", idParte);

        int result = 0;

        SoapResponse SS = sendSoapRequest(false, false, off, user, regi, opname, SSC, SR);

        if ( SS != null )
        {
            ArrayList<ResultRow> rows;

            rows = (ArrayList<ResultRow>)SS.getRows();
            result = rows.size();

            for ( int i = 0; i < rows.size(); i++ ) {

                ResultRow row;

                row = rows.get(i);

                if (row.getName() != null) {
                    if ( row.getName().equals("ProfiloPartePC") )
                    {
                        String s1;

                        // we are not interested in "IDPARTE", skip this value without storing it
                        findValueInRow("IDPARTE", row);
                        p.role = findValueInRow("RUOLO", row);
                        p.name = findValueInRow("DESCRIZIONE", row);
                        p.taxCode = findValueInRow("CODICE", row);
                        s1 = findValueInRow("INSINUATO", row);
                        if ( s1 != null ) {
                            if ( s1.equals("1") ) {
                                p.admitted = true;
                            }
                        }
                        p.corporateRole = findValueInRow("RUOLOSOCIETARIO", row);
                        p.address = findValueInRow("INDIRIZZOPARTE", row);
                        p.city = findValueInRow("LOCALITAPARTE", row);
                        p.province = findValueInRow("PROVINCIAPARTE", row);
                        p.postalCode = findValueInRow("CAPPARTE", row);
                        p.lawyer = findValueInRow("DESCRIZIONELEGALE", row);
                        p.lawyerTaxCode = findValueInRow("CODICEFISCALELEGALE", row);
                        p.lawyerAddress = findValueInRow("INDIRIZZOAVV", row);
                        p.lawyerCity = findValueInRow("LOCALITAAVV", row);
                        p.lawyerProvince = findValueInRow("PROVINCIAAVV", row);
                        p.lawyerPostalCode = findValueInRow("CAPAVV", row);
                    }
                }
            }
        }

        return result;
    }

    public static int loadParties(String off, String user, String regi, String idroot, ArrayList ls) {

        String opname;

        if ( regi.equals("SIFALL") )
            opname = "ElencoPartiPC";
        else
            opname = "ElencoPartiEC";

        SearchCriteria SSC = new SearchCriteria();

        // -- SOAP request
        SoapRequest SR = new SoapRequest();

        addSoapParam(SR, "asc", "idParte");

        addParameter(SSC, "idUfficio", "string", off);
        addParameter(SSC, "idRuoloJPW", "string", normalizeRole(operatorId));
        addParameter(SSC, "registro", "string", lookupDescByCode(regi));
        addParameter(SSC, "idDfa", "string", idroot);

        int result = 0;

        SoapResponse SS = sendSoapRequest(false, false, off, user, regi, opname, SSC, SR);

        if ( SS != null ) {
            // build a temporary list containing the party IDs
            ArrayList aid;  // array list of party ID numbers
            aid = new ArrayList();

            ArrayList<ResultRow> rows;

            rows = (ArrayList<ResultRow>)SS.getRows();

            for ( int i = 0; i < rows.size(); i++ ) {

                ResultRow row;

                row = rows.get(i);

                if (row.getName() != null) {
                    if ( row.getName().equals("ElencoPartiEC") || row.getName().equals("ElencoPartiPC") ) {
                        // I take the idParte first
                        String id;

                        id = findValueInRow("IDPARTE", row);

                        if ( id != null ) {
                            if ( id.trim().length() > 0 ) {
                                String idt = id.trim();
                                // if the id is not already in the list, I add it to the list
                                if ( indexOfString(aid, idt) < 0 ) {
                                    aid.add(idt);
                                    // now I create a new object and immediately fill it with partial data
                                    // regardless of whether the party is natural or legal
                                    PartyInfo2 p = new PartyInfo2();
                                    // we are not interested in "IDPARTE", skip this value without storing it
                                    findValueInRow("IDPARTE", row);
                                    p.role = findValueInRow("RUOLO", row);
                                    p.name = findValueInRow("DESCRIZIONE", row);
                                    p.taxCode = findValueInRow("CODICE", row);
                                    ls.add(p);
                                }
                            }
                        }
                    }
                }
            }

            result = aid.size();

            // Now I have to run a ProfiloPartePC or ProfiloParteEC for each ID to get all the information
            for ( int i = 0; i < aid.size(); i++ ) {

                String id = (String)aid.get(i);
                PartyInfo2 p = (PartyInfo2)ls.get(i);

                if ( regi.equals("SIFALL") ) // the PC profile also carries the INSINUATO flag
                    fillPartyPC(off, user, regi, idroot, id, p);
                else
                    fillPartyEC(off, user, regi, idroot, id, p);
                }
        }

        return result;
    }

    public static ArrayList getCaseHistory(String off, String user, String regi, String idroot, boolean ml) {

        String opname = "StoricoFascicolo";

        SearchCriteria SSC = new SearchCriteria();

        // -- SOAP request
        SoapRequest SR = new SoapRequest();

        addSoapParam(SR, "desc", "data");
        addSoapParam(SR, "desc", "dataReg");

        addParameter(SSC, "idUfficio", "string", off);
        addParameter(SSC, "idRuoloJPW", "string", normalizeRole(operatorId));
        addParameter(SSC, "registro", "string", lookupDescByCode(regi));
        addParameter(SSC, "idDfa", "string", idroot);

        SoapResponse SS = sendSoapRequest(false, false, off, user, regi, opname, SSC, SR);

        if ( SS != null ) {
            // Create the output list
            ArrayList ls;
            ls = new ArrayList();

            ArrayList<ResultRow> rows;

            rows = (ArrayList<ResultRow>)SS.getRows();

            for ( int i = 0; i < rows.size(); i++ ) {

                ResultRow ro;

                ro = rows.get(i);

                if (ro.getName() != null) {
                    if (ro.getName().equals("Evento")) {
                        CaseEvent rows0;

                        rows0 = new CaseEvent();
                        rows0.office = off;
                        rows0.registry = regi;
                        rows0.number = stripDotZero(stripLeadingZeros(findValueInRow("NUMERORUOLO",ro)));
                        rows0.extension = stripLeadingZeros(findValueInRow("NUMEROESTENSIONE",ro));
                        rows0.unitaryNumber = stripDotZeroIfPresent(stripLeadingZeros(findValueInRow("NUMEROUNITARIO",ro)));
                        rows0.year = findValueInRow("ANNORUOLO", ro);
                        {
                        String [] ss2;
                            ss2 = findSplitValuesInRow("DATA", ro);
                            rows0.date = ss2[0];
                            rows0.time = ss2[1];
                        }
                        {
                        String [] ss2;
                            ss2 = findSplitValuesInRow("DATAREG", ro);
                            rows0.registrationDate = ss2[0];
                            rows0.registrationTime = ss2[1];
                        }
                        rows0.description = findValueInRow("DESC", ro);
                        rows0.documentId = findValueInRow("IDDOCUMENTO", ro);

                        if ( indexOfSearchRow(ls, rows0) < 0 ) {
                            ls.add(rows0);
                        }
                    }
                }
            }

            return ls;
        }
        else {
            return null;
        }
    }

    public static ArrayList searchAgenda(String off, String user, String regi, String d1, String d2) {

        String opname = "RicercaAgenda";

        // -- SOAP request
        SearchCriteria SSC = new SearchCriteria();
        SoapRequest SR = new SoapRequest();

        addSoapParam(SR, "asc", "data");

        addParameter(SSC, "idUfficio", "string", off);
        addParameter(SSC, "idRuoloJPW", "string", normalizeRole(operatorId));
        addParameter(SSC, "registro", "string", lookupDescByCode(regi));
        addParameter(SSC, "dal", "date", formatDate(d1));
        addParameter(SSC, "al", "date", formatDate(d2));

        // name of the result rows to read
        final String recordID = "EventoFascicoloAgenda";

        SoapResponse SS = sendSoapRequest(false, false, off, user, regi, opname, SSC, SR);

        if ( SS != null ) {
            // Create the output list
            ArrayList ls;
            ls = new ArrayList();

            ArrayList<ResultRow> rows;

            rows = (ArrayList<ResultRow>)SS.getRows();

            for ( int i = 0; i < rows.size(); i++ ) {

                ResultRow ro;

                ro = rows.get(i);

                if (ro.getName() != null) {
                    if (ro.getName().equals(recordID)) {
                        AgendaEvent rows0;

                        rows0 = new AgendaEvent();
                        rows0.caseId = findValueInRow("IDDFA", ro);
                        rows0.office = off;
                        rows0.registry = regi;
                        rows0.number = stripDotZero(stripLeadingZeros(findValueInRow("NUMERORUOLO",ro)));
                        rows0.extension = stripLeadingZeros(findValueInRow("NUMEROESTENSIONE",ro));
                        rows0.unitaryNumber = stripDotZeroIfPresent(stripLeadingZeros(findValueInRow("NUMEROUNITARIO",ro)));
                        rows0.year = findValueInRow("ANNORUOLO", ro);
                        {
                        String [] ss2;
                            ss2 = findSplitValuesInRow("DATA", ro);
                            rows0.date = ss2[0];
                            rows0.time = ss2[1];
                        }
                        {
                            String [] ss2;
                            ss2 = findSplitValuesInRow("DATAREGISTRAZIONE", ro);
                            rows0.registrationDate = ss2[0];
                            rows0.registrationTime = ss2[1];
                        }
                        rows0.description = findValueInRow("DESC", ro);
                        rows0.documentId = findValueInRow("IDDOCUMENTO", ro);

                        if ( indexOfListRow(ls, rows0) < 0 ) {
                            ls.add(rows0);
                        }
                    }
                }
            }

            return ls;
        }
        else {
            return null;
        }
    }

    public static ArrayList searchDeadlines(String off, String user, String regi, String d1, String d2) {

        String opname = "RicercaScadenze";

        String registriAll = "";
        String tipoScadenza = "";

        // -- SOAP request
        SearchCriteria SSC = new SearchCriteria();
        SoapRequest SR = new SoapRequest();

        addSoapParam(SR, "asc", "dataScadenza");

        addParameter(SSC, "idUfficio", "string", off);
        addParameter(SSC, "idRuoloJPW", "string", normalizeRole(operatorId));
        addParameter(SSC, "registro", "string", lookupDescByCode(regi));
        addParameter(SSC, "registriAll", "string", registriAll);
        addParameter(SSC, "filtroScadenza", "string", tipoScadenza);
        addParameter(SSC, "dal", "date", formatDate(d1));
        addParameter(SSC, "al", "date", formatDate(d2));

        // name of the result rows to read
        final String recordID = "InfoScadenze";

        SoapResponse SS = sendSoapRequest(false, false, off, user, regi, opname, SSC, SR);

        if ( SS != null ) {
            // Create the output list
            ArrayList out;
            out = new ArrayList();

            ArrayList<ResultRow> rows;

            rows = (ArrayList<ResultRow>)SS.getRows();


            for ( int i = 0; i < rows.size(); i++ ) {

                ResultRow ro;

                ro = rows.get(i);

                if (ro.getName() != null) {
                    if (ro.getName().equals(recordID)) {
                        DeadlineInfo rows0;

                        rows0 = new DeadlineInfo();
                        rows0.caseId = findValueInRow("IDDFAROOT", ro);
                        rows0.office = off;
                        rows0.registry = regi;
                        rows0.number = stripLeadingZeros(findValueInRow("NUMERORUOLO",ro));
                        rows0.extension = stripLeadingZeros(findValueInRow("NUMEROESTENSIONE",ro));
                        rows0.unitaryNumber = stripDotZeroIfPresent(stripLeadingZeros(findValueInRow("NUMEROUNITARIO",ro)));
                        rows0.year = findValueInRow("ANNORUOLO", ro);
                        rows0.deadlineType = findValueInRow("TIPOSCADENZA", ro);
                        rows0.deadlineDescription = findValueInRow("DESCSCADENZA", ro);
                        {
                        String [] ss2;
                            ss2 = findSplitValuesInRow("DATASCADENZA", ro);
                            rows0.date = ss2[0];
                            rows0.time = ss2[1];
                        }
                        rows0.judge = findValueInRow("GIUDICE", ro);

                        if (indexOfAtto(out, rows0) < 0)
                            out.add(rows0);
                    }
                }
            }

            return out;
        }
        else {
            return null;
        }
    }

    public static ArrayList searchByParties(String off, String user, String regi, String attore, String convenuto, String d) {

        final String opname = "ArchivioFascicoli";

        // -- SOAP request
        SearchCriteria SSC = new SearchCriteria();
        SoapRequest SR = new SoapRequest();

        addParameter(SSC, "attore", "string", attore);
        addParameter(SSC, "convenuto", "string", convenuto);
        addParameter(SSC, "dataComparizione", "date", formatDate(d));

        SoapResponse SS = sendSoapRequest(false, false, off, user, regi, opname, SSC, SR);

        if ( SS != null ) {
            // we call this function that scans the list of results and populates the structure
            return parseCaseSummaries(off, regi, SS);
        }
        else {
            return null;
        }
    }

    public static ArrayList searchByHearingDates(
            String ufficio, String i_scope, String i_role, String i_party, String i_judge,
            String i_hearingFrom, String i_hearingTo,
            String i_fileDateFrom, String i_fileDateTo,
            String i_lastHearingFrom, String i_lastHearingTo) {

        // -- SOAP operation name
        final String opname = "RicercaInformazioniFascicoloPerPartiGiudiceDate";

        // -- SOAP request
        SearchCriteria SSC = new SearchCriteria();
        SoapRequest SR = new SoapRequest();

        addParameter(SSC, "idUfficio", "string", ufficio);
        addParameter(SSC, "parte", "string", i_party);
        addParameter(SSC, "giudice", "string", i_judge);
        addParameter(SSC, "dataUdienzaDal", "date", formatDate(i_hearingFrom));
        addParameter(SSC, "dataUdienzaAl", "date", formatDate(i_hearingTo));
        addParameter(SSC, "dataIscrizioneDal", "date", formatDate(i_fileDateFrom));
        addParameter(SSC, "dataIscrizioneAl", "date", formatDate(i_fileDateTo));
        addParameter(SSC, "dataTermineDal", "date", formatDate(i_lastHearingFrom));
        addParameter(SSC, "dataTermineAl", "date", formatDate(i_lastHearingTo));

        SoapResponse SS = sendSoapRequest(false, false, ufficio, i_scope, i_role, opname, SSC, SR);

        if ( SS != null ) {
            // we call this function that scans the list of results and populates the structure
            return parseCaseSummaries(ufficio, i_role, SS);
        }
        else {
            return null;
        }
    }

    private static ArrayList getCaseProfile2(String off, String user, String regi, String anno, String numero, String subprocedimento) {

        final String opname = "ProfiloFascicolo";

        // -- SOAP request
        SearchCriteria SSC = new SearchCriteria();
        SoapRequest SR = new SoapRequest();

        addParameter(SSC, "anno", "string", anno);
        addParameter(SSC, "numero", "string", numero);
        addParameter(SSC, "subpro", "string", subprocedimento);
        addParameter(SSC, "scadTermini", "boolean", "false");

        SoapResponse SS = sendSoapRequest(false, false, off, user, regi, opname, SSC, SR);

        if ( SS != null ) {
            // Create the output list
            ArrayList ls;
            ls = new ArrayList();

            ArrayList<ResultRow> rows;

            rows = (ArrayList<ResultRow>)SS.getRows();


            for ( int i = 0; i < rows.size(); i++ ) {

                ResultRow ro;

                ro = rows.get(i);

                if (ro.getName() != null) {
                    if (ro.getName().equals("ProfiloFascicolo")) {
                        CaseProfile rows0;

                        rows0 = new CaseProfile();

                        rows0.caseId = findValueInRow("IDFASCICOLO", ro);
                        rows0.year = findValueInRow("ANNO", ro);
                        rows0.number = stripLeadingZeros(findValueInRow("NUMERO", ro));
                        rows0.subProceeding = stripLeadingZeros(findValueInRow("SUBPROCEDIMENTO", ro));
                        rows0.introductoryAct = findValueInRow("ATTOINTRODUTTIVO", ro);
                        rows0.rite = findValueInRow("RITO", ro);
                        rows0.roleDescription = findValueInRow("DESCRUOLO", ro);
                        rows0.matterDescription = findValueInRow("DESCMATERIA", ro);
                        rows0.objectDescription = findValueInRow("DESCOGGETTO", ro);
                        rows0.judge = findValueInRow("GIUDICE", ro);
                        findValueInRow("DESCSEZIONE", ro);
                        rows0.filingDate = findSplitValuesInRow("DATAISCRIZIONE", ro)[0];
                        rows0.firstAppearanceDate = findSplitValuesInRow("DATAPRIMACOMPARIZIONE", ro)[0];
                        {
                            String [] ss2;
                            ss2 = findSplitValuesInRow("DATAULTIMAUDIENZA", ro);
                            rows0.lastHearingDate = ss2[0];
                            rows0.lastHearingTime = ss2[1];
                        }
                        rows0.statusDescription = findValueInRow("DESCSTATO", ro);
                        rows0.constitution = findValueInRow("COSTITUZIONE", ro);

                        rows0.caseValue = findValueInRow("IMPCAUSA", ro);
                        rows0.unifiedContribution = findValueInRow("CONTRIBUTOUNIFICATO", ro);

                        rows0.summonsDate = findValueInRow("DTCITAZ", ro);

                        // The "Verbali" sub-table holds one sub-row per report, each with the cells
                        // NUMVERBALE, DTVERBALE, MOTIVO, PERDITA_PUNTI and TPEVENT.
                        ArrayList<ResultSubRow> subrows;
                        subrows = (ArrayList<ResultSubRow>)ro.getSubRows();

                        // find the sub-table holding the reports
                        for ( int j = 0; j < subrows.size(); j++ ) {

                            ResultSubRow r;
                            r = subrows.get(j);

                            if ( r.getName() != null ) {
                                // if the current sub table is the "Verbali" one
                                if ( r.getName().equals("Verbali") ) {
                                    // extract the list of cells
                                    ArrayList<ResultCell> cell_list;
                                    cell_list = (ArrayList<ResultCell>)r.getCells();

                                    // for each cell, I read its list of subfields and populate the collection with the relative items
                                    for ( int k = 0; k < cell_list.size(); k++ ) {
                                        ResultCell rc;
                                        rc = cell_list.get(k);

                                        // cell row
                                        List ll;
                                        ll = rc.getFields();

                                        // create a new Report object
                                        Report obj = new Report();

                                        {
                                            String [] ss2;
                                            ss2 = findSplitValuesInList("DTVERBALE", ll);
                                            obj.date = ss2[0];
                                            obj.time = ss2[1];
                                        }
                                        obj.reason = findValueInList("MOTIVO", ll);
                                        obj.number = findValueInList("NUMVERBALE", ll);
                                        obj.lostPoints = findValueInList("PERDITA_PUNTI", ll);
                                        obj.eventType = findValueInList("TPEVENT", ll);

                                        rows0.reports.add(obj);
                                    }
                                }
                            }
                        }

                        ls.add(rows0);
                    }
                }
            }

            return ls;
        }
        else {
            return null;
        }
    }

    // helper that executes the ProfiloParte operation and populates a PartyInfo2 object
    private static int fillParte(String off, String user, String regi, String idFascicolo, String idParte, PartyInfo2 p) {

        final String opname = "ProfiloParte";

        SearchCriteria SSC = new SearchCriteria();
        SoapRequest SR = new SoapRequest();

        addParameter(SSC, "idFascicolo", "string", idFascicolo);
        addParameter(SSC, "idParte", "string", idParte);

        int result = 0;

        SoapResponse SS = sendSoapRequest(false, false, off, user, regi, opname, SSC, SR);

        if ( SS != null )
        {
            ArrayList<ResultRow> rows;

            rows = (ArrayList<ResultRow>)SS.getRows();
            result = rows.size();

            for ( int i = 0; i < rows.size(); i++ ) {

                ResultRow row;

                row = rows.get(i);

                if (row.getName() != null) {
                    if ( row.getName().equals("ProfiloParte") )
                    {
                        // we are not interested in "IDPARTE", skip this value without storing it
                        findValueInRow("IDPARTE", row);
                        p.name = findValueInRow("COGNOME", row);
                        p.firstName = findValueInRow("NOME", row);
                        p.role = findValueInRow("TIPO", row);
                        p.birthDate = findSplitValuesInRow("DATANASCITA", row)[0];    // I only want the date without the time
                        p.birthPlace = findValueInRow("CITTANASCITA", row);
                        p.taxCode = findValueInRow("CODICEFISCALE", row);
                        p.address = findValueInRow("INDIRIZZO", row);
                        p.city = findValueInRow("CITTA", row);
                        p.postalCode = findValueInRow("CAP", row);
                        p.province = findValueInRow("PROVINCIA", row);
                        p.lawyer = findValueInRow("AVVOCATO", row);
                    }
                }
            }
        }

        return result;
    }

    public static int loadPartiesFascicolo(String off, String user, String regi, String idFascicolo, ArrayList ls) {

        String opname = "ElencoPartiFascicolo";

        SearchCriteria SSC = new SearchCriteria();

        // -- SOAP request
        SoapRequest SR = new SoapRequest();

        addSoapParam(SR, "asc", "idParte");

        addParameter(SSC, "idFascicolo", "string", idFascicolo);

        int result = 0;

        SoapResponse SS = sendSoapRequest(false, false, off, user, regi, opname, SSC, SR);


        if ( SS != null ) {
            // build a temporary list containing the party IDs
            ArrayList aid;  // array list of party ID numbers
            aid = new ArrayList();

            ArrayList<ResultRow> rows;

            rows = (ArrayList<ResultRow>)SS.getRows();

            for ( int i = 0; i < rows.size(); i++ ) {

                ResultRow row;
                row = rows.get(i);

                if (row.getName() != null ) {
                    if ( row.getName().equals("InfoParte") ) {
                        // I take the idParte first
                        String id;

                        id = findValueInRow("IDPARTE", row);

                        if ( id != null ) {
                            if ( id.trim().length() > 0 ) {
                                String idt = id.trim();
                                // if the id is not already in the list, I add it to the list
                                if ( indexOfString(aid, idt) < 0 ) {
                                    aid.add(idt);
                                    // now I create a new object and immediately fill it with partial data
                                    // regardless of whether the party is natural or legal
                                    PartyInfo2 p = new PartyInfo2();
                                    // we are not interested in "IDPARTE", skip this value without storing it
                                    findValueInRow("IDPARTE", row);
                                    p.name = findValueInRow("COGNOME", row);
                                    p.firstName = findValueInRow("NOME", row);
                                    p.role = findValueInRow("TIPO", row);
                                    p.birthDate = findSplitValuesInRow("DATANASCITA", row)[0];    // I only want the date without the time
                                    p.taxCode = findValueInRow("CODICEFISCALE", row);
                                    p.lawyer = findValueInRow("AVVOCATO", row);
                                    ls.add(p);
                                }
                            }
                        }
                    }
                }
            }

            result = aid.size();

            // Now I have to execute a ProfiloParte for each ID to get all the information
            for ( int i = 0; i < aid.size(); i++ ) {
                String id;
                PartyInfo2 p;

                id = (String)aid.get(i);
                p = (PartyInfo2)ls.get(i);

                // I run the operation and populate the structure with the data returned
                fillParte(off, user, regi, idFascicolo, id, p);

            }
        }

        return result;
    }

    public static ArrayList getCaseEvents(String off, String user, String regi, String anno, String numero, String subprocedimento, boolean ml) {

        final String opname = "StoricoFascicolo";

        SearchCriteria SSC = new SearchCriteria();

        // -- SOAP request
        SoapRequest SR = new SoapRequest();

        addSoapParam(SR, "desc", "data");
        addSoapParam(SR, "desc", "dataRegistrazione");

        addParameter(SSC, "anno", "string", anno);
        addParameter(SSC, "numero", "string", numero);
        addParameter(SSC, "subpro", "string", subprocedimento);
        addParameter(SSC, "dal", "date", "");
        addParameter(SSC, "al", "date", "");
        addParameter(SSC, "dataRegistrazione", "date", "");

        SoapResponse SS = sendSoapRequest(false, false, off, user, regi, opname, SSC, SR);

        if ( SS != null ) {
            // Create the output list
            ArrayList ls;
            ls = new ArrayList();

            ArrayList<ResultRow> rows;

            rows = (ArrayList<ResultRow>)SS.getRows();


            for ( int i = 0; i < rows.size(); i++ ) {

                ResultRow ro;

                ro = rows.get(i);

                if (ro.getName() != null) {
                    if (ro.getName().equals("Evento")) {
                        CaseEvent rows0;
                        String[] ss2;

                        rows0 = new CaseEvent();
                        rows0.office = off;
                        rows0.registry = regi;
                        rows0.year = findValueInRow("ANNO", ro);
                        rows0.number = stripLeadingZeros(findValueInRow("NUMERO", ro));
                        rows0.extension = stripLeadingZeros(findValueInRow("SUBPROCEDIMENTO", ro));
                        rows0.eventCode = findValueInRow("CODICEEVENTO", ro);
                        rows0.eventTypeCode = findValueInRow("CODICETIPOEVENTO", ro);
                        rows0.type = findValueInRow("TIPO", ro);
                        rows0.description = findValueInRow("DESC", ro);
                        {
                            ss2 = findSplitValuesInRow("DATA", ro);
                            rows0.date = ss2[0];
                            rows0.time = ss2[1];
                        }
                        {
                        ss2 = findSplitValuesInRow("DATAREGISTRAZIONE", ro);
                            rows0.registrationDate = ss2[0];
                            rows0.registrationTime = ss2[1];
                        }
                        rows0.documentId = findValueInRow("IDDOCUMENTO", ro);

                        if ( indexOfSearchRow(ls, rows0) < 0 ) {
                            ls.add(rows0);
                        }
                    }
                }
            }

            return ls;
        }
        else {
            return null;
        }
    }

}
