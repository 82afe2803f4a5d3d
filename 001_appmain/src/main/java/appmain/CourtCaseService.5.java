package appmain;
import java.util.ArrayList;
import java.util.List;

import service.soap.query.data.ResultCell;
import service.soap.query.data.ResultRow;
import service.soap.query.data.ResultSubRow;
import service.soap.query.data.SearchCriteria;
import service.soap.query.data.SoapRequest;
import service.soap.query.data.SoapResponse;

@SuppressWarnings("rawtypes")
public final class CourtCaseService extends PwSoapService 
{	
	public static String  defaultCourtId              = "";
	public static String  applicationRole             = "";
	public static String  lastResponse                = "";
	
    private static String[] endpointUrn               = {"urn:CMBackEndRd_qb"};
    private static String[] copyPurposeLabels         = {"nessuna", 
    	   																			   "per scansione di originale", 
    	   																			   "per scansione di copia", 
    	   																			   "per copia informatica", 
    	   																			   "per copia informatica con informazioni fascicolo"};
    private static String[] attoOperations            = {"downloadDocumento",
    				    																				      "estraiMasterDetailAtto",
    				    																				      "estraiProfiloDocumento",
    				    																				      "estraiListaAttiFascicolo",
    				    																				      "calcolaHash"};

    public static ArrayList getAgendaEvents(String courtId, String sessionId, String role, String startTime, String endTime)
    {
        String subService = "Agenda";
        SearchCriteria searchCriteria = new SearchCriteria();
        SoapRequest soapRequest = new SoapRequest();
        addSoapParam(soapRequest, "asc", "data");
        addParameter(searchCriteria, "dal", "date", formatDate(startTime));
        addParameter(searchCriteria, "al", "date", formatDate(endTime));
        SoapResponse soapResponse = sendSoapRequest(false, false, courtId, sessionId, role, subService, searchCriteria, soapRequest);
        if(soapResponse != null)
        {
        	ArrayList result = new ArrayList();
            ArrayList resultRows = (ArrayList)soapResponse.getRows();
            for(int idxRow=0; idxRow < resultRows.size(); idxRow++)
            {
                ResultRow agendaRow = (ResultRow)resultRows.get(idxRow);
                if(agendaRow.getRowType() != null)
                {
                	if(agendaRow.getRowType().equals("EventoFascicoloAgenda"))
                	{
                		AgendaEvent currentEvent = new AgendaEvent();
                		currentEvent.courtId      = courtId;
                		currentEvent.role    = role;
                		// Registro generale:
                		currentEvent.docketNumber = stripLeadingZeros(findValueInRow("NUMERORUOLO", agendaRow));
                		currentEvent.docketYear = findValueInRow("ANNORUOLO", agendaRow);
                		currentEvent.subProcedure     = stripLeadingZeros(findValueInRow("SUBPROCEDIMENTO", agendaRow));
                		currentEvent.type              = findValueInRow("TIPO", agendaRow);
                		currentEvent.description                = findValueInRow("DESC", agendaRow);
                		// Data/ora evento:
                		String[] eventTimeParts  = findSplitValuesInRow("DATA", agendaRow);
                		currentEvent.date = eventTimeParts[0];
                		currentEvent.time = eventTimeParts[1];
                		// Data/ora di registrazione:
                		String[] registrationTimeParts  = findSplitValuesInRow("DATAREGISTRAZIONE", agendaRow);
                		currentEvent.registrationDate = registrationTimeParts[0];
                		currentEvent.registrationTime = registrationTimeParts[1];
                		currentEvent.documentId = findValueInRow("IDDOCUMENTO", agendaRow);
                    	// Aggiungo la nuova registrazione solo se non è già presente nella lista
                		int duplicatedRecordIdx = indexOfListRow(result, currentEvent);
                		if(duplicatedRecordIdx < 0)
                			result.add(currentEvent);
                	}
                }
            }
            return result;
        }
        return null;
    }  
    
