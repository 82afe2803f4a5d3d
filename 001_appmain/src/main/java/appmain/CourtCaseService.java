/*
 * Builds query requests for court registry services, sends them through the inherited sendRequest,
 * and turns the XML replies into the application's case, party, event, deadline and document
 * objects. Most query methods follow the same path. They fill a SearchCriteria with addParameter,
 * may add ordering entries to a SoapRequest, and call sendSoapRequest, which picks the endpoint
 * and hands the reply to parseResponse. The generic ResultRow/ResultSubRow/ResultCell tree is then
 * mapped into typed objects, with duplicates dropped. The registry code, checked with isSicid,
 * isSiecic, isSigp or compared with "SICSZC", decides the operation, parameters and parser.
 * Document calls copy a ParamDef template, fill it with applyHeaderValues and go through
 * buildSoapMessage in direct mode. The static defaultCourtId, applicationRole, lastResponse and
 * operatorId are read by every request, and the inherited endpointOverride is reset or set before
 * each send, so all calls share that state.
 */
package appmain;

import data.soap.query.model.PropertyDef;
import data.soap.query.model.ResultCell;
import data.soap.query.model.ResultRow;
import data.soap.query.model.ResultSubRow;
import data.soap.query.model.SearchCriteria;
import data.soap.query.model.SoapParam;
import data.soap.query.model.SoapRequest;
import data.soap.query.model.SoapResponse;
import java.util.ArrayList;
import java.util.List;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPMessage;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import app.window.ProgressWindow;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Vector;
import javax.activation.DataHandler;
import javax.swing.JOptionPane;
import javax.xml.soap.AttachmentPart;
import javax.xml.soap.SOAPException;
import lombok.SneakyThrows;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * All members are static. The unqualified helpers it calls (sendRequest, addParameter, formatDate,
 * normalizeRole, normalizeValue, splitValue, checkFlag, trimValue, categoryFor, buildEndpoint,
 * getBaseUrl, sneakyThrow) and the tables internalCodes, consUrns, anonymousUrns, shortCodes and
 * serviceNamespaces come from PwSoapService or its ancestors.
 */
public final class CourtCaseService extends PwSoapService
{
  /**
   * Passed as the court argument of each sendRequest call made here, whether through
   * sendSoapRequest, buildSoapMessage or downloadArchivio.
   */
  public static String defaultCourtId = "";

  /**
   * Passed through normalizeRole and sent as idRuoloJPW by the role-aware queries, and as
   * idRuoloJPW or ruoloApplicativo by applyHeaderValues. It is this static value, not a method
   * argument, that fills those parameters.
   */
  public static String operatorId = "";
  /**
   * applicationRole and lastResponse are handed unchanged to sendRequest on every call from
   * sendSoapRequest, buildSoapMessage and downloadArchivio.
   */
  public static String applicationRole = "";
  public static String lastResponse = "";

  // Dati dell'avvocato corrente (impostati da PolisWebDialog)
  public static String lawyerName = "";
  public static String lawyerPhone = "";
  public static String lawyerAddress = "";

  /**
   * Its single entry becomes the endpoint identifier when sendSoapRequest is asked for the shared
   * endpoint; among the shown methods only searchGiurisprudenza asks for it.
   */
  private static String endpointUrn[] = new String[] { "urn:CMBackEndRd_qb" };

  // Corrispondenze sezioni contenzioso settore civile (+ lavoro)
  public static String[] sectionNames = { "Contenzioso Civile/Procedimenti Speciali Sommari", "Contenzioso Civile/Generale degli Affari Civili Contenziosi", "Contenzioso Civile/Controversie Agrarie", "Diritto del Lavoro", "Generale degli Affari di Volontaria Giurisdizione", "Esecuzioni civili", "Esecuzioni Immobiliari" };
  /**
   * Paired by position with sectionNames: systemFor returns sectionNames[i] for the code found at
   * index i. The codes are not in numeric order, so "3" at index 2 yields "Contenzioso
   * Civile/Controversie Agrarie" and "2" at index 3 yields "Diritto del Lavoro". Any reordering
   * must move both arrays together. downloadArchivio maps the same code values to service names.
   */
  public static String[] courtOfficeCodes = { "0", "1", "3", "2", "4", "5", "6" };

  /**
   * Indexed by the ordinal of a ConfigKeys constant in getCopyTypeName. The label order must
   * therefore follow the enum's declaration order, and each constant needs a label here.
   */
  private static String[] copyPurposeLabels = { "nessuna", "per scansione di originale", "per scansione di copia", "per copia informatica", "per copia informatica con informazioni fascicolo" };

  /**
   * downloadDocumentToStream reads index 0 and getDocumentHash reads index 4 in the SICID/SIGP
   * branches, so the positions of these entries matter, not just their presence.
   */
  private static String[] attoOperations = { "downloadDocumento", "estraiMasterDetailAtto", "estraiProfiloDocumento", "estraiListaAttiFascicolo", "calcolaHash" };
    /**
     * The SIECIC branches of downloadDocumentToStream and getDocumentHash read index 0 and index 4
     * of this array. The contents equal attoOperations, but each branch reads its own array, so
     * changing one does not change the other.
     */
    private static String[] siecicOperations = { "downloadDocumento",
                                                 "estraiMasterDetailAtto",
                                                 "estraiProfiloDocumento",
                                                 "estraiListaAttiFascicolo",
                                                 "calcolaHash" };
  private static String[] documentOperationNames = { "downloadDocumento", "estraiMasterDetailAtto", "estraiProfiloDocumento", "estraiListaAttiFascicolo", "calcolaHash" };
  private static String[] attoSearchOperations = { "ricercaAtti", "downloadAtto" };
  /**
   * Used for the SICSZC registry: index 0 names the download operation and index 1 the hash
   * operation.
   */
  private static String[] docOperations = { "downloadDocumento", "calcolaHash" };
  /**
   * Its first entry is passed as the service URL argument of sendRequest by downloadArchivio.
   */
  private static String[] namespaces = { "http://www.giustizia.it/bea/agn" };
  /**
   * Its first entry is the operation name sent by downloadArchivio.
   */
  private static String[] archiveOperations = { "downloadArchivioGiur" };

  /**
   * Templates of name/type pairs. Each caller builds fresh ParamDef objects with values filled in
   * before applyHeaderValues writes into them, so the shown code never writes into these shared
   * arrays. catParams serves the SICID/SIGP download: idCat takes the document id, original takes
   * the unzip flag, and idUtenteCorrente is filled by applyHeaderValues.
   */
  private static ParamDef[] catParams = { new ParamDef("idUtenteCorrente", "string"), new ParamDef("idCat", "string"), new ParamDef("original", "boolean") };
  /**
   * Template for estraiMasterDetailAtto in the SICID/SIGP branch of loadAttoDetails. Only idDoc
   * receives the act id directly; the other three names are filled by applyHeaderValues.
   */
  private static ParamDef[] docParams = { new ParamDef("idUtenteCorrente", "string"), new ParamDef("idDoc", "string"), new ParamDef("registro", "string"), new ParamDef("ruoloApplicativo", "string") };
  /**
   * Template for estraiProfiloDocumento in the SICID/SIGP branch of getDocumentProfile, filled the
   * same way as docParams.
   */
  private static ParamDef[] profileParams = { new ParamDef("idUtenteCorrente", "string"), new ParamDef("idDoc", "string"), new ParamDef("registro", "string"), new ParamDef("ruoloApplicativo", "string") };

  /**
   * Assigned in the static block below. Each array is read by one registry branch of the download,
   * hash, profile, master-detail or archive methods.
   */
  private static ParamDef[] hashParams;
  private static ParamDef[] docOriginalParams;
  private static ParamDef[] docIdParams;
  private static ParamDef[] docIdRequestParams;
  private static ParamDef[] docIdLookupParams;
  private static ParamDef[] downloadFascicoloParams;
  private static ParamDef[] docOriginalFlagParams;
  private static ParamDef[] docIdOnlyParams;
  private static ParamDef[] archiveCatParams;

  /**
   * Builds the remaining templates once at class load. hashParams serves the SICID/SIGP hash,
   * docOriginalParams the SIECIC download, docIdParams the SIECIC master-detail call and
   * docIdRequestParams the SIECIC profile. docIdLookupParams serves the SIECIC hash,
   * downloadFascicoloParams the downloadAtto branch, docOriginalFlagParams the SICSZC download,
   * docIdOnlyParams the SICSZC hash and archiveCatParams downloadArchivio.
   */
  static
  {
    ParamDef[] fascicoloParams = { new ParamDef("idUtenteCorrente", "string"), new ParamDef("idFascicolo", "string"), new ParamDef("registro", "string"), new ParamDef("ruoloApplicativo", "string") };
    hashParams = new ParamDef[] { new ParamDef("idUtenteCorrente", "string"), new ParamDef("idDoc", "string") };
    docOriginalParams = new ParamDef[] { new ParamDef("idDoc", "string"), new ParamDef("original", "boolean") };
    docIdParams = new ParamDef[] { new ParamDef("idDoc", "string") };
    docIdRequestParams = new ParamDef[] { new ParamDef("idDoc", "string") };
    ParamDef[] fascicoloIdParams = { new ParamDef("idFascicolo", "string") };
    docIdLookupParams = new ParamDef[] { new ParamDef("idDoc", "string") };
    ParamDef[] ruoloParams = { new ParamDef("numRuolo", "string"), new ParamDef("annoRuolo", "string") };
    downloadFascicoloParams = new ParamDef[] { new ParamDef("idrepeatto", "string") };
    docOriginalFlagParams = new ParamDef[] { new ParamDef("idDoc", "string"), new ParamDef("original", "boolean") };
    docIdOnlyParams = new ParamDef[] { new ParamDef("idDoc", "string") };
    archiveCatParams = new ParamDef[] { new ParamDef("idCatOriginale", "string") };
  }

  /**
   * Finds selCode in the inherited internalCodes table and returns the consUrns entry at the same
   * index; sendSoapRequest uses it as the endpoint when courtIsUrn is false. Null, blank or
   * unknown codes give "". The lookup relies on both tables having the same order and length.
   */
  private static String lookupAliasByCode(String selCode)
  {
    String result = "";

    // A blank code is rejected before the scan, so a blank or whitespace-only entry in
    // internalCodes can never be matched.
    if (selCode != null && selCode.trim().length() > 0)
    {
      for (int i = 0; i < internalCodes.length; i++)
      {
        if (internalCodes[i].equals(selCode))
        {
          result = consUrns[i];
          break;
        }
      }
    }

    return result;
  }

  /**
   * Same scan as lookupAliasByCode but returns the anonymousUrns entry. sendSoapRequest uses it
   * when courtIsUrn is true, which the anonymous role-number and sentence searches request.
   */
  private static String lookupNameByCode(String selCode)
  {
    String result = "";

    if (selCode != null && selCode.trim().length() > 0)
    {
      for (int i = 0; i < internalCodes.length; i++)
      {
        if (internalCodes[i].equals(selCode))
        {
          result = anonymousUrns[i];
          break;
        }
      }
    }

    return result;
  }

  /**
   * Same scan, returning the shortCodes entry. This is the value sent as the "registro" parameter
   * by the role-aware queries and by applyHeaderValues; an unknown code sends "".
   */
  private static String lookupDescByCode(String selCode)
  {
    String result = "";

    if (selCode != null && selCode.trim().length() > 0)
    {
      for (int i = 0; i < internalCodes.length; i++)
      {
        if (internalCodes[i].equals(selCode))
        {
          result = shortCodes[i];
          break;
        }
      }
    }

    return result;
  }

  /**
   * Maps a court office code to its section label through courtOfficeCodes and sectionNames. Null,
   * blank, the code "T" and codes not in the table all give "". For example, "4" is found at index
   * 4 and returns "Generale degli Affari di Volontaria Giurisdizione".
   */
  public static String systemFor(String officeCode)
  {
    String result = "";

    if (officeCode != null && officeCode.trim().length() > 0 && !officeCode.equals("T"))
    {
      for (int i = 0; i < courtOfficeCodes.length; i++)
      {
        if (courtOfficeCodes[i].equals(officeCode))
        {
          result = sectionNames[i];
          break;
        }
      }
    }

    return result;
  }

  // Ricerca anonima per sentenza disponibile solo per contenzioso civile e lavoro
  public static boolean isAnonSentenzaUnsupported(String registro)
  {
    // True for every registro except exactly "SICC" and "SIL". The comparison is case-sensitive,
    // and registro must not be null because equals is called on it.
    return !registro.equals("SICC") && !registro.equals("SIL");
  }

  /**
   * Builds a display path and returns "" unless applName and group are non-blank. idProc is added
   * after " - ", and ruolo, if present, goes between slashes before group. Callers pass (number,
   * sub-procedure, year, unitary number), so buildPath("123","2","2020","7") gives "123 -
   * 7/2/2020" and buildPath("123","","2020","") gives "123/2020".
   */
  public static String buildPath(String applName, String ruolo, String group, String idProc)
  {
    String result = "";
    if (applName != null && applName.trim().length() > 0 && group != null && group.trim().length() > 0)
    {
      result = applName.trim();
      if (idProc != null && idProc.trim().length() > 0)
        result += " - " + idProc.trim();
      if (ruolo != null && ruolo.trim().length() > 0)
        result += "/" + ruolo.trim() + "/" + group.trim();
      else
        result += "/" + group.trim();
    }
    return result;
  }

  /**
   * Appends one SoapParam to the request in call order. Callers pass "asc" or "desc" with a field
   * name, and methods that add two entries rely on that order being kept in the request.
   */
  private static void addSoapParam(SoapRequest requestObj, String mode, String property)
  {
    SoapParam requestParam = new SoapParam();
    requestParam.setMode(mode);
    requestParam.setProperty(property);
    requestObj.getParams().add(requestParam);
  }

  /**
   * Removes leading '0' characters but keeps the last character, so "00120" becomes "120", "000"
   * becomes "0", and "" or null come back unchanged. The loop bound of length-1 is what keeps a
   * lone zero.
   */
  private static String stripLeadingZeros(String s)
  {
    String result = s;
    if (s != null && s.length() > 0)
    {
      int pos = 0;
      while (pos < s.length() - 1 && s.charAt(pos) == '0') pos++;
      if (pos > 0)
      {
        result = s.substring(pos);
      }
    }
    return result;
  }

  /**
   * Replaces every ".0" in the string, not only a trailing one: "12.0" becomes "12" and "3.0.0"
   * becomes "3". Null and "" are returned as given.
   */
  private static String stripDotZero(String s)
  {
    String result = s;
    if (s != null && result.length() > 0)
    {
      result = result.replace(".0", "");
    }
    return result;
  }

  /**
   * Same replacement as stripDotZero. Callers apply it to unitary numbers after stripLeadingZeros,
   * so "0005.0" first becomes "5.0" and then "5".
   */
  private static String stripDotZeroIfPresent(String s)
  {
    String result = s;
    if (s != null && s.length() > 0)
    {
      result = result.replace(".0", "");
    }
    return result;
  }

  /**
   * Returns the value of the first PropertyDef whose name equals propertyName ignoring case,
   * passed through the inherited normalizeValue. A null list, null names and a missing property
   * all end in "". Every list element is cast to PropertyDef, so property lists, cell value lists
   * and cell field lists must all hold PropertyDef objects.
   */
  private static String findValueInList(String propertyName, List properties)
  {
      String result = "";
      if (properties != null)
      {
          String search = propertyName.toUpperCase();
          for (int pos = 0; pos < properties.size(); pos++)
          {
            String name = ((PropertyDef)properties.get(pos)).getName();
            if (name != null && name.toUpperCase().equals(search))
            {
              result = normalizeValue(((PropertyDef)properties.get(pos)).getValue());
              break;
            }
          }
      }
      return result;
  }

  /**
   * Row-level wrapper over findValueInList; a null row gives "", so parsers can read optional rows
   * without their own checks.
   */
  private static String findValueInRow(String propertyName, ResultRow row)
  {
      String result = "";
      if (row != null)
      {
          result = findValueInList(propertyName, row.getProperties());
      }
      return result;
  }

  /**
   * Splits the found value with the inherited splitValue. Callers read element 0 as the date part
   * and element 1 as the time part, including when the property is missing and the value is "".
   */
  private static String[] findSplitValuesInList(String propertyName, List properties)
  {
    String value = findValueInList(propertyName, properties);
    return splitValue(value);
  }

