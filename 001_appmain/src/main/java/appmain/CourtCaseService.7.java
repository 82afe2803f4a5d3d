package appmain;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import org.w3c.dom.Element;
import app.window.ProgressWindow;
import ws.soap.client.model.ResultRow;
import ws.soap.client.model.SearchCriteria;
import ws.soap.client.model.SoapRequest;
import ws.soap.client.model.SoapResponse;

public final class CourtCaseService extends PwSoapService {

    public static String defaultCourtId = "";
    public static String operatorId = "";
    public static String applicationRole = "";
    public static String lastResponse = "";

    // Nomi delle operazioni relative al servizio
    private static String[] attoOperations = { "downloadDocumento",
                                               "estraiMasterDetailAtto",
                                               "estraiProfiloDocumento",
                                               "estraiListaAttiFascicolo",
                                               "calcolaHash" };

    private static String[] siecicOperations = { "downloadDocumento",
                                                 "estraiMasterDetailAtto",
                                                 "estraiProfiloDocumento",
                                                 "estraiListaAttiFascicolo",
                                                 "calcolaHash" };

    private static String[] attoSearchOperations = { "ricercaAtti", "downloadAtto" };

    private static String[] docOperations = { "downloadDocumento", "calcolaHash" };


    // Namespaces richiesti per il confezionamento del messaggio in uscita
    private static String[] namespaces = { "http://www.giustizia.it/bea/agn" };

    // Nomi delle operazioni di download dell'archivio
    private static String[] archiveOperations = { "downloadArchivioGiur" };


    private static ParamDef[] catParams =
     new ParamDef[] { new ParamDef("idUtenteCorrente", "string"),
                      new ParamDef("idCat", "string"),
                      new ParamDef("original", "boolean")
                    };

    private static ParamDef[] docParams =
     new ParamDef[] { new ParamDef("idUtenteCorrente", "string"),
                      new ParamDef("idDoc", "string"),
                      new ParamDef("registro", "string"),
                      new ParamDef("ruoloApplicativo", "string")
                    };

    private static ParamDef[] profileParams =
     new ParamDef[] { new ParamDef("idUtenteCorrente", "string"),
                      new ParamDef("idDoc", "string"),
                      new ParamDef("registro", "string"),
                      new ParamDef("ruoloApplicativo", "string")
                    };

    private static ParamDef[] hashParams;

    private static ParamDef[] docOriginalParams;

    private static ParamDef[] docIdParams;

    private static ParamDef[] docIdRequestParams;

    private static ParamDef[] docIdLookupParams;

    private static ParamDef[] downloadFascicoloParams;

    private static ParamDef[] docOriginalFlagParams;

    private static ParamDef[] docIdOnlyParams;

    private static ParamDef[] archiveCatParams;




    //========== Liste di risultati

