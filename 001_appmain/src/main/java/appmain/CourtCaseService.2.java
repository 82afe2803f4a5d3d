package appmain;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;
import webservice.soap.client.model.ResultCell;
import webservice.soap.client.model.ResultRow;
import webservice.soap.client.model.ResultSubRow;
import webservice.soap.client.model.SearchCriteria;
import webservice.soap.client.model.SoapRequest;
import webservice.soap.client.model.SoapResponse;

public final class CourtCaseService extends PwSoapService
{
	private static String[] ENDPOINT_URN = {"urn:CMBackEndRd_qb"};

	@SneakyThrows
	public static ArrayList findCasesByType(String uffGiud, String siCrypt, String typeRegistry, String numCase, String yearCase, String subProcedure, String typeCase, String typeSearch) {
		ArrayList elenco=null;
		SearchCriteria crit=null;
		SoapRequest soapReq=null;
		SoapResponse soapRes=null;
		String operation="RicercaInformazioniFascicoloPerTipo";

		if(isSicid(typeRegistry)){
			// 1. Ricerca-Selezione-Estrazione del fascicolo
			crit = new SearchCriteria();
			soapReq = new SoapRequest();
			addParameter(crit, "idUfficio", "string", uffGiud);
			if(numCase==null) numCase="";
			if(yearCase==null) yearCase="";
			if(subProcedure==null) subProcedure="";
			addParameter(crit, "tipo", "string", typeSearch);
			addParameter(crit, "numero", "integer", numCase);
			addParameter(crit, "anno", "string", yearCase);
			if(typeRegistry.equals("SIVG"))
				addParameter(crit, "subpro", "integer", subProcedure);
			else if (typeRegistry.equals("SIMIN"))
				addParameter(crit, "subpro", "integer", subProcedure);
			//chiama il servizio
			soapRes = sendSoapRequest(false, false, uffGiud, siCrypt, typeRegistry, operation, crit, soapReq);
	        if (soapRes!=null) elenco=parseCaseSummaries(uffGiud, typeRegistry, soapRes);
		} else if(isSiecic(typeRegistry)){
			elenco=searchCasesByNumber(uffGiud, siCrypt, typeRegistry, numCase, yearCase, typeCase, typeSearch);
		} else if(isSigp(typeRegistry)){
			// 1. Ricerca-Selezione-Estrazione del fascicolo
			crit = new SearchCriteria();
			soapReq = new SoapRequest();
			if(numCase==null) numCase="";
			if(yearCase==null) yearCase="";
			addParameter(crit, "tipo", "string", typeSearch);
			addParameter(crit, "numero", "string", numCase);
			addParameter(crit, "anno", "string", yearCase);
			//chiama il servizio
			soapRes = sendSoapRequest(false, false, uffGiud, siCrypt, typeRegistry, operation, crit, soapReq);
	        if (soapRes!=null) elenco=parseCaseSummaries(uffGiud, typeRegistry, soapRes);
		} else if(typeRegistry.equals("SICSZC")) {
			String ricNumero=numCase;
			String ricAnno=yearCase;
			soapRes = queryRicorsi(uffGiud, siCrypt, typeRegistry, null, ricNumero, ricAnno);
			if (soapRes!=null) elenco=parseRicorsi(uffGiud, typeRegistry, soapRes);
		} else {
			String msg = "Aggiornamento dell'elenco fascicoli ancora non gestito per il registro \"" + categoryFor(typeRegistry) + "\"";
			throw new ServiceException(msg);
		}	
		
		return elenco!=null ? sortCasesByKey(elenco) : null;
	}
	
	private static String formatLine(int iRank, String valueLabel, String value){
		String line = "";
		if(value!=null && value.trim().length()>0){
			StringBuilder sb = new StringBuilder(" ");
			for(int i=0;i<iRank;i++)
				sb.append("    ");
			if(valueLabel!=null && valueLabel.length()>0)
				sb.append(valueLabel).append(": ");
			sb.append(value.trim()).append("\r\n");
			line = sb.toString();
		}
		return line;
	}
	
