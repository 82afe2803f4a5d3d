/*
 * Builds SOAP queries for remote case-register services and sends them with identity headers and
 * retries. Parallel static arrays map each internal register code to a category name, a backend
 * system code, URNs and a namespace, and the classification helpers read them through a shared
 * index. sendRequest is the entry point: it resolves the endpoint from endpointOverride or
 * buildEndpoint, and for HTTPS endpoints it loads the signer to find the sender's fiscal code. It
 * then builds the body in execute or direct form and passes it to sendSoapMessage, which adds the
 * HTTP and SOAP headers and posts it. All settings are mutable static fields shared by every call,
 * and failures leave sendRequest through sneakyThrow without being declared.
 */
package appmain;

import java.util.ArrayList;
import java.util.logging.Level;

import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

import data.soap.query.model.PropertyDef;
import data.soap.query.model.SearchCriteria;
import data.soap.query.model.SoapParam;
import data.soap.query.model.SoapRequest;

public class PwSoapService extends SoapServiceBase {
    /**
     * Role codes and roleDescriptions are paired by index, 13 entries each; indexOfRole returns
     * positions valid in both.
     */
    public static final String[] roleCodes = {"AVV", "CTU", "CUR", "CUS", "DEL", "NOT", "NOT21", "TUT", "AUS", "OCC", "CCC", "PARTE", "ES_FEP"};
    public static final String[] roleDescriptions = {"Avvocato - Delegato", "CTU", "Curatore - Commissario", "Custode", "Delegato", "Notaio - Ufficiale", "Notaio depositante ex art.21", "Curatore - Tutore - Protutore - Amministratore di sostegno", "Ispettore Giudiziario - Ausiliario del Giudice - Curatore eredita' giacente", "Organismi di composizione della Crisi", "Creditori del Comitato Creditori", "Parte in causa", "Funzionario Ente Pubblico"};
    /**
     * The arrays from categoryNames to serviceNamespaces, nine entries each, are indexed by a
     * code's position in internalCodes. For example, SIFALL at index 4 gives system JPW_SIECIC and
     * short code FALL, so any change must keep all of them in the same order and length.
     */
    public static String[] categoryNames = {"Contenzioso Civile", "Diritto del Lavoro", "Volontaria Giurisdizione", "Minorenni", "Procedure Concorsuali", "Esecuzioni Mobiliari", "Esecuzioni Immobiliari", "Giudice di pace", "Cassazione Civile"};
    private static String[] systemCodes = {"JPW_SICID", "JPW_SICID", "JPW_SICID", "JPW_SICID", "JPW_SIECIC", "JPW_SIECIC", "JPW_SIECIC", "JPW_SIGP", "JPW_CASS"};
    public static String[] shortCodes = {"CC", "LAV", "VG", "MIN", "FALL", "ESM", "ESIM", "SIGP", ""};
    public static String[] internalCodes = {"SICC", "SIL", "SIVG", "SIMIN", "SIFALL", "SIESM", "SIESIM", "SIGP", "SICSZC"};
    public static String[] consUrns = {"urn:CONS-SICC-BE", "urn:CONS-SIL-BE", "urn:CONS-SIVG-BE", "urn:CONS-MIN-BE", "urn:CONS-SIECIC-BE", "urn:CONS-SIECIC-BE", "urn:CONS-SIECIC-BE", "urn:CONS-SIGP-BE", "urn:CONS-CASSCI"};
    /**
     * The entries at the positions of SIMIN and SIGP are empty strings.
     */
    public static String[] anonymousUrns = {"urn:CONS-ANONIMA-SICC-BE", "urn:CONS-ANONIMA-SIL-BE", "urn:CONS-ANONIMA-SIVG-BE", "", "urn:CONS-ANONIMA-SIECIC-BE", "urn:CONS-ANONIMA-SIECIC-BE", "urn:CONS-ANONIMA-SIECIC-BE", "", "urn:CONS-ANONIMA-CASSCI"};
    public static String[] serviceNamespaces = {"urn:BEAFascicoloInformatico-distr", "urn:BEAFascicoloInformatico-distr", "urn:BEAFascicoloInformatico-distr", "urn:BEAFascicoloInformatico-distr", "http://elsagdatamat.com/bea/pct/siecic/ws/fascicolo", "http://elsagdatamat.com/bea/pct/siecic/ws/fascicolo", "http://elsagdatamat.com/bea/pct/siecic/ws/fascicolo", "urn:BEAFascicoloInformatico-distr", "http://elsagdatamat.com/bea/pct/cassazione/ws/fascicolo"};
    /**
     * When true, buildEndpoint accepts only test office codes and getBaseUrl picks the test host.
     */
    public static boolean testMode = false;
    /**
     * A non-empty value replaces the default host that getBaseUrl would choose.
     */
    public static String baseUrl = "";
    /**
     * A non-empty value is used as the full endpoint, and buildEndpoint is skipped.
     */
    public static String endpointOverride = "";
    /**
     * When false, the role CUR is sent as CTU in the InvocationDomain header.
     */
    public static boolean curRoleEnabled = false;
    /**
     * Attempt limit and pause used by sendSoapMessage for temporary server errors.
     */
    public static int maxRetries = 5;
    public static int retryDelaySeconds = 3;

