package appmain;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.xml.soap.AttachmentPart;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPMessage;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import soap.client.request.params.SearchCriteria;

/**
 * SOAP client helpers for document download, hash requests and parsing of the
 * registry's document and case responses.
 */
public final class CourtCaseService extends PwSoapService {
    public static String     defaultCourtId    = "";
    public static String     operatorId        = "";
    public static String     applicationRole   = "";
    public static String     lastResponse      = "";
    public static String[]   courtOfficeCodes  = { "0", "1", "3", "2", "4", "5", "6" };
    private static String[] documentOperationNames = {
        "downloadDocumento",
        "estraiMasterDetailAtto",
        "estraiProfiloDocumento",
        "estraiListaAttiFascicolo",
        "calcolaHash"
    };
    /**
     * Sends the request for the given operation, using the entry of
     * {@code serviceNamespaces} that matches the office code, or an empty one.
     */
    private static SOAPMessage buildSoapMessage(String operationName, String paramXml,
            String officeCode, String targetService, ParamDef[] params) {
        SearchCriteria searchCriteria = new SearchCriteria();
        String serviceUrl = "";
        for (int i = 0; i < params.length; i++) {
            addParameter(searchCriteria, params[i].name, params[i].kind, params[i].value);
        }
        endpointCache = "";
        if (officeCode != null && officeCode.trim().length() > 0) {
            for (int i = 0; i < internalCodes.length; i++) {
                if (internalCodes[i].equals(officeCode)) {
                    serviceUrl = serviceNamespaces[i];
                    break;
                }
            }
        }
        return sendRequest(operationName, paramXml, officeCode, defaultCourtId,
            applicationRole, lastResponse, targetService, searchCriteria, null,
            serviceUrl, MessageMode.MODE_DIRECT);
    }

    /**
     * Extracts the first attachment from a SOAP message response and writes its
     * bytes to the supplied file path or output stream.
     */
    private static boolean saveAttachment(SOAPMessage soapMessage, String destFilePath,
            OutputStream outputStream) throws ServiceException {
        boolean fileWritten = false;
        if (soapMessage != null) {
            try {
                SOAPBody soapBody = soapMessage.getSOAPBody();
                if (soapBody == null) {
                    throw new ServiceException("downloadDocumento_Low: soapBody null");
                }
                Iterator attachmentIterator = soapMessage.getAttachments();
                if (attachmentIterator.hasNext()) {
                    DataHandler dataHandler = ((AttachmentPart) attachmentIterator.next()).getDataHandler();
                    OutputStream target = outputStream;
                    if (destFilePath != null && destFilePath.length() > 0) {
                        target = new FileOutputStream(new File(destFilePath));
                    }
                    try {
                        dataHandler.writeTo(target);
                        fileWritten = true;
                    } finally {
                        target.close();
                    }
                }
            } catch (Exception ex) {
                throw new ServiceException("downloadDocumento_Low: " + ex.toString(), ex);
            }
        }
        return fileWritten;
    }

    /**
     * Sends a document-download SOAP request to the specified service and saves
     * the returned attachment to {@code destFilePath} (or the provided stream).
     */
    private static boolean downloadDocument(String operationName, String paramXml,
            String sessionToken, String targetService,
            ParamDef[] params, String destFilePath,
            OutputStream outputStream, String[] extraHeaders) throws ServiceException {
        SOAPMessage soapMessage = buildSoapMessage(operationName, paramXml, sessionToken,
            targetService, params);
        return saveAttachment(soapMessage, destFilePath, outputStream);
    }

    /**
     * Requests the hash of a document from the remote service and returns
     * the text of the first {@code return} element found in the SOAP body.
     */
    private static String requestDocumentHash(String operationName, String paramXml,
            String sessionToken, String targetService,
            ParamDef[] params) throws ServiceException {
        String hashValue = "";
        SOAPMessage soapMessage = buildSoapMessage(operationName, paramXml, sessionToken,
            targetService, params);
        if (soapMessage != null) {
            try {
                SOAPBody soapBody = soapMessage.getSOAPBody();
                if (soapBody == null) {
                    throw new ServiceException("calcolaHashDoc: soapBody null");
                }
                Element returnElement = (Element) DateUtil.findChild(soapBody, "return");
                if (returnElement != null) {
                    hashValue = DateUtil.elementText(returnElement);
                }
            } catch (Exception ex) {
                throw new ServiceException("calcolaHashDoc: " + ex.toString(), ex);
            }
        }
        return hashValue;
    }