	public static String formatCaseDetail(ArrayList caseProfile, int idxSel)  {
		StringBuilder msgNote = new StringBuilder();
		if(caseProfile!=null && caseProfile.size()>0) {
			CaseRecord2 oggProfRuolo = (CaseRecord2)caseProfile.get(idxSel);

			msgNote.append(" DETTAGLIO: ");
			msgNote.append("\r\n");
			
			msgNote.append(formatLine(0, "Ufficio giudiziario", AppUtils.valueListB(oggProfRuolo.idUfficio)));
			msgNote.append(formatLine(0, "Registro", categoryFor(oggProfRuolo.tipoRegistro)));
			msgNote.append(formatLine(0, "Numero ruolo generale", buildPath(oggProfRuolo.numero, oggProfRuolo.subProcedimento, oggProfRuolo.anno, "")));

			if(isSicid(oggProfRuolo.tipoRegistro))
			{
				msgNote.append(" Ritualità: ");
				msgNote.append(oggProfRuolo.rito);
				msgNote.append("\r\n");
			}

			if(oggProfRuolo.tipoRegistro.equals("SIFALL"))
			{
				msgNote.append(" Rito: ");
				msgNote.append(oggProfRuolo.rito);
				msgNote.append("\r\n");
			}

			if(!oggProfRuolo.tipoRegistro.equals("SIFALL"))
			{
				msgNote.append(" Oggetto del fascicolo: ");
				msgNote.append(oggProfRuolo.oggetto);
				msgNote.append("\r\n");
			}

			if(isSiecic(oggProfRuolo.tipoRegistro))
			{
				msgNote.append(" Data di iscrizione a ruolo: ");
				msgNote.append(DateUtil.formatDate(oggProfRuolo.dataIscrizione));
				msgNote.append("\r\n");
			}

			msgNote.append(" Giudice: ");
			msgNote.append(oggProfRuolo.giudice);
			msgNote.append("\r\n");

			if(oggProfRuolo.tipoRegistro.equals("SIFALL"))
			{
				msgNote.append(" Numero e data Sentenza dichiarativa di fallimento/stato di insolvenza: ");
				msgNote.append(oggProfRuolo.numeroSentenza).append(" - ").append(DateUtil.formatDate(oggProfRuolo.dataSentenza));
				msgNote.append("\r\n");
			}

			if(isSicid(oggProfRuolo.tipoRegistro))
			{
				msgNote.append(" Sezione: ");
				msgNote.append(oggProfRuolo.sezione);
				msgNote.append("\r\n");
			}

			if(isSiecic(oggProfRuolo.tipoRegistro))
			{
				msgNote.append(" Stato del fascicolo: ");
				msgNote.append(oggProfRuolo.stato);
				msgNote.append("\r\n");
			}

			if(oggProfRuolo.tipoRegistro.equals("SIFALL"))
			{
				msgNote.append(" Data prossima udienza di verifica passivo: ");
				msgNote.append(DateUtil.formatDate(oggProfRuolo.dataUdienzaPassivo));
				msgNote.append("\r\n");
				msgNote.append(" Data prossima udienza di vendita: ");
				msgNote.append(DateUtil.formatDate(oggProfRuolo.dataUdienzaVendita));
				msgNote.append("\r\n");
				msgNote.append(" Nome del debitore fallito/dichiarato insolvente: ");
				msgNote.append(oggProfRuolo.debitore);
				msgNote.append("\r\n");
			}

			if(isSicid(oggProfRuolo.tipoRegistro))
			{
				msgNote.append(" Data di iscrizione a ruolo: ");
				msgNote.append(DateUtil.formatDate(oggProfRuolo.dataIscrizione));
				msgNote.append("\r\n");
			}

			if(oggProfRuolo.tipoRegistro.equals("SICC") || oggProfRuolo.tipoRegistro.equals("SIL"))
			{
				msgNote.append(" Data citazione: ");
				msgNote.append(DateUtil.formatDate(oggProfRuolo.dataCitazione));
				msgNote.append("\r\n");
			}

			if(oggProfRuolo.tipoRegistro.equals("SIESM") || oggProfRuolo.tipoRegistro.equals("SIESIM"))
			{
				msgNote.append(" Data prossima udienza: ");
				msgNote.append(DateUtil.formatDate(oggProfRuolo.dataProssimaUdienza));
				msgNote.append("\r\n");
			}

			if(isSicid(oggProfRuolo.tipoRegistro))
			{
				msgNote.append(" Data prossima udienza: ");
				msgNote.append(DateUtil.formatDate(oggProfRuolo.dataProssimaUdienza)).append(" ").append(DateUtil.formatTime(oggProfRuolo.oraProssimaUdienza));
				msgNote.append("\r\n");
			}

			if(oggProfRuolo.tipoRegistro.equals("SICC") || oggProfRuolo.tipoRegistro.equals("SIL"))
			{
				msgNote.append(formatLine(0, "Sentenza", oggProfRuolo.numeroSentenza + "/" + oggProfRuolo.annoSentenza));
				msgNote.append(formatLine(0, "Decreto ingiuntivo", oggProfRuolo.numeroDecreto + "/" + oggProfRuolo.annoDecreto));
			}

			if(oggProfRuolo.tipoRegistro.equals("SIESM"))
			{
				msgNote.append(" Tipologia di udienza: ");
				msgNote.append(DateUtil.formatDate(oggProfRuolo.tipoUdienza));
				msgNote.append("\r\n");
			}

			if(isSicid(oggProfRuolo.tipoRegistro))
			{
				msgNote.append(formatLine(0, "Stato del fascicolo", oggProfRuolo.stato));
			}

			if(isSicid(oggProfRuolo.tipoRegistro) && oggProfRuolo.parti.size()>0){
				msgNote.append("\r\n");
				msgNote.append(" ELENCO DELLE TIPOLOGIE DI PARTI:");
				msgNote.append("\r\n");
				for(int i=0;i<oggProfRuolo.parti.size();i++){
					TokenInfo oggPartie = (TokenInfo)oggProfRuolo.parti.get(i);
					StringBuilder line = new StringBuilder();
					line.append("- ").append(oggPartie.value);
					line.append(" ").append(oggPartie.label);
					line.append("  ").append(oggPartie.name);
					msgNote.append(formatLine(1, null, line.toString()));
				}
			}

			if(isSiecic(oggProfRuolo.tipoRegistro)){
				if(oggProfRuolo.curatori.size()>0){
					msgNote.append("\r\n");
					msgNote.append(" INFORMAZIONI su Curatore/Commissario/Delegato:");
					msgNote.append("\r\n");
					for(int i=0;i<oggProfRuolo.curatori.size();i++){
						Header oggInforCC = (Header)oggProfRuolo.curatori.get(i);
						StringBuilder line = new StringBuilder();
						line.append("Nome: ");
						line.append(oggInforCC.firstName);
						line.append("  Cognome: ");
						line.append(oggInforCC.lastName);
						line.append("  Tipo: ");
						line.append(oggInforCC.type);
						line.append("\r\n");
						msgNote.append(formatLine(1, null, line.toString()));
					}
				}
				if(oggProfRuolo.partiFascicolo.size()>0){
					msgNote.append("\r\n");
					msgNote.append(" ELENCO DELLE TIPOLOGIE DI PARTI:");
					msgNote.append("\r\n");
					for(int i=0;i<oggProfRuolo.partiFascicolo.size();i++){
						CertificateInfo oggPartiCert = (CertificateInfo)oggProfRuolo.partiFascicolo.get(i);
						StringBuilder line = new StringBuilder();
						line.append("Nome: ");
						line.append(oggPartiCert.name);
						line.append("  Cognome: ");
						line.append(oggPartiCert.value);
						line.append("  Tipo: ");
						line.append(oggPartiCert.label);
						line.append("  Codice fiscale: ");
						line.append(oggPartiCert.path);
						line.append("  Avvocato: ");
						line.append(oggPartiCert.description);
						line.append("\r\n");
						msgNote.append(formatLine(1, null, line.toString()));
					}
				}
			}

			msgNote.append("\r\n");
			msgNote.append(" ELENCO DELLE RIGHE DI STORICO:");
			if(oggProfRuolo.storico.size()>0){
				msgNote.append("\r\n");
				for(int i=0;i<oggProfRuolo.storico.size();i++){
					PinEntry oggStoricioCc = (PinEntry)oggProfRuolo.storico.get(i);
					StringBuilder line = new StringBuilder();
					line.append("- ").append(oggStoricioCc.value.substring(0,10));
					line.append("  ").append(oggStoricioCc.name);
					msgNote.append(formatLine(1, null, line.toString()));
				}
			}
		}
		return msgNote.toString().trim();
	}