    public static void loadAttoDetails(String idUrl,
                 String userId,
                 String ruolo,
                 String idAtto,
                 ArrayList attList,
                 ViewState hashResult,
                 boolean readAttachments) {
        SOAPBody responseBody = null;

      try {

        attList.clear();
        DocumentEntry docEntry;

        {

          if (isSicid(ruolo) || isSigp(ruolo)) {

            ParamDef[] paramsCollection =
             new ParamDef[docParams.length];

            for (int i = 0; i < paramsCollection.length; i++) {

              String name = docParams[i].name;
              String type = docParams[i].type;
              String value = "";

              if ( name.equals("idDoc") )
                value = idAtto;

              paramsCollection[i] = new ParamDef(name, type, value);
            }

            applyHeaderValues(paramsCollection, idUrl, userId, ruolo);
            String opName = "estraiMasterDetailAtto";

            ArchivioResult mdDati = new ArchivioResult();
            SOAPMessage soapMsg = buildSoapMessage(idUrl, userId, ruolo, opName, paramsCollection);
            if ( soapMsg != null ) {
              responseBody =
                soapMsg.getSOAPBody();
            }
            if ( (responseBody != null) ) {
              Element msgElem = (Element)DateUtil.findChild(responseBody, "return");
              if ( msgElem != null ) {
                Vector children = DateUtil.childrenOf(msgElem);
                parseDocumentDetails(findChildElement(children, "docPrimario"), mdDati.primaryDocument);
                parseDocuments(findChildElement(children, "docsSecondari"), mdDati.secondaryDocuments);

                String numStr = getChildText(children, "numeroDocumentiSecondari");
                AppUtils.parseIntSafe(numStr);
              }
            }

            docEntry = new DocumentEntry();
            docEntry.id = mdDati.primaryDocument.id;
            docEntry.title = mdDati.primaryDocument.fileName;
            docEntry.size = mdDati.primaryDocument.size;
            if ( hashResult != null ) {
              hashResult.pdfPath = parseTimestamp(mdDati.primaryDocument.timestamp);
              hashResult.settings = mdDati.primaryDocument.profile.settings;
              hashResult.hash = mdDati.primaryDocument.hash;
            }

            attList.add(docEntry);

            if ( readAttachments ) {
              addMissingEnvelopes(idUrl, userId, ruolo, attList, mdDati.secondaryDocuments);
            }

            for (int k = 0; k < mdDati.secondaryDocuments.size(); k++) {
              DocumentEntry entry = new DocumentEntry();
              AttachmentEntry dati = (AttachmentEntry)mdDati.secondaryDocuments.get(k);
              entry.id = dati.id;
              entry.title = dati.fileName;
              entry.size = dati.size;
              attList.add(entry);
            }

          }

          else {
            if ( isSiecic(ruolo) ) {

              ParamDef[] paramsCollection =
               new ParamDef[docIdParams.length];

              for (int i = 0; i < paramsCollection.length; i++) {

                String name = docIdParams[i].name;
                String type = docIdParams[i].type;
                String value = "";

                if ( name.equals("idDoc") )
                  value = idAtto;

                paramsCollection[i] = new ParamDef(name, type, value);
              }

              applyHeaderValues(paramsCollection, idUrl, userId, ruolo);
              String opName = "estraiMasterDetailAtto";

              DocumentResult dati = new DocumentResult();
              SOAPMessage soapMsg = buildSoapMessage(idUrl, userId, ruolo, opName, paramsCollection);
              if ( soapMsg != null ) {
                responseBody =
                  soapMsg.getSOAPBody();
              }
              if ( (responseBody != null) ) {
                Element msgElem = (Element)DateUtil.findChild(responseBody, "return");
                if ( msgElem != null ) {
                  Vector children = DateUtil.childrenOf(msgElem);
                  parseAttributedDocument(findChildElement(children, "docPrimario"), dati.primaryDocument);
                  parseDocuments(findChildElement(children, "docsSecondari"), dati.secondaryDocuments);

                  String numStr = getChildText(children, "numeroDocumentiSecondari");
                  AppUtils.parseIntSafe(numStr);
                }
              }

              docEntry = new DocumentEntry();
              docEntry.id = dati.primaryDocument.id;
              docEntry.title = dati.primaryDocument.fileName;
              docEntry.size = dati.primaryDocument.size;
              if ( hashResult != null ) {
                hashResult.pdfPath = parseTimestamp(dati.primaryDocument.timestamp);
                hashResult.settings = dati.primaryDocument.profile.settings;
                hashResult.hash = dati.primaryDocument.hash;
              }

              attList.add(docEntry);

              if ( readAttachments ) {
                addMissingEnvelopes(idUrl, userId, ruolo, attList, dati.secondaryDocuments);
              }

              for (int k = 0; k < dati.secondaryDocuments.size(); k++) {
                DocumentEntry entry = new DocumentEntry();
                AttachmentEntry dati2 = (AttachmentEntry)dati.secondaryDocuments.get(k);
                entry.id = dati2.id;
                entry.title = dati2.fileName;
                entry.size = dati2.size;
                attList.add(entry);
              }
            }

            else if ( isSigp(ruolo) ) {
              docEntry = new DocumentEntry();
              docEntry.id = idAtto;
              docEntry.title = idAtto + ".pdf";
              docEntry.size = 0;
              attList.add(docEntry);
            }

            else {
              throw new Exception("EstraiMasterDetailAtto non implementato per il registro \"" +
                                  categoryFor(ruolo) + "\"");
            }
          }
        }
      }

      catch (Throwable t) {
        throw sneakyThrow(t);
      }

    }