    private static ArrayList getDeadlines(String courtId, String sessionId, String role, String section, String startTime, String endTime)
    {
    	String subService = "RicercaScadenze";
        SearchCriteria searchCriteria = new SearchCriteria();
        SoapRequest soapRequest = new SoapRequest();
        addSoapParam(soapRequest, "asc", "dataScadenza");
        addParameter(searchCriteria, "filtroScadenza", "string", section);
        addParameter(searchCriteria, "dal", "date", formatDate(startTime));
        addParameter(searchCriteria, "al", "date", formatDate(endTime));
        SoapResponse soapResponse = sendSoapRequest(false, false, courtId, sessionId, role, subService, searchCriteria, soapRequest);
        if(soapResponse != null)
        {
        	ArrayList result = new ArrayList();
            ArrayList resultRows = (ArrayList)soapResponse.getRows();
            for(int idxRow=0; idxRow < resultRows.size(); idxRow++)
            {
                ResultRow agendaRow = (ResultRow)resultRows.get(idxRow);
                if(agendaRow.getRowType() != null)
                {
                	if(agendaRow.getRowType().equals("InfoScadenze"))
                	{
                		DeadlineInfo currentEvent = new DeadlineInfo();
                		currentEvent.courtId      = courtId;
                		currentEvent.role    = role;
                		currentEvent.docketYear           = findValueInRow("ANNORUOLO", agendaRow);
                		currentEvent.docketNumber = stripLeadingZeros(findValueInRow("NUMERORUOLO", agendaRow));
                		currentEvent.subProcedure     = stripLeadingZeros(findValueInRow("SUBPROCEDIMENTO", agendaRow));
                		currentEvent.type              = findValueInRow("TIPOSCADENZA", agendaRow);
                		currentEvent.description                = findValueInRow("DESCSCADENZA", agendaRow);
                		// Data scadenza:
                		String[] eventTimeParts  = findSplitValuesInRow("DATASCADENZA", agendaRow);
                		currentEvent.date = eventTimeParts[0];
                		currentEvent.time = eventTimeParts[1];
                		// Giudice:
                		currentEvent.judge = findValueInRow("GIUDICE", agendaRow);
                		// Aggiungo la nuova registrazione solo se non è già presente nella lista
                		int duplicatedRecordIdx = indexOfListRow(result, currentEvent);
                		if(duplicatedRecordIdx < 0)
                			result.add(currentEvent);
                	}
                }
            }
            return result;
        }
        return null;
    }
 
    public static ArrayList getScheduledDeadlines(String courtId, String sessionId, String role, String startTime, String endTime)
    {
    	ArrayList result = getDeadlines(courtId, sessionId, role, "U", startTime, endTime);
    	if(result != null)
    	{
    		ArrayList sectionDurate = getDeadlines(courtId, sessionId, role, "S", startTime, endTime);
    		if(sectionDurate != null)
    			result.addAll(sectionDurate);
    	}
        return result;
    } 
    
	private static String buildRuoloKey(String courtId, String numeroRuolo, String annoRuolo)
	{
		String docketNumber = "";
		if((numeroRuolo != null) && (numeroRuolo.length() > 0))
			if((courtId != null) && (courtId.length() > 0))
				docketNumber = courtId + DateUtil.padLeft(numeroRuolo, 6, '0') + DateUtil.padLeft(annoRuolo, 2, '0');
		return docketNumber;
	}  
	
	private static String[] splitNrg(String nrg)
	{
		String resultBuffer[] = new String[3];
		resultBuffer[0] = ""; // Anno
		resultBuffer[1] = ""; // Numero
		resultBuffer[2] = ""; // Sub
		if((nrg != null) && ((nrg.length() == 12)))
		{
			resultBuffer[0] = nrg.substring(0, 4);
			String remainingText = nrg.substring(4).trim();
			if((remainingText != null) && (remainingText.length() > 0))
			{
				resultBuffer[1] = stripLeadingZeros(remainingText.substring(0, 6));
				remainingText   = remainingText.substring(6).trim();
				if((remainingText != null) && (remainingText.length() > 0))
					{
						resultBuffer[2] = stripLeadingZeros(remainingText.substring(0, 2));
						if((resultBuffer[2] != null) && (resultBuffer[2].equals("0")))
							resultBuffer[2] = "";
					}
			}
		}
		return resultBuffer;
	}