	private static ArrayList parseCaseProfiles(String uffGiud, String tipoReg, SoapResponse tmpSoapRes){
		ArrayList vecRighello=new ArrayList();
		
		if (tmpSoapRes!=null){
			CaseRecord2 oggProfRuolo=null;
			List rowList=tmpSoapRes.getRows();
			for (int i=0; i<rowList.size(); i++){
				ResultRow datoRes=(ResultRow)rowList.get(i);
				if (datoRes.getTagName() == null) continue;
				if (datoRes.getTagName().equals("ProfiloFascicolo") ||
		 			 datoRes.getTagName().equals("ProfiloFascicoloExt")){

					oggProfRuolo=new CaseRecord2();
					oggProfRuolo.idFascicolo=findValueInRow("IDFASCICOLO", datoRes);
					oggProfRuolo.idUfficio=uffGiud;
					oggProfRuolo.tipoRegistro=tipoReg;
					oggProfRuolo.anno=findValueInRow("ANNOREGISTRO", datoRes);
					oggProfRuolo.numero=stripLeadingZeros(findValueInRow("NUMEROREGISTRO", datoRes));
					oggProfRuolo.rito=findValueInRow("RITO", datoRes);
					oggProfRuolo.oggetto=findValueInRow("DESCOGGETTO", datoRes);
					oggProfRuolo.giudice=findValueInRow("GIUDICE", datoRes);
					oggProfRuolo.sezione=findValueInRow("SEZIONE", datoRes);
					
					// split date
					String[] arrayStr = findSplitValuesInRow("DATAISCRIZIONE", datoRes);
					oggProfRuolo.dataIscrizione=arrayStr[0];
					// split date
					if(!oggProfRuolo.tipoRegistro.equals("SIVG")){
						arrayStr = findSplitValuesInRow("DATACITAZIONE", datoRes);
						oggProfRuolo.dataCitazione=arrayStr[0];
					}

					// split date e split time
					arrayStr = findSplitValuesInRow("DATAPROSSIMAUDIENZA", datoRes);
					oggProfRuolo.dataProssimaUdienza=arrayStr[0];
					oggProfRuolo.oraProssimaUdienza=arrayStr[1];
					
					oggProfRuolo.stato=findValueInRow("DESCSTATO", datoRes);
					
					oggProfRuolo.numeroSentenza=findValueInRow("NUMEROSENTENZA", datoRes);
					oggProfRuolo.annoSentenza=findValueInRow("ANNOSENTENZA", datoRes);
					
					oggProfRuolo.numeroDecreto=findValueInRow("NUMERODECRETO", datoRes);
					oggProfRuolo.annoDecreto=findValueInRow("ANNODECRETO", datoRes);
					
					findValueInRow("ESITOSENTENZA", datoRes);
					
					TokenInfo oggPartie=null;
					ArrayList arrayRes=(ArrayList)datoRes.getSubRows();
					for (int j=0; j<arrayRes.size(); j++){
						ResultSubRow subRowInfoPar=(ResultSubRow)arrayRes.get(j);
						if (subRowInfoPar.getTagName() == null) continue;
						if (subRowInfoPar.getTagName().equals("InfoParte")){
							ArrayList arrayResCell=(ArrayList)subRowInfoPar.getCells();
							for (int k=0; k<arrayResCell.size(); k++){
								ResultCell cellInfoPar=(ResultCell)arrayResCell.get(k);
								List evaluesList=cellInfoPar.getValues();
								
								oggPartie=new TokenInfo();
								oggPartie.label=findValueInList("NOME", evaluesList);
								oggPartie.value=findValueInList("COGNOME", evaluesList);
								findValueInList("CODICEFISCALE", evaluesList);
								oggPartie.name=findValueInList("TIPO", evaluesList);
								findValueInList("AVVOCATO", evaluesList);
								
								oggProfRuolo.parti.add(oggPartie);
							}
						}
					}
					
					PinEntry valRigaStorio=null;
					ArrayList arrayRes2=(ArrayList)datoRes.getSubRows();
					for (int j=0; j<arrayRes2.size(); j++){
						ResultSubRow subrowRigaStrimOut = (ResultSubRow)arrayRes2.get(j);
						if (subrowRigaStrimOut.getTagName() == null) continue;
						if (subrowRigaStrimOut.getTagName().equals("Storico")){
							ArrayList arrayResCell=(ArrayList)subrowRigaStrimOut.getCells();
							for (int k=0; k<arrayResCell.size(); k++){
								ResultCell cellInfoPar=(ResultCell)arrayResCell.get(k);
								List evaluesList=cellInfoPar.getValues();
								
								valRigaStorio=new PinEntry();
								valRigaStorio.name=findValueInList("DESCEVENTO", evaluesList);
								valRigaStorio.value=findValueInList("DATAEVENTO", evaluesList);
								findValueInList("DATAREGEVENTO", evaluesList);
								oggProfRuolo.storico.add(valRigaStorio);
								valRigaStorio = null;
							}
						}
					}

					vecRighello.add(oggProfRuolo);
					oggProfRuolo = null;
				}
			}
		}
		return vecRighello;
	}
	