  /**
   * Row form of findSplitValuesInList, used for each DATA... property that the parsers break into
   * date and time parts.
   */
  private static String[] findSplitValuesInRow(String propertyName, ResultRow row)
  {
    String value = findValueInRow(propertyName, row);
    return splitValue(value);
  }

  /**
   * Looks the label up by enum ordinal, so the first ConfigKeys constant maps to "nessuna". An
   * ordinal of five or more throws ArrayIndexOutOfBoundsException.
   */
  public static String getCopyTypeName(ConfigKeys copyType)
  {
    return copyPurposeLabels[copyType.ordinal()];
  }

  /**
   * Linear search by equals, returning -1 when absent; every element must be a non-null String.
   * loadParties and loadPartiesFascicolo use it to keep party ids unique.
   */
  private static int indexOfString(ArrayList list, String key)
  {
    int result = -1;
    for (int i = 0; i < list.size(); i++)
    {
      String cmp = (String)list.get(i);
      if (cmp.equals(key))
      {
        result = i;
        break;
      }
    }
    return result;
  }

  /**
   * Treats two CaseEvent rows as equal when all fifteen compared fields match. idDocumento,
   * codiceEvento and codiceTipoEvento are not compared, so events that differ only there count as
   * duplicates and the history methods keep the first one. The compared fields of list entries
   * must be non-null because equals is called on them.
   */
  private static int indexOfSearchRow(ArrayList list, CaseEvent curRow)
  {
    int result = -1;
    for (int i = 0; i < list.size(); i++)
    {
      CaseEvent cmpRow = (CaseEvent)list.get(i);
      if (cmpRow.codUfficio.equals(curRow.codUfficio) && cmpRow.registro.equals(curRow.registro) && cmpRow.idDfa.equals(curRow.idDfa) &&
          cmpRow.anno.equals(curRow.anno) && cmpRow.numero.equals(curRow.numero) && cmpRow.sub.equals(curRow.sub) &&
          cmpRow.suffisso.equals(curRow.suffisso) && cmpRow.descrizioneEvento.equals(curRow.descrizioneEvento) && cmpRow.tipoEvento.equals(curRow.tipoEvento) &&
          cmpRow.statoEvento.equals(curRow.statoEvento) && cmpRow.dataEvento.equals(curRow.dataEvento) && cmpRow.oraEvento.equals(curRow.oraEvento) &&
          cmpRow.dataRegistrazione.equals(curRow.dataRegistrazione) && cmpRow.oraRegistrazione.equals(curRow.oraRegistrazione) && cmpRow.noteEvento.equals(curRow.noteEvento))
      {
        result = i;
        break;
      }
    }
    return result;
  }

  /**
   * AgendaEvent counterpart of indexOfSearchRow, comparing fourteen fields with no status.
   * idDocumento is not compared, so agenda rows that differ only in it collapse into the first
   * one.
   */
  private static int indexOfListRow(ArrayList list, AgendaEvent curRow)
  {
    int result = -1;
    for (int i = 0; i < list.size(); i++)
    {
      AgendaEvent cmpRow = (AgendaEvent)list.get(i);
      if (cmpRow.codUfficio.equals(curRow.codUfficio) && cmpRow.registro.equals(curRow.registro) && cmpRow.idDfa.equals(curRow.idDfa) &&
          cmpRow.anno.equals(curRow.anno) && cmpRow.numero.equals(curRow.numero) && cmpRow.sub.equals(curRow.sub) &&
          cmpRow.suffisso.equals(curRow.suffisso) && cmpRow.descrizioneEvento.equals(curRow.descrizioneEvento) && cmpRow.tipoEvento.equals(curRow.tipoEvento) &&
          cmpRow.dataEvento.equals(curRow.dataEvento) && cmpRow.oraEvento.equals(curRow.oraEvento) && cmpRow.dataRegistrazione.equals(curRow.dataRegistrazione) &&
          cmpRow.oraRegistrazione.equals(curRow.oraRegistrazione) && cmpRow.noteEvento.equals(curRow.noteEvento))
      {
        result = i;
        break;
      }
    }
    return result;
  }

  /**
   * DeadlineInfo match on twelve fields. giudice is not compared, so two deadlines that differ
   * only by judge are treated as one by the deadline queries.
   */
  private static int indexOfAtto(ArrayList list, DeadlineInfo curRow)
  {
    int result = -1;
    for (int i = 0; i < list.size(); i++)
    {
      DeadlineInfo cmpRow = (DeadlineInfo)list.get(i);
      if (cmpRow.codUfficio.equals(curRow.codUfficio) && cmpRow.registro.equals(curRow.registro) && cmpRow.idDfa.equals(curRow.idDfa) &&
          cmpRow.anno.equals(curRow.anno) && cmpRow.numero.equals(curRow.numero) && cmpRow.sub.equals(curRow.sub) &&
          cmpRow.suffisso.equals(curRow.suffisso) && cmpRow.descrizione.equals(curRow.descrizione) && cmpRow.tipo.equals(curRow.tipo) &&
          cmpRow.data.equals(curRow.data) && cmpRow.ora.equals(curRow.ora) && cmpRow.notes.equals(curRow.notes))
      {
        result = i;
        break;
      }
    }
    return result;
  }

  /**
   * Sorts CaseInfo rows by a composite text key: year padded to 4, role number to 8, sub-procedure
   * to 5 and unitary number to 5, all with '0'. Padding makes text order follow numeric order, so
   * number 45 ("00000045") comes before 120 ("00000120") in the same year. AppUtils.sortPairs
   * reorders the keys together with the parallel index list, which then drives the rebuild. Lists
   * with fewer than two rows are returned as the same instance; otherwise a new list is returned.
   */
  public static ArrayList sortCasesByKey(ArrayList searchResults)
  {
    if (searchResults.size() < 2)
      return searchResults;

    ArrayList sortKeys = new ArrayList();
    ArrayList sortKeys2 = new ArrayList();
    for (int i = 0; i < searchResults.size(); i++)
    {
      CaseInfo cas = (CaseInfo)searchResults.get(i);
      String nextKey = DateUtil.padLeft(cas.annoRuolo, 4, '0');
      nextKey += DateUtil.padLeft(cas.numeroRuolo, 8, '0');
      nextKey += DateUtil.padLeft(cas.subProcedimento, 5, '0');
      nextKey += DateUtil.padLeft(cas.numeroUnitario, 5, '0');
      sortKeys.add(nextKey);
      sortKeys2.add(i);
    }

    AppUtils.sortPairs(sortKeys, sortKeys2);
    ArrayList sortedResults = new ArrayList();
    for (int i = 0; i < searchResults.size(); i++)
    {
      int selPos = (Integer)sortKeys2.get(i);
      CaseInfo cas = (CaseInfo)searchResults.get(selPos);
      sortedResults.add(cas);
    }
    return sortedResults;
  }

  /**
   * Same keyed sort for AnonymousCase rows, using only year, number and sub-procedure. The input
   * list is left untouched, and a new list is returned once there are two or more rows.
   */
  public static ArrayList sortItemsByKey(ArrayList searchResults)
  {
    if (searchResults.size() < 2)
      return searchResults;

    ArrayList sortKeys = new ArrayList();
    ArrayList sortKeys2 = new ArrayList();
    for (int i = 0; i < searchResults.size(); i++)
    {
      AnonymousCase nextItem = (AnonymousCase)searchResults.get(i);
      String nextKey = DateUtil.padLeft(nextItem.anno, 4, '0');
      nextKey += DateUtil.padLeft(nextItem.numero, 8, '0');
      nextKey += DateUtil.padLeft(nextItem.subProcedimento, 5, '0');
      sortKeys.add(nextKey);
      sortKeys2.add(i);
    }

    AppUtils.sortPairs(sortKeys, sortKeys2);
    ArrayList sortedResults = new ArrayList();
    for (int i = 0; i < searchResults.size(); i++)
    {
      int selPos = (Integer)sortKeys2.get(i);
      AnonymousCase nextItem = (AnonymousCase)searchResults.get(selPos);
      sortedResults.add(nextItem);
    }
    return sortedResults;
  }

  /**
   * Sorts DeadlineInfo rows by the plain concatenation of data and ora, without padding, so the
   * order is the text order of those joined strings. It uses the same sortPairs index rebuild as
   * the other sorters.
   */
  public static ArrayList sortAttoByKey(ArrayList searchResults)
  {
    if (searchResults.size() < 2)
      return searchResults;

    ArrayList sortKeys = new ArrayList();
    ArrayList sortKeys2 = new ArrayList();
    for (int i = 0; i < searchResults.size(); i++)
    {
      DeadlineInfo nextItem = (DeadlineInfo)searchResults.get(i);
      String nextKey = nextItem.data + nextItem.ora;
      sortKeys.add(nextKey);
      sortKeys2.add(i);
    }

    AppUtils.sortPairs(sortKeys, sortKeys2);
    ArrayList sortedResults = new ArrayList();
    for (int i = 0; i < searchResults.size(); i++)
    {
      int selPos = (Integer)sortKeys2.get(i);
      DeadlineInfo nextItem = (DeadlineInfo)searchResults.get(selPos);
      sortedResults.add(nextItem);
    }
    return sortedResults;
  }

  // Il risultato e' sempre in ordine decrescente di chiave
  public static ArrayList sortRowsByKey(ArrayList rows, boolean backwards)
  {
    if (rows.size() < 2)
      return rows;

    // The row type is taken from the first element and applied to every row, so the list must hold
    // only CaseEvent or only AgendaEvent entries; a mixed list fails on the cast.
    boolean isSearchResult = rows.get(0) instanceof CaseEvent;

    ArrayList sortKeys = new ArrayList();
    ArrayList sortKeys2 = new ArrayList();
    for (int i = 0; i < rows.size(); i++)
    {
      if (isSearchResult)
      {
        CaseEvent nextRow = (CaseEvent)rows.get(i);
        String nextKey;
        // With backwards set, the registration timestamp leads the key and the event timestamp
        // breaks ties; otherwise the event timestamp leads. For example, with backwards false, an
        // event dated later comes out ahead even if it was registered earlier.
        if (backwards)
          nextKey = nextRow.dataRegistrazione + nextRow.oraRegistrazione + nextRow.dataEvento + nextRow.oraEvento;
        else
          nextKey = nextRow.dataEvento + nextRow.oraEvento + nextRow.dataRegistrazione + nextRow.oraRegistrazione;
        sortKeys.add(nextKey);
      }
      else
      {
        AgendaEvent nextRow = (AgendaEvent)rows.get(i);
        String nextKey;
        if (backwards)
          nextKey = nextRow.dataRegistrazione + nextRow.oraRegistrazione + nextRow.dataEvento + nextRow.oraEvento;
        else
          nextKey = nextRow.dataEvento + nextRow.oraEvento + nextRow.dataRegistrazione + nextRow.oraRegistrazione;
        sortKeys.add(nextKey);
      }
      sortKeys2.add(i);
    }

    AppUtils.sortPairs(sortKeys, sortKeys2);

    ArrayList sortedRows = new ArrayList();

    // Walking the sorted index list from its end produces the reversed order, while sortPairs is
    // called exactly as in the other sorters.
    for (int i = rows.size() - 1; i >= 0; i--)
    {
      int selPos = (Integer)sortKeys2.get(i);
      if (isSearchResult)
      {
        CaseEvent nextRow = (CaseEvent)rows.get(selPos);
        sortedRows.add(nextRow);
      }
      else
      {
        AgendaEvent nextRow = (AgendaEvent)rows.get(selPos);
        sortedRows.add(nextRow);
      }
    }

    return sortedRows;
  }

  /**
   * Collects every child element named namespace+"property" into a PropertyDef holding the name
   * and type attributes and the element text. A node without such children gives an empty list.
   * The namespace already includes the trailing colon chosen by parseResponse, so "" means
   * unprefixed names.
   */
  private static List readProperties(Element node, String namespace)
  {
    List result = new ArrayList();
    result.clear();

    ArrayList propertyNodes = DateUtil.childrenNamed(node, namespace + "property");
    if (propertyNodes.size() > 0)
    {
      for (int j = 0; j < propertyNodes.size(); j++)
      {
        PropertyDef nextProp = new PropertyDef();
        Element nextPropNode = (Element)propertyNodes.get(j);
        nextProp.setName(nextPropNode.getAttribute("name"));
        nextProp.setValue(DateUtil.elementText(nextPropNode));
        nextProp.setType(nextPropNode.getAttribute("type"));
        result.add(nextProp);
      }
    }

    return result;
  }

  /**
   * Converts a reply into a SoapResponse tree. The "return" element holds "row" elements, each
   * with "property" children and "subRows" groups whose own "row" children become ResultCells. A
   * null message gives null. A missing body or return element, or an available count that is not
   * positive, gives an empty response with available "0". Any exception is rethrown unchecked
   * through sneakyThrow.
   */
  private static SoapResponse parseResponse(SOAPMessage response)
  {
    try
    {
      if (response == null)
        return null;

      SOAPBody responseBody = response.getSOAPBody();
      SoapResponse objResponse = new SoapResponse();
      objResponse.setAvailable("0");

      if (responseBody != null)
      {
        Element returnNode = (Element)DateUtil.findChild(responseBody, "return");
        if (returnNode != null)
        {
          String namespace = "";

          // Identificazione namespace
          NamedNodeMap attributes = returnNode.getAttributes();
          for (int i = 0; i < attributes.getLength(); i++)
          {
            Node curAttribute = attributes.item(i);
            if (curAttribute.getNamespaceURI() != null && curAttribute.getNamespaceURI().equals("http://www.w3.org/2000/xmlns/"))
            {
              // The prefix is taken from the first xmlns declaration whose URI is one of the two
              // accepted type namespaces, and is prepended with a colon to "row", "property" and
              // "subRows". If no declaration matches, unprefixed names are searched.
              if (curAttribute.getNodeValue().equals("http://www.netserv.it/QBuilder/types") || curAttribute.getNodeValue().equals("urn:qbuilder-types"))
              {
                namespace = curAttribute.getLocalName() + ":";
                break;
              }
            }
          }

          // The raw attribute text is stored only once its parsed value is positive. A value that
          // parseIntSafe does not turn into a positive number leaves available at "0", and no rows
          // are read at all.
          String availText = returnNode.getAttribute("available");
          int available = AppUtils.parseIntSafe(availText);
          if (available > 0)
          {
            objResponse.setAvailable(availText);

            ArrayList rowNodes = DateUtil.childrenNamed(returnNode, namespace + "row");
            if (rowNodes.size() > 0)
            {
              for (int i = 0; i < rowNodes.size(); i++)
              {
                ResultRow nextRow = new ResultRow();
                Element nextRowNode = (Element)rowNodes.get(i);
                nextRow.setClassName(nextRowNode.getAttribute("class"));

                nextRow.getProperties().addAll(readProperties(nextRowNode, namespace));

                // Each "subRows" element becomes one ResultSubRow carrying its class attribute,
                // and its "row" children become cells, so a row can hold several named tables.
                ArrayList subRowNodes = DateUtil.childrenNamed(nextRowNode, namespace + "subRows");
                if (subRowNodes.size() > 0)
                {
                  for (int j = 0; j < subRowNodes.size(); j++)
                  {
                    ResultSubRow nextSubRow = new ResultSubRow();
                    Element nextSubRowNode = (Element)subRowNodes.get(j);
                    nextSubRow.setClassName(nextSubRowNode.getAttribute("class"));

                    ArrayList rowNodes2 = DateUtil.childrenNamed(nextSubRowNode, namespace + "row");
                    if (rowNodes2.size() > 0)
                    {
                      for (int k = 0; k < rowNodes2.size(); k++)
                      {
                        ResultCell nextCell = new ResultCell();
                        Element nextCellNode = (Element)rowNodes2.get(k);

                        nextCell.getProperties().addAll(readProperties(nextCellNode, namespace));
                        nextSubRow.getRows().add(nextCell);
                      }
                    }

                    nextRow.getSubRows().add(nextSubRow);
                  }
                }

                objResponse.getRows().add(nextRow);
              }
            }
          }
        }
      }

      return objResponse;
    }
    catch (Throwable t)
    {
      throw sneakyThrow(t);
    }
  }