    public static ViewState getDocumentProfile(String serviceUrl,
                                         String operatorId,
                                         String applicationRole,
                                         String idToken) throws SOAPException {
        SOAPBody responseBody = null;
        SOAPMessage soapMsg;

        ViewState result = null;

          if (isSicid(applicationRole) || isSigp(applicationRole)) {

            ParamDef[] paramsCollection =
             new ParamDef[profileParams.length];

            for (int i = 0; i < paramsCollection.length; i++) {

              String name = profileParams[i].name;
              String type = profileParams[i].type;
              String value = "";

              if ( name.equals("idDoc") )
                value = idToken;

              paramsCollection[i] = new ParamDef(name, type, value);
            }

            applyHeaderValues(paramsCollection, serviceUrl, operatorId, applicationRole);
            String opName = "estraiProfiloDocumento";

            CaseDocument mdDati = new CaseDocument();
            soapMsg = buildSoapMessage(serviceUrl, operatorId, applicationRole, opName, paramsCollection);
            if ( soapMsg != null ) {
              responseBody =
                soapMsg.getSOAPBody();
            }
            if ( (responseBody != null) ) {
              Element msgElem = (Element)DateUtil.findChild(responseBody, "return");
              if ( msgElem != null ) {
                parseDocumentDetails(msgElem, mdDati);

              }
            }

            result = new ViewState();
            result.pdfPath = parseTimestamp(mdDati.timestamp);
            result.settings = mdDati.profile.settings;
            result.hash = mdDati.hash;
          }

          else {
            if ( isSiecic(applicationRole) ) {

              ParamDef[] paramsCollection =
               new ParamDef[docIdRequestParams.length];

              for (int i = 0; i < paramsCollection.length; i++) {

                String name = docIdRequestParams[i].name;
                String type = docIdRequestParams[i].type;
                String value = "";

                if ( name.equals("idDoc") )
                  value = idToken;

                paramsCollection[i] = new ParamDef(name, type, value);
              }

              applyHeaderValues(paramsCollection, serviceUrl, operatorId, applicationRole);
              String opName = "estraiProfiloDocumento";

              CaseRecord dati = new CaseRecord();
              soapMsg = buildSoapMessage(serviceUrl, operatorId, applicationRole, opName, paramsCollection);
              if ( soapMsg != null ) {
                responseBody =
                  soapMsg.getSOAPBody();
              }
              if ( (responseBody != null) ) {
                Element msgElem = (Element)DateUtil.findChild(responseBody, "return");
                if ( msgElem != null ) {
                  parseAttributedDocument(msgElem, dati);

                }
              }

              result = new ViewState();
              result.pdfPath = parseTimestamp(dati.timestamp);
              result.settings = dati.profile.settings;
              result.hash = dati.hash;
            }

            else
              if ( isSigp(applicationRole) ) {
              }
          }

        return result;
    }


   public static boolean downloadDocument(String idUrl,
                             String idUser,
                             String key,
                             String atto,
                             String newFileName,
                             boolean extractAttachments,
                             boolean doSigp) {
      return downloadDocumentToStream(idUrl, idUser, key, atto, newFileName, extractAttachments, (OutputStream)null, doSigp, null);
    }


    public static boolean downloadDocumentFiltered(String serviceURL,
                                  String operatorId,
                                  String ruolo,
                                  String atto,
                                  String newFileName,
                                  boolean unzip,
                                  boolean dodialog,
                                  String[] extensions) {
        return downloadDocumentToStream(serviceURL, operatorId, ruolo, atto, newFileName, unzip, (OutputStream)null, true, null);
    }