	private static ArrayList parseCaseInfos(String uffGiud, String tipoReg, SoapResponse tmpSoapRes){
		ArrayList vecRighello=new ArrayList();
		
		if (tmpSoapRes!=null){
			CaseRecord2 oggProfRuolo=null;
			List rowList=tmpSoapRes.getRows();
			for (int i=0; i<rowList.size(); i++){
				ResultRow datoRes=(ResultRow)rowList.get(i);
				if (datoRes.getTagName() == null) continue;
				if (datoRes.getTagName().equals("InfoFascicoloESM") || 
						datoRes.getTagName().equals("InfoFascicoloESIM") ||
			 			 datoRes.getTagName().equals("InfoFascicoloPC") ){

					oggProfRuolo=new CaseRecord2();
					oggProfRuolo.idDfa=findValueInRow("IDDFA", datoRes);
					oggProfRuolo.idFascicolo=findValueInRow("IDFASCICOLO", datoRes);
					oggProfRuolo.idUfficio=uffGiud;
					oggProfRuolo.tipoRegistro=tipoReg;
					oggProfRuolo.anno=findValueInRow("ANNORUOLO", datoRes);
					oggProfRuolo.numero=stripLeadingZeros(findValueInRow("NUMERORUOLO", datoRes));
					
					oggProfRuolo.oggetto=findValueInRow("OGGETTO", datoRes);
					oggProfRuolo.rito=findValueInRow("RITO", datoRes);
					
					// split date
					String[] arrayStr = findSplitValuesInRow("DATAISCRIZIONE", datoRes);
					oggProfRuolo.dataIscrizione=arrayStr[0];
					
					oggProfRuolo.giudice=findValueInRow("GIUDICE", datoRes);
					
					oggProfRuolo.stato=findValueInRow("STATO", datoRes);
					
					oggProfRuolo.numeroSentenza=findValueInRow("NUMEROSENTENZA", datoRes);
					
					// split date
					arrayStr = findSplitValuesInRow("DATASENTENZA", datoRes);
					oggProfRuolo.dataSentenza=arrayStr[0];
					
					arrayStr = findSplitValuesInRow("DATAPROSSIMAUDIENZA", datoRes);
					oggProfRuolo.dataProssimaUdienza=arrayStr[0];
					
					oggProfRuolo.tipoUdienza=findValueInRow("TIPOUDIENZA", datoRes);
					
					arrayStr = findSplitValuesInRow("DATAPROSSIMAUDIENZAPASSIVO", datoRes);
					oggProfRuolo.dataUdienzaPassivo=arrayStr[0];
					
					arrayStr = findSplitValuesInRow("DATAPROSSIMAUDIENZAVENDITA", datoRes);
					oggProfRuolo.dataUdienzaVendita=arrayStr[0];
					
					oggProfRuolo.debitore=findValueInRow("DEBITORE", datoRes);
					
					Header oggInforCC=null;
					ArrayList arrayRes=(ArrayList)datoRes.getSubRows();
					for (int j=0; j<arrayRes.size(); j++){
						ResultSubRow subRowInfoPar=(ResultSubRow)arrayRes.get(j);
						if (subRowInfoPar.getTagName() == null) continue;
						if (subRowInfoPar.getTagName().equals("InfoCC")){
							ArrayList arrayResCell=(ArrayList)subRowInfoPar.getCells();
							for (int k=0; k<arrayResCell.size(); k++){
								ResultCell cellInfoPar=(ResultCell)arrayResCell.get(k);
								List evaluesList=cellInfoPar.getValues();
								
								oggInforCC=new Header();
								oggInforCC.firstName=findValueInList("NOME", evaluesList);
								oggInforCC.lastName=findValueInList("COGNOME", evaluesList);
								oggInforCC.type=findValueInList("TIPOLOGIA", evaluesList);
								oggProfRuolo.curatori.add(oggInforCC);
							}
						}
					}
					
					CertificateInfo oggPartiCert = null;
					ArrayList arrayRes1=(ArrayList)datoRes.getSubRows();
					for (int j=0; j<arrayRes1.size(); j++){
						ResultSubRow subRowInfoPar=(ResultSubRow)arrayRes1.get(j);
						if (subRowInfoPar.getTagName() == null) continue;
						if (subRowInfoPar.getTagName().equals("Parti")){
							ArrayList arrayResCell=(ArrayList)subRowInfoPar.getCells();
							for (int k=0; k<arrayResCell.size(); k++){
								ResultCell cellInfoPar=(ResultCell)arrayResCell.get(k);
								List evaluesList=cellInfoPar.getValues();
								
								oggPartiCert=new CertificateInfo();
								oggPartiCert.name=findValueInList("NOME", evaluesList);
								oggPartiCert.value=findValueInList("COGNOME", evaluesList);
								oggPartiCert.label=findValueInList("DESCTIPO", evaluesList);
								oggPartiCert.path=findValueInList("CODICEFISCALE", evaluesList);
								oggPartiCert.description=findValueInList("AVVOCATO", evaluesList);
								oggProfRuolo.partiFascicolo.add(oggPartiCert);
							}
						}
					}
					
					PinEntry oggStoricioCc = null;
					ArrayList arrayRes2=(ArrayList)datoRes.getSubRows();
					for (int j=0; j<arrayRes2.size(); j++){
						ResultSubRow subrowRigaStrimOut = (ResultSubRow)arrayRes2.get(j);
						if (subrowRigaStrimOut.getTagName() == null) continue;
						if (subrowRigaStrimOut.getTagName().equals("Storico")){
							ArrayList arrayResCell=(ArrayList)subrowRigaStrimOut.getCells();
							for (int k=0; k<arrayResCell.size(); k++){
								ResultCell cellInfoPar=(ResultCell)arrayResCell.get(k);
								List evaluesList=cellInfoPar.getValues();
								
								oggStoricioCc=new PinEntry();
								oggStoricioCc.name=findValueInList("DESCEVENTO", evaluesList);
								oggStoricioCc.value=findValueInList("DATAEVENTO", evaluesList);
								findValueInList("DATAREGEVENTO", evaluesList);
								oggProfRuolo.storico.add(oggStoricioCc);
								oggStoricioCc=null;
							}
						}
					}
					
					vecRighello.add(oggProfRuolo);
					oggProfRuolo=null;
				}
			}
		}
		return vecRighello;
	}