    private static ArrayList parseRicorsi(String courtId, String role, SoapResponse soapResponse)
    {
        ArrayList result = new ArrayList();
    	if(soapResponse != null)
    	{
            ArrayList resultRows = (ArrayList)soapResponse.getRows();
    		for(int idxRow=0; idxRow < resultRows.size(); idxRow++)
    		{
    			ResultRow detailRow = (ResultRow)resultRows.get(idxRow);
                if(detailRow.getRowType() != null)
                {
                	if(detailRow.getRowType().equals("Ricorso") || 
                		detailRow.getRowType().equals("Ricorso105"))
                	{
                		CaseInfo currentEvent = new CaseInfo();
                		currentEvent.courtId      = courtId;
                		currentEvent.role    = role;
                		currentEvent.nrgText     = findValueInRow("NRGTEXT", detailRow);
                		String[] nrgParts = splitNrg(currentEvent.nrgText);
    	    			currentEvent.year      = nrgParts[0];
    	    			currentEvent.number   = nrgParts[1];
    	    			currentEvent.sub  = nrgParts[2];
                		// Parti:
                		String fullParties = findValueInRow("PARTI", detailRow);
                		int separator = fullParties.indexOf(" C/ ");
                		if(separator > 0)
                		{
                			currentEvent.party = fullParties.substring(0, separator);
                			currentEvent.counterparty = fullParties.substring(separator + 4);
                		}
                		else
                			currentEvent.party = fullParties;
                		currentEvent.section = findValueInRow("SEZIONE", detailRow);
                		// Data/ora udienza:
                		String[] hearingTimeParts  = findSplitValuesInRow("DATAUDIENZA", detailRow);
                		currentEvent.hearingDate = hearingTimeParts[0];
                		currentEvent.hearingTime = hearingTimeParts[1];
                    	// Inserisco la nuova registrazione:
                		result.add(currentEvent);
                	}
                }
    		}
    	}
        return result;
    }
    
    private static ArrayList parseRicorsiDepositi(SoapResponse soapResponse)
    {
        ArrayList result = new ArrayList();
    	if(soapResponse != null)
    	{
            ArrayList resultRows = (ArrayList)soapResponse.getRows();
    		for(int idxRow=0; idxRow < resultRows.size(); idxRow++)
    		{
    			ResultRow detailRow = (ResultRow)resultRows.get(idxRow);
                if(detailRow.getRowType() != null)
                {
                	if(detailRow.getRowType().equals("Ricorso"))
                	{
                		CaseProfile currentEvent = new CaseProfile();
                		currentEvent.depositDate = findSplitValuesInRow("DATADEPOSITO", detailRow)[0];
                		// Materia:
                		currentEvent.subject = findValueInRow("MATERIA", detailRow);
                		// Autorita':
                		currentEvent.authority = findValueInRow("AUTORITA", detailRow);
                		// Localita':
                		currentEvent.location = findValueInRow("LOCALITA", detailRow);
                		// Tipo udienza:
                		currentEvent.hearingType = findValueInRow("TIPOUDIENZA", detailRow);
                    	// Inserisco la nuova registrazione:
                		result.add(currentEvent);
                	}
                }
    		}
    	}
        return result;
    }
    
	private static SoapResponse queryRicorsi(String courtId, String sessionId, String role, String nrg, String docketNumber, String codiceUfficio)
	{
    	String subService = "QC_Ricorsi";
        SearchCriteria searchCriteria = new SearchCriteria();
        SoapRequest soapRequest = new SoapRequest();
        addParameter(searchCriteria, "NRG", "string", "");
        if((nrg != null) && (nrg.length() > 0))
        {
            addParameter(searchCriteria, "NRGREALE", "string", nrg);
        }
        else
            addParameter(searchCriteria, "NRGREALE", "string", buildRuoloKey(codiceUfficio, docketNumber, ""));
        addParameter(searchCriteria, "DATADEP_DA", "date", "");   
        addParameter(searchCriteria, "DATADEP_AL", "date", "");
        addParameter(searchCriteria, "DATAUD_DA", "date", "");
        addParameter(searchCriteria, "DATAUD_AL", "date", "");
        addParameter(searchCriteria, "DATAPUB_DA", "date", "");
        addParameter(searchCriteria, "DATAPUB_AL", "date", "");  
        addParameter(searchCriteria, "DETDIFEN", "string", ""); 
        addParameter(searchCriteria, "DETRICO", "string", ""); 
        addParameter(searchCriteria, "DETPARTI", "string", ""); 
        addParameter(searchCriteria, "SEZIONE", "string", ""); 
        addParameter(searchCriteria, "AUTORITA", "string", ""); 
        addParameter(searchCriteria, "LOCALITA", "string", ""); 
    	// Invio la richiesta al servizio:
    	SoapResponse soapResponse = sendSoapRequest(false, false, courtId, sessionId, role, subService, searchCriteria, soapRequest);
    	return soapResponse;
	}
	