    /**
     * Searches a list of DOM element nodes by name (case-insensitive) and returns the
     * first matching element, or {@code null} if not found.
     */
    private static Element findChildElement(Vector childNodes, String elementName) {
        if (childNodes != null && childNodes.size() > 0) {
            String upperName = elementName.toUpperCase();
            for (int i = 0; i < childNodes.size(); i++) {
                Element el = (Element) childNodes.get(i);
                if (el.getNodeName().toUpperCase().equals(upperName)) {
                    return el;
                }
            }
        }
        return null;
    }

    /**
     * Returns the text content of the named child element within a vector of
     * DOM nodes, or an empty string when the element is absent.
     */
    private static String getChildText(Vector childNodes, String elementName) {
        Element childEl = findChildElement(childNodes, elementName);
        if (childEl != null) {
            return trimValue(DateUtil.elementText(childEl));
        }
        return "";
    }

    /** Reads a {@code codice/descrizione} pair. */
    private static void parseCodeDescription(Element container, PartyInfo target) {
        Vector children = DateUtil.childrenOf(container);
        String codiceVal      = getChildText(children, "codice");
        String descrizioneVal = getChildText(children, "descrizione");
    }

    /** Reads a {@code codice/descrizione/documento} triple and checks the document flag. */
    private static void parseDocumentCode(Element container, ContactInfo target) {
        Vector children = DateUtil.childrenOf(container);
        String codiceVal      = getChildText(children, "codice");
        String descrizioneVal = getChildText(children, "descrizione");
        String documentoVal   = getChildText(children, "documento");
        checkFlag(documentoVal);
    }

    /** Reads chronological archive fields (year, section code, number, date). */
    private static void parseChronology(Element container, HolderC target) {
        Vector children = DateUtil.childrenOf(container);
        String annoStr   = getChildText(children, "annoCronologico");
        String codSez    = getChildText(children, "codiceSezioneCronologico");
        String dataDoc   = getChildText(children, "dataDocumento");
        String descSez   = getChildText(children, "descSezioneCronologico");
        String numCr     = getChildText(children, "numeroCronologico");
    }

    /** Reads provenance judgment fields (year, number, date, judge, court). */
    private static void parseProvenance(Element container, EmptyMarker target) {
        Vector children = DateUtil.childrenOf(container);
        String annoGiud    = getChildText(children, "annoRuoloGeneraleGiudizioProvenienza");
        String annoSent    = getChildText(children, "annoSentenzaGiudizioProvenienza");
        String dataArr     = getChildText(children, "dataArrivo");
        String dataSent    = getChildText(children, "dataSentenzaGiudizioProvenienza");
        String giudice     = getChildText(children, "giudiceEstensoreAttoProvenienza");
        String numGiud     = getChildText(children, "numeroRuoloGeneraleGiudizioProvenienza");
        String numSent     = getChildText(children, "numeroSentenzaGiudizioProvenienza");
        String ufficioProv = getChildText(children, "ufficioGiudiziarioDiProvenienza");
    }

    /** Reads injunction order fields and checks the enforceability flag. */
    private static void parseInjunction(Element container, Placeholder target) {
        Vector children = DateUtil.childrenOf(container);
        String annoDecr   = getChildText(children, "annoDecretoIngiuntivo");
        String flagEsec   = getChildText(children, "flagEsecutivo");
        checkFlag(flagEsec);
        String importoIng = getChildText(children, "importoIngiunto");
        String importoRich = getChildText(children, "importoRichiesto");
        String numDecr    = getChildText(children, "numeroDecretoIngiuntivo");
        String tipoDecr   = getChildText(children, "tipoDecreto");
    }

    /** Parses a full party block (postal address, tax code, name, etc.) and stores partial data in the target. */
    private static void parseParty(Element container, ViewerSettings target) {
        Vector children = DateUtil.childrenOf(container);
        String cap          = getChildText(children, "cap");
        String citta        = getChildText(children, "citta");
        String codFiscale   = getChildText(children, "codiceFiscale");
        String cognome      = getChildText(children, "cognome");
        String dataNascita  = getChildText(children, "dataNascita");
        String idSoggetto   = getChildText(children, "idSoggetto");
        String indirizzo    = getChildText(children, "indirizzo");
        String nome         = getChildText(children, "nome");
        String provincia    = getChildText(children, "provincia");
        target.fiscalCode = codFiscale;
        target.surname    = cognome;
        target.name       = nome;
    }