    /**
     * Returns the index of an exact, case-sensitive match in roleCodes, or -1 for a null, blank or
     * unknown role.
     */
    public static int indexOfRole(String role) {
        if (role != null && role.trim().length() > 0) {
            for (int t = 0; t < roleCodes.length; t++) {
                if (roleCodes[t].equals(role)) {
                    return t;
                }
            }
        }
        return -1;
    }

    /**
     * Maps ES_FEP to AVV for the header role; any other value, null included, is returned
     * unchanged.
     */
    protected static String normalizeRole(String role) {
        if (role != null && role.trim().length() > 0 && role.equals("ES_FEP")) {
            return "AVV";
        }
        return role;
    }

    /**
     * Returns the categoryNames entry at the code's position in internalCodes, or an empty string
     * for a null, blank or unknown code.
     */
    protected static String categoryFor(String code) {
        if (code != null && code.trim().length() > 0) {
            for (int i = 0; i < internalCodes.length; i++) {
                if (internalCodes[i].equals(code)) {
                    return categoryNames[i];
                }
            }
        }
        return "";
    }

    /**
     * Same lookup as categoryFor but into systemCodes. The empty-string result for unknown codes
     * makes the checks below return false instead of failing.
     */
    private static String systemFor(String code) {
        if (code != null && code.trim().length() > 0) {
            for (int i = 0; i < internalCodes.length; i++) {
                if (internalCodes[i].equals(code)) {
                    return systemCodes[i];
                }
            }
        }
        return "";
    }

    /**
     * True for SICC, SIL, SIVG and SIMIN.
     */
    public static boolean isSicid(String section) {
        return systemFor(section).equals("JPW_SICID");
    }

    /**
     * True for SIFALL, SIESM and SIESIM.
     */
    public static boolean isSiecic(String section) {
        return systemFor(section).equals("JPW_SIECIC");
    }

    /**
     * True only for SIGP; SICSZC maps to JPW_CASS and so matches none of these three system
     * checks.
     */
    public static boolean isSigp(String section) {
        return systemFor(section).equals("JPW_SIGP");
    }

    /**
     * This check and the ones after it compare the exact internal code, so section must not be
     * null.
     */
    public static boolean isFallimento(String section) {
        return section.equals("SIFALL");
    }

    public static boolean isEsm(String section) {
        return section.equals("SIESM");
    }

    public static boolean isEsim(String section) {
        return section.equals("SIESIM");
    }

    public static boolean isVolontaria(String section) {
        return section.equals("SIVG");
    }

    public static boolean isMinorenni(String section) {
        return section.equals("SIMIN");
    }

    public static boolean isSicszc(String section) {
        return section.equals("SICSZC");
    }

    /**
     * Turns a short register code into its internal code; for example, FALL becomes SIFALL and GDP
     * becomes SIGP. Codes not listed, internal ones included, are returned as given. SICSZP and
     * SIUNEP are not in internalCodes, so categoryFor and systemFor return empty strings for them.
     */
    public static String toInternalCode(String code) {
        if (code.equals("CC")) {
            code = "SICC";
        } else if (code.equals("LAV")) {
            code = "SIL";
        } else if (code.equals("VG")) {
            code = "SIVG";
        } else if (code.equals("MIN")) {
            code = "SIMIN";
        } else if (code.equals("ESM")) {
            code = "SIESM";
        } else if (code.equals("ESIM")) {
            code = "SIESIM";
        } else if (code.equals("FALL")) {
            code = "SIFALL";
        } else if (code.equals("CASSCI")) {
            code = "SICSZC";
        } else if (code.equals("CASSPE")) {
            code = "SICSZP";
        } else if (code.equals("GDP")) {
            code = "SIGP";
        } else if (code.equals("UNEP")) {
            code = "SIUNEP";
        }
        return code;
    }