  /**
   * Sends one query. By the order every caller uses, entityCode is the office id, actionName the
   * caller's user or session id, and categoryType the registry code. With useSingleEndpoint, the
   * fixed endpointUrn entry and an override on port 443 of getBaseUrl() are used; otherwise the
   * endpoint is the anonymous or normal alias for the registry code. A null reply gives null;
   * anything else goes through parseResponse.
   */
  private static SoapResponse sendSoapRequest(boolean useSingleEndpoint, boolean courtIsUrn, String entityCode, String actionName, String categoryType, String serviceName,
                                              SearchCriteria criteria, SoapRequest requestObj)
  {
    SoapResponse result = null;
    String endpointCourtId;

    // Cleared first so an override left by an earlier shared-endpoint call or by downloadArchivio
    // does not redirect this request.
    endpointOverride = "";

    if (useSingleEndpoint)
    {
      endpointCourtId = endpointUrn[0];
      endpointOverride = getBaseUrl() + ":443/AGN/ricerche";
    }
    else
    {
      if (courtIsUrn)
        endpointCourtId = lookupNameByCode(categoryType);
      else
        endpointCourtId = lookupAliasByCode(categoryType);
    }

    SOAPMessage response = null;
    response = sendRequest(entityCode, actionName, categoryType, defaultCourtId, applicationRole, lastResponse, serviceName, criteria, requestObj, endpointCourtId, MessageMode.MODE_EXECUTE);

    if (response != null)
      result = parseResponse(response);

    return result;
  }

  /**
   * Throws ServiceException when the profiles returned for one lookup describe more than one case.
   * Each later profile is compared with the first on idFascicolo, then anno, numero and
   * codUfficio. A null or empty field in the later profile is skipped rather than counted as a
   * difference. Lists of zero or one element always pass. Only an idFascicolo mismatch adds both
   * ids to the message, as "(later - first)".
   */
  public static void checkSingleCase(ArrayList caseList) throws ServiceException
  {
    if (caseList.size() > 1)
    {
      boolean singleCase = true;
      String idFascicoloErr = "";

      CaseProfile caseProfile = (CaseProfile)caseList.get(0);
      for (int i = 1; i < caseList.size(); i++)
      {
        CaseProfile nextProfile = (CaseProfile)caseList.get(i);
        if (nextProfile.idFascicolo != null && nextProfile.idFascicolo.length() > 0 && !nextProfile.idFascicolo.equals(caseProfile.idFascicolo))
        {
          singleCase = false;
          idFascicoloErr = " con IdFascicolo differenti (" + nextProfile.idFascicolo + " - " + caseProfile.idFascicolo + ")";
          break;
        }
        else if (nextProfile.anno != null && nextProfile.anno.length() > 0 && !nextProfile.anno.equals(caseProfile.anno))
        {
          singleCase = false;
          break;
        }
        else if (nextProfile.numero != null && nextProfile.numero.length() > 0 && !nextProfile.numero.equals(caseProfile.numero))
        {
          singleCase = false;
          break;
        }
        else if (nextProfile.codUfficio != null && nextProfile.codUfficio.length() > 0 && !nextProfile.codUfficio.equals(caseProfile.codUfficio))
        {
          singleCase = false;
          break;
        }
      }

      if (!singleCase)
      {
        throw new ServiceException("Trovati pi\u00f9 fascicoli" + idFascicoloErr + ": errore di lettura dati dal server di PolisWeb");
      }
    }
  }

  /**
   * Returns the index of the first CaseInfo matching all four values, or -1. Despite the parameter
   * names, sellType is compared with numeroRuolo, sellYear with annoRuolo, sellRole with
   * subProcedimento and sellGroup with numeroUnitario. Null list entries are skipped, but the four
   * arguments must be non-null.
   */
  public static int indexOfCase(ArrayList caseList, String sellType, String sellYear, String sellRole, String sellGroup)
  {
    int selPosition = -1;
    for (int i = 0; i < caseList.size(); i++)
    {
      CaseInfo nextItem = (CaseInfo)caseList.get(i);
      if (nextItem != null)
      {
        if (sellType.equals(nextItem.numeroRuolo) && sellYear.equals(nextItem.annoRuolo) && sellRole.equals(nextItem.subProcedimento) && sellGroup.equals(nextItem.numeroUnitario))
        {
          selPosition = i;
          break;
        }
      }
    }
    return selPosition;
  }

  /**
   * Loads the single profile of a case, chosen by registry family, or returns null when sourceCase
   * is null or anything fails. Failures are shown through AppUtils.showException instead of being
   * thrown. SICID looks up by year, number and sub-procedure, SIECIC by DFA id, SIGP through its
   * own profile call, and SICSZC by NRG text plus five detail queries.
   */
  public static CaseProfile fetchCaseProfile(CaseInfo sourceCase, String userId)
  {
    CaseProfile result = null;
    if (sourceCase != null)
    {
      try
      {
        // Lettura profilo
        ArrayList caseList = null;

        if (isSicid(sourceCase.registro))
        {
          caseList = getCaseProfile(sourceCase.codUfficio, userId, sourceCase.registro, sourceCase.annoRuolo, sourceCase.numeroRuolo, sourceCase.subProcedimento);
        }
        else if (isSiecic(sourceCase.registro))
        {
          // Identificativo fascicolo mancante: lo si ricava dalla ricerca
          if (sourceCase.idDfa == null || sourceCase.idDfa.length() <= 0)
          {
            // The search uses the fixed type "RGN" and copies the first result's idDfa back into
            // sourceCase, so the caller's object keeps the id for later calls such as loadParties.
            ArrayList tempList = searchCasesByNumber(sourceCase.codUfficio, userId, sourceCase.registro, sourceCase.numeroRuolo, sourceCase.annoRuolo, sourceCase.numeroUnitario, "RGN");
            if (tempList == null || tempList.size() <= 0)
              throw new ServiceException("Impossibile leggere le informazioni del fascicolo " + CourtCaseService.buildPath(sourceCase.numeroRuolo, sourceCase.subProcedimento, sourceCase.annoRuolo, sourceCase.numeroUnitario) + ": errore di lettura dati dal server di PolisWeb");
            CaseInfo tempCase = (CaseInfo)tempList.get(0);
            sourceCase.idDfa = tempCase.idDfa;
          }

          caseList = getCaseProfileByDfa(sourceCase.codUfficio, userId, sourceCase.registro, sourceCase.idDfa);
        }
        else if (isSigp(sourceCase.registro))
        {
          caseList = getCaseProfileSigp(sourceCase.codUfficio, userId, sourceCase.registro, sourceCase.annoRuolo, sourceCase.numeroRuolo, sourceCase.subProcedimento);
        }
        else if (sourceCase.registro.equals("SICSZC"))
        {
          if (sourceCase.nrgText == null || sourceCase.nrgText.length() <= 0)
            throw new ServiceException("qc_ProfiloFascicolo_SICSZC(): parametro NRGText non specificato");

          // Called with the NRG text and no docket number or office code, so queryRicorsi sends
          // the text as NRGREALE directly.
          SoapResponse nervResult = queryRicorsi(sourceCase.codUfficio, userId, sourceCase.registro, sourceCase.nrgText, null, null);
          caseList = (nervResult != null ? CourtCaseService.parseRicorsiDepositi(nervResult) : null);

          if (caseList != null && caseList.size() > 0)
          {
            // Checked before the first profile is enriched. Year, number and sub-procedure are
            // copied from sourceCase because parseRicorsiDepositi fills only deposit date,
            // subject, authority, location and hearing type.
            CourtCaseService.checkSingleCase(caseList);
            CaseProfile caseProfile = (CaseProfile)caseList.get(0);
            caseProfile.anno = sourceCase.annoRuolo;
            caseProfile.numero = sourceCase.numeroRuolo;
            caseProfile.subprocedimento = sourceCase.subProcedimento;
            caseProfile.provvedimentiImpugnati = getProvvedimentiImpugnati(sourceCase.codUfficio, userId, sourceCase.registro, sourceCase.nrgText);
            caseProfile.memorie = getMemorie(sourceCase.codUfficio, userId, sourceCase.registro, sourceCase.nrgText);
            caseProfile.udienze = getUdienze(sourceCase.codUfficio, userId, sourceCase.registro, sourceCase.nrgText);
            caseProfile.esiti = getEsiti(sourceCase.codUfficio, userId, sourceCase.registro, sourceCase.nrgText);
            caseProfile.controricorsi = getControricorsi(sourceCase.codUfficio, userId, sourceCase.registro, sourceCase.nrgText);
          }
        }
        else
        {
          throw new ServiceException("Aggiornamento fascicolo ancora non gestito per il registro \"" + categoryFor(sourceCase.registro) + "\"");
        }

        if (caseList == null || caseList.size() <= 0)
          throw new ServiceException("Nessun profilo fascicolo restituito");

        // Every branch that produced a list ends here, so a SICSZC list is checked a second time.
        // An empty or null list is reported as "Nessun profilo fascicolo restituito".
        CourtCaseService.checkSingleCase(caseList);
        result = (CaseProfile)caseList.get(0);
      }
      catch (Throwable t)
      {
        AppUtils.showException(t);
        result = null;
      }
    }
    return result;
  }

  /**
   * Returns two name/value entries. Entry [0] is the first party whose lawyer is the current user,
   * with that party's fiscal code. Entry [1] is the opposing principal party taken from
   * sourceCase.attore or convenuto, with an empty value. Unfilled entries keep "" names. A party
   * matches when its lawyer fiscal code equals userId, or its lawyer name equals, ignoring case,
   * "surname name" of the Lawyer found in AppUtils.lawyers.
   */
  public static LibraryEntry[] fetchPartyPairs(CaseInfo sourceCase, CaseProfile sourceCaseProfile, String userId) throws ServiceException
  {
    if (sourceCase == null)
      return null;

    String lawName = "";

    Lawyer currentLawyer = AppUtils.findLawyer(AppUtils.lawyers, userId);
    if (currentLawyer != null)
    {
      lawName = (currentLawyer.surname + " " + currentLawyer.name).toLowerCase();
    }

    LibraryEntry[] result = new LibraryEntry[2];

    result[0] = new LibraryEntry();
    result[0].name = "";
    result[0].value = "";

    result[1] = new LibraryEntry();
    result[1].name = "";
    result[1].value = "";

    // When the given profile has no parties, the profile is reloaded and parties are fetched by
    // the call for its registry. SICID has no branch here because getCaseProfile already fills
    // parti from the InfoParte sub-group.
    if (sourceCaseProfile == null || sourceCaseProfile.parti == null || sourceCaseProfile.parti.size() <= 0)
    {
      sourceCaseProfile = CourtCaseService.fetchCaseProfile(sourceCase, userId);

      if (sourceCaseProfile != null)
      {
        int res = 0;
        if (isSiecic(sourceCase.registro))
        {
          res = CourtCaseService.loadParties(sourceCase.codUfficio, userId, sourceCase.registro, sourceCaseProfile.idDfa, sourceCaseProfile.parti);
        }
        else if (isSigp(sourceCase.registro))
        {
          res = CourtCaseService.loadPartiesFascicolo(sourceCase.codUfficio, userId, sourceCase.registro, sourceCaseProfile.idFascicolo, sourceCaseProfile.parti);
        }
        else if (sourceCase.registro.equals("SICSZC"))
        {
          res = CourtCaseService.fetchParti(sourceCase.codUfficio, userId, sourceCase.registro, sourceCase.nrgText, sourceCaseProfile.parti);
        }

        if (res < 0)
          throw new ServiceException("Errore in lettura anagrafiche del fascicolo");
      }
    }

    if (sourceCaseProfile != null)
    {
      if (sourceCaseProfile.parti != null)
      {
        for (int i = 0; i < sourceCaseProfile.parti.size(); i++)
        {
          CaseParty partyInfo = (CaseParty)sourceCaseProfile.parti.get(i);
          if ((partyInfo.lawyerFiscalCode != null && partyInfo.lawyerFiscalCode.equals(userId)) || (partyInfo.lawyerName != null && partyInfo.lawyerName.toLowerCase().equals(lawName)))
          {
            String partyFullName = (partyInfo.surname + " " + partyInfo.firstName).trim();
            if (partyFullName != null && partyFullName.length() > 0)
            {
              if (result[0].name.length() <= 0)
              {
                result[0].name = partyFullName;
                result[0].value = partyInfo.fiscalCode;
              }
              // The counterpart is chosen only when both principal names are known: if the user's
              // party equals attore ignoring case, the counterpart is convenuto, and vice versa.
              // With attore "Alpha" and convenuto "Beta", a represented party named "alpha" gives
              // [1] = "Beta".
              if (sourceCase.attore != null && sourceCase.convenuto != null)
              {
                if (partyFullName.toLowerCase().equals(sourceCase.attore.toLowerCase()))
                {
                  result[1].name = sourceCase.convenuto;
                  result[1].value = "";
                }
                else if (partyFullName.toLowerCase().equals(sourceCase.convenuto.toLowerCase()))
                {
                  result[1].name = sourceCase.attore;
                  result[1].value = "";
                }
                else
                {
                  // Parte non riconosciuta: la ricerca termina qui
                  break;
                }
              }
            }
          }
          // Stops as soon as both entries are named. Later parties of the same lawyer cannot
          // replace [0], since it is filled only while its name is empty.
          if (result[0].name.length() > 0 && result[1].name.length() > 0)
            break;
        }
      }
    }

    return result;
  }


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
			// Nulls become "" so addParameter receives a string; subpro is sent only for the SIVG
			// and SIMIN registries.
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
			// For SIECIC, typeCase travels as the unitary number and typeSearch as the search
			// type, and the result is already sorted and deduplicated by parseCaseInfos before the
			// final sort.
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
			// The SICSZC path passes numCase as the docket number and yearCase in the office-code
			// position of queryRicorsi. buildRuoloKey then joins yearCase, the number padded to
			// six digits and an empty year padded to two. Year "2021" and number "45" give
			// "202100004500", the 12-character form that splitNrg reads back in parseRicorsi.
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
	
	/**
	 * Returns "" for a null or blank value, so absent fields produce no line. Otherwise it writes
	 * one space, four more per rank, an optional "label: ", the trimmed value and CRLF.
	 * formatLine(1, null, "x") gives five spaces, "x" and CRLF. Because the value is trimmed, a
	 * CRLF at its end is dropped before the single CRLF is added.
	 */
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
	