    private static boolean downloadDocumentToStream(String serviceURL,
                                   String operatorId,
                                   String ruolo,
                                   String atto,
                                   String newFileName,
                                   boolean unzip,
                                   OutputStream downloadStream,
                                   boolean dodialog,
                                   String[] extensions) {
        String opName = null;
        ProgressWindow progressDialog = null;

        try {
            ParamDef[] paramsCollection = null;
            if ( isSicid(ruolo) || isSigp(ruolo) ) {
              opName = attoOperations[ 0 ]; // downloadDocumento
              paramsCollection = new ParamDef[catParams.length];
              for (int i = 0; i < paramsCollection.length; i++) {
                String name = catParams[i].name;
                String type = catParams[i].type;
                String value = "";
                if ( name.equals("idCat") ) value = atto;
                if ( name.equals("original") ) value = ( unzip? "true" : "false" );
                paramsCollection[i] = new ParamDef(name, type, value);
              }
            }

            else if ( isSiecic(ruolo) ) {
              opName = siecicOperations[ 0 ]; // downloadDocumento
              paramsCollection = new ParamDef[docOriginalParams.length];
              for (int i = 0; i < paramsCollection.length; i++) {
                String name = docOriginalParams[i].name;
                String type = docOriginalParams[i].type;
                String value = "";
                if ( name.equals("idDoc") ) value = atto;
                if ( name.equals("original") ) value = ( unzip? "true" : "false" );
                paramsCollection[i] = new ParamDef(name, type, value);
              }

            }

            else if ( isSigp(ruolo) ) {
              opName = attoSearchOperations[ 1 ]; // downloadAtto
              paramsCollection = new ParamDef[downloadFascicoloParams.length];
              for (int i = 0; i < paramsCollection.length; i++) {
                String name = downloadFascicoloParams[i].name;
                String type = downloadFascicoloParams[i].type;
                String value = "";
                if ( name.equals("idrepeatto") ) value = atto;
                paramsCollection[i] = new ParamDef(name, type, value);
              }

            }

            else
              if ( (ruolo).equals("SICSZC") ) {
                opName = docOperations[ 0 ]; // downloadDocumento
                paramsCollection = new ParamDef[docOriginalFlagParams.length];
                for (int i = 0; i < paramsCollection.length; i++) {
                  String name = docOriginalFlagParams[i].name;
                  String type = docOriginalFlagParams[i].type;
                  String value = "";
                  if ( name.equals("idDoc") ) value = atto;
                  if ( name.equals("original") ) value = ( unzip? "true" : "false" );
                  paramsCollection[i] = new ParamDef(name, type, value);
                }

              }

              else {
                throw new Exception("Download documento ancora non gestito per il registro \"" +
                                    categoryFor(ruolo) + "\"");
              }


            applyHeaderValues(paramsCollection, serviceURL, operatorId, ruolo);

            if ( dodialog ) { // show progress dialog
                progressDialog = AppUtils.createProgressDialogSimple(null, 580, 122, "Download documento \"" +
                                                   AppUtils.fileNameOf(newFileName) + "\" in corso...");
              }

                return saveAttachment(serviceURL, operatorId, ruolo, opName,
                                            paramsCollection, newFileName, downloadStream, extensions);

       }

       catch (Throwable t) {
         throw sneakyThrow(t);
       }

       finally {
          if ( progressDialog != null )
            AppUtils.closeProgressDialog(progressDialog);
        }

    }


    public static String getDocumentHash(String idref,
                        String operatorId,
                        String applicationRole,
                        String attoId) {
        try {

          ParamDef[] paramsCollection = null;

          String opname;
          if ( isSicid(applicationRole) || isSigp(applicationRole) ) {
            opname = attoOperations[ 4 ];
            paramsCollection = new ParamDef[hashParams.length];
            for (int i = 0; i < paramsCollection.length; i++) {
              String name = hashParams[i].name;
              String type = hashParams[i].type;
              String value = "";
              if ( name.equals("idDoc") ) value = attoId;
              paramsCollection[i] = new ParamDef(name, type, value);
            }

          }

          else
            if ( isSiecic(applicationRole) ) {
              opname = siecicOperations[ 4 ];
              paramsCollection = new ParamDef[docIdLookupParams.length];
              for (int i = 0; i < paramsCollection.length; i++) {
                String name = docIdLookupParams[i].name;
                String type = docIdLookupParams[i].type;
                String value = "";
                if ( name.equals("idDoc") ) value = attoId;
                paramsCollection[i] = new ParamDef(name, type, value);
              }

            }

            else
              if ( (applicationRole).equals("SICSZC") ) {
                opname = docOperations[ 1 ];
                paramsCollection = new ParamDef[docIdOnlyParams.length];
                for (int i = 0; i < paramsCollection.length; i++) {
                  String name = docIdOnlyParams[i].name;
                  String type = docIdOnlyParams[i].type;
                  String value = "";
                  if ( name.equals("idDoc") ) value = attoId;
                  paramsCollection[i] = new ParamDef(name, type, value);
                }

              }

              else {
                throw new Exception("codice hash documento ancora non gestito per il registro \"" +
                                    categoryFor(applicationRole) + "\"");
              }

          applyHeaderValues(paramsCollection, idref, operatorId, applicationRole);
          ProgressWindow progressDialog = AppUtils.createProgressDialogFor("download in corso...");

          try {
              return requestDocumentHash(idref, operatorId, applicationRole, opname, paramsCollection);
          }
          finally {
              AppUtils.closeProgressDialog(progressDialog);
          }

        }

        catch (Throwable t) {
          throw sneakyThrow(t);
        }


    }