    /**
     * Decides whether a role may query a register section, and a null or blank role is allowed.
     * Outside SIECIC sections, CUR, DEL, CUS, CCC and OCC are refused, and CTU is refused for
     * SICSZC. After that, outside SICID sections, NOT, NOT21, TUT and AUS are refused. So SICC
     * with CUR gives false, SIFALL with CUR gives true, SIFALL with NOT gives false, and SICC with
     * NOT gives true.
     */
    public static boolean isRoleAllowed(String section, String role) {
        boolean allowed = true;
        if (role != null && role.trim().length() > 0) {
            if (!isSiecic(section)) {
                if (role.equals("CUR") || role.equals("DEL") || role.equals("CUS") || role.equals("CCC") || role.equals("OCC")) {
                    allowed = false;
                } else {
                    if (role.equals("CTU") && section.equals("SICSZC")) {
                        allowed = false;
                    }
                }
            }
            if (allowed && !isSicid(section) && (role.equals("NOT") || role.equals("NOT21") || role.equals("TUT") || role.equals("AUS"))) {
                allowed = false;
            }
        }
        return allowed;
    }

    /**
     * Adds the headers and posts the request, returning null without sending when the endpoint or
     * the request is null. X-WASP-User carries the fiscal code, or the combined
     * CODICEFISCALE=...;CODICEUNIVOCO=... form for role PARTE with a non-empty idParte. When
     * applyRole is set, an InvocationDomain header is added, with the office as group, JPW as name
     * and the normalized role, and the SOAP header is created first if it is missing. This step
     * needs a non-blank office code.
     */
    private static SOAPMessage sendSoapMessage(SOAPMessage request, String endpoint, String codiceUfficio, String role, String codiceFiscale, String idParte, int messageMode, boolean applyRole) throws ServiceException, InterruptedException, SOAPException {
        SOAPMessage response = null;
        if (endpoint != null && request != null) {
            MimeHeaders endPointMheader = request.getMimeHeaders();
            String cred = encodeBase64("<username>" + ":" + "<password>");
            endPointMheader.addHeader("Authorization", "Basic " + cred);
            String xWaspUser = codiceFiscale;
            if (role != null && role.equals("PARTE") && idParte != null && idParte.length() > 0) {
                xWaspUser = "CODICEFISCALE=" + codiceFiscale + ";CODICEUNIVOCO=" + idParte;
            }
            endPointMheader.addHeader("X-WASP-User", xWaspUser);
            if (applyRole) {
                if (codiceUfficio == null || codiceUfficio.trim().length() <= 0) {
                    throw new ServiceException("sendPWSOAPMessage()-header SOAP: codUfficio non specificato");
                }
                SOAPPart sp = request.getSOAPPart();
                SOAPEnvelope se = sp.getEnvelope();
                SOAPHeader header = request.getSOAPHeader();
                if (header == null) {
                    header = se.addHeader();
                }
                SOAPHeaderElement invocationDomainSoapHeaderEl = header.addHeaderElement(new QName("http://www.netserv.it/anag/security", "InvocationDomain"));
                // The ES_MO_SIGP office code is sent as a fixed numeric group code, the same
                // substitution that addParameter applies to idufficio values.
                if (codiceUfficio.equals("ES_MO_SIGP")) {
                    codiceUfficio = "0550230150";
                }
                invocationDomainSoapHeaderEl.setAttribute("group", codiceUfficio);
                invocationDomainSoapHeaderEl.setAttribute("name", "JPW");
                String rl = normalizeRole(role);
                if (!curRoleEnabled && rl != null && rl.equals("CUR")) {
                    rl = "CTU";
                }
                invocationDomainSoapHeaderEl.setAttribute("role", rl);
                // The actor attribute is set only for direct-mode messages, not for execute-mode
                // ones.
                if (messageMode != MessageMode.MODE_EXECUTE) {
                    invocationDomainSoapHeaderEl.setActor("http://schemas.xmlsoap.org/soap/actor/next");
                }
            }
            // i counts failed posts. With maxRetries 5 and retryDelaySeconds 3 there are at most
            // five posts with four 3-second pauses, and the fifth failure is rethrown wrapped with
            // a notice that the page is temporarily unavailable.
            int i = 0;
            // Retries only on temporary server errors
            while (true) {
                try {
                    return postMessage(request, endpoint);
                } catch (ServiceException e) {
                    i++;
                    String s = e.getMessage();
                    // Any error whose message lacks all three listed server texts is rethrown at
                    // once without another attempt.
                    if (!s.contains("500 Internal Server Error") && !s.contains("503 Service Temporarily Unavailable") && !s.contains("500 Unable to connect to the database")) {
                        throw e;
                    }
                    if (i < maxRetries) {
                        AppUtils.logger.log(Level.WARNING, "sendSOAPMessage (tentativo n. {0}): {1}", new Object[]{Integer.valueOf(i), s});
                        // The delay is converted to milliseconds as a long; an interrupt during
                        // the wait leaves as InterruptedException.
                        Thread.sleep(retryDelaySeconds * 1000L);
                        continue;
                    }
                    throw new ServiceException("\r\nPagina temporaneamente non disponibile\r\n\r\n" + e.getMessage(), e);
                }
            }
        }
        return response;
    }