    public static ArrayList getRicorsi105Giorni(String courtId, String sessionId, String role, String lastName)
    {
    	String subService = "QC_Ricorsi105Giorni";
        SearchCriteria searchCriteria = new SearchCriteria();
        SoapRequest soapRequest = new SoapRequest();
        addParameter(searchCriteria, "COGNOME", "string", lastName);
    	// Invio la richiesta al servizio:
    	SoapResponse soapResponse = sendSoapRequest(false, false, courtId, sessionId, role, subService, searchCriteria, soapRequest);
    	// Interpreto i dati ritornati (se presenti):
    	return soapResponse != null ? parseRicorsi(courtId, role, soapResponse) : null;
    }

	@SuppressWarnings("unchecked")
	public static int fetchParti(String courtId, String sessionId, String role, String nrg, ArrayList parti)
	{
		int resultCount = 0;
     	String subService = "QC_PartiRicorso";
        SearchCriteria searchCriteria = new SearchCriteria();
        SoapRequest soapRequest = new SoapRequest();
        addParameter(searchCriteria, "NRG", "string", "");
        addParameter(searchCriteria, "NRGREALE", "string", nrg);
    	// Invio la richiesta al servizio:
    	SoapResponse soapResponse = sendSoapRequest(false, false, courtId, sessionId, role, subService, searchCriteria, soapRequest);
    	// Interpreto i dati ritornati (se presenti):
    	if(soapResponse != null)
    	{
            ArrayList resultRows = (ArrayList)soapResponse.getRows();
    		resultCount = resultRows.size();
    		for(int idxRow=0; idxRow < resultRows.size(); idxRow++)
    		{
    			ResultRow detailRow = (ResultRow)resultRows.get(idxRow);
                if(detailRow.getRowType() != null)
                {
                	if(detailRow.getRowType().equals("PartiRicorso"))
                	{
                		PartyInfo2 currentEvent = new PartyInfo2();
                    	// Nominativo:
                    	currentEvent.name = findValueInRow("NOMINATIVO", detailRow);
                    	// Codice fiscale:
                    	currentEvent.taxCode     = findValueInRow("CODICEFISCALE", detailRow);
                    	// Ruolo processuale:
                    	currentEvent.partyType  = findValueInRow("TIPO", detailRow);
                    	// Nominativo difensore:
                    	currentEvent.lawyer      = findValueInRow("DIFENSORE", detailRow);
                    	// Codice fiscale difensore:
                    	currentEvent.lawyerTaxCode = findValueInRow("CODICEFISCALEDIFENSORE", detailRow);
                    	// Inserisco i dati trovati nell'array parti:
                    	parti.add(currentEvent);
                	}
                }
    		}
    	}
    	// Ritorno il numero di righe ricevute
		return resultCount;
	}
	
    private static ArrayList getProvvedimentiImpugnati(String courtId, String sessionId, String role, String nrg)
    {
    	String subService = "QC_ProvvedimentiImpugnati";
        SearchCriteria searchCriteria = new SearchCriteria();
        SoapRequest soapRequest = new SoapRequest();
        addParameter(searchCriteria, "NRG", "string", "");
        addParameter(searchCriteria, "NRGREALE", "string", nrg);
    	// Invio la richiesta al servizio:
    	SoapResponse soapResponse = sendSoapRequest(false, false, courtId, sessionId, role, subService, searchCriteria, soapRequest);
    	// Interpreto i dati ritornati (se presenti):
    	if(soapResponse != null)
    	{
    		ArrayList result = new ArrayList();
            ArrayList resultRows = (ArrayList)soapResponse.getRows();
    		for(int idxRow=0; idxRow < resultRows.size(); idxRow++)
    		{
    			ResultRow detailRow = (ResultRow)resultRows.get(idxRow);
                if(detailRow.getRowType() != null)
                {
                	if(detailRow.getRowType().equals("ProvvedimentoImpugnato"))
                	{
                		ProfileInfo currentEvent = new ProfileInfo();
                		// Autorita:
                		currentEvent.authority = findValueInRow("AUTORITA", detailRow);
                		// Localita:
                		currentEvent.location = findValueInRow("LOCALITA", detailRow);
                		// Numero:
                		currentEvent.number = findValueInRow("NUMERO", detailRow);
                		// Data:
                		currentEvent.date      = findSplitValuesInRow("DATA", detailRow)[0];
                		// Tipo provvedimento:
                		currentEvent.type   = findValueInRow("TIPO", detailRow);
                    	// Inserisco i dati trovati nella lista risultati:
                    	result.add(currentEvent);
                	}
                }
    		}
        	return result;
    	}
    	return null;
    }
    