	public static ArrayList findCasesByRuolo(String uffGiud, String siCrypt, 
			String typeReg, String numCase, String yearCase){
		SearchCriteria crit=null;
		SoapRequest 	soapReq = null;
		SoapResponse soapRes = null;
		
		String operation="RicercaRuoloGenerale";

		ArrayList elem=null;
	
		crit = new SearchCriteria();
		soapReq = new SoapRequest();

		//add PARAMETERS 
		addParameter(crit, "idUfficio", "string", uffGiud);
		if(numCase==null) numCase="";
		if(yearCase==null) yearCase="";
		addParameter(crit, "numero", "integer", numCase);
		addParameter(crit, "anno", "string", yearCase);

		//chiama il servizio
		soapRes=sendSoapRequest(false, true, uffGiud, siCrypt, typeReg, operation, crit, soapReq);
        if (soapRes!=null){
	          elem=parseCaseProfiles(uffGiud, typeReg, soapRes);
        }
		return elem;
	}

	public static ArrayList findSentences(String uffGiud, String siCrypt, 
			String typeReg, String numCase, String yearCase){
		SearchCriteria crit=null;
		SoapRequest 	soapReq = null;
		SoapResponse soapRes = null;
		
		String operation="RicercaSentenza";

		ArrayList elem=null;
	
		crit = new SearchCriteria();
		soapReq = new SoapRequest();

		//add PARAMETERS 
		addParameter(crit, "idUfficio", "string", uffGiud);
		if(numCase==null) numCase="";
		if(yearCase==null) yearCase="";
		addParameter(crit, "numero", "integer", numCase);
		addParameter(crit, "anno", "string", yearCase);

		//chiama il servizio
		soapRes=sendSoapRequest(false, true, uffGiud, siCrypt, typeReg, operation, crit, soapReq);
        if (soapRes!=null){
	          elem=parseCaseProfiles(uffGiud, typeReg, soapRes);
        }
		return elem;
	}