    /**
     * Builds a direct-mode body: one element named after the procedure in the service namespace,
     * with one unqualified child per criteria parameter in list order, each holding its value as
     * text. With null criteria the element stays empty.
     */
    private static SOAPMessage buildRequestMessage(String serviceNamespace, String messageName, SearchCriteria criteria) throws SOAPException {
        MessageFactory s0 = MessageFactory.newInstance();
        SOAPMessage message = s0.createMessage();
        SOAPBody body = message.getSOAPBody();
        QName mainEle = new QName(serviceNamespace, messageName);
        SOAPElement mainEleEl = body.addBodyElement(mainEle);
        if (criteria != null) {
            ArrayList params = (ArrayList) criteria.getParameters();
            for (int i = 0; i < params.size(); i++) {
                PropertyDef prop = (PropertyDef) params.get(i);
                QName subEle = new QName(prop.getName());
                SOAPElement subEleEl = mainEleEl.addChildElement(subEle);
                subEleEl.addTextNode(prop.getValue());
            }
        }
        return message;
    }

    /**
     * Returns baseUrl when it is non-empty, otherwise the test or production host according to
     * testMode.
     */
    protected static String getBaseUrl() {
        String str = baseUrl;
        if (str == null || str.length() <= 0) {
            str = testMode ? "https://ext.processotelematicotest.giustizia.it" : "https://ext.processotelematico.giustizia.it";
        }
        return str;
    }

    /**
     * Builds the query URL from the base URL, port 443, the office's local manager code and the
     * system code. When codicePW is blank it is derived from codiceSL through systemFor, and
     * having both blank is an error. For example, manager code G1 and codiceSL SICC give the base
     * URL followed by :443/pda/pycons/G1/JPW_SICID. In test mode only test office codes pass, and
     * an office that is not found or has an empty manager code is rejected.
     */
    protected static String buildEndpoint(String codiceUfficio, String codiceSL, String codicePW) throws ServiceException {
        String gestore = "";
        if (codicePW == null || codicePW.trim().length() <= 0) {
            if (codiceSL != null && codiceSL.trim().length() > 0) {
                codicePW = systemFor(codiceSL);
            } else {
                throw new ServiceException("calcolaPWEndPoint(): codRegistroSL e codRegistroPW non specificati");
            }
        }
        OfficeEntry office = AppUtils.findServiceOffice(codiceUfficio);
        if (office != null) {
            gestore = office.localManagerCode;
        }
        if (testMode && !AppUtils.isTestCode(codiceUfficio)) {
            throw new ServiceException("In modalit\u00e0 test si possono selezionare solo uffici del ModelOffice");
        }
        if (gestore.length() <= 0) {
            String msg = "Codice del gestore locale non definito per l'ufficio\r\n" + AppUtils.serviceOfficeName(codiceUfficio);
            throw new ServiceException(msg);
        }
        String url = getBaseUrl();
        return url + ":443/pda/pycons/" + gestore + "/" + codicePW;
    }