    private static ArrayList getMemorie(String courtId, String sessionId, String role, String nrg)
    {
    	String subService = "QC_ElencoMemorie";
        SearchCriteria searchCriteria = new SearchCriteria();
        SoapRequest soapRequest = new SoapRequest();
        addParameter(searchCriteria, "NRG", "string", "");
        addParameter(searchCriteria, "NRGREALE", "string", nrg);
    	// Invio la richiesta al servizio:
    	SoapResponse soapResponse = sendSoapRequest(false, false, courtId, sessionId, role, subService, searchCriteria, soapRequest);
    	// Interpreto i dati ritornati (se presenti):
    	if(soapResponse != null)
    	{
    		ArrayList result = new ArrayList();
            ArrayList resultRows = (ArrayList)soapResponse.getRows();
    		for(int idxRow=0; idxRow < resultRows.size(); idxRow++)
    		{
    			ResultRow detailRow = (ResultRow)resultRows.get(idxRow);
                if(detailRow.getRowType() != null)
                {
                	if(detailRow.getRowType().equals("MemorieRicorso"))
                	{
                		SlotEntry currentEvent = new SlotEntry();
                		// Data:
                		currentEvent.name      = findSplitValuesInRow("DATADEPOSITO", detailRow)[0];
                		// Note:
                		currentEvent.value   = findValueInRow("NOTE", detailRow);
                    	// Inserisco i dati trovati nella lista risultati:
                    	result.add(currentEvent);
                	}
                }
    		}
        	return result;
    	}
    	return null;
    }
    
    private static ArrayList getUdienze(String courtId, String sessionId, String role, String nrg)
    {
    	String subService = "QC_UdienzeRicorso";
        SearchCriteria searchCriteria = new SearchCriteria();
        SoapRequest soapRequest = new SoapRequest();
        addParameter(searchCriteria, "NRG", "string", "");
        addParameter(searchCriteria, "NRGREALE", "string", nrg);
    	// Invio la richiesta al servizio:
    	SoapResponse soapResponse = sendSoapRequest(false, false, courtId, sessionId, role, subService, searchCriteria, soapRequest);
    	// Interpreto i dati ritornati (se presenti):
    	if(soapResponse != null)
    	{
    		ArrayList result = new ArrayList();
            ArrayList resultRows = (ArrayList)soapResponse.getRows();
    		for(int idxRow=0; idxRow < resultRows.size(); idxRow++)
    		{
    			ResultRow detailRow = (ResultRow)resultRows.get(idxRow);
                if(detailRow.getRowType() != null)
                {
                	if(detailRow.getRowType().equals("UdienzeRicorso"))
                	{
                		AppealHearing currentEvent = new AppealHearing();
                		// Data-Ora:
                		String hearingTimeParts[] = findSplitValuesInRow("DATA", detailRow);
                		currentEvent.date = hearingTimeParts[0];
                		currentEvent.time = hearingTimeParts[1];
                		// Relatore:
                		currentEvent.rapporteur = findValueInRow("RELATORE", detailRow);
                		// Tipo udienza:
                		currentEvent.hearingType = findValueInRow("TIPO", detailRow);
                		// Sezione:
                		currentEvent.section         = findValueInRow("SEZIONE", detailRow);
            			// Tipo provvedimento:
                		currentEvent.decisionType = findValueInRow("TIPOPROVVEDIMENTO", detailRow);
               			// Stato:
                		currentEvent.status                 = findValueInRow("STATORICORSO", detailRow);
               			// Sentenza:
                		currentEvent.sectionalJudgment          = findValueInRow("SENTENZASEZIONALE", detailRow);
               			// Raccolta generale:
                		currentEvent.generalCollection = findValueInRow("RACCOLTAGENERALE", detailRow);
               			// Data pubblicazione:
                		currentEvent.publicationDate = findSplitValuesInRow("DATAPUBBLICAZIONE", detailRow)[0];
               			// Testo:
                		currentEvent.text               = findValueInRow("TESTO", detailRow);
               			// Id sentenza:
                		currentEvent.judgmentId            = findValueInRow("IDSENTENZA", detailRow);
                    	// Inserisco i dati trovati nella lista risultati:
                    	result.add(currentEvent);
                	}
                }
    		}
        	return result;
    	}
    	return null;
    }
    