	/**
	 * Builds the multi-line detail text of the case at idxSel, choosing sections by registry code;
	 * idxSel must be a valid index when the list is non-empty. Lines written directly with append
	 * appear even when their value is empty, while lines through formatLine vanish when blank. The
	 * final trim removes the leading space of " DETTAGLIO" and the trailing CRLF.
	 */
	public static String formatCaseDetail(ArrayList caseProfile, int idxSel)  {
		StringBuilder msgNote = new StringBuilder();
		if(caseProfile!=null && caseProfile.size()>0) {
			AnonymousCase oggProfRuolo = (AnonymousCase)caseProfile.get(idxSel);

			msgNote.append(" DETTAGLIO: ");
			msgNote.append("\r\n");
			
			// The office name comes from AppUtils.serviceOfficeName and the registry label from
			// categoryFor. The role number is buildPath(numero, sub, anno, ""), so number 45, sub
			// 1 and year 2021 print as "45/1/2021".
			msgNote.append(formatLine(0, "Ufficio giudiziario", AppUtils.serviceOfficeName(oggProfRuolo.idUfficio)));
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
				// Number and year are joined before the blank check, so these two lines always
				// appear, showing "/" when both parts are empty.
				msgNote.append(formatLine(0, "Sentenza", oggProfRuolo.numeroSentenza + "/" + oggProfRuolo.annoSentenza));
				msgNote.append(formatLine(0, "Decreto ingiuntivo", oggProfRuolo.numeroDecreto + "/" + oggProfRuolo.annoDecreto));
			}

			if(oggProfRuolo.tipoRegistro.equals("SIESM"))
			{
				msgNote.append(" Tipologia di udienza: ");
				msgNote.append(oggProfRuolo.tipoUdienza);
				msgNote.append("\r\n");
			}

			if(isSicid(oggProfRuolo.tipoRegistro))
			{
				msgNote.append(formatLine(0, "Stato del fascicolo", oggProfRuolo.stato));
			}

			// The parties list is written only for SICID cases with at least one entry. SIECIC
			// cases show the curatori and partiFascicolo lists instead.
			if(isSicid(oggProfRuolo.tipoRegistro) && oggProfRuolo.parti.size()>0){
				msgNote.append("\r\n");
				msgNote.append(" ELENCO DELLE TIPOLOGIE DI PARTI:");
				msgNote.append("\r\n");
				for(int i=0;i<oggProfRuolo.parti.size();i++){
					// As filled by parseCaseProfiles, value holds the surname, label the first
					// name and name the party type, so each line reads "- surname first-name
					// type".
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
						// The CRLF added here is removed again by the trim inside formatLine, so
						// each entry still ends with exactly one CRLF.
						line.append("\r\n");
						msgNote.append(formatLine(1, null, line.toString()));
					}
				}
				if(oggProfRuolo.partiFascicolo.size()>0){
					msgNote.append("\r\n");
					msgNote.append(" ELENCO DELLE TIPOLOGIE DI PARTI:");
					msgNote.append("\r\n");
					for(int i=0;i<oggProfRuolo.partiFascicolo.size();i++){
						// As filled by parseAnonymousCases, name is the first name, value the
						// surname, label the party type description, path the fiscal code and
						// description the lawyer.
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
			// The history heading is always written; entries follow only when the case has any.
			if(oggProfRuolo.storico.size()>0){
				msgNote.append("\r\n");
				for(int i=0;i<oggProfRuolo.storico.size();i++){
					PinEntry oggStoricioCc = (PinEntry)oggProfRuolo.storico.get(i);
					StringBuilder line = new StringBuilder();
					// The value holds DATAEVENTO, cut to its first ten characters so only the date
					// portion shows.
					line.append("- ").append(oggStoricioCc.value.length() > 10 ? oggStoricioCc.value.substring(0,10) : oggStoricioCc.value);
					line.append("  ").append(oggStoricioCc.name);
					msgNote.append(formatLine(1, null, line.toString()));
				}
			}
		}
		return msgNote.toString().trim();
	}

	/**
	 * Turns ProfiloFascicolo and ProfiloFascicoloExt rows into AnonymousCase objects for the
	 * anonymous role-number and sentence searches; rows with other or null tag names are skipped.
	 * Each row's sub-rows are scanned twice, once for InfoParte and once for Storico, so their
	 * order in the reply does not matter.
	 */
	private static ArrayList parseCaseProfiles(String uffGiud, String tipoReg, SoapResponse tmpSoapRes){
		ArrayList vecRighello=new ArrayList();
		
		if (tmpSoapRes!=null){
			AnonymousCase oggProfRuolo=null;
			List rowList=tmpSoapRes.getRows();
			for (int i=0; i<rowList.size(); i++){
				ResultRow datoRes=(ResultRow)rowList.get(i);
				if (datoRes.getTagName() == null) continue;
				if (datoRes.getTagName().equals("ProfiloFascicolo") ||
		 			 datoRes.getTagName().equals("ProfiloFascicoloExt")){

					oggProfRuolo=new AnonymousCase();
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
	
	/**
	 * Maps InfoFascicoloESM, InfoFascicoloESIM and InfoFascicoloPC rows into AnonymousCase
	 * objects, adding IDDFA, sentence, hearing and debtor fields. Sub-rows are scanned three
	 * times: InfoCC entries go to curatori, Parti to partiFascicolo and Storico to storico.
	 */
	private static ArrayList parseAnonymousCases(String uffGiud, String tipoReg, SoapResponse tmpSoapRes){
		ArrayList vecRighello=new ArrayList();
		
		if (tmpSoapRes!=null){
			AnonymousCase oggProfRuolo=null;
			List rowList=tmpSoapRes.getRows();
			for (int i=0; i<rowList.size(); i++){
				ResultRow datoRes=(ResultRow)rowList.get(i);
				if (datoRes.getTagName() == null) continue;
				if (datoRes.getTagName().equals("InfoFascicoloESM") || 
						datoRes.getTagName().equals("InfoFascicoloESIM") ||
			 			 datoRes.getTagName().equals("InfoFascicoloPC") ){

					oggProfRuolo=new AnonymousCase();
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

	/**
	 * Anonymous search by role number and year. courtIsUrn true makes sendSoapRequest pick the
	 * anonymousUrns endpoint, and replies are read by parseCaseProfiles. Null number or year
	 * become "", and a missing reply gives null.
	 */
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

	/**
	 * Same request shape and parser as findCasesByRuolo, differing only in the operation name
	 * RicercaSentenza.
	 */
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

	/**
	 * Picks the operation from the registry code: SIESM, SIESIM and SIFALL each have their own,
	 * and any other code leaves the name "". Replies are mapped with parseAnonymousCases.
	 */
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
	          elem=parseAnonymousCases(uffGiud, typeReg, soapRes);
        }
		return elem;
	}

	/**
	 * Sends the RicercaSentenzaPC operation with the same parameters, anonymous endpoint and
	 * parser as findCasesByRuoloEsm.
	 */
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
	          elem=parseAnonymousCases(uffGiud, typeReg, soapRes);
        }
		return elem;
	}
	
	/**
	 * Maps InfoFascicolo and InfoFascicoloExt rows to CaseInfo, taking office and registry from
	 * the arguments. Role number and sub-procedure lose leading zeros, and the party counts go
	 * through parseIntSafe. Rows of other tag names are ignored, and an empty list is returned
	 * rather than null.
	 */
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
					oggRuolo.codUfficio=uffGiud;
					oggRuolo.registro=tipoReg;
					oggRuolo.annoRuolo=findValueInRow("ANNORUOLO", datoRes);
					oggRuolo.numeroRuolo=stripLeadingZeros(findValueInRow("NUMERORUOLO", datoRes));
					oggRuolo.subProcedimento=stripLeadingZeros(findValueInRow("SUBPROCEDIMENTO", datoRes));
					oggRuolo.idFascicolo=findValueInRow("IDFASCICOLO", datoRes);
					
					String[] arrayStr = findSplitValuesInRow("DATAUDIENZA", datoRes);
					oggRuolo.dataUdienza=arrayStr[0];
					oggRuolo.oraUdienza=arrayStr[1];
					
					oggRuolo.giudice=findValueInRow("GIUDICE", datoRes);
					oggRuolo.sezione=findValueInRow("SEZIONE", datoRes);
					oggRuolo.attore=findValueInRow("ATTOREPRINCIPALE", datoRes);
					oggRuolo.convenuto=findValueInRow("CONVENUTOPRINCIPALE", datoRes);
					oggRuolo.numeroAttori=AppUtils.parseIntSafe(findValueInRow("NUMEROATTORI", datoRes));
					oggRuolo.numeroConvenuti=AppUtils.parseIntSafe(findValueInRow("NUMEROCONVENUTI", datoRes));
					findValueInRow("DATAULTIMAMODIFICA", datoRes);
					vecRighello.add(oggRuolo);
				}
			}
		}
		return vecRighello;
	}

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
        SoapRequest request   = new SoapRequest();

        addParameter(criteria, "idUfficio",           "string",  idUfficio);
        addParameter(criteria, "attore",               "string",  attore);
        addParameter(criteria, "convenuto",            "string",  convenuto);
        addParameter(criteria, "dataComparizione",     "date",    formatDate(dataComparizione));
        addParameter(criteria, "dataUdienza",          "date",    formatDate(dataUdienza));

        // ruolo fills the user slot of sendSoapRequest and registro selects the endpoint alias;
        // the reply is read as case summaries without further sorting.
        SoapResponse response =  sendSoapRequest(false, false, idUfficio, ruolo, registro, serviceName, criteria, request);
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
        SoapRequest request   = new SoapRequest();

        addParameter(criteria, "idUfficio",            "string",  idUfficio);
        addParameter(criteria, "parte",                "string",  parte);
        addParameter(criteria, "giudice",              "string",  giudice);
        // Each date bound is converted with the inherited formatDate before sending, and all nine
        // criteria are always added whatever their values.
        addParameter(criteria, "dataUdienzaDal",       "date",    formatDate(dataUdienzaDal));
        addParameter(criteria, "dataUdienzaAl",        "date",    formatDate(dataUdienzaAl));
        addParameter(criteria, "dataIscrizioneDal",    "date",    formatDate(dataIscrizioneDal));
        addParameter(criteria, "dataIscrizioneAl",     "date",    formatDate(dataIscrizioneAl));
        addParameter(criteria, "dataTermineDal",       "date",    formatDate(dataTermineDal));
        addParameter(criteria, "dataTermineAl",        "date",    formatDate(dataTermineAl));

        SoapResponse response =  sendSoapRequest(false, false, idUfficio, ruolo, registro, serviceName, criteria, request);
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
        SoapRequest request   = new SoapRequest();

        addParameter(criteria, "idUfficio",          "string",  idUfficio);
        addParameter(criteria, "anno",               "string",  annoRuolo);
        addParameter(criteria, "numero",             "integer", numeroRuolo);
        addParameter(criteria, "subpro",             "integer", numeroEstensione);
        // Both flags are sent as the literal strings "true" and "false".
        addParameter(criteria, "fascPrecedente",     "boolean", "true");
        addParameter(criteria, "scadTermini",        "boolean", "false");

        SoapResponse resp =  sendSoapRequest(false, false, idUfficio, ruolo, registro, serviceName, criteria, request);
        if (resp == null) return null;

        ArrayList profiles = new ArrayList();
        // Groups with any other name are skipped, and each ProfiloFascicolo group yields one
        // CaseProfile. When reached through fetchCaseProfile, checkSingleCase later rejects
        // replies that describe more than one distinct case.
        ArrayList groups = (ArrayList) resp.getGroups();

        for (int i = 0; i < groups.size(); i++) {
            ResultRow group = (ResultRow) groups.get(i);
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
            // CONSERVATORIA is converted through the inherited checkFlag before being stored.
            profile.conservatoria = checkFlag(findValueInRow("CONSERVATORIA", group));
            profile.numeroSezionale = stripLeadingZeros(findValueInRow("NUMEROSEZIONALE", group));
            profile.annoSezionale = findValueInRow("ANNOSEZIONALE", group);
            profile.dataUltimaModifica = findValueInRow("DATAULTIMAMODIFICA", group);
            profile.idOggetto = findValueInRow("IDOGGETTO", group);

            // Nested sub-groups of this profile
            ArrayList subGroups = (ArrayList) group.getSubGroups();
            for (int j = 0; j < subGroups.size(); j++) {
                ResultSubRow subGroup = (ResultSubRow) subGroups.get(j);

                // Sub-groups are matched by name. NumeroCivile and FascicoloPrecedente read only
                // their first row, while InfoParte turns every row into a CaseParty appended to
                // parti.
                if (subGroup.getName() != null && subGroup.getName().equals("NumeroCivile")) {
                    // Civil case number
                    ArrayList rows = (ArrayList) subGroup.getRows();
                    if (rows.size() > 0) {
                        List cells = ((ResultCell) rows.get(0)).getCells();
                        profile.numeroCivile.numPro = findValueInList("NUMPRO", cells);
                        profile.numeroCivile.anno = findValueInList("ANNO", cells);
                        profile.numeroCivile.numero = findValueInList("NUMERO", cells);
                    }

                } else if (subGroup.getName() != null && subGroup.getName().equals("InfoParte")) {
                    // Parties: one row per party
                    ArrayList rows = (ArrayList) subGroup.getRows();
                    for (int k = 0; k < rows.size(); k++) {
                        ResultCell d = (ResultCell) rows.get(k);
                        List cells = d.getCells();
                        CaseParty party = new CaseParty();
                        party.surname = findValueInList("COGNOME", cells);
                        party.firstName = findValueInList("NOME", cells);
                        party.partyType = findValueInList("TIPO", cells);
                        // Only the date part of the birth date is kept.
                        party.birthDate = findSplitValuesInList("DATANASCITA", cells)[0];
                        party.fiscalCode = findValueInList("CODICEFISCALEPARTE", cells);
                        party.lawyerName = findValueInList("AVVOCATO", cells);
                        party.lawyerFiscalCode = findValueInList("CODICEFISCALEAVVOCATO", cells);
                        profile.parti.add(party);
                    }

                } else if (subGroup.getName() != null && subGroup.getName().equals("FascicoloPrecedente")) {
                    // Previous case reference
                    ArrayList rows = (ArrayList) subGroup.getRows();
                    if (rows.size() > 0) {
                        List cells = ((ResultCell) rows.get(0)).getCells();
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
        SoapRequest request   = new SoapRequest();

        // Two descending entries are added in this order, date first and registration date second.
        // The empty dal, al and dataRegistrazione criteria are still sent.
        addSoapParam(request, "desc", "data");
        addSoapParam(request, "desc", "dataRegistrazione");

        addParameter(criteria, "idUfficio",            "string",  idUfficio);
        addParameter(criteria, "anno",                 "string",  annoRuolo);
        addParameter(criteria, "numero",               "integer", numeroRuolo);
        addParameter(criteria, "subpro",               "string",  numeroEstensione);
        addParameter(criteria, "dal",                  "date",    "");
        addParameter(criteria, "al",                   "date",    "");
        addParameter(criteria, "dataRegistrazione",    "date",    "");

        SoapResponse resp =  sendSoapRequest(false, false, idUfficio, ruolo, registro, serviceName, criteria, request);
        if (resp == null) return null;

        ArrayList events = new ArrayList();
        ArrayList groups = (ArrayList) resp.getGroups();

        for (int i = 0; i < groups.size(); i++) {
            ResultRow group = (ResultRow) groups.get(i);
            if (group.getName() == null || !group.getName().equals("Evento"))
                continue;

            CaseEvent ev = new CaseEvent();
            ev.codUfficio = idUfficio;
            ev.registro = registro;
            ev.anno = findValueInRow("ANNO", group);
            ev.numero = stripLeadingZeros(findValueInRow("NUMERO", group));
            ev.sub = stripLeadingZeros(findValueInRow("SUBPROCEDIMENTO", group));
            ev.codiceEvento = findValueInRow("CODICEEVENTO", group);
            ev.codiceTipoEvento = findValueInRow("CODICETIPOEVENTO", group);
            ev.tipoEvento = findValueInRow("TIPO", group);
            ev.descrizioneEvento = findValueInRow("DESC", group);
            String[] dateParts = findSplitValuesInRow("DATA", group);
            ev.dataEvento = dateParts[0];
            ev.oraEvento = dateParts[1];
            String[] dateRegistrazione = findSplitValuesInRow("DATAREGISTRAZIONE", group);
            ev.dataRegistrazione = dateRegistrazione[0];
            ev.oraRegistrazione = dateRegistrazione[1];
            ev.idDocumento = findValueInRow("IDDOCUMENTO", group);

            // Duplicates as defined by indexOfSearchRow are dropped, so the first occurrence in
            // reply order wins. The check is a linear scan of the list built so far.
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
        SoapRequest request   = new SoapRequest();

        // One ascending entry on data; both range bounds go through formatDate.
        addSoapParam(request, "asc", "data");
        addParameter(criteria, "idUfficio",    "string", idUfficio);
        addParameter(criteria, "dal",          "date",   formatDate(dateFrom));
        addParameter(criteria, "al",           "date",   formatDate(dateTo));

        SoapResponse resp =  sendSoapRequest(false, false, idUfficio, ruolo, registro, serviceName, criteria, request);
        if (resp == null) return null;

        ArrayList agendaEvents = new ArrayList();
        ArrayList groups = (ArrayList) resp.getGroups();

        for (int i = 0; i < groups.size(); i++) {
            ResultRow group = (ResultRow) groups.get(i);
            if (group.getName() == null || !group.getName().equals("EventoFascicoloAgenda"))
                continue;

            AgendaEvent ap = new AgendaEvent();
            ap.codUfficio = idUfficio;
            ap.registro = registro;
            ap.anno = findValueInRow("ANNORUOLO", group);
            ap.numero = stripLeadingZeros(findValueInRow("NUMERORUOLO", group));
            ap.sub = stripLeadingZeros(findValueInRow("SUBPROCEDIMENTO", group));
            ap.tipoEvento = findValueInRow("TIPO", group);
            ap.descrizioneEvento = findValueInRow("DESC", group);
            String[] dateParts = findSplitValuesInRow("DATA", group);
            ap.dataEvento = dateParts[0];
            ap.oraEvento = dateParts[1];
            String[] datv = findSplitValuesInRow("DATAREGISTRAZIONE", group);
            ap.dataRegistrazione = datv[0];
            ap.oraRegistrazione = datv[1];
            ap.idDocumento = findValueInRow("IDDOCUMENTO", group);

            // Agenda rows are deduplicated with indexOfListRow, keeping the first occurrence in
            // reply order.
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
        SoapRequest request   = new SoapRequest();

        // filtroScadenza is sent as an empty string, whereas the private overload used by
        // getScheduledDeadlines sends a section code there.
        addSoapParam(request, "asc", "dataScadenza");
        addParameter(criteria, "idUfficio",       "string", idUfficio);
        addParameter(criteria, "filtroScadenza",  "string", "");
        addParameter(criteria, "dal",             "date",   formatDate(dal));
        addParameter(criteria, "al",              "date",   formatDate(al));

        SoapResponse resp =  sendSoapRequest(false, false, idUfficio, ruolo, registro, serviceName, criteria, request);
        if (resp == null) return null;

        ArrayList deadlines = new ArrayList();
        ArrayList groups = (ArrayList) resp.getGroups();

        for (int i = 0; i < groups.size(); i++) {
            ResultRow group = (ResultRow) groups.get(i);
            if (group.getName() == null || !group.getName().equals("InfoScadenze"))
                continue;

            DeadlineInfo scadenza = new DeadlineInfo();
            scadenza.codUfficio = idUfficio;
            scadenza.registro = registro;
            scadenza.anno = findValueInRow("ANNORUOLO", group);
            scadenza.numero = stripLeadingZeros(findValueInRow("NUMERORUOLO", group));
            scadenza.sub = stripLeadingZeros(findValueInRow("SUBPROCEDIMENTO", group));
            scadenza.tipo = findValueInRow("TIPOSCADENZA", group);
            scadenza.descrizione = findValueInRow("DESCSCADENZA", group);
            String[] dateParts = findSplitValuesInRow("DATASCADENZA", group);
            scadenza.data = dateParts[0];
            scadenza.ora = dateParts[1];
            scadenza.giudice = findValueInRow("GIUDICE", group);

            // Deduplicated through indexOfAtto, which ignores giudice.
            if (indexOfAtto(deadlines, scadenza) < 0)
                deadlines.add(scadenza);
        }
        return deadlines;
    }

    /**
     * Parses a query result into a list of CaseInfo objects,
     * sorted by IDDFA and deduplicated by (annoRuolo, numeroRuolo, numeroEstensione, numeroUnitario).
     */
    private static ArrayList parseCaseInfos(String idUfficio, String ruolo, SoapResponse resp) {
        ArrayList infos = new ArrayList();
        if (resp == null) return infos;

        ArrayList groups = (ArrayList) resp.getGroups();
        ArrayList sortKeys   = new ArrayList(); // zero-padded IDDFA for sorting
        ArrayList sortIndices = new ArrayList(); // original index for re-ordering

        for (int i = 0; i < groups.size(); i++) {
            ResultRow group = (ResultRow) groups.get(i);
            if (group.getName() == null || !group.getName().equals("InfoFascicolo"))
                continue;

            CaseInfo row = new CaseInfo();
            row.idDfa = findValueInRow("IDDFA", group);
            row.codUfficio = idUfficio;
            row.registro = ruolo;
            row.numeroRuolo = stripLeadingZeros(findValueInRow("NUMERORUOLO", group));
            // NUMEROESTENSIONE fills subProcedimento. The unitary number loses leading zeros and
            // then any ".0", so "0005.0" becomes "5".
            row.subProcedimento = stripLeadingZeros(findValueInRow("NUMEROESTENSIONE", group));
            row.numeroUnitario = stripDotZeroIfPresent(stripLeadingZeros(findValueInRow("NUMEROUNITARIO", group)));
            row.annoRuolo = findValueInRow("ANNORUOLO", group);
            row.rito = findValueInRow("DESCRRITO", group);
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
                // Text before " +" becomes the name and the rest the count of other parties:
                // "Alpha +3" gives creditori "Alpha" and numCreditori 3, raised to 4 by the
                // increment below. Without " +" the text stays whole and only the increment
                // applies.
                if (plusIdx >= 0) {
                    row.creditori = o.substring(0, plusIdx).trim();
                    row.numCreditori = AppUtils.parseIntSafe(o.substring(plusIdx + 2).trim());
                }
            }
            // The increment runs even when creditori is empty, so a row with no creditor text
            // still counts one creditor.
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
            // creditori e debitori: prima e seconda parte del fascicolo
            row.attore = row.creditori;
            row.convenuto = row.debitori;

            // Ids are padded to 20 digits so text order follows numeric order. Rows without IDDFA
            // get "" as key, which sorts ahead of every padded key.
            if (row.idDfa != null && row.idDfa.length() > 0)
                sortKeys.add(DateUtil.padLeft(row.idDfa, 20, '0'));
            else
                sortKeys.add("");
            sortIndices.add(Integer.valueOf(infos.size()));
            infos.add(row);
        }

        // After sorting, only the first row for each year, number, sub-procedure and
        // unitary-number combination is kept, so among duplicates the one earliest in sorted order
        // survives.
        AppUtils.sortPairs(sortKeys, sortIndices);
        ArrayList deduped = new ArrayList();
        for (int i = 0; i < infos.size(); i++) {
            CaseInfo row = (CaseInfo) infos.get(((Integer) sortIndices.get(i)).intValue());
            boolean duplicate = false;
            for (int k = 0; k < deduped.size(); k++) {
                CaseInfo existing = (CaseInfo) deduped.get(k);
                if (existing.annoRuolo.equals(row.annoRuolo) && existing.numeroRuolo.equals(row.numeroRuolo)
                        && existing.subProcedimento.equals(row.subProcedimento) && existing.numeroUnitario.equals(row.numeroUnitario)) {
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
        SoapRequest request   = new SoapRequest();

        addParameter(criteria, "idUfficio",      "string",  idUfficio);
        // Unlike the plain variants, this request also sends the normalized static operatorId and
        // the short registry code. The reply goes through parseCaseInfos, which sorts by IDDFA and
        // removes duplicates.
        addParameter(criteria, "idRuoloJPW",     "string",  normalizeRole(operatorId));
        addParameter(criteria, "registro",       "string",  lookupDescByCode(registro));

        String numeroOut = numeroRuolo != null ? numeroRuolo : "";
        String annoOut   = annoRuolo   != null ? annoRuolo   : "";

        addParameter(criteria, "tipo",           "string",  tipo);
        addParameter(criteria, "numero",         "integer", numeroOut);
        addParameter(criteria, "anno",           "string",  annoOut);
        // The unitary number is sent under the upper-case criterion name NUMEROUNITARIO, unchanged
        // even when null.
        addParameter(criteria, "NUMEROUNITARIO", "string",  numeroUnitario);

        SoapResponse response =  sendSoapRequest(false, false, idUfficio, ruolo, registro, serviceName, criteria, request);
        if (response != null)
            return parseCaseInfos(idUfficio, registro, response);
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
        SoapRequest request   = new SoapRequest();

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

        // Replies go through parseCaseInfos rather than parseCaseSummaries, so results come sorted
        // by IDDFA and deduplicated, unlike searchCasesByPartyJudgeDates.
        SoapResponse response =  sendSoapRequest(false, false, idUfficio, ruolo, registro, serviceName, criteria, request);
        if (response != null)
            return parseCaseInfos(idUfficio, registro, response);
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
        // SIFALL uses the RicercaArchivioPC operation; every other registry code uses
        // RicercaArchivioEI.
        if (registro.equals("SIFALL"))
            service = "RicercaArchivioPC";
        else
            service = "RicercaArchivioEI";
        SearchCriteria    criteria = new SearchCriteria();
        SoapRequest  request  = new SoapRequest();

        addParameter(criteria, "idUfficio",      "string", idUfficio);
        addParameter(criteria, "idRuoloJPW",     "string", normalizeRole(operatorId));
        addParameter(criteria, "registro",       "string", lookupDescByCode(registro));

        // A non-empty first name selects the natural-person search with an empty company name.
        // Otherwise only the company name is sent, with surname and first name blanked. The fiscal
        // code is sent in both cases.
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

        SoapResponse resp = sendSoapRequest(false, false, idUfficio, ruolo, registro, service, criteria, request);
        if (resp == null) return null;

        ArrayList rows = new ArrayList();
        ArrayList groups = (ArrayList) resp.getGroups();
        for (int i = 0; i < groups.size(); i++) {
            ResultRow group = (ResultRow) groups.get(i);
            // Both group names are accepted whichever operation was called. PC rows also fill
            // sub-procedure and unitary number, while EI rows leave those fields unset.
            if (group.getName() != null && group.getName().equals("RicercaArchivioPC")) {
                CaseInfo row = new CaseInfo();
                // fields specific to the Archivio response
                row.codUfficio  = idUfficio;
                row.registro  = registro;
                // The debtor fills both convenuto and debitori through one chained assignment, so
                // party-matching code that reads convenuto sees the debtor.
                row.convenuto = row.debitori  = findValueInRow("DEBITORE", group);
                row.numeroRuolo  = stripLeadingZeros(findValueInRow("NUMERORUOLO",      group));
                row.subProcedimento  = stripLeadingZeros(findValueInRow("NUMEROESTENSIONE", group));
                row.numeroUnitario  = stripDotZeroIfPresent(stripLeadingZeros(findValueInRow("NUMEROUNITARIO", group)));
                row.annoRuolo  = findValueInRow("ANNORUOLO",   group);
                row.rito  = findValueInRow("DESCRRITO",         group);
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
                r.codUfficio  = idUfficio;
                r.registro  = registro;
                r.convenuto = r.debitori  = findValueInRow("DEBITORE",   group);
                r.numeroRuolo  = stripLeadingZeros(findValueInRow("NUMERORUOLO",      group));
                r.annoRuolo  = findValueInRow("ANNORUOLO",             group);
                r.rito  = findValueInRow("DESCRRITO", group);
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
        SoapRequest request   = new SoapRequest();

        addParameter(criteria, "idUfficio",    "string", idUfficio);
        addParameter(criteria, "idRuoloJPW",   "string", normalizeRole(operatorId));
        addParameter(criteria, "registro",     "string", lookupDescByCode(registro));
        addParameter(criteria, "idDfa",        "string", idDfa);
        addParameter(criteria, "scadTermini",  "boolean", "false");

        SoapResponse resp =  sendSoapRequest(false, false, idUfficio, ruolo, registro, serviceName, criteria, request);
        if (resp == null) return null;

        // Fewer fields are read than in getCaseProfile: no parties, civil number or previous case
        // are mapped. fetchPartyPairs therefore loads SIECIC parties separately through
        // loadParties.
        ArrayList profiles = new ArrayList();
        ArrayList groups = (ArrayList) resp.getGroups();
        for (int i = 0; i < groups.size(); i++) {
            ResultRow group = (ResultRow) groups.get(i);
            if (group.getName() == null || !group.getName().equals("ProfiloFascicolo"))
                continue;

            CaseProfile profile = new CaseProfile();
            profile.idDfa = findValueInRow("IDDFA",           group);
            profile.idFascicolo = findValueInRow("IDFASCICOLO",         group);
            profile.numero = stripLeadingZeros(findValueInRow("NUMERORUOLO",      group));
            profile.subprocedimento = stripLeadingZeros(findValueInRow("NUMEROESTENSIONE", group));
            // Same unitary-number clean-up as parseCaseInfos, so "0005.0" is stored as "5".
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



    // Helper that executes the "ProfiloParteEC" operation and populates a CaseParty object
    private static int fillPartyEC(String off, String user, String regi, String idDfaroot, String idParte, CaseParty p) {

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
            // The count covers all rows in the reply, matching or not. With several ProfiloParteEC
            // rows, later rows overwrite the fields set by earlier ones. A missing reply leaves p
            // untouched and returns 0.
            result = rows.size();

            for ( int i = 0; i < rows.size(); i++ ) {

                ResultRow row;

                row = rows.get(i);

                if (row.getName() != null) {
                    if ( row.getName().equals("ProfiloParteEC") )
                    {
                        // we are not interested in "IDPARTE", skip this value without storing it
                        findValueInRow("IDPARTE", row);
                        p.partyType = findValueInRow("RUOLO", row);
                        p.surname = findValueInRow("DESCRIZIONE", row);
                        // partyType, surname and fiscalCode were already set from the party list
                        // by loadParties; these lines overwrite them with the profile's values.
                        p.fiscalCode = findValueInRow("CODICE", row);
                        p.address = findValueInRow("INDIRIZZOPARTE", row);
                        p.city = findValueInRow("LOCALITAPARTE", row);
                        p.province = findValueInRow("PROVINCIAPARTE", row);
                        p.postalCode = findValueInRow("CAPPARTE", row);
                        p.lawyerName = findValueInRow("DESCRIZIONELEGALE", row);
                        p.lawyerAddress = findValueInRow("INDIRIZZOAVV", row);
                        p.lawyerCity = findValueInRow("LOCALITAAVV", row);
                        p.lawyerProvince = findValueInRow("PROVINCIAAVV", row);
                        p.lawyerPostalCode = findValueInRow("CAPAVV", row);
                        p.lawyerFiscalCode = findValueInRow("CODICEFISCALEAVV", row);
                    }
                }
            }
        }

        return result;
    }

    // Helper that executes the "ProfiloPartePC" operation and populates a CaseParty object
    private static int fillPartyPC(String off, String user, String regi, String idDfaroot, String idParte, CaseParty p) {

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
                        p.partyType = findValueInRow("RUOLO", row);
                        p.surname = findValueInRow("DESCRIZIONE", row);
                        p.fiscalCode = findValueInRow("CODICE", row);
                        s1 = findValueInRow("INSINUATO", row);
                        // An INSINUATO value of "1" sets the flag; any other value leaves it as it
                        // was, so this method never clears it.
                        if ( s1 != null ) {
                            if ( s1.equals("1") ) {
                                p.insinuated = true;
                            }
                        }
                        p.corporateRole = findValueInRow("RUOLOSOCIETARIO", row);
                        p.address = findValueInRow("INDIRIZZOPARTE", row);
                        p.city = findValueInRow("LOCALITAPARTE", row);
                        p.province = findValueInRow("PROVINCIAPARTE", row);
                        p.postalCode = findValueInRow("CAPPARTE", row);
                        p.lawyerName = findValueInRow("DESCRIZIONELEGALE", row);
                        p.lawyerFiscalCode = findValueInRow("CODICEFISCALELEGALE", row);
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

    /**
     * Loads all parties of a case in two phases. The list call (ElencoPartiPC for SIFALL,
     * ElencoPartiEC otherwise) collects unique trimmed party ids and appends one partly filled
     * CaseParty per id to ls. Then one profile call per id completes each object in place. Returns
     * the number of unique ids, or 0 without a reply.
     */
    public static int loadParties(String off, String user, String regi, String idroot, ArrayList ls) {

        String opname;

        if ( regi.equals("SIFALL") )
            opname = "ElencoPartiPC";
        else
            opname = "ElencoPartiEC";

        SearchCriteria SSC = new SearchCriteria();

        // -- SOAP request
        SoapRequest SR = new SoapRequest();

        // The list request asks for idParte ascending; the reply is still filtered by row name
        // below.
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
                                    // Only ids not yet collected are added, so a party repeated in
                                    // the list reply produces one object.
                                    aid.add(idt);
                                    // now I create a new object and immediately fill it with partial data
                                    // regardless of whether the party is natural or legal
                                    CaseParty p = new CaseParty();
                                    // we are not interested in "IDPARTE", skip this value without storing it
                                    findValueInRow("IDPARTE", row);
                                    p.partyType = findValueInRow("RUOLO", row);
                                    p.surname = findValueInRow("DESCRIZIONE", row);
                                    p.fiscalCode = findValueInRow("CODICE", row);
                                    ls.add(p);
                                }
                            }
                        }
                    }
                }
            }

            // The second loop pairs the i-th id with ls.get(i), so ls must be empty on entry;
            // entries already present would receive the wrong profiles.
            result = aid.size();

            // Now I have to run a ProfiloPartePC or ProfiloParteEC for each ID to get all the information
            for ( int i = 0; i < aid.size(); i++ ) {

                String id = (String)aid.get(i);
                CaseParty p = (CaseParty)ls.get(i);

                if ( regi.equals("SIFALL") ) // the PC profile also carries the INSINUATO flag
                    fillPartyPC(off, user, regi, idroot, id, p);
                else
                    fillPartyEC(off, user, regi, idroot, id, p);
                }
        }

        return result;
    }

    /**
     * DFA-based history. Rows named Evento become CaseEvent objects carrying number, extension,
     * unitary number, year, event and registration timestamps, description and document id,
     * deduplicated in reply order. Returns null without a reply.
     */
    public static ArrayList getCaseHistory(String off, String user, String regi, String idroot, boolean ml) {

        String opname = "StoricoFascicolo";

        SearchCriteria SSC = new SearchCriteria();

        // -- SOAP request
        SoapRequest SR = new SoapRequest();

        // Two descending entries, data then dataReg, are added in that order before the criteria.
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
                        rows0.codUfficio = off;
                        rows0.registro = regi;
                        // The role number loses leading zeros and every ".0", so "0012.0" becomes
                        // "12".
                        rows0.numero = stripDotZero(stripLeadingZeros(findValueInRow("NUMERORUOLO",ro)));
                        rows0.sub = stripLeadingZeros(findValueInRow("NUMEROESTENSIONE",ro));
                        rows0.suffisso = stripDotZeroIfPresent(stripLeadingZeros(findValueInRow("NUMEROUNITARIO",ro)));
                        rows0.anno = findValueInRow("ANNORUOLO", ro);
                        {
                        String [] ss2;
                            ss2 = findSplitValuesInRow("DATA", ro);
                            rows0.dataEvento = ss2[0];
                            rows0.oraEvento = ss2[1];
                        }
                        {
                        String [] ss2;
                            ss2 = findSplitValuesInRow("DATAREG", ro);
                            rows0.dataRegistrazione = ss2[0];
                            rows0.oraRegistrazione = ss2[1];
                        }
                        rows0.descrizioneEvento = findValueInRow("DESC", ro);
                        rows0.idDocumento = findValueInRow("IDDOCUMENTO", ro);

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

    /**
     * Role-aware agenda search over a date range. EventoFascicoloAgenda rows become AgendaEvent
     * objects, including IDDFA, with the same number clean-up as the DFA history, and duplicates
     * per indexOfListRow are dropped. Returns null without a reply.
     */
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
                        rows0.idDfa = findValueInRow("IDDFA", ro);
                        rows0.codUfficio = off;
                        rows0.registro = regi;
                        rows0.numero = stripDotZero(stripLeadingZeros(findValueInRow("NUMERORUOLO",ro)));
                        rows0.sub = stripLeadingZeros(findValueInRow("NUMEROESTENSIONE",ro));
                        rows0.suffisso = stripDotZeroIfPresent(stripLeadingZeros(findValueInRow("NUMEROUNITARIO",ro)));
                        rows0.anno = findValueInRow("ANNORUOLO", ro);
                        {
                        String [] ss2;
                            ss2 = findSplitValuesInRow("DATA", ro);
                            rows0.dataEvento = ss2[0];
                            rows0.oraEvento = ss2[1];
                        }
                        {
                            String [] ss2;
                            ss2 = findSplitValuesInRow("DATAREGISTRAZIONE", ro);
                            rows0.dataRegistrazione = ss2[0];
                            rows0.oraRegistrazione = ss2[1];
                        }
                        rows0.descrizioneEvento = findValueInRow("DESC", ro);
                        rows0.idDocumento = findValueInRow("IDDOCUMENTO", ro);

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

    /**
     * Role-aware deadline search. registriAll and filtroScadenza are sent as empty strings. Each
     * InfoScadenze row becomes a DeadlineInfo whose idDfa comes from IDDFAROOT, deduplicated with
     * indexOfAtto.
     */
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
                        rows0.idDfa = findValueInRow("IDDFAROOT", ro);
                        rows0.codUfficio = off;
                        rows0.registro = regi;
                        rows0.numero = stripLeadingZeros(findValueInRow("NUMERORUOLO",ro));
                        rows0.sub = stripLeadingZeros(findValueInRow("NUMEROESTENSIONE",ro));
                        rows0.suffisso = stripDotZeroIfPresent(stripLeadingZeros(findValueInRow("NUMEROUNITARIO",ro)));
                        rows0.anno = findValueInRow("ANNORUOLO", ro);
                        rows0.tipo = findValueInRow("TIPOSCADENZA", ro);
                        rows0.descrizione = findValueInRow("DESCSCADENZA", ro);
                        {
                        String [] ss2;
                            ss2 = findSplitValuesInRow("DATASCADENZA", ro);
                            rows0.data = ss2[0];
                            rows0.ora = ss2[1];
                        }
                        rows0.giudice = findValueInRow("GIUDICE", ro);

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

    /**
     * Only attore, convenuto and the formatted appearance date are sent as criteria. The office id
     * is still passed to sendSoapRequest as the office argument and stored in each result.
     */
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

    /**
     * Parameter names differ from their use: i_scope fills the user slot of sendSoapRequest,
     * i_role is the registry code, and i_lastHearingFrom/To fill dataTermineDal/Al. Results are
     * read as case summaries.
     */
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

    /**
     * SIGP profile lookup by year, number and sub-procedure, all sent as strings and with no
     * office criterion. Each ProfiloFascicolo row yields a CaseProfile that also carries the case
     * value, unified contribution, summons date, and one Report per cell of the Verbali sub-table.
     * Returns null without a reply.
     */
    private static ArrayList getCaseProfileSigp(String off, String user, String regi, String anno, String numero, String subprocedimento) {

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

                        rows0.idFascicolo = findValueInRow("IDFASCICOLO", ro);
                        rows0.anno = findValueInRow("ANNO", ro);
                        rows0.numero = stripLeadingZeros(findValueInRow("NUMERO", ro));
                        rows0.subprocedimento = stripLeadingZeros(findValueInRow("SUBPROCEDIMENTO", ro));
                        rows0.attoIntroduttivo = findValueInRow("ATTOINTRODUTTIVO", ro);
                        rows0.rito = findValueInRow("RITO", ro);
                        rows0.descRuolo = findValueInRow("DESCRUOLO", ro);
                        rows0.descMateria = findValueInRow("DESCMATERIA", ro);
                        rows0.descOggetto = findValueInRow("DESCOGGETTO", ro);
                        rows0.giudice = findValueInRow("GIUDICE", ro);
                        findValueInRow("DESCSEZIONE", ro);
                        rows0.dataIscrizione = findSplitValuesInRow("DATAISCRIZIONE", ro)[0];
                        rows0.dataPrimaComparizione = findSplitValuesInRow("DATAPRIMACOMPARIZIONE", ro)[0];
                        {
                            String [] ss2;
                            ss2 = findSplitValuesInRow("DATAULTIMAUDIENZA", ro);
                            rows0.dataUltimaUdienza = ss2[0];
                            rows0.oraUltimaUdienza = ss2[1];
                        }
                        rows0.descStato = findValueInRow("DESCSTATO", ro);
                        rows0.costituzione = findValueInRow("COSTITUZIONE", ro);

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
                                            // The report timestamp is split so date and time land
                                            // in separate fields.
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

    // helper that executes the ProfiloParte operation and populates a CaseParty object
    private static int fillParte(String off, String user, String regi, String idFascicolo, String idParte, CaseParty p) {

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
            // Like fillPartyEC, this returns the total number of reply rows and updates p in
            // place. The profile call is keyed only by case id and party id.
            result = rows.size();

            for ( int i = 0; i < rows.size(); i++ ) {

                ResultRow row;

                row = rows.get(i);

                if (row.getName() != null) {
                    if ( row.getName().equals("ProfiloParte") )
                    {
                        // we are not interested in "IDPARTE", skip this value without storing it
                        findValueInRow("IDPARTE", row);
                        p.surname = findValueInRow("COGNOME", row);
                        p.firstName = findValueInRow("NOME", row);
                        p.partyType = findValueInRow("TIPO", row);
                        p.birthDate = findSplitValuesInRow("DATANASCITA", row)[0];    // I only want the date without the time
                        p.birthPlace = findValueInRow("CITTANASCITA", row);
                        p.fiscalCode = findValueInRow("CODICEFISCALE", row);
                        p.address = findValueInRow("INDIRIZZO", row);
                        p.city = findValueInRow("CITTA", row);
                        p.postalCode = findValueInRow("CAP", row);
                        p.province = findValueInRow("PROVINCIA", row);
                        p.lawyerName = findValueInRow("AVVOCATO", row);
                    }
                }
            }
        }

        return result;
    }

    /**
     * SIGP counterpart of loadParties. ElencoPartiFascicolo, ordered by idParte, yields InfoParte
     * rows; each unique trimmed id gets a partly filled CaseParty appended to ls, and fillParte
     * then completes it. The same rule holds: ls must be empty on entry because ids and list
     * entries are paired by position.
     */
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
                                    CaseParty p = new CaseParty();
                                    // we are not interested in "IDPARTE", skip this value without storing it
                                    findValueInRow("IDPARTE", row);
                                    p.surname = findValueInRow("COGNOME", row);
                                    p.firstName = findValueInRow("NOME", row);
                                    p.partyType = findValueInRow("TIPO", row);
                                    p.birthDate = findSplitValuesInRow("DATANASCITA", row)[0];    // I only want the date without the time
                                    p.fiscalCode = findValueInRow("CODICEFISCALE", row);
                                    p.lawyerName = findValueInRow("AVVOCATO", row);
                                    ls.add(p);
                                }
                            }
                        }
                    }
                }
            }