    public static boolean saveDocumentToFile(String idref,
                            String idUser,
                            String ruolo,
                            String parameter,
                            String sourceName,
                            boolean doSigp) {
        sourceName = AppUtils.sanitizeFileName(sourceName);
        for (;sourceName.toLowerCase().endsWith(".p7m");) {
          sourceName = sourceName.substring(0, sourceName.length() - 4);
        }

        String ext = AppUtils.extensionOf(sourceName);
        String baseFile = sourceName;
        baseFile = sourceName.substring( 0, sourceName.length() - ext.length() );
        int count = 1;

        // proactively clean up references to existing files
        if ( AppUtils.fileExists(AppUtils.tmpPath + sourceName) )
          AppUtils.deleteFile(AppUtils.tmpPath + sourceName);

          while ( AppUtils.fileExists(AppUtils.tmpPath + sourceName) ) {
            count++;
            sourceName = baseFile + "(" +
                         Integer.valueOf(count).toString() +
                         ")" + ext;
          }

        String newFileName = AppUtils.tmpPath + sourceName;
        File tmp = new File(newFileName);
        tmp.deleteOnExit();


        boolean retcode = false;
        try {
          retcode =
            downloadDocumentFiltered(idref, idUser, ruolo, parameter, newFileName, false, true, null);
        } catch (Throwable t) {
          AppUtils.showException(t);
        }

        if ( retcode ) {
          AppUtils.openFile(newFileName);
        }
        else {
          AppUtils.showMessage("Errore durante il download del file " + sourceName, 0);
        }

        return retcode;
    }

    public static boolean downloadArchivio(String idref,
                               String idUser,
                               String ruolo,
                               String parameter,
                               String newFileName) throws ServiceException {
        String opname = archiveOperations[0];
        ParamDef[] paramsCollection =
         new ParamDef[archiveCatParams.length];

        for (int i = 0; i < paramsCollection.length; i++) {

          String name = archiveCatParams[i].name;
          String type = archiveCatParams[i].type;
          String value = "";

          if ( name.equals("idCatOriginale") )
            value = parameter;

          paramsCollection[i] = new ParamDef(name, type, value);
        }

        // visualizza progress bar
        ProgressWindow progressDialog = AppUtils.createProgressDialogSimple(null, 580, 122, "Download documento in corso...");
        boolean retcode = false;

        try {
            SearchCriteria messageData = new SearchCriteria();
            for (int i = 0; i < paramsCollection.length; i++) {
                String name = paramsCollection[i].name;
                String type = paramsCollection[i].type;
                String value = paramsCollection[i].value;
                addParameter(messageData, name, type, value);
            }

            // codice registro ==> nome del servizio
            String serviceName = ruolo;
            if ( ruolo != null && serviceName.trim().length() > 0 && !serviceName.equals("T") ) {
                if ( serviceName.equals("0") || serviceName.equals("1") || serviceName.equals("2") || serviceName.equals("3") ||
                     serviceName.equals("4") ) {
                    serviceName = "JPW_SICID";
                }
                else if ( serviceName.equals("5") || serviceName.equals("6") ) {
                    serviceName = "JPW_SIECIC";
                }
                else {
                    serviceName = "";
                }
            }
            else {
                serviceName = "";
            }

            currentEndpoint = buildEndpoint(idref, null, serviceName);
            String appPage = namespaces[0];
            SOAPMessage soapMsg = sendRequest(idref, idUser, null, CourtCaseService.defaultCourtId, applicationRole,
                   lastResponse, opname,
                   messageData, null,
                   appPage, SoapMode.DIRECT);

            retcode = saveMessageAttachment(soapMsg, newFileName, null);
            return retcode;
        }

        finally {
          AppUtils.closeProgressDialog(progressDialog);
        }

    }