    private static ArrayList getEsiti(String courtId, String sessionId, String role, String nrg)
    {
    	String subService = "QC_EsitoRicorso";
        SearchCriteria searchCriteria = new SearchCriteria();
        SoapRequest soapRequest = new SoapRequest();
        addParameter(searchCriteria, "NRG", "string", "");
        addParameter(searchCriteria, "NRGREALE", "string", nrg);
    	// Invio la richiesta al servizio:
    	SoapResponse soapResponse = sendSoapRequest(false, false, courtId, sessionId, role, subService, searchCriteria, soapRequest);
    	// Interpreto i dati ritornati (se presenti):
    	if(soapResponse != null)
    	{
    		ArrayList result = new ArrayList();
            ArrayList resultRows = (ArrayList)soapResponse.getRows();
    		for(int idxRow=0; idxRow < resultRows.size(); idxRow++)
    		{
    			ResultRow detailRow = (ResultRow)resultRows.get(idxRow);
                if(detailRow.getRowType() != null)
                {
                	if(detailRow.getRowType().equals("EsitoRicorso"))
                	{
                		Metadata currentEvent = new Metadata();
                		// Sezione
                		currentEvent.section = findValueInRow("SEZIONE", detailRow);
                		// Sentenza:
                		currentEvent.judgment = findValueInRow("SENTENZA", detailRow);
                		// Tipo sentenza:
                		currentEvent.judgmentType = findValueInRow("TIPOSENTENZA", detailRow);
                		// Testo:
                		currentEvent.text      = findValueInRow("TESTO", detailRow);
                    	// Inserisco i dati trovati nella lista risultati:
                    	result.add(currentEvent);
                	}
                }
    		}
        	return result;
    	}
    	return null;
    }
    
    private static ArrayList getControricorsi(String courtId, String sessionId, String role, String nrg)
    {
    	String subService = "QC_Controricorso";
        SearchCriteria searchCriteria = new SearchCriteria();
        SoapRequest soapRequest = new SoapRequest();
        addParameter(searchCriteria, "NRG", "string", "");
        addParameter(searchCriteria, "NRGREALE", "string", nrg);
    	// Invio la richiesta al servizio:
    	SoapResponse soapResponse = sendSoapRequest(false, false, courtId, sessionId, role, subService, searchCriteria, soapRequest);
    	// Interpreto i dati ritornati (se presenti):
    	if(soapResponse != null)
    	{
    		ArrayList result = new ArrayList();
            ArrayList resultRows = (ArrayList)soapResponse.getRows();
    		for(int idxRow=0; idxRow < resultRows.size(); idxRow++)
    		{
    			ResultRow detailRow = (ResultRow)resultRows.get(idxRow);
                if(detailRow.getRowType() != null)
                {
                	if(detailRow.getRowType().equals("Controricorso"))
                	{
                		ControricorsoInfo currentEvent = new ControricorsoInfo();
                		// Data deposito:
                		currentEvent.depositDate = findSplitValuesInRow("DATADEPOSITO", detailRow)[0];
                		// Data notifica:
                		currentEvent.notificationDate = findSplitValuesInRow("DATANOTIFICA", detailRow)[0];
                		// Tipo deposito:
                		currentEvent.depositType    = findValueInRow("TIPODEPOSITO", detailRow);
                		// Tipo atto:
                		currentEvent.documentType     = findValueInRow("TIPOATTO", detailRow);
                		// Parte:
                		currentEvent.party          = findValueInRow("PARTE", detailRow);
               			// Difensore:
                		currentEvent.lawyer = findValueInRow("DIFENSORE", detailRow);
                    	// Inserisco i dati trovati nella lista risultati:
                    	result.add(currentEvent);
                	}
                }
    		}
        	return result;
    	}
    	return null;
    }
    