            // Returns the number of distinct ids, which equals the number of objects appended to
            // ls.
            result = aid.size();

            // Now I have to execute a ProfiloParte for each ID to get all the information
            for ( int i = 0; i < aid.size(); i++ ) {
                String id;
                CaseParty p;

                id = (String)aid.get(i);
                p = (CaseParty)ls.get(i);

                // I run the operation and populate the structure with the data returned
                fillParte(off, user, regi, idFascicolo, id, p);

            }
        }

        return result;
    }

    /**
     * Event history by year, number and sub-procedure with no office or role criteria, ordered
     * like getCaseHistory. Evento rows become CaseEvent objects deduplicated with
     * indexOfSearchRow. Returns null without a reply.
     */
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
                        rows0.codUfficio = off;
                        rows0.registro = regi;
                        rows0.anno = findValueInRow("ANNO", ro);
                        rows0.numero = stripLeadingZeros(findValueInRow("NUMERO", ro));
                        rows0.sub = stripLeadingZeros(findValueInRow("SUBPROCEDIMENTO", ro));
                        rows0.codiceEvento = findValueInRow("CODICEEVENTO", ro);
                        rows0.codiceTipoEvento = findValueInRow("CODICETIPOEVENTO", ro);
                        rows0.tipoEvento = findValueInRow("TIPO", ro);
                        rows0.descrizioneEvento = findValueInRow("DESC", ro);
                        {
                            ss2 = findSplitValuesInRow("DATA", ro);
                            rows0.dataEvento = ss2[0];
                            rows0.oraEvento = ss2[1];
                        }
                        {
                        ss2 = findSplitValuesInRow("DATAREGISTRAZIONE", ro);
                            rows0.dataRegistrazione = ss2[0];
                            rows0.oraRegistrazione = ss2[1];
                        }
                        rows0.idDocumento = findValueInRow("IDDOCUMENTO", ro);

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


    /**
     * Agenda without an office criterion: courtId is the office argument and stored as codUfficio,
     * sessionId fills the user slot, and role is the registry code. Rows are matched through
     * getRowType, and duplicates per indexOfListRow are dropped.
     */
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
                		currentEvent.codUfficio      = courtId;
                		currentEvent.registro    = role;
                		// Registro generale:
                		currentEvent.numero = stripLeadingZeros(findValueInRow("NUMERORUOLO", agendaRow));
                		currentEvent.anno = findValueInRow("ANNORUOLO", agendaRow);
                		currentEvent.sub     = stripLeadingZeros(findValueInRow("SUBPROCEDIMENTO", agendaRow));
                		currentEvent.tipoEvento              = findValueInRow("TIPO", agendaRow);
                		currentEvent.descrizioneEvento                = findValueInRow("DESC", agendaRow);
                		// Data/ora evento:
                		String[] eventTimeParts  = findSplitValuesInRow("DATA", agendaRow);
                		currentEvent.dataEvento = eventTimeParts[0];
                		currentEvent.oraEvento = eventTimeParts[1];
                		// Data/ora di registrazione:
                		String[] registrationTimeParts  = findSplitValuesInRow("DATAREGISTRAZIONE", agendaRow);
                		currentEvent.dataRegistrazione = registrationTimeParts[0];
                		currentEvent.oraRegistrazione = registrationTimeParts[1];
                		currentEvent.idDocumento = findValueInRow("IDDOCUMENTO", agendaRow);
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
    
    /**
     * Deadline query that sends section as filtroScadenza. It otherwise reads InfoScadenze rows
     * like getDeadlines and drops duplicates within this one reply.
     */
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
                		currentEvent.codUfficio      = courtId;
                		currentEvent.registro    = role;
                		currentEvent.anno           = findValueInRow("ANNORUOLO", agendaRow);
                		currentEvent.numero = stripLeadingZeros(findValueInRow("NUMERORUOLO", agendaRow));
                		currentEvent.sub     = stripLeadingZeros(findValueInRow("SUBPROCEDIMENTO", agendaRow));
                		currentEvent.tipo              = findValueInRow("TIPOSCADENZA", agendaRow);
                		currentEvent.descrizione                = findValueInRow("DESCSCADENZA", agendaRow);
                		// Data scadenza:
                		String[] eventTimeParts  = findSplitValuesInRow("DATASCADENZA", agendaRow);
                		currentEvent.data = eventTimeParts[0];
                		currentEvent.ora = eventTimeParts[1];
                		// Giudice:
                		currentEvent.giudice = findValueInRow("GIUDICE", agendaRow);
                		// Aggiungo la nuova registrazione solo se non è già presente nella lista
                		int duplicatedRecordIdx = indexOfAtto(result, currentEvent);
                		if(duplicatedRecordIdx < 0)
                			result.add(currentEvent);
                	}
                }
            }
            return result;
        }
        return null;
    }
 
    /**
     * Concatenates two deadline queries for the same range, section "U" first and "S" second. If
     * the first returns null the result is null; a null second reply is ignored. Duplicates are
     * removed only within each reply, so a deadline returned by both appears twice, and the
     * combined list is not re-sorted.
     */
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
    
	/**
	 * Joins the office code, the number padded to 6 digits and the year padded to 2. It returns ""
	 * unless both number and office code are non-empty. buildRuoloKey("2021", "45", "") gives
	 * "2021" + "000045" + "00".
	 */
	private static String buildRuoloKey(String courtId, String numeroRuolo, String annoRuolo)
	{
		String docketNumber = "";
		if((numeroRuolo != null) && (numeroRuolo.length() > 0))
			if((courtId != null) && (courtId.length() > 0))
				docketNumber = courtId + DateUtil.padLeft(numeroRuolo, 6, '0') + DateUtil.padLeft(annoRuolo, 2, '0');
		return docketNumber;
	}  
	
	/**
	 * Splits a 12-character NRG into year (first four characters), number (next six, leading zeros
	 * removed) and sub-procedure (last two, leading zeros removed, with "0" turned into ""). Any
	 * other length gives three empty strings. "202100004500" yields "2021", "45" and "".
	 */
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

    /**
     * Maps Ricorso and Ricorso105 rows to CaseInfo. Year, number and sub-procedure are derived
     * from NRGTEXT with splitNrg, and the text itself is kept for later profile and party calls.
     * No deduplication is done.
     */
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
                		currentEvent.codUfficio      = courtId;
                		currentEvent.registro    = role;
                		currentEvent.nrgText     = findValueInRow("NRGTEXT", detailRow);
                		String[] nrgParts = splitNrg(currentEvent.nrgText);
    	    			currentEvent.annoRuolo      = nrgParts[0];
    	    			currentEvent.numeroRuolo   = nrgParts[1];
    	    			currentEvent.subProcedimento  = nrgParts[2];
                		// Parti:
                		String fullParties = findValueInRow("PARTI", detailRow);
                		// The parties text is split at the first " C/ ", so "Alpha C/ Beta" gives
                		// attore "Alpha" and convenuto "Beta". With no separator, or one at
                		// position 0, the whole text goes to attore and convenuto stays unset.
                		int separator = fullParties.indexOf(" C/ ");
                		if(separator > 0)
                		{
                			currentEvent.attore = fullParties.substring(0, separator);
                			currentEvent.convenuto = fullParties.substring(separator + 4);
                		}
                		else
                			currentEvent.attore = fullParties;
                		currentEvent.sezione = findValueInRow("SEZIONE", detailRow);
                		// Data/ora udienza:
                		String[] hearingTimeParts  = findSplitValuesInRow("DATAUDIENZA", detailRow);
                		currentEvent.dataUdienza = hearingTimeParts[0];
                		currentEvent.oraUdienza = hearingTimeParts[1];
                    	// Inserisco la nuova registrazione:
                		result.add(currentEvent);
                	}
                }
    		}
    	}
        return result;
    }
    
    /**
     * Reads only "Ricorso" rows into CaseProfile objects with deposit date and descriptive fields;
     * fetchCaseProfile fills year, number and the detail lists afterwards.
     */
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
                		currentEvent.descOggetto = findValueInRow("MATERIA", detailRow);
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
    
	/**
	 * Builds the QC_Ricorsi query. NRG is sent empty, NRGREALE carries the identifier, and every
	 * date and text filter is sent empty. Returns the parsed reply, or null.
	 */
	private static SoapResponse queryRicorsi(String courtId, String sessionId, String role, String nrg, String docketNumber, String codiceUfficio)
	{
    	String subService = "QC_Ricorsi";
        SearchCriteria searchCriteria = new SearchCriteria();
        SoapRequest soapRequest = new SoapRequest();
        addParameter(searchCriteria, "NRG", "string", "");
        if((nrg != null) && (nrg.length() > 0))
        {
            // A non-empty nrg is sent as is. Otherwise the key comes from buildRuoloKey, which
            // gives "" when the docket number or office code is empty, so NRGREALE is then sent
            // empty.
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
	
    /**
     * Searches by surname only and reads the reply with parseRicorsi, so both Ricorso and
     * Ricorso105 rows are returned; null without a reply.
     */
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

	/**
	 * Appends one CaseParty per PartiRicorso row to parti. It returns the total row count of the
	 * reply, which may include rows of other types, or 0 when no reply arrives.
	 */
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
                		CaseParty currentEvent = new CaseParty();
                    	// Nominativo:
                    	currentEvent.surname = findValueInRow("NOMINATIVO", detailRow);
                    	// Codice fiscale:
                    	currentEvent.fiscalCode     = findValueInRow("CODICEFISCALE", detailRow);
                    	// Ruolo processuale:
                    	currentEvent.partyType  = findValueInRow("TIPO", detailRow);
                    	// Nominativo difensore:
                    	currentEvent.lawyerName      = findValueInRow("DIFENSORE", detailRow);
                    	// Codice fiscale difensore:
                    	currentEvent.lawyerFiscalCode = findValueInRow("CODICEFISCALEDIFENSORE", detailRow);
                    	// Inserisco i dati trovati nell'array parti:
                    	parti.add(currentEvent);
                	}
                }
    		}
    	}
    	// Ritorno il numero di righe ricevute
		return resultCount;
	}
	
    /**
     * Each of the five SICSZC detail queries sends the NRG pair the same way. Each returns null
     * without a reply, or a list, possibly empty, of rows of its one expected type. This one fills
     * the generic ProfileInfo holder and keeps only the date part of DATA.
     */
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
                		currentEvent.name = findValueInRow("AUTORITA", detailRow);
                		// Localita:
                		currentEvent.value = findValueInRow("LOCALITA", detailRow);
                		// Numero:
                		currentEvent.label = findValueInRow("NUMERO", detailRow);
                		// Data:
                		currentEvent.path      = findSplitValuesInRow("DATA", detailRow)[0];
                		// Tipo provvedimento:
                		currentEvent.description   = findValueInRow("TIPO", detailRow);
                    	// Inserisco i dati trovati nella lista risultati:
                    	result.add(currentEvent);
                	}
                }
    		}
        	return result;
    	}
    	return null;
    }
    
    /**
     * Each MemorieRicorso row becomes a SlotEntry holding the date part of DATADEPOSITO and the
     * note text.
     */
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
    
    /**
     * Each UdienzeRicorso row becomes an AppealHearing. The hearing date and time are split apart,
     * and the publication date is reduced to its date part.
     */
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
    
    /**
     * Each EsitoRicorso row becomes a Metadata holder with section, judgment, judgment type and
     * text.
     */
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
    
    /**
     * Each Controricorso row becomes a ControricorsoInfo whose deposit and notification dates are
     * reduced to their date parts.
     */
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
    
    /**
     * Reads DepositoInformatico rows of a SICSZC case, ordered by dataDeposito descending. Each
     * becomes a CaseEvent whose documents list starts with the main document and continues with
     * one entry per attachment cell.
     */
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
                		currentEvent.codUfficio = courtId;
                		currentEvent.registro = role;
                		// Mittente:
                		currentEvent.sender = findValueInRow("MITTENTE", detailRow);
                		// Tipo deposito:
                		currentEvent.descrizioneEvento = currentEvent.depositType = findValueInRow("TIPODEPOSITO", detailRow);
                		// Nome file:
                		currentEvent.fileName        = findValueInRow("NOMEFILE", detailRow);
               			// Data-Ora deposito:
                		String[] ts = findSplitValuesInRow("DATADEPOSITO", detailRow);
                		// The deposit date is stored as both dataEvento and dataDeposito, just as
                		// the deposit type was stored as both descrizioneEvento and depositType.
                		currentEvent.dataEvento = currentEvent.dataDeposito = ts[0];
                		currentEvent.depositTime = ts[1];
                		// The timestamp is the plain concatenation of the date and time parts.
                		currentEvent.depositTimestamp  = currentEvent.dataDeposito + currentEvent.depositTime;
                		// Id atto principale:
                		currentEvent.idDocumento  = findValueInRow("IDATTOPRINCIPALE", detailRow);
                		// Id atto principale come primo elemento della lista files:
                		if(currentEvent.documents == null)
                			currentEvent.documents = new ArrayList();
                		// The main document, with IDATTOPRINCIPALE as id and NOMEFILE as title, is
                		// added before any attachment entry.
                		DocumentEntry mainFile = new DocumentEntry();
                		mainFile.id             = findValueInRow("IDATTOPRINCIPALE", detailRow);
                		mainFile.title           = findValueInRow("NOMEFILE", detailRow);
                		currentEvent.documents.add(mainFile);
               			// Altri dati:
                		ArrayList detailSubRows = (ArrayList)detailRow.getSubRows();
                		for(int idx=0; idx < detailSubRows.size(); idx++)
                		{
                			ResultSubRow subRow = (ResultSubRow)detailSubRows.get(idx);
                			// Sub-rows are matched by getGroupName. DettaglioAllegato adds one
                			// entry per cell, with IDCAT as id, while DettaglioMittente reads
                			// MITTENTE from its first cell only.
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
                        	    		auxFile.title = findValueInList("NOMEFILE", cellValues);
                        	    		findValueInList("TIPOALLEGATO", cellValues);
                        	    		// Inserisco il nuovo file nella lista elementi:
                            			currentEvent.documents.add(auxFile);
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
    
    /**
     * Searches the giurisprudenza operation on the shared endpoint: sendSoapRequest gets
     * useSingleEndpoint true and a null registry. Results are ordered by office, role code, year,
     * number and attestation, and PAGESIZE is "1000". Each giurisprudenza_r row becomes a
     * GiurisprudenzaInfo.
     */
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
        // A null docket number or year becomes "", while the other criteria are sent exactly as
        // given.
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
                		// Docket number and sub-procedure lose their leading zeros, as in the
                		// other parsers.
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
        	// The server's total count is read after mapping. Above 1000 the user is warned that
        	// only the first 1000 records are shown, since no further pages are requested.
        	String totRecText = soapResponse.getTotalCount();
        	int totRec = AppUtils.parseIntSafe(totRecText);
        	// Oltre i 1000 record avviso che vengono mostrati solo i primi 1000
        	if(totRec > 1000)
        		AppUtils.showMessage("La ricerca ha restituito "+totRecText+" record"+" ma, per non appesantire il server, saranno visualizzati solo i primi 1000"+",\r\n"+
        		     			     "si consiglia di aggiungere altri parametri per ridurre il numero dei record risultanti",
        				                       JOptionPane.WARNING_MESSAGE);
            return result;
        }
        return null;
    }

    /**
     * Sends the request for the given operation, using the entry of
     * {@code serviceNamespaces} that matches the registro code, or an empty one.
     */
    private static SOAPMessage buildSoapMessage(String idUfficio, String userId,
            String registro, String operationName, ParamDef[] params) {
        SearchCriteria searchCriteria = new SearchCriteria();
        String serviceUrl = "";
        for (int i = 0; i < params.length; i++) {
            addParameter(searchCriteria, params[i].name, params[i].type, params[i].value);
        }
        // endpointOverride is cleared before the send. The service URL is the serviceNamespaces
        // entry at the index of registro in internalCodes, or "" for a blank or unknown code.
        endpointOverride = "";
        if (registro != null && registro.trim().length() > 0) {
            for (int i = 0; i < internalCodes.length; i++) {
                if (internalCodes[i].equals(registro)) {
                    serviceUrl = serviceNamespaces[i];
                    break;
                }
            }
        }
        // Sent in direct mode without a SoapRequest and returned unparsed, so callers read the
        // body or attachments themselves.
        return sendRequest(idUfficio, userId, registro, defaultCourtId,
            applicationRole, lastResponse, operationName, searchCriteria, null,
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
                    // A non-empty destFilePath takes precedence over outputStream, and whichever
                    // stream is used is closed after writing, including a caller's own stream.
                    // Only the first attachment is read; a reply without attachments returns
                    // false.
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
                // Every failure inside, including the null-body exception thrown above, is wrapped
                // again in ServiceException with the original as cause.
                throw new ServiceException("downloadDocumento_Low: " + ex.toString(), ex);
            }
        }
        return fileWritten;
    }

    /**
     * Sends a document-download SOAP request to the specified service and saves
     * the returned attachment to {@code destFilePath} (or the provided stream).
     */
    private static boolean saveAttachment(String idUfficio, String userId,
            String registro, String operationName,
            ParamDef[] params, String destFilePath,
            OutputStream outputStream, String[] extraHeaders) throws ServiceException {
        SOAPMessage soapMessage = buildSoapMessage(idUfficio, userId, registro,
            operationName, params);
        return saveAttachment(soapMessage, destFilePath, outputStream);
    }

    /**
     * Requests the hash of a document from the remote service and returns
     * the text of the first {@code return} element found in the SOAP body.
     */
    private static String requestDocumentHash(String idUfficio, String userId,
            String registro, String operationName,
            ParamDef[] params) throws ServiceException {
        String hashValue = "";
        SOAPMessage soapMessage = buildSoapMessage(idUfficio, userId, registro,
            operationName, params);
        if (soapMessage != null) {
            try {
                SOAPBody soapBody = soapMessage.getSOAPBody();
                if (soapBody == null) {
                    throw new ServiceException("calcolaHashDoc: soapBody null");
                }
                Element returnElement = (Element) DateUtil.findChild(soapBody, "return");
                // A reply without a return element gives "" rather than an error.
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
                // getNodeName includes any namespace prefix, so a prefixed element does not match
                // an unprefixed name; every vector entry must be an Element.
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
            // The text passes through the inherited trimValue before being returned; an absent
            // element gives "".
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
    private static void parseChronology(Element container, Chronology target) {
        Vector children = DateUtil.childrenOf(container);
        String annoStr   = getChildText(children, "annoCronologico");
        String codSez    = getChildText(children, "codiceSezioneCronologico");
        String dataDoc   = getChildText(children, "dataDocumento");
        String descSez   = getChildText(children, "descSezioneCronologico");
        String numCr     = getChildText(children, "numeroCronologico");
    }

    /** Reads provenance judgment fields (year, number, date, judge, court). */
    private static void parseProvenance(Element container, Provenance target) {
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
    private static void parseInjunction(Element container, Injunction target) {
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
        // Only fiscal code, surname and first name reach the target. describeDeposit later prints
        // these through ViewState.settings.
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
                // Each item yields one DocumentBatch appended in document order, with one
                // PartyLawyer added per item of its avvocati list.
                DocumentBatch batch = new DocumentBatch();

                // Legal representatives (lawyers) for this party
                Element avvocatiEl = findChildElement(children, "avvocati");
                ArrayList avvocatiItems = DateUtil.childrenNamed(avvocatiEl, "item");
                if (avvocatiItems.size() > 0) {
                    for (int j = 0; j < avvocatiItems.size(); j++) {
                        Element avvItem = (Element) avvocatiItems.get(j);
                        Vector avvChildren = DateUtil.childrenOf(avvItem);
                        PartyLawyer lawyer = new PartyLawyer();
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
                // Of each item, only id, size and original file name are stored. loadAttoDetails
                // turns them into list entries, and addMissingEnvelopes finds the manifest by file
                // name.
                summary.id = getChildText(children, "idCat");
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
        parseCodeDescription(infoAmbiente, target.environment);

        Element tipoOggetto = findChildElement(children, "tipoOggetto");
        parseCodeDescription(tipoOggetto, target.objectType);

        // datiSGR section
        Element datiSGR = findChildElement(children, "datiSGR");
        ConfigState datiSGRSettings = target.profile;
        Vector sgrChildren = DateUtil.childrenOf(datiSGR);

        Element cronologico = findChildElement(sgrChildren, "cronologico");
        parseChronology(cronologico, datiSGRSettings.cronologico);

        Element giudizioProvenienza = findChildElement(sgrChildren, "datiGiudizioProvenienza");
        parseProvenance(giudizioProvenienza, datiSGRSettings.giudizioProvenienza);

        Element decretoIng = findChildElement(sgrChildren, "decretoIngiuntivo");
        parseInjunction(decretoIng, datiSGRSettings.decretoIngiuntivo);

        Element depositante = findChildElement(sgrChildren, "depositante");
        // The depositor block fills profile.depositante, which loadAttoDetails and
        // getDocumentProfile hand on as ViewState.settings.
        parseParty(depositante, datiSGRSettings.depositante);

        Element giudice = findChildElement(sgrChildren, "giudice");
        parseCodeDescription(giudice, datiSGRSettings.giudice);

        Element giudiceEstensore = findChildElement(sgrChildren, "giudiceEstensore");
        parseCodeDescription(giudiceEstensore, datiSGRSettings.giudiceEstensore);

        Element materia = findChildElement(sgrChildren, "materia");
        parseCodeDescription(materia, datiSGRSettings.materia);

        Element nameEl = findChildElement(sgrChildren, "name");
        parseDocumentCode(nameEl, datiSGRSettings.name);

        Element partiDoc = findChildElement(sgrChildren, "partiDocumento");
        parseParties(partiDoc, datiSGRSettings.partiDocumento);

        Element partiPrincip = findChildElement(sgrChildren, "partiPrincipaliFascicolo");
        parseParties(partiPrincip, datiSGRSettings.partiPrincipaliFascicolo);

        Element ruolo = findChildElement(sgrChildren, "ruolo");
        parseCodeDescription(ruolo, datiSGRSettings.ruolo);

        Element sezione = findChildElement(sgrChildren, "sezione");
        parseCodeDescription(sezione, datiSGRSettings.sezione);

        Element statoFasc = findChildElement(sgrChildren, "statoFascicolo");
        parseCodeDescription(statoFasc, datiSGRSettings.statoFascicolo);

        Element tipoAtto = findChildElement(sgrChildren, "tipoAtto");
        parseCodeDescription(tipoAtto, datiSGRSettings.tipoAtto);

        Element ufficio = findChildElement(sgrChildren, "ufficio");
        parseCodeDescription(ufficio, datiSGRSettings.ufficio);

        Element utentePub = findChildElement(sgrChildren, "utentePubblicatore");
        parseParty(utentePub, datiSGRSettings.utentePubblicatore);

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
        target.id  = getChildText(children, "idCat");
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
        target.fileName  = getChildText(children, "nomeFileOriginale");
        String numVers        = getChildText(children, "numeroVersione");
        String tipoMime       = getChildText(children, "tipoMIME");
        String tipoVirus      = getChildText(children, "tipoVirus");
        // The field named hash receives codFiscMittente, the sender's fiscal code; describeDeposit
        // prints it as "Cod. fisc. mittente" when no depositor surname is known.
        target.hash  = getChildText(children, "codFiscMittente");
        String dataAggFascicolo = getChildText(children, "dataAggiornamentoFascicolo");
        // dataDeposito is kept raw here and later converted by parseTimestamp into the compact
        // form read by formatDepositDate.
        target.timestamp = getChildText(children, "dataDeposito");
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
                // One DocumentAttribute is appended to target.attributes per item in
                // listaAttributi.
                DocumentAttribute attribute = new DocumentAttribute();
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
        ConfigStateCopy details = target.profile;
        Vector sgrChildren = DateUtil.childrenOf(datiSGR);

        Element cronologico = findChildElement(sgrChildren, "cronologico");
        parseChronology(cronologico, details.cronologico);

        Element giudizioProvenienza = findChildElement(sgrChildren, "datiGiudizioProvenienza");
        parseProvenance(giudizioProvenienza, details.giudizioProvenienza);

        Element decretoIng = findChildElement(sgrChildren, "decretoIngiuntivo");
        parseInjunction(decretoIng, details.decretoIngiuntivo);

        Element depositante = findChildElement(sgrChildren, "depositante");
        parseParty(depositante, details.depositante);

        Element giudice = findChildElement(sgrChildren, "giudice");
        parseCodeDescription(giudice, details.giudice);

        Element giudiceEstensore = findChildElement(sgrChildren, "giudiceEstensore");
        parseCodeDescription(giudiceEstensore, details.giudiceEstensore);

        Element materia = findChildElement(sgrChildren, "materia");
        parseCodeDescription(materia, details.materia);

        Element nameEl = findChildElement(sgrChildren, "name");
        parseDocumentCode(nameEl, details.name);

        Element partiDoc = findChildElement(sgrChildren, "partiDocumento");
        parseParties(partiDoc, details.partiDocumento);

        Element partiPrincip = findChildElement(sgrChildren, "partiPrincipaliFascicolo");
        parseParties(partiPrincip, details.partiPrincipaliFascicolo);

        Element ruolo = findChildElement(sgrChildren, "ruolo");
        parseCodeDescription(ruolo, details.ruolo);

        Element sezione = findChildElement(sgrChildren, "sezione");
        parseCodeDescription(sezione, details.sezione);

        Element statoFasc = findChildElement(sgrChildren, "statoFascicolo");
        parseCodeDescription(statoFasc, details.statoFascicolo);

        Element tipoAtto = findChildElement(sgrChildren, "tipoAtto");
        parseCodeDescription(tipoAtto, details.tipoAtto);

        Element ufficio = findChildElement(sgrChildren, "ufficio");
        parseCodeDescription(ufficio, details.ufficio);

        Element utentePub = findChildElement(sgrChildren, "utentePubblicatore");
        parseParty(utentePub, details.utentePubblicatore);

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
        target.id  = getChildText(children, "idCat");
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
        // As in parseDocumentDetails, hash holds the sender fiscal code and timestamp the raw
        // deposit date.
        target.hash  = getChildText(children, "codFiscMittente");
        String dataAggFascicolo = getChildText(children, "dataAggiornamentoFascicolo");
        target.timestamp = getChildText(children, "dataDeposito");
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
            // Names are matched ignoring case, and values are written into the array entries in
            // place, so callers must pass fresh copies, not the static templates. Names not
            // handled here, such as idDoc or original, keep the values the caller set. officeId
            // must be non-null when an idUfficio entry is present.
            String nameLower = params[i].name.toLowerCase();
            if (nameLower.equals("idufficio")) {
                // One fixed office code is swapped for a different fixed id before being sent.
                if (officeId.equals("ES_MO_SIGP")) officeId = "0550230150";
                params[i].value = officeId;
            } else if (nameLower.equals("idruolojpw") || nameLower.equals("ruoloapplicativo")) {
                // The role value comes from the static operatorId, not from currentUserId.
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
        // "2021-03-15T10:30:00Z" gives date "20210315" and time "1030", returning "202103151030".
        // Without a time part the result ends in "0000". An invalid date becomes "" while the time
        // is still appended. A non-empty input shorter than 10 characters makes substring(0, 10)
        // throw.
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
                // A time that is not exactly eight characters after removing T and Z leaves the
                // builder empty, and any value rejected by isValidTime falls back to "0000".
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
    public static String formatDepositDate(String compactCode) {
        String result = "";
        // For "202103151030" the result is the formatted date of "20210315", a space and the
        // formatted time of "1030"; characters past twelve are appended after another space.
        // Inputs shorter than eight characters give "", and a null input throws.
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
        // pdfPath holds the compact deposit timestamp produced by parseTimestamp, not a file path.
        sb.append("Data deposito: ").append(formatDepositDate(state.pdfPath));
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
            // Without a depositor surname, the sender fiscal code stored in hash is shown instead;
            // with neither, only the date appears.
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
                // Only the first secondary document named datiatto.xml.p7m, in any case, is
                // examined. It is downloaded into memory and parsed, and the number of children of
                // its IndiceBusta element plus one becomes envelopeCount.
                if (doc.fileName != null && doc.fileName.toLowerCase().equals("datiatto.xml.p7m")) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    try {
                        // Arguments arrive as service URL, operator id and registry. No file name
                        // and no dialog are used, so saveAttachment writes into the in-memory
                        // stream.
                        if (downloadDocumentToStream(endpointUrl, officeId, caseNumber, doc.id,
                                null, false, baos, false, null)) {
                            Document xmlDoc = DateUtil.parseXml(
                                new InputSource(new ByteArrayInputStream(baos.toByteArray())));
                            if (xmlDoc != null) {
                                Element root = xmlDoc.getDocumentElement();
                                if (root != null) {
                                    Vector rootChildren = DateUtil.childrenOf(root);
                                    if (rootChildren != null && rootChildren.size() > 0) {
                                        for (int j = 0; j < rootChildren.size(); j++) {
                                            Element el = (Element) rootChildren.get(j);
                                            if (el.getLocalName().equals("IndiceBusta")) {
                                                Vector envelopeItems = DateUtil.childrenOf(el);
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
                        // A failure while reading the manifest is shown to the user and leaves
                        // envelopeCount at 0, so no placeholders are added.
                        AppUtils.showException(th);
                    }
                    break;
                }
            }
            if (envelopeCount > 0) {
                // An IndiceBusta with 5 children gives envelopeCount 6. With 3 secondary documents
                // known, missing is 6 - 1 - 3 = 2, so "documento ancora non confermato 1" and "...
                // 2", each with id "-1", are appended to existingDocuments.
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






    //========== Liste di risultati

    public static void loadAttoDetails(String idUrl,
                 String userId,
                 String ruolo,
                 String idAtto,
                 ArrayList attList,
                 ViewState hashResult,
                 boolean readAttachments) {
        // Fills attList with the entries of one act: cleared first, then the primary document,
        // then placeholders for unconfirmed envelopes when readAttachments is set, then the
        // secondary documents in reply order. A non-null hashResult receives the primary
        // document's compact deposit timestamp, depositor and sender fiscal code. Unsupported
        // registries and all other failures are rethrown unchecked.
        SOAPBody responseBody = null;

      try {

        attList.clear();
        DocumentEntry docEntry;

        {

          // SICID and SIGP share the docParams template and parseDocumentDetails; SIECIC below
          // uses docIdParams and parseAttributedDocument, which fill different result types.
          if (isSicid(ruolo) || isSigp(ruolo)) {

            ParamDef[] paramsCollection =
             new ParamDef[docParams.length];

            // A fresh ParamDef array is built so applyHeaderValues never writes into the static
            // template; only idDoc receives the act id here.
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

            CaseGroup mdDati = new CaseGroup();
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

            // The primary entry is added even when no reply body arrived, using whatever the
            // unfilled primaryDocument holds.
            docEntry = new DocumentEntry();
            docEntry.id = mdDati.primaryDocument.id;
            docEntry.title = mdDati.primaryDocument.fileName;
            docEntry.size = mdDati.primaryDocument.size;
            if ( hashResult != null ) {
              hashResult.pdfPath = parseTimestamp(mdDati.primaryDocument.timestamp);
              hashResult.settings = mdDati.primaryDocument.profile.depositante;
              hashResult.hash = mdDati.primaryDocument.hash;
            }

            attList.add(docEntry);

            if ( readAttachments ) {
              // Placeholders are appended after the primary entry and before the real secondary
              // entries, so they sit second in the list.
              addMissingEnvelopes(idUrl, userId, ruolo, attList, mdDati.secondaryDocuments);
            }

            for (int k = 0; k < mdDati.secondaryDocuments.size(); k++) {
              DocumentEntry entry = new DocumentEntry();
              CaseSummary dati = (CaseSummary)mdDati.secondaryDocuments.get(k);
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

              CaseBundle dati = new CaseBundle();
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
                hashResult.settings = dati.primaryDocument.profile.depositante;
                hashResult.hash = dati.primaryDocument.hash;
              }

              attList.add(docEntry);

              if ( readAttachments ) {
                addMissingEnvelopes(idUrl, userId, ruolo, attList, dati.secondaryDocuments);
              }

              for (int k = 0; k < dati.secondaryDocuments.size(); k++) {
                DocumentEntry entry = new DocumentEntry();
                CaseSummary dati2 = (CaseSummary)dati.secondaryDocuments.get(k);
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
              // Registries outside the SICID, SIGP and SIECIC families reach this exception, which
              // the catch below rethrows unchecked.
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

        // Returns a ViewState with the compact deposit timestamp, depositor and sender fiscal code
        // for SICID, SIGP or SIECIC acts, and null for other registries. A SOAPException from
        // getSOAPBody propagates to the caller.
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

            // The ViewState is built even when the reply had no body, from the unfilled
            // CaseDocument.
            result = new ViewState();
            result.pdfPath = parseTimestamp(mdDati.timestamp);
            result.settings = mdDati.profile.depositante;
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
              result.settings = dati.profile.depositante;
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
      // doSigp is passed in the dodialog position, so it only decides whether a progress dialog is
      // shown. No stream is given, so the attachment goes to newFileName.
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
        // The dialog flag is fixed to true and no stream is given, so the attachment is written to
        // newFileName with a progress dialog shown.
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
        // Chooses operation and parameter template by registry and copies the template with the
        // act id and, where present, the original flag taken from unzip. It then fills header
        // values, sends, and saves the first attachment to newFileName or downloadStream. The
        // result is false when the reply carries no attachment. Failures are rethrown unchecked
        // after any dialog is closed.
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
                // unzip true sends original as "true"; otherwise "false" is sent.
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


            // The operatorId parameter here fills idUtenteCorrente, while the role entries still
            // come from the static operatorId inside applyHeaderValues.
            applyHeaderValues(paramsCollection, serviceURL, operatorId, ruolo);

            // The dialog is created only when dodialog is true, and its title names the file
            // through AppUtils.fileNameOf.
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
          // Closed in finally so a failed download does not leave the dialog open.
          if ( progressDialog != null )
            AppUtils.closeProgressDialog(progressDialog);
        }

    }


    public static String getDocumentHash(String idref,
                        String operatorId,
                        String applicationRole,
                        String attoId) {
        try {

          // Picks the hash operation and template by registry: attoOperations[4] for SICID/SIGP,
          // siecicOperations[4] for SIECIC and docOperations[1] for SICSZC. It fills idDoc and the
          // header values and returns the text of the reply's return element. Other registries
          // raise an exception that is rethrown unchecked.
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
          // A progress dialog is shown for every hash request and closed in the finally block.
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
        // Downloads an act into the temporary folder and opens it. Every trailing ".p7m" is
        // removed first, so "atto.pdf.p7m.p7m" becomes "atto.pdf". An existing file of that name
        // is deleted; if it still exists, a counter "(2)", "(3)" and so on is put before the
        // extension. The file is marked for deletion at JVM exit. Returns true only when the
        // attachment was written.
        sourceName = AppUtils.sanitizeFileName(sourceName);
        for (;sourceName.toLowerCase().endsWith(".p7m");) {
          sourceName = sourceName.substring(0, sourceName.length() - 4);
        }

        String ext = AppUtils.extensionOf(sourceName);
        String baseFile = sourceName;
        // Removing the extension from the end gives the base name used for the numbered variants.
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
          // Download errors are shown here and leave retcode false, so the generic error message
          // below is also displayed.
          AppUtils.showException(t);
        }

        if ( retcode ) {
          AppUtils.openFile(newFileName);
        }
        else {
          AppUtils.showMessage("Errore durante il download del file " + sourceName, JOptionPane.ERROR_MESSAGE);
        }

        return retcode;
    }

    public static boolean downloadArchivio(String idref,
                               String idUser,
                               String ruolo,
                               String parameter,
                               String newFileName) throws ServiceException {
        // Downloads an archive document by its original catalogue id into newFileName. Codes "0"
        // to "4" map to JPW_SICID, "5" and "6" to JPW_SIECIC, and null, blank, "T" or other codes
        // to "". buildEndpoint sets endpointOverride from idref and that name before the direct
        // send. The progress dialog is always closed, and ServiceException propagates.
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

            endpointOverride = buildEndpoint(idref, null, serviceName);
            String appPage = namespaces[0];
            // sendRequest receives no registry code and uses the first namespaces entry as its
            // service URL.
            SOAPMessage soapMsg = sendRequest(idref, idUser, null, CourtCaseService.defaultCourtId, applicationRole,
                   lastResponse, opname,
                   messageData, null,
                   appPage, MessageMode.MODE_DIRECT);

            retcode = saveAttachment(soapMsg, newFileName, null);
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
        // Saves to the temporary folder as param + ".pdf", deleting an existing file of that name
        // first. Unlike saveDocumentToFile, no numbered name is tried, so the download writes to
        // that same path. Opens the file on success; otherwise shows an error.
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
          AppUtils.showMessage("Errore durante il download del file " + param + ".pdf", JOptionPane.ERROR_MESSAGE);
        }

        return retcode;
    }



    /**********************************************************************************
    *  ricezione comunicazioni
    ***********************************************************************************/
    private static ArrayList parseComunicazioni(SoapResponse response) {
        // Comunicazioni rows become RecipientInfo entries with act id, act type, sender,
        // attestation and event description; other rows are skipped.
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
                    // Values longer than 16 characters are cut to their first 16.
                    if (iRecipientInfo.attestazione != null && iRecipientInfo.attestazione.length() > 16) {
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
        // Rows named dettaglioComunicazioni, with a lower-case d, become AuthorInfo entries with
        // recipient, role, type, state and DATAPERF, the last cut to 16 characters.
        ArrayList iResult = new ArrayList();

        if (response != null) {
            ArrayList rows = (ArrayList)response.getRows();

            for (int i = 0;i < rows.size();i++) {
                ResultRow iResultRow = (ResultRow)rows.get(i);

                if ((iResultRow.getName() != null) && (iResultRow.getName().equals("dettaglioComunicazioni"))) {

                    AuthorInfo iDettaglioComunicazioneEntry = new AuthorInfo();

                    findValueInRow("IDFASCICOLO",iResultRow);

                    iDettaglioComunicazioneEntry.destinatario = findValueInRow("DESTINATARIO",iResultRow);

                    iDettaglioComunicazioneEntry.ruolo = findValueInRow("RUOLO",iResultRow);

                    iDettaglioComunicazioneEntry.tipologia = findValueInRow("TIPOLOGIA",iResultRow);

                    iDettaglioComunicazioneEntry.stato = findValueInRow("STATO",iResultRow);

                    iDettaglioComunicazioneEntry.dataPerf = findValueInRow("DATAPERF",iResultRow);
                    if (iDettaglioComunicazioneEntry.dataPerf != null && iDettaglioComunicazioneEntry.dataPerf.length() > 16) {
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
        // Notices for a case by year, number and sub-procedure, ordered by attestazione
        // descending. Returns null without a reply, otherwise the parsed list.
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
        // Role-aware variant keyed by idDfa, which also sends the normalized static operatorId and
        // the short registry code.
        SearchCriteria iSearchCriteria = new SearchCriteria();
        SoapRequest attestazione = new SoapRequest();
        addSoapParam(attestazione, "desc",  "attestazione");
        addParameter(iSearchCriteria, "idUfficio", "string", idUfficio);
        addParameter(iSearchCriteria, "idRuoloJPW", "string", normalizeRole(operatorId));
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
        // Detail of one notice by act id.
        SearchCriteria searchCriteria = new SearchCriteria();
        SoapRequest attestazione = new SoapRequest();
        addParameter(searchCriteria, "idUfficio", "string", idUfficio);

        // The registro criterion is added only for SICC and SIGP registries; registro must be
        // non-null for this check.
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
        // Role-aware detail query that always sends idRuoloJPW and the short registry code along
        // with the act id.
        SearchCriteria iSearchCriteria = new SearchCriteria();
        SoapRequest attestazione = new SoapRequest();
        addParameter(iSearchCriteria, "idUfficio", "string", idUfficio);
        addParameter(iSearchCriteria, "idRuoloJPW", "string", normalizeRole(operatorId));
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


}