	public static ArrayList findCasesByRuoloEsm(String uffGiud, String siCrypt, 
			String typeReg, String numCase, String yearCase){
		SearchCriteria crit=null;
		SoapRequest 	soapReq = null;
		SoapResponse soapRes = null;
		
		String operation="";
		
		if( typeReg.equals("SIESM") )
			operation="RicercaRuoloGeneraleESM";
		if( typeReg.equals("SIESIM") )
			operation="RicercaRuoloGeneraleESIM";
		if( typeReg.equals("SIFALL") )
			operation="RicercaRuoloGeneralePC";
		
		ArrayList elem=null;
		
		crit = new SearchCriteria();
		soapReq = new SoapRequest();

		//add PARAMETERS 
		addParameter(crit, "idUfficio", "string", uffGiud);
		if(numCase==null) numCase="";
		if(yearCase==null) yearCase="";
		addParameter(crit, "numero", "integer", numCase);
		addParameter(crit, "anno", "string", yearCase);

		//chiama il servizio
		soapRes=sendSoapRequest(false, true, uffGiud, siCrypt, typeReg, operation, crit, soapReq);
        if (soapRes!=null){
	          elem=parseCaseInfos(uffGiud, typeReg, soapRes);
        }
		return elem;
	}

	public static ArrayList findSentencesPc(String uffGiud, String siCrypt, 
			String typeReg, String numCase, String yearCase){
		SearchCriteria crit=null;
		SoapRequest 	soapReq = null;
		SoapResponse soapRes = null;
		
		String operation="RicercaSentenzaPC";
		
		ArrayList elem=null;
		
		crit = new SearchCriteria();
		soapReq = new SoapRequest();

		//add PARAMETERS 
		addParameter(crit, "idUfficio", "string", uffGiud);
		if(numCase==null) numCase="";
		if(yearCase==null) yearCase="";
		addParameter(crit, "numero", "integer", numCase);
		addParameter(crit, "anno", "string", yearCase);

		//chiama il servizio
		soapRes=sendSoapRequest(false, true, uffGiud, siCrypt, typeReg, operation, crit, soapReq);
        if (soapRes!=null){
	          elem=parseCaseInfos(uffGiud, typeReg, soapRes);
        }
		return elem;
	}
	