    @SuppressWarnings("unchecked")
	public static ArrayList getFascicoloInformatico(String courtId, String sessionId, String role, String nrg)
    {
    	String subService = "QC_FascicoloInformatico";
        SearchCriteria searchCriteria = new SearchCriteria();
        SoapRequest soapRequest = new SoapRequest();
        addSoapParam(soapRequest, "desc", "dataDeposito");
        addParameter(searchCriteria, "NRGREALE", "string", nrg);
    	// Invio la richiesta al servizio:
    	SoapResponse soapResponse = sendSoapRequest(false, false, courtId, sessionId, role, subService, searchCriteria, soapRequest);
    	// Interpreto i dati ritornati (se presenti):
    	if(soapResponse != null)
    	{
    		ArrayList result = new ArrayList();
            ArrayList resultRows = (ArrayList)soapResponse.getRows();
    		for(int idxRow=0; idxRow < resultRows.size(); idxRow++)
    		{
    			ResultRow detailRow = (ResultRow)resultRows.get(idxRow);
                if(detailRow.getRowType() != null)
                {
                	if(detailRow.getRowType().equals("DepositoInformatico"))
                	{
                		CaseEvent currentEvent = new CaseEvent();
                		currentEvent.courtId = courtId;
                		currentEvent.role = role;
                		// Mittente:
                		currentEvent.sender = findValueInRow("MITTENTE", detailRow);
                		// Tipo deposito:
                		currentEvent.depositType = findValueInRow("TIPODEPOSITO", detailRow);
                		// Nome file:
                		currentEvent.fileName        = findValueInRow("NOMEFILE", detailRow);
               			// Data-Ora deposito:
                		String[] ts = findSplitValuesInRow("DATADEPOSITO", detailRow);
                		currentEvent.depositDate = ts[0];
                		currentEvent.depositTime = ts[1];
                		currentEvent.depositTimestamp  = currentEvent.depositDate + currentEvent.depositTime;
                		// Id atto principale:
                		currentEvent.mainDocumentId  = findValueInRow("IDATTOPRINCIPALE", detailRow);
                		// Id atto principale come primo elemento della lista files:
                		if(currentEvent.files == null)
                			currentEvent.files = new ArrayList();
                		DocumentEntry mainFile = new DocumentEntry();
                		mainFile.id             = findValueInRow("IDATTOPRINCIPALE", detailRow);
                		mainFile.fileName           = findValueInRow("NOMEFILE", detailRow);
                		currentEvent.files.add(mainFile);
               			// Altri dati:
                		ArrayList detailSubRows = (ArrayList)detailRow.getSubRows();
                		for(int idx=0; idx < detailSubRows.size(); idx++)
                		{
                			ResultSubRow subRow = (ResultSubRow)detailSubRows.get(idx);
                			if(subRow.getGroupName() != null)
                			{
                				if(subRow.getGroupName().equals("DettaglioAllegato"))
                				{
                        			ArrayList subCells = (ArrayList)subRow.getCells();
                        			for(int idxCell=0; idxCell < subCells.size(); idxCell++)
                        			{
                        				List cellValues = ((ResultCell)subCells.get(idxCell)).getValues();
                        	    		DocumentEntry auxFile = new DocumentEntry();
                        	    		auxFile.id = findValueInList("IDCAT", cellValues);
                        	    		auxFile.fileName = findValueInList("NOMEFILE", cellValues);
                        	    		findValueInList("TIPOALLEGATO", cellValues);
                        	    		// Inserisco il nuovo file nella lista elementi:
                            			currentEvent.files.add(auxFile);
                        			}
                				}
                				else if(subRow.getGroupName().equals("DettaglioMittente"))
                				{
                        			ArrayList subCells = (ArrayList)subRow.getCells();
                        			if(subCells.size() > 0)
                        				currentEvent.senderDetail = findValueInList("MITTENTE", ((ResultCell)subCells.get(0)).getValues());
                				}
                			}
                		}
                    	// Inserisco i dati trovati nella lista risultati:
                    	result.add(currentEvent);
                	}
                }
    		}
        	return result;
    	}
    	return null;
    }
    