    public static boolean saveArchivioPdf(String sOpId,
                                String sUser,
                                String ruolo,
                                String param) {
        String newFileName = param + ".pdf";

        // proactively clean up references to existing files
        if ( AppUtils.fileExists(AppUtils.tmpPath + newFileName) )
          AppUtils.deleteFile(AppUtils.tmpPath + newFileName);

        newFileName = AppUtils.tmpPath + newFileName;
        File tmp = new File(newFileName);
        tmp.deleteOnExit();

        boolean retcode = false;
        try {
          retcode =
            downloadArchivio(sOpId, sUser, ruolo, param, newFileName);
        } catch (Throwable t) {
          AppUtils.showException(t);
        }

        if ( retcode ) {
          AppUtils.openFile(newFileName);
        }
        else {
          AppUtils.showMessage("Errore durante il download del file " + param + ".pdf", 0);
        }

        return retcode;
    }



    /**********************************************************************************
    *  ricezione comunicazioni
    ***********************************************************************************/
    private static ArrayList parseComunicazioni(SoapResponse response) {
        ArrayList iResult = new ArrayList();

        if (response != null) {
            ArrayList rows = (ArrayList)response.getRows();

            for (int i = 0;i < rows.size();i++) {
                ResultRow iResultRow = (ResultRow)rows.get(i);

                if ((iResultRow.getName() != null) && (iResultRow.getName().equals("Comunicazioni"))) {

                    RecipientInfo iRecipientInfo = new RecipientInfo();
                    iRecipientInfo.idAtto = findValueInRow("IDATTO",iResultRow);

                    findValueInRow("IDFASCICOLO",iResultRow);
                    iRecipientInfo.tipoAtto = findValueInRow("TIPOATTO",iResultRow);

                    iRecipientInfo.mittente = findValueInRow("MITTENTE",iResultRow);

                    iRecipientInfo.attestazione = findValueInRow("ATTESTAZIONE",iResultRow);
                    if (iRecipientInfo.attestazione != null) {
                        iRecipientInfo.attestazione = iRecipientInfo.attestazione.substring(0, 16);
                    }

                    iRecipientInfo.descrizioneEvento = findValueInRow("DESCRIZIONEEVENTO",iResultRow);

                    iResult.add(iRecipientInfo);

                }
            }
        }

        return iResult;
    }


    private static ArrayList parseDettaglioComunicazioni(SoapResponse response) {
        ArrayList iResult = new ArrayList();

        if (response != null) {
            ArrayList rows = (ArrayList)response.getRows();

            for (int i = 0;i < rows.size();i++) {
                ResultRow iResultRow = (ResultRow)rows.get(i);

                if ((iResultRow.getName() != null) && (iResultRow.getName().equals("dettaglioComunicazioni"))) {

                    DettaglioComunicazioneEntry iDettaglioComunicazioneEntry = new DettaglioComunicazioneEntry();

                    findValueInRow("IDFASCICOLO",iResultRow);

                    iDettaglioComunicazioneEntry.destinatario = findValueInRow("DESTINATARIO",iResultRow);

                    iDettaglioComunicazioneEntry.ruolo = findValueInRow("RUOLO",iResultRow);

                    iDettaglioComunicazioneEntry.tipologia = findValueInRow("TIPOLOGIA",iResultRow);

                    iDettaglioComunicazioneEntry.stato = findValueInRow("STATO",iResultRow);

                    iDettaglioComunicazioneEntry.dataPerf = findValueInRow("DATAPERF",iResultRow);
                    if (iDettaglioComunicazioneEntry.dataPerf != null) {
                        iDettaglioComunicazioneEntry.dataPerf = iDettaglioComunicazioneEntry.dataPerf.substring(0, 16);
                    }

                    findValueInRow("IDINVIO",iResultRow);

                    findValueInRow("IDMSGUG",iResultRow);

                    findValueInRow("SOSPESO",iResultRow);

                    iResult.add(iDettaglioComunicazioneEntry);
                }
            }
        }

        return iResult;
    }