	private static ArrayList parseCaseSummaries(String uffGiud, String tipoReg, SoapResponse tmpSoapRes){
		ArrayList vecRighello=new ArrayList();
		
		if (tmpSoapRes!=null){
			CaseInfo oggRuolo=null;
			List rowList=tmpSoapRes.getRows();
			for (int i=0; i<rowList.size(); i++){
				ResultRow datoRes=(ResultRow)rowList.get(i);
				if (datoRes.getTagName() == null) continue;
				if (datoRes.getTagName().equals("InfoFascicolo") || datoRes.getTagName().equals("InfoFascicoloExt")){
					oggRuolo=new CaseInfo();
					oggRuolo.idUfficio=uffGiud;
					oggRuolo.tipoRegistro=tipoReg;
					oggRuolo.anno=findValueInRow("ANNORUOLO", datoRes);
					oggRuolo.numero=stripLeadingZeros(findValueInRow("NUMERORUOLO", datoRes));
					oggRuolo.subProcedimento=stripLeadingZeros(findValueInRow("SUBPROCEDIMENTO", datoRes));
					oggRuolo.idFascicolo=findValueInRow("IDFASCICOLO", datoRes);
					
					String[] arrayStr = findSplitValuesInRow("DATAUDIENZA", datoRes);
					oggRuolo.dataUdienza=arrayStr[0];
					oggRuolo.oraUdienza=arrayStr[1];
					
					oggRuolo.giudice=findValueInRow("GIUDICE", datoRes);
					oggRuolo.sezione=findValueInRow("SEZIONE", datoRes);
					oggRuolo.attorePrincipale=findValueInRow("ATTOREPRINCIPALE", datoRes);
					oggRuolo.convenutoPrincipale=findValueInRow("CONVENUTOPRINCIPALE", datoRes);
					oggRuolo.numeroAttori=AppUtils.parseIntSafe(findValueInRow("NUMEROATTORI", datoRes));
					oggRuolo.numeroConvenuti=AppUtils.parseIntSafe(findValueInRow("NUMEROCONVENUTI", datoRes));
					findValueInRow("DATAULTIMAMODIFICA", datoRes);
					vecRighello.add(oggRuolo);
				}
			}
		}
		return vecRighello;
	}
}