    public static ArrayList searchGiurisprudenza(
				String courtId, String sessionId,                                  // Credenziali di accesso al sistema
    			String docketNumber, String annoRuolo, String nomeGiudice,        // Ruolo
    			String nomeParte, String cfGiudice, String gradoGiudizio, String sezioneInfo,  // Strutture/organizzazioni   
    			String numeroProvvedimento, String annoProvvedimento,             // Provvedimento
    			String dataDepositoDa, String dataDepositoA, String testo,
    			String tipoProvvedimento, String subProcedureNumber,
    			String descContents
    		)
    {
    	String subService = "giurisprudenza";
        SearchCriteria searchCriteria = new SearchCriteria();
        SoapRequest soapRequest = new SoapRequest();
        String strDock = docketNumber != null ? docketNumber : "";
        String strAnno = annoRuolo != null ? annoRuolo : "";
        addSoapParam(soapRequest, "asc", "CODICEUFFICIO");
        addSoapParam(soapRequest, "asc", "CODICERUOLO");
        addSoapParam(soapRequest, "asc", "ANNORUOLO");        
        addSoapParam(soapRequest, "asc", "NUMERORUOLO");
        addSoapParam(soapRequest, "asc", "ATTESTAZIONE");
        addParameter(searchCriteria, "CODICEUFFICIO", "string", courtId);
        addParameter(searchCriteria, "NOMEGIUDICE", "string", nomeGiudice);
        addParameter(searchCriteria, "NUMERORUOLO", "string", strDock);
        addParameter(searchCriteria, "ANNORUOLO", "string", strAnno);
        addParameter(searchCriteria, "NUMEROSENTENZA", "string", numeroProvvedimento);
        addParameter(searchCriteria, "ANNOSENTENZA", "string", annoProvvedimento);
        addParameter(searchCriteria, "DAL_DEPOSITO", "date", formatDate(dataDepositoDa));
        addParameter(searchCriteria, "AL_DEPOSITO", "date", formatDate(dataDepositoA));
        addParameter(searchCriteria, "PARTE", "string", nomeParte);
        addParameter(searchCriteria, "CF_GIUDICE", "string", cfGiudice);
        addParameter(searchCriteria, "GRADOGIUDIZIO", "string", gradoGiudizio);
        addParameter(searchCriteria, "CODICESEZIONE", "string", sezioneInfo);
        addParameter(searchCriteria, "TESTO", "string", testo);
        addParameter(searchCriteria, "TIPODOCUMENTO", "string", tipoProvvedimento);
        addParameter(searchCriteria, "CODICERUOLO", "string", subProcedureNumber);
        addParameter(searchCriteria, "TIPOCONTENUTO", "string", descContents);
        addParameter(searchCriteria, "PAGESIZE", "string", "1000");
        SoapResponse soapResponse = sendSoapRequest(true, false, courtId, sessionId, null, subService, searchCriteria, soapRequest);
        if(soapResponse != null)
        {
        	ArrayList result = new ArrayList();
            ArrayList resultRows = (ArrayList)soapResponse.getRows();
            for(int idxRow=0; idxRow < resultRows.size(); idxRow++)
            {
                ResultRow agendaRow = (ResultRow)resultRows.get(idxRow);
                if(agendaRow.getRowType() != null)
                {
                	if(agendaRow.getRowType().equals("giurisprudenza_r"))
                	{
                		GiurisprudenzaInfo currentEvent = new GiurisprudenzaInfo();
                		currentEvent.documentId    = findValueInRow("IDATTO", agendaRow);
                		currentEvent.officeCode = findValueInRow("CODICEUFFICIO", agendaRow);
                		findValueInRow("IDFASC", agendaRow);
                		currentEvent.docketYear      = findValueInRow("ANNORUOLO", agendaRow);
                		currentEvent.docketNumber  = stripLeadingZeros(findValueInRow("NUMERORUOLO", agendaRow));
                		currentEvent.subProcedure        = stripLeadingZeros(findValueInRow("SUBPROCEDIMENTO", agendaRow));
                		currentEvent.sectionCode    = findValueInRow("CODICESEZIONE", agendaRow);
                		currentEvent.judgmentYear       = findValueInRow("ANNOSENTENZA", agendaRow);
                		currentEvent.judgmentNumber     = findValueInRow("NUMEROSENTENZA", agendaRow);
                		findValueInRow("CODICEOGGETTO", agendaRow);
                		findValueInRow("CODICESTATO", agendaRow);
                		currentEvent.judgeName       = findValueInRow("NOMEGIUDICE", agendaRow);
                		currentEvent.party             = findValueInRow("PARTE", agendaRow);
                		currentEvent.counterparty       = findValueInRow("CONTROPARTE", agendaRow);
                		currentEvent.attestation      = findValueInRow("ATTESTAZIONE", agendaRow);
                		currentEvent.registerCode       = findValueInRow("CODICERUOLO", agendaRow);
                		findValueInRow("CF_GIUDICE", agendaRow);
                		currentEvent.courtLevel   = findValueInRow("GRADOGIUDIZIO", agendaRow);
                		currentEvent.documentType   = findValueInRow("TIPODOCUMENTO", agendaRow);
                		findValueInRow("TIPOCONTENUTO", agendaRow);
                		// Inserisco la nuova registrazione:
                		result.add(currentEvent);
                	}
                }
            }
        	String totRecText = soapResponse.getTotalCount();
        	int totRec = AppUtils.parseIntSafe(totRecText);
        	// Oltre i 1000 record avviso che vengono mostrati solo i primi 1000
        	if(totRec > 1000)
        		AppUtils.showMessage("La ricerca ha restituito "+totRecText+" record"+" ma, per non appesantire il server, saranno visualizzati solo i primi 1000"+",\r\n"+
        		     			     "si consiglia di aggiungere altri parametri per ridurre il numero dei record risultanti",
        				                       2);
            return result;
        }
        return null;
    }
}