    public static ArrayList findComunicazioni(String idUfficio,
                                              String userId,
                                              String registro,
                                              String anno,
                                              String numero,
                                              String subpro
    ) {
        // Richiesta della comunicazione di cancelleria
        String nomeMetodo = "ComunicazioneCancelleria";
        SearchCriteria searchCriteria = new SearchCriteria();
        SoapRequest attestazione = new SoapRequest();
        addSoapParam(attestazione, "desc",  "attestazione");
        addParameter(searchCriteria, "idUfficio", "string", idUfficio);
        addParameter(searchCriteria, "anno", "string", anno);
        addParameter(searchCriteria, "numero", "integer", numero);
        addParameter(searchCriteria, "subpro", "string", subpro);

        SoapResponse response = sendSoapRequest(false, false, idUfficio,
           userId, registro,
           nomeMetodo,
           searchCriteria, attestazione);

        ArrayList iResult;

        if (response != null) {
            iResult = parseComunicazioni(response);
        }
        else {
            iResult = null;
        }

        return iResult;
    }

    public static ArrayList findComunicazioniByRuolo(String idUfficio,
                                              String userId,
                                              String registro,
                                              String idDfa) {
        // Richiesta della comunicazione di cancelleria
        String nomeMetodo = "ComunicazioneCancelleria";
        SearchCriteria iSearchCriteria = new SearchCriteria();
        SoapRequest attestazione = new SoapRequest();
        addSoapParam(attestazione, "desc",  "attestazione");
        addParameter(iSearchCriteria, "idUfficio", "string", idUfficio);
        addParameter(iSearchCriteria, "idRuoloJPW", "string", roleCodeOf(operatorId));
        addParameter(iSearchCriteria, "registro", "string", lookupDescByCode(registro));
        addParameter(iSearchCriteria, "idDfa", "string", idDfa);

        SoapResponse iSoapResponse = sendSoapRequest(false, false, idUfficio,
           userId, registro,
           nomeMetodo,
           iSearchCriteria, attestazione);

        ArrayList iResult;

        if (iSoapResponse != null) {
            iResult = parseComunicazioni(iSoapResponse);
        }
        else {
            iResult = null;
        }

        return iResult;
    }

    public static ArrayList findDettaglioComunicazioni(String idUfficio,
                                              String userId,
                                              String registro,
                                              String idAtto) {
        // Richiesta del dettaglio di una comunicazione
        String nomeMetodo = "DettaglioComunicazione";
        SearchCriteria searchCriteria = new SearchCriteria();
        SoapRequest attestazione = new SoapRequest();
        addParameter(searchCriteria, "idUfficio", "string", idUfficio);

        if (registro.equals("SICC") || isSigp(registro)) {
            addParameter(searchCriteria, "registro", "string", lookupDescByCode(registro));
        }

        addParameter(searchCriteria, "idatto", "string", idAtto);

        SoapResponse iSoapResponse = sendSoapRequest(false, false, idUfficio,
           userId, registro,
           nomeMetodo,
           searchCriteria, attestazione);

        ArrayList iResult;

        if (iSoapResponse != null) {
            iResult = parseDettaglioComunicazioni(iSoapResponse);
        }
        else {
            iResult = null;
        }

        return iResult;
    }

    public static ArrayList findDettaglioComunicazioniByRuolo(String idUfficio,
                                              String userId,
                                              String registro,
                                              String idAtto) {
        // Richiesta del dettaglio di una comunicazione
        String nomeMetodo = "DettaglioComunicazione";
        SearchCriteria iSearchCriteria = new SearchCriteria();
        SoapRequest attestazione = new SoapRequest();
        addParameter(iSearchCriteria, "idUfficio", "string", idUfficio);
        addParameter(iSearchCriteria, "idRuoloJPW", "string", roleCodeOf(operatorId));
        addParameter(iSearchCriteria, "registro", "string", lookupDescByCode(registro));
        addParameter(iSearchCriteria, "idatto", "string", idAtto);

        SoapResponse iSoapResponse = sendSoapRequest(false, false, idUfficio,
           userId, registro,
           nomeMetodo,
           iSearchCriteria, attestazione);

        ArrayList iResult;

        if (iSoapResponse != null) {
            iResult = parseDettaglioComunicazioni(iSoapResponse);
        }
        else {
            iResult = null;
        }

        return iResult;
    }

    // rilancia l'eccezione senza doverla dichiarare
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