    /**
     * Runs one query and needs a non-empty role. It resolves the endpoint, works out the sender
     * identity, builds the body and sends it. For HTTPS endpoints the signer is loaded first; if
     * none is available it returns null without sending, and a blank codiceFiscale is replaced by
     * the signer's fiscal code. MODE_EXECUTE builds an ns1:execute body here, and any other mode
     * uses buildRequestMessage.
     */
    protected static SOAPMessage sendRequest(String codiceUfficio, String codiceFiscale, String codiceRegistroSL, String role, String codiceFiscaleParte, String idParte, String procedureName, SearchCriteria criteria, SoapRequest soapRequest, String serviceNamespace, int messageMode) {
        try {
            if (role != null && role.length() > 0) {
                String fullEndpoint = endpointOverride;
                if (fullEndpoint == null || fullEndpoint.length() <= 0) {
                    fullEndpoint = buildEndpoint(codiceUfficio, codiceRegistroSL, null);
                }
                if (fullEndpoint == null || fullEndpoint.length() <= 0) {
                    throw new ServiceException("endpoint non specificato");
                }
                String identity = codiceFiscale;
                if (fullEndpoint.toLowerCase().startsWith("https:")) {
                    loadSigner(true, codiceFiscale, null, true);
                    if (signer == null) {
                        return null;
                    }
                    if (codiceFiscale == null || codiceFiscale.length() <= 0) {
                        identity = signer.fiscalCode;
                    }
                }
                if (identity == null || identity.length() <= 0) {
                    throw new ServiceException("codice fiscale del mittente non specificato");
                }
                SOAPMessage message = null;
                if (messageMode == MessageMode.MODE_EXECUTE) {
                    MessageFactory s0 = MessageFactory.newInstance();
                    message = s0.createMessage();
                    SOAPBody body = message.getSOAPBody();
                    // Execute mode names the procedure in a name child, and each criteria
                    // parameter becomes a value element with name and type attributes and its
                    // value as text.
                    QName mainEle = new QName(serviceNamespace, "execute", "ns1");
                    SOAPBodyElement mainEleEl = (SOAPBodyElement) body.addBodyElement(mainEle);
                    SOAPElement bodynameEl = mainEleEl.addChildElement("name");
                    bodynameEl.addTextNode(procedureName);
                    SOAPElement bodyvalueEl = mainEleEl.addChildElement("valueSet");
                    if (criteria != null) {
                        ArrayList params = (ArrayList) criteria.getParameters();
                        for (int i = 0; i < params.size(); i++) {
                            PropertyDef prop = (PropertyDef) params.get(i);
                            SOAPElement valueEl = bodyvalueEl.addChildElement("value");
                            valueEl.setAttribute("name", prop.getName());
                            valueEl.setAttribute("type", prop.getType());
                            valueEl.addTextNode(prop.getValue());
                        }
                    }
                    // orderBy is added in every execute-mode body and left empty when soapRequest
                    // is null; each entry carries the sort mode and the property.
                    SOAPElement bodyOrderByEl = mainEleEl.addChildElement("orderBy");
                    if (soapRequest != null) {
                        ArrayList parameters = (ArrayList) soapRequest.getEntries();
                        for (int i2 = 0; i2 < parameters.size(); i2++) {
                            SoapParam param = (SoapParam) parameters.get(i2);
                            SOAPElement entryEl = bodyOrderByEl.addChildElement("entry");
                            entryEl.setAttribute("mode", param.getMode());
                            entryEl.setAttribute("property", param.getProperty());
                        }
                    }
                } else {
                    message = buildRequestMessage(serviceNamespace, procedureName, criteria);
                }
                boolean applyRole = true;
                // Endpoints ending in /AGN/ricerche get no InvocationDomain header, so they need
                // no office code.
                if (fullEndpoint.endsWith("/AGN/ricerche")) {
                    applyRole = false;
                }
                return sendSoapMessage(message, fullEndpoint, codiceUfficio, role, identity, idParte, messageMode, applyRole);
            }
            throw new ServiceException("codice ruolo del mittente non specificato");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Appends a parameter to the criteria list, and list order becomes element order in both body
     * forms. When the name equals idufficio in any letter case and the value is ES_MO_SIGP, the
     * value is replaced by the fixed group code also used in sendSoapMessage. name and value must
     * not be null.
     */
    protected static void addParameter(SearchCriteria criteria, String name, String type, String value) {
        String val = value;
        if (name.toLowerCase().equals("idufficio") && value.equals("ES_MO_SIGP")) {
            val = "0550230150";
        }
        PropertyDef prop = new PropertyDef();
        prop.setName(name);
        prop.setType(type);
        prop.setValue(val);
        criteria.getParameters().add(prop);
    }

    // Rethrows any exception, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    protected static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any Throwable passes through. The method never
        // returns; the RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