    /**
     * Parses a list of party entries, each potentially containing a nested list of lawyers,
     * and appends the resulting {@link DocumentBatch} objects to {@code targetList}.
     */
    private static void parseParties(Element container, ArrayList targetList) {
        ArrayList items = DateUtil.childrenNamed(container, "item");
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                Element itemEl = (Element) items.get(i);
                Vector children = DateUtil.childrenOf(itemEl);
                DocumentBatch batch = new DocumentBatch();

                // Legal representatives (lawyers) for this party
                Element avvocatiEl = findChildElement(children, "avvocati");
                ArrayList avvocatiItems = DateUtil.childrenNamed(avvocatiEl, "item");
                if (avvocatiItems.size() > 0) {
                    for (int j = 0; j < avvocatiItems.size(); j++) {
                        Element avvItem = (Element) avvocatiItems.get(j);
                        Vector avvChildren = DateUtil.childrenOf(avvItem);
                        HolderB lawyer = new HolderB();
                        getChildText(avvChildren, "cap");
                        getChildText(avvChildren, "citta");
                        getChildText(avvChildren, "codiceFiscale");
                        getChildText(avvChildren, "cognome");
                        getChildText(avvChildren, "dataNascita");
                        getChildText(avvChildren, "idSoggetto");
                        getChildText(avvChildren, "indirizzo");
                        getChildText(avvChildren, "nome");
                        getChildText(avvChildren, "provincia");
                        getChildText(avvChildren, "domicilioEletto");
                        getChildText(avvChildren, "idAvvocato");
                        batch.lawyers.add(lawyer);
                    }
                }

                // Parse the party's own fields
                String cap          = getChildText(children, "cap");
                String citta        = getChildText(children, "citta");
                String codFiscale   = getChildText(children, "codiceFiscale");
                String cognome      = getChildText(children, "cognome");
                String dataNascita  = getChildText(children, "dataNascita");
                String idSoggetto   = getChildText(children, "idSoggetto");
                String indirizzo    = getChildText(children, "indirizzo");
                String nome         = getChildText(children, "nome");
                String provincia    = getChildText(children, "provincia");
                String idParte      = getChildText(children, "idParte");
                String natura       = getChildText(children, "naturaGiuridicaParte");
                String provEsec     = getChildText(children, "provvisoriaEsecutivita");
                checkFlag(provEsec);
                String tipoParte    = getChildText(children, "tipoParte");

                targetList.add(batch);
            }
        }
    }

    /** Parses a list of document entries and appends them to {@code targetList}. */
    private static void parseDocuments(Element container, ArrayList targetList) {
        ArrayList items = DateUtil.childrenNamed(container, "item");
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                Element itemEl = (Element) items.get(i);
                Vector children = DateUtil.childrenOf(itemEl);
                CaseSummary summary = new CaseSummary();

                Element infoAmbiente = findChildElement(children, "infoAmbiente");
                parseCodeDescription(infoAmbiente, summary.environment);

                Element tipoOggetto = findChildElement(children, "tipoOggetto");
                parseCodeDescription(tipoOggetto, summary.objectType);

                String dataCreazione = getChildText(children, "dataCreazione");
                String dataFine      = getChildText(children, "dataFine");
                summary.documentId = getChildText(children, "idCat");
                String idCatRep    = getChildText(children, "idCatRepository");
                String idUtProp    = getChildText(children, "idUtenteProprietario");
                String autoreVer   = getChildText(children, "autoreVersione");
                String commentoVer = getChildText(children, "commentoVersione");
                String dataCreazVer = getChildText(children, "dataCreazioneVersione");
                String dataFineVer  = getChildText(children, "dataFineVersione");
                String dataMod      = getChildText(children, "dataUltimaModifica");
                summary.size = AppUtils.parseIntSafe(getChildText(children, "dimensioneFile"));
                String fileBloccato = getChildText(children, "fileBloccato");
                String fileInfetto  = getChildText(children, "fileInfetto");
                checkFlag(fileBloccato);
                checkFlag(fileInfetto);
                String idDocSup    = getChildText(children, "idDocSuperiore");
                String idRacc      = getChildText(children, "idRaccoglitore");
                String idVers      = getChildText(children, "idVersione");
                String majorRel    = getChildText(children, "majorRelease");
                String minorRel    = getChildText(children, "minorRelease");
                summary.fileName   = getChildText(children, "nomeFileOriginale");
                String numVers     = getChildText(children, "numeroVersione");
                String tipoMime    = getChildText(children, "tipoMIME");
                String tipoVirus   = getChildText(children, "tipoVirus");

                targetList.add(summary);
            }
        }
    }

    /**
     * Parses the detailed document response, filling the nested objects
     * and scalar fields on {@code target}.
     */
    private static void parseDocumentDetails(Element container, CaseDocument target) {
        Vector children = DateUtil.childrenOf(container);

        Element infoAmbiente = findChildElement(children, "infoAmbiente");
        parseCodeDescription(infoAmbiente, target.party);

        Element tipoOggetto = findChildElement(children, "tipoOggetto");
        parseCodeDescription(tipoOggetto, target.contact);

        // datiSGR section
        Element datiSGR = findChildElement(children, "datiSGR");
        ConfigState datiSGRSettings = target.info;
        Vector sgrChildren = DateUtil.childrenOf(datiSGR);

        Element cronologico = findChildElement(sgrChildren, "cronologico");
        parseChronology(cronologico, datiSGRSettings.holderA);

        Element parteDepositante = findChildElement(sgrChildren, "datiGiudizioProvenienza");
        parseProvenance(parteDepositante, datiSGRSettings.holderB);

        Element decretoIng = findChildElement(sgrChildren, "decretoIngiuntivo");
        parseInjunction(decretoIng, datiSGRSettings.holderC);

        Element depositante = findChildElement(sgrChildren, "depositante");
        parseParty(depositante, datiSGRSettings.datesD);

        Element giudice = findChildElement(sgrChildren, "giudice");
        parseCodeDescription(giudice, datiSGRSettings.datesE);

        Element giudiceEstensore = findChildElement(sgrChildren, "giudiceEstensore");
        parseCodeDescription(giudiceEstensore, datiSGRSettings.datesF);

        Element materia = findChildElement(sgrChildren, "materia");
        parseCodeDescription(materia, datiSGRSettings.noteG);

        Element nameEl = findChildElement(sgrChildren, "name");
        parseDocumentCode(nameEl, datiSGRSettings.noteH);

        Element partiDoc = findChildElement(sgrChildren, "partiDocumento");
        parseParties(partiDoc, datiSGRSettings.listI);

        Element partiPrincip = findChildElement(sgrChildren, "partiPrincipaliFascicolo");
        parseParties(partiPrincip, datiSGRSettings.listJ);

        Element ruolo = findChildElement(sgrChildren, "ruolo");
        parseCodeDescription(ruolo, datiSGRSettings.noteK);

        Element sezione = findChildElement(sgrChildren, "sezione");
        parseCodeDescription(sezione, datiSGRSettings.noteL);

        Element statoFasc = findChildElement(sgrChildren, "statoFascicolo");
        parseCodeDescription(statoFasc, datiSGRSettings.noteM);

        Element tipoAtto = findChildElement(sgrChildren, "tipoAtto");
        parseCodeDescription(tipoAtto, datiSGRSettings.noteN);

        Element ufficio = findChildElement(sgrChildren, "ufficio");
        parseCodeDescription(ufficio, datiSGRSettings.noteO);

        Element utentePub = findChildElement(sgrChildren, "utentePubblicatore");
        parseParty(utentePub, datiSGRSettings.datesP);

        String settingsAnnoCampioneCivile      = getChildText(sgrChildren, "annoCampioneCivile");
        String settingsAnnoRuoloGenerale       = getChildText(sgrChildren, "annoRuoloGenerale");
        String settingsAnnoRuoloSezionale      = getChildText(sgrChildren, "annoRuoloSezionale");
        String settingsAnnoSentenza            = getChildText(sgrChildren, "annoSentenza");
        String settingsDataAssegnazioneCausa   = getChildText(sgrChildren, "dataAssegnazioneCausaSentenza");
        String settingsDataDeposito            = getChildText(sgrChildren, "dataDeposito");
        String settingsDataDepositoMinuta      = getChildText(sgrChildren, "dataDepositoMinuta");
        String settingsDataDecreto             = getChildText(sgrChildren, "dataEmissioneDecretoIngiuntivo");
        String settingsDataIscrizione          = getChildText(sgrChildren, "dataIscrizioneRuolo");
        String settingsDataProssimaUdienza     = getChildText(sgrChildren, "dataProssimaUdienza");
        String settingsDataProvvedimento       = getChildText(sgrChildren, "dataProvvedimento");
        String settingsDataPubblicazione       = getChildText(sgrChildren, "dataPubblicazione");
        String settingsDataUltimaUdienza       = getChildText(sgrChildren, "dataUltimaUdienza");
        String settingsGradoGiudizio           = getChildText(sgrChildren, "gradoGiudizio");
        String settingsIdDocMittente           = getChildText(sgrChildren, "idDocMittente");
        String settingsIdDocumento             = getChildText(sgrChildren, "idDocumento");
        String settingsIdFascicolo             = getChildText(sgrChildren, "idFascicolo");
        AppUtils.parseIntSafe(getChildText(sgrChildren, "numeroAttoriFascicolo"));
        String settingsNumCampioneCivile       = getChildText(sgrChildren, "numeroCampioneCivile");
        AppUtils.parseIntSafe(getChildText(sgrChildren, "numeroConvenutiFascicolo"));
        String settingsNumRuoloGenerale        = getChildText(sgrChildren, "numeroRuoloGenerale");
        String settingsNumRuoloSezionale       = getChildText(sgrChildren, "numeroRuoloSezionale");
        String settingsNumSentenza             = getChildText(sgrChildren, "numeroSentenza");
        String settingsSubProc                 = getChildText(sgrChildren, "subProcedimento");
        String settingsTipoMIME                = getChildText(sgrChildren, "tipoMIME");
        String settingsValoreCausa             = getChildText(sgrChildren, "valoreCausa");

        // Document metadata
        String dataCreazione  = getChildText(children, "dataCreazione");
        String dataFine       = getChildText(children, "dataFine");
        target.name  = getChildText(children, "idCat");
        String idCatRep       = getChildText(children, "idCatRepository");
        String idUtProp       = getChildText(children, "idUtenteProprietario");
        String autoreVer      = getChildText(children, "autoreVersione");
        String commentoVer    = getChildText(children, "commentoVersione");
        String dataCreazVer   = getChildText(children, "dataCreazioneVersione");
        String dataFineVer    = getChildText(children, "dataFineVersione");
        String dataMod        = getChildText(children, "dataUltimaModifica");
        target.count = AppUtils.parseIntSafe(getChildText(children, "dimensioneFile"));
        String fileBloccato   = getChildText(children, "fileBloccato");
        String fileInfetto    = getChildText(children, "fileInfetto");
        checkFlag(fileBloccato);
        checkFlag(fileInfetto);
        String idDocSup       = getChildText(children, "idDocSuperiore");
        String idRacc         = getChildText(children, "idRaccoglitore");
        String idVers         = getChildText(children, "idVersione");
        String majorRel       = getChildText(children, "majorRelease");
        String minorRel       = getChildText(children, "minorRelease");
        target.code  = getChildText(children, "nomeFileOriginale");
        String numVers        = getChildText(children, "numeroVersione");
        String tipoMime       = getChildText(children, "tipoMIME");
        String tipoVirus      = getChildText(children, "tipoVirus");
        target.path  = getChildText(children, "codFiscMittente");
        String dataAggFascicolo = getChildText(children, "dataAggiornamentoFascicolo");
        target.label = getChildText(children, "dataDeposito");
        String flagAnalogico  = getChildText(children, "flagAnalogico");
        checkFlag(flagAnalogico);
        String flagPrimario   = getChildText(children, "flagPrimario");
        checkFlag(flagPrimario);
        String idBusta        = getChildText(children, "idBusta");
        String idFascicolo    = getChildText(children, "idFascicolo");
        String rifDocMittente = getChildText(children, "rifDocMittente");
    }

    /**
     * Parses an attributed document response, including both flat document fields
     * and the {@code datiSGR} section also read by {@link #parseDocumentDetails}.
     */
    private static void parseAttributedDocument(Element container, CaseRecord target) {
        Vector children = DateUtil.childrenOf(container);

        Element infoAmbiente = findChildElement(children, "infoAmbiente");
        parseCodeDescription(infoAmbiente, target.environment);

        // listaAttributi → key/value pair list
        Element listaAttributi = findChildElement(children, "listaAttributi");
        ArrayList attrItems = DateUtil.childrenNamed(listaAttributi, "item");
        if (attrItems.size() > 0) {
            for (int i = 0; i < attrItems.size(); i++) {
                Element attrEl = (Element) attrItems.get(i);
                Vector attrChildren = DateUtil.childrenOf(attrEl);
                HolderA attribute = new HolderA();
                getChildText(attrChildren, "descrizioneAttributo");
                getChildText(attrChildren, "idAttributo");
                getChildText(attrChildren, "idCat");
                getChildText(attrChildren, "tipoAttributo");
                getChildText(attrChildren, "valoreAttributo");
                target.attributes.add(attribute);
            }
        }

        Element tipoOggetto = findChildElement(children, "tipoOggetto");
        parseCodeDescription(tipoOggetto, target.objectType);

        Element datiSGR = findChildElement(children, "datiSGR");
        ConfigStateCopy details = target.details;
        Vector sgrChildren = DateUtil.childrenOf(datiSGR);

        Element cronologico = findChildElement(sgrChildren, "cronologico");
        parseChronology(cronologico, details.holderA);

        Element parteDepositante = findChildElement(sgrChildren, "datiGiudizioProvenienza");
        parseProvenance(parteDepositante, details.holderB);

        Element decretoIng = findChildElement(sgrChildren, "decretoIngiuntivo");
        parseInjunction(decretoIng, details.holderC);

        Element depositante = findChildElement(sgrChildren, "depositante");
        parseParty(depositante, details.datesD);

        Element giudice = findChildElement(sgrChildren, "giudice");
        parseCodeDescription(giudice, details.datesE);

        Element giudiceEstensore = findChildElement(sgrChildren, "giudiceEstensore");
        parseCodeDescription(giudiceEstensore, details.datesF);

        Element materia = findChildElement(sgrChildren, "materia");
        parseCodeDescription(materia, details.noteG);

        Element nameEl = findChildElement(sgrChildren, "name");
        parseDocumentCode(nameEl, details.noteH);

        Element partiDoc = findChildElement(sgrChildren, "partiDocumento");
        parseParties(partiDoc, details.listI);

        Element partiPrincip = findChildElement(sgrChildren, "partiPrincipaliFascicolo");
        parseParties(partiPrincip, details.listJ);

        Element ruolo = findChildElement(sgrChildren, "ruolo");
        parseCodeDescription(ruolo, details.noteK);

        Element sezione = findChildElement(sgrChildren, "sezione");
        parseCodeDescription(sezione, details.noteL);

        Element statoFasc = findChildElement(sgrChildren, "statoFascicolo");
        parseCodeDescription(statoFasc, details.noteM);

        Element tipoAtto = findChildElement(sgrChildren, "tipoAtto");
        parseCodeDescription(tipoAtto, details.noteN);

        Element ufficio = findChildElement(sgrChildren, "ufficio");
        parseCodeDescription(ufficio, details.noteO);

        Element utentePub = findChildElement(sgrChildren, "utentePubblicatore");
        parseParty(utentePub, details.datesP);

        String definAnnoCampioneCivile      = getChildText(sgrChildren, "annoCampioneCivile");
        String definAnnoRuoloGenerale       = getChildText(sgrChildren, "annoRuoloGenerale");
        String definAnnoRuoloSezionale      = getChildText(sgrChildren, "annoRuoloSezionale");
        String definAnnoSentenza            = getChildText(sgrChildren, "annoSentenza");
        String definDataAssegnazioneCausa   = getChildText(sgrChildren, "dataAssegnazioneCausaSentenza");
        String definDataDeposito            = getChildText(sgrChildren, "dataDeposito");
        String definDataDepositoMinuta      = getChildText(sgrChildren, "dataDepositoMinuta");
        String definDataDecreto             = getChildText(sgrChildren, "dataEmissioneDecretoIngiuntivo");
        String definDataIscrizione          = getChildText(sgrChildren, "dataIscrizioneRuolo");
        String definDataProssimaUdienza     = getChildText(sgrChildren, "dataProssimaUdienza");
        String definDataProvvedimento       = getChildText(sgrChildren, "dataProvvedimento");
        String definDataPubblicazione       = getChildText(sgrChildren, "dataPubblicazione");
        String definDataUltimaUdienza       = getChildText(sgrChildren, "dataUltimaUdienza");
        String definGradoGiudizio           = getChildText(sgrChildren, "gradoGiudizio");
        String definIdDocMittente           = getChildText(sgrChildren, "idDocMittente");
        String definIdDocumento             = getChildText(sgrChildren, "idDocumento");
        String definIdFascicolo             = getChildText(sgrChildren, "idFascicolo");
        AppUtils.parseIntSafe(getChildText(sgrChildren, "numeroAttoriFascicolo"));
        String definNumCampioneCivile       = getChildText(sgrChildren, "numeroCampioneCivile");
        AppUtils.parseIntSafe(getChildText(sgrChildren, "numeroConvenutiFascicolo"));
        String definNumRuoloGenerale        = getChildText(sgrChildren, "numeroRuoloGenerale");
        String definNumRuoloSezionale       = getChildText(sgrChildren, "numeroRuoloSezionale");
        String definNumSentenza             = getChildText(sgrChildren, "numeroSentenza");
        String definSubProc                 = getChildText(sgrChildren, "subProcedimento");
        String definTipoMIME                = getChildText(sgrChildren, "tipoMIME");
        String definValoreCausa             = getChildText(sgrChildren, "valoreCausa");
        String definDataRichNotifica        = getChildText(sgrChildren, "dataRichNotifica");

        String dataCreazione  = getChildText(children, "dataCreazione");
        String dataFine       = getChildText(children, "dataFine");
        target.idCat  = getChildText(children, "idCat");
        String idCatRep       = getChildText(children, "idCatRepository");
        String idUtProp       = getChildText(children, "idUtenteProprietario");
        String autoreVer      = getChildText(children, "autoreVersione");
        String commentoVer    = getChildText(children, "commentoVersione");
        String dataCreazVer   = getChildText(children, "dataCreazioneVersione");
        String dataFineVer    = getChildText(children, "dataFineVersione");
        String dataMod        = getChildText(children, "dataUltimaModifica");
        target.size = AppUtils.parseIntSafe(getChildText(children, "dimensioneFile"));
        String fileBloccato   = getChildText(children, "fileBloccato");
        String fileInfetto    = getChildText(children, "fileInfetto");
        checkFlag(fileBloccato);
        checkFlag(fileInfetto);
        String idDocSup       = getChildText(children, "idDocSuperiore");
        String idRacc         = getChildText(children, "idRaccoglitore");
        String idVers         = getChildText(children, "idVersione");
        String majorRel       = getChildText(children, "majorRelease");
        String minorRel       = getChildText(children, "minorRelease");
        target.fileName   = getChildText(children, "nomeFileOriginale");
        String numVers        = getChildText(children, "numeroVersione");
        String tipoMime       = getChildText(children, "tipoMIME");
        String tipoVirus      = getChildText(children, "tipoVirus");
        target.senderFiscalCode  = getChildText(children, "codFiscMittente");
        String dataAggFascicolo = getChildText(children, "dataAggiornamentoFascicolo");
        target.depositDate = getChildText(children, "dataDeposito");
        String flagAnalogico  = getChildText(children, "flagAnalogico");
        checkFlag(flagAnalogico);
        String flagPrimario   = getChildText(children, "flagPrimario");
        checkFlag(flagPrimario);
        String idBusta        = getChildText(children, "idBusta");
        String idFascicolo    = getChildText(children, "idFascicolo");
        String rifDocMittente = getChildText(children, "rifDocMittente");
    }

    /**
     * Applies well-known header values (office id, role, registry name, user id)
     * into the matching entries of the supplied parameter array.
     */
    private static void applyHeaderValues(ParamDef[] params, String officeId, String currentUserId,
                                          String registryIdOrName) {
        for (int i = 0; i < params.length; i++) {
            String nameLower = params[i].name.toLowerCase();
            if (nameLower.equals("idufficio")) {
                if (officeId.equals("ES_MO_SIGP")) officeId = "0550230150";
                params[i].value = officeId;
            } else if (nameLower.equals("idruolojpw") || nameLower.equals("ruoloapplicativo")) {
                params[i].value = normalizeRole(operatorId);
            } else if (nameLower.equals("registro")) {
                params[i].value = lookupDescByCode(registryIdOrName);
            } else if (nameLower.equals("idutentecorrente")) {
                params[i].value = currentUserId;
            }
        }
    }

    /**
     * Converts a timestamp string ({@code yyyy-MM-ddTHH:mm:ssZ} style) into
     * a compact {@code yyyyMMddHHmm} form.
     */
    private static String parseTimestamp(String isoTimestamp) {
        String datePart = "";
        String timePart = "0000";
        if (isoTimestamp != null && isoTimestamp.length() > 0) {
            // Date portion: first 10 characters (yyyy-MM-dd)
            String rawDate = isoTimestamp.substring(0, 10);
            StringBuilder dateBuilder = new StringBuilder();
            if (rawDate.length() == 10) {
                dateBuilder.append(DateUtil.padLeft(rawDate.substring(0, 4).trim(), 4, '0'));
                dateBuilder.append(DateUtil.padLeft(rawDate.substring(5, 7).trim(), 2, '0'));
                dateBuilder.append(DateUtil.padLeft(rawDate.substring(8, 10).trim(), 2, '0'));
            }
            datePart = dateBuilder.toString();
            if (!DateUtil.isValidDate(datePart)) {
                datePart = "";
            }

            // Time portion: everything after the 10-character date
            String rawTime = isoTimestamp.substring(10).trim();
            if (rawTime != null && rawTime.length() > 1) {
                if (rawTime.charAt(0) == 'T') {
                    rawTime = rawTime.substring(1);
                }
                if (rawTime.charAt(rawTime.length() - 1) == 'Z') {
                    rawTime = rawTime.substring(0, rawTime.length() - 1);
                }
                // Expected format after trimming: HH:mm:ss (8 chars)
                StringBuilder timeBuilder = new StringBuilder();
                if (rawTime.length() == 8) {
                    timeBuilder.append(DateUtil.padLeft(rawTime.substring(0, 2).trim(), 2, '0'));
                    timeBuilder.append(DateUtil.padLeft(rawTime.substring(3, 5).trim(), 2, '0'));
                }
                timePart = timeBuilder.toString();
                if (!DateUtil.isValidTime(timePart)) {
                    timePart = "0000";
                }
            }
        }
        return datePart + timePart;
    }

    /**
     * Formats a compact code: the date from the first 8 characters, the time
     * from the next 4, followed by any remaining characters.
     */
    public static String formatFileNumber(String compactCode) {
        String result = "";
        if (compactCode.length() >= 8) {
            result = DateUtil.formatDate(compactCode.substring(0, 8));
        }
        if (compactCode.length() >= 12) {
            result = result + " " + DateUtil.formatTime(compactCode.substring(8, 12));
        }
        if (compactCode.length() > 12) {
            result = result + " " + compactCode.substring(12);
        }
        return result;
    }

    /**
     * Returns a one-line description of a {@link ViewState}: deposit date and
     * depositor or sender tax code.
     */
    public static String describeDeposit(ViewState state) {
        StringBuilder sb = new StringBuilder();
        sb.append("Data deposito: ").append(formatFileNumber(state.pdfPath));
        if (state.settings != null && state.settings.surname != null && state.settings.surname.length() > 0) {
            sb.append("  -  Depositante: ");
            if (state.settings.name != null && state.settings.name.length() > 0) {
                sb.append(state.settings.name).append(" ");
            }
            sb.append(state.settings.surname);
            if (state.settings.fiscalCode != null && state.settings.fiscalCode.length() > 0) {
                sb.append(" (C.F. ").append(state.settings.fiscalCode).append(")");
            }
        } else if (state.hash != null && state.hash.length() > 0) {
            sb.append("   -   Cod. fisc. mittente: ").append(state.hash);
        }
        return sb.toString();
    }

    /**
     * Compares the document count reported by a {@code datiAtto.xml} manifest with
     * the number of entries already registered. When the manifest declares more
     * items than are currently known, placeholder entries are added for each
     * unregistered document.
     */
    private static void addMissingEnvelopes(String endpointUrl, String officeId, String caseNumber,
                                            ArrayList existingDocuments, ArrayList addedDocuments) {
        if (addedDocuments.size() > 0) {
            int envelopeCount = 0;
            for (int i = 0; i < addedDocuments.size(); i++) {
                CaseSummary doc = (CaseSummary) addedDocuments.get(i);
                if (doc.fileName != null && doc.fileName.toLowerCase().equals("datiatto.xml.p7m")) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    try {
                        if (downloadDocumentToStream(endpointUrl, officeId, caseNumber, doc.documentId,
                                null, false, baos, false, null)) {
                            Document xmlDoc = DateUtil.parseXml(
                                new InputSource(new ByteArrayInputStream(baos.toByteArray())));
                            if (xmlDoc != null) {
                                Element root = xmlDoc.getDocumentElement();
                                if (root != null) {
                                    ArrayList rootChildren = DateUtil.childrenOf(root);
                                    if (rootChildren != null && rootChildren.size() > 0) {
                                        for (int j = 0; j < rootChildren.size(); j++) {
                                            Element el = (Element) rootChildren.get(j);
                                            if (el.getLocalName().equals("IndiceBusta")) {
                                                ArrayList envelopeItems = DateUtil.childrenOf(el);
                                                if (envelopeItems != null && envelopeItems.size() > 0) {
                                                    envelopeCount = envelopeItems.size() + 1;
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Throwable th) {
                        AppUtils.showException(th);
                    }
                    break;
                }
            }
            if (envelopeCount > 0) {
                int missing = envelopeCount - 1 - addedDocuments.size();
                if (envelopeCount - 1 > addedDocuments.size()) {
                    for (int k = 1; k <= missing; k++) {
                        DocumentEntry placeholder = new DocumentEntry();
                        placeholder.id    = "-1";
                        placeholder.title = "documento ancora non confermato " + Integer.valueOf(k);
                        existingDocuments.add(placeholder);
                    }
                }
            }
        }
    }

}
