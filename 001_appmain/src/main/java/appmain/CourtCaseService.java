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

public final class CourtCaseService extends PwSoapService
{
  public static String defaultCourtId = "";

  public static String operatorId = "";
  public static String applicationRole = "";
  public static String lastResponse = "";

  private static String endpointUrn[] = new String[] { "urn:CMBackEndRd_qb" };

  // Corrispondenze sezioni contenzioso settore civile (+ lavoro)
  public static String[] sectionNames = { "Contenzioso Civile/Procedimenti Speciali Sommari", "Contenzioso Civile/Generale degli Affari Civili Contenziosi", "Contenzioso Civile/Controversie Agrarie", "Diritto del Lavoro", "Generale degli Affari di Volontaria Giurisdizione", "Esecuzioni civili", "Esecuzioni Immobiliari" };
  public static String[] courtOfficeCodes = { "0", "1", "3", "2", "4", "5", "6" };

  private static String[] copyPurposeLabels = { "nessuna", "per scansione di originale", "per scansione di copia", "per copia informatica", "per copia informatica con informazioni fascicolo" };

  private static String[] attoOperations = { "downloadDocumento", "estraiMasterDetailAtto", "estraiProfiloDocumento", "estraiListaAttiFascicolo", "calcolaHash" };
  private static String[] documentOperationNames = { "downloadDocumento", "estraiMasterDetailAtto", "estraiProfiloDocumento", "estraiListaAttiFascicolo", "calcolaHash" };
  private static String[] attoSearchOperations = { "ricercaAtti", "downloadAtto" };
  private static String[] docOperations = { "downloadDocumento", "calcolaHash" };
  private static String[] namespaces = { "http://www.giustizia.it/bea/agn" };
  private static String[] archiveOperations = { "downloadArchivioGiur" };

  private static ParamDef[] catParams = { new ParamDef("idUtenteCorrente", "string"), new ParamDef("idCat", "string"), new ParamDef("original", "boolean") };
  private static ParamDef[] docParams = { new ParamDef("idUtenteCorrente", "string"), new ParamDef("idDoc", "string"), new ParamDef("registro", "string"), new ParamDef("ruoloApplicativo", "string") };
  private static ParamDef[] profileParams = { new ParamDef("idUtenteCorrente", "string"), new ParamDef("idDoc", "string"), new ParamDef("registro", "string"), new ParamDef("ruoloApplicativo", "string") };

  private static ParamDef[] hashParams;
  private static ParamDef[] docOriginalParams;
  private static ParamDef[] docIdParams;
  private static ParamDef[] docIdRequestParams;
  private static ParamDef[] docIdDownloadParams;
  private static ParamDef[] docOriginalFlagParams;
  private static ParamDef[] docIdOnlyParams;
  private static ParamDef[] copyDocIdParams;
  private static ParamDef[] catOriginaleParams;

  static
  {
    ParamDef[] fascicoloParams = { new ParamDef("idUtenteCorrente", "string"), new ParamDef("idFascicolo", "string"), new ParamDef("registro", "string"), new ParamDef("ruoloApplicativo", "string") };
    hashParams = new ParamDef[] { new ParamDef("idUtenteCorrente", "string"), new ParamDef("idDoc", "string") };
    docOriginalParams = new ParamDef[] { new ParamDef("idDoc", "string"), new ParamDef("original", "boolean") };
    docIdParams = new ParamDef[] { new ParamDef("idDoc", "string") };
    docIdRequestParams = new ParamDef[] { new ParamDef("idDoc", "string") };
    ParamDef[] fascicoloIdParams = { new ParamDef("idFascicolo", "string") };
    docIdDownloadParams = new ParamDef[] { new ParamDef("idDoc", "string") };
    ParamDef[] ruoloParams = { new ParamDef("numRuolo", "string"), new ParamDef("annoRuolo", "string") };
    docOriginalFlagParams = new ParamDef[] { new ParamDef("idrepeatto", "string") };
    docIdOnlyParams = new ParamDef[] { new ParamDef("idDoc", "string"), new ParamDef("original", "boolean") };
    copyDocIdParams = new ParamDef[] { new ParamDef("idDoc", "string") };
    catOriginaleParams = new ParamDef[] { new ParamDef("idCatOriginale", "string") };
  }

  private static String lookupAliasByCode(String selCode)
  {
    String result = "";

    if (selCode != null && selCode.trim().length() > 0)
    {
      for (int i = 0; i < entityCodes.length; i++)
      {
        if (entityCodes[i].equals(selCode))
        {
          result = entityAliases[i];
          break;
        }
      }
    }

    return result;
  }

  private static String lookupNameByCode(String selCode)
  {
    String result = "";

    if (selCode != null && selCode.trim().length() > 0)
    {
      for (int i = 0; i < entityCodes.length; i++)
      {
        if (entityCodes[i].equals(selCode))
        {
          result = entityNames[i];
          break;
        }
      }
    }

    return result;
  }

  private static String lookupDescByCode(String selCode)
  {
    String result = "";

    if (selCode != null && selCode.trim().length() > 0)
    {
      for (int i = 0; i < entityCodes.length; i++)
      {
        if (entityCodes[i].equals(selCode))
        {
          result = entityDescriptions[i];
          break;
        }
      }
    }

    return result;
  }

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

  private static void addSoapParam(SoapRequest requestObj, String paramName, String paramValue)
  {
    SoapParam requestParam = new SoapParam();
    requestParam.setName(paramName);
    requestParam.setValue(paramValue);
    requestObj.getParams().add(requestParam);
  }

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

  private static String stripDotZero(String s)
  {
    String result = s;
    if (s != null && result.length() > 0)
    {
      result = result.replace(".0", "");
    }
    return result;
  }

  private static String stripDotZeroIfPresent(String s)
  {
    String result = s;
    if (s != null && s.length() > 0)
    {
      result = result.replace(".0", "");
    }
    return result;
  }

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

  private static String findValueInRow(String propertyName, ResultRow row)
  {
      String result = "";
      if (row != null)
      {
          result = findValueInList(propertyName, row.getProperties());
      }
      return result;
  }

  private static String[] findSplitValuesInList(String propertyName, List properties)
  {
    String value = findValueInList(propertyName, properties);
    return splitValue(value);
  }

  private static String[] findSplitValuesInRow(String propertyName, ResultRow row)
  {
    String value = findValueInRow(propertyName, row);
    return splitValue(value);
  }

  public static String getCopyTypeName(CopyType copyType)
  {
    return copyPurposeLabels[copyType.ordinal()];
  }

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

  private static int indexOfSearchRow(ArrayList list, CaseEvent curRow)
  {
    int result = -1;
    for (int i = 0; i < list.size(); i++)
    {
      CaseEvent cmpRow = (CaseEvent)list.get(i);
      if (cmpRow.officeCode.equals(curRow.officeCode) && cmpRow.registry.equals(curRow.registry) && cmpRow.caseId.equals(curRow.caseId) &&
          cmpRow.year.equals(curRow.year) && cmpRow.number.equals(curRow.number) && cmpRow.role.equals(curRow.role) &&
          cmpRow.group.equals(curRow.group) && cmpRow.description.equals(curRow.description) && cmpRow.eventType.equals(curRow.eventType) &&
          cmpRow.status.equals(curRow.status) && cmpRow.startDate.equals(curRow.startDate) && cmpRow.startTime.equals(curRow.startTime) &&
          cmpRow.endDate.equals(curRow.endDate) && cmpRow.endTime.equals(curRow.endTime) && cmpRow.notes.equals(curRow.notes))
      {
        result = i;
        break;
      }
    }
    return result;
  }

  private static int indexOfListRow(ArrayList list, AgendaEvent curRow)
  {
    int result = -1;
    for (int i = 0; i < list.size(); i++)
    {
      AgendaEvent cmpRow = (AgendaEvent)list.get(i);
      if (cmpRow.officeCode.equals(curRow.officeCode) && cmpRow.registry.equals(curRow.registry) && cmpRow.caseId.equals(curRow.caseId) &&
          cmpRow.year.equals(curRow.year) && cmpRow.number.equals(curRow.number) && cmpRow.role.equals(curRow.role) &&
          cmpRow.group.equals(curRow.group) && cmpRow.description.equals(curRow.description) && cmpRow.eventType.equals(curRow.eventType) &&
          cmpRow.startDate.equals(curRow.startDate) && cmpRow.startTime.equals(curRow.startTime) && cmpRow.endDate.equals(curRow.endDate) &&
          cmpRow.endTime.equals(curRow.endTime) && cmpRow.notes.equals(curRow.notes))
      {
        result = i;
        break;
      }
    }
    return result;
  }

  private static int indexOfAtto(ArrayList list, DeadlineInfo curRow)
  {
    int result = -1;
    for (int i = 0; i < list.size(); i++)
    {
      DeadlineInfo cmpRow = (DeadlineInfo)list.get(i);
      if (cmpRow.officeCode.equals(curRow.officeCode) && cmpRow.registry.equals(curRow.registry) && cmpRow.caseId.equals(curRow.caseId) &&
          cmpRow.year.equals(curRow.year) && cmpRow.number.equals(curRow.number) && cmpRow.role.equals(curRow.role) &&
          cmpRow.group.equals(curRow.group) && cmpRow.description.equals(curRow.description) && cmpRow.deadlineType.equals(curRow.deadlineType) &&
          cmpRow.date.equals(curRow.date) && cmpRow.time.equals(curRow.time) && cmpRow.notes.equals(curRow.notes))
      {
        result = i;
        break;
      }
    }
    return result;
  }

  public static ArrayList sortCasesByKey(ArrayList searchResults)
  {
    if (searchResults.size() < 2)
      return searchResults;

    ArrayList sortKeys = new ArrayList();
    ArrayList sortKeys2 = new ArrayList();
    for (int i = 0; i < searchResults.size(); i++)
    {
      CaseInfo cas = (CaseInfo)searchResults.get(i);
      String nextKey = DateUtil.padLeft(cas.year, 4, '0');
      nextKey += DateUtil.padLeft(cas.number, 8, '0');
      nextKey += DateUtil.padLeft(cas.role, 5, '0');
      nextKey += DateUtil.padLeft(cas.group, 5, '0');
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

  public static ArrayList sortItemsByKey(ArrayList searchResults)
  {
    if (searchResults.size() < 2)
      return searchResults;

    ArrayList sortKeys = new ArrayList();
    ArrayList sortKeys2 = new ArrayList();
    for (int i = 0; i < searchResults.size(); i++)
    {
      CaseRecord2 nextItem = (CaseRecord2)searchResults.get(i);
      String nextKey = DateUtil.padLeft(nextItem.year, 4, '0');
      nextKey += DateUtil.padLeft(nextItem.number, 8, '0');
      nextKey += DateUtil.padLeft(nextItem.role, 5, '0');
      sortKeys.add(nextKey);
      sortKeys2.add(i);
    }

    AppUtils.sortPairs(sortKeys, sortKeys2);
    ArrayList sortedResults = new ArrayList();
    for (int i = 0; i < searchResults.size(); i++)
    {
      int selPos = (Integer)sortKeys2.get(i);
      CaseRecord2 nextItem = (CaseRecord2)searchResults.get(selPos);
      sortedResults.add(nextItem);
    }
    return sortedResults;
  }

  public static ArrayList sortAttoByKey(ArrayList searchResults)
  {
    if (searchResults.size() < 2)
      return searchResults;

    ArrayList sortKeys = new ArrayList();
    ArrayList sortKeys2 = new ArrayList();
    for (int i = 0; i < searchResults.size(); i++)
    {
      DeadlineInfo nextItem = (DeadlineInfo)searchResults.get(i);
      String nextKey = nextItem.date + nextItem.time;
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

    boolean isSearchResult = rows.get(0) instanceof CaseEvent;

    ArrayList sortKeys = new ArrayList();
    ArrayList sortKeys2 = new ArrayList();
    for (int i = 0; i < rows.size(); i++)
    {
      if (isSearchResult)
      {
        CaseEvent nextRow = (CaseEvent)rows.get(i);
        String nextKey;
        if (backwards)
          nextKey = nextRow.endDate + nextRow.endTime + nextRow.startDate + nextRow.startTime;
        else
          nextKey = nextRow.startDate + nextRow.startTime + nextRow.endDate + nextRow.endTime;
        sortKeys.add(nextKey);
      }
      else
      {
        AgendaEvent nextRow = (AgendaEvent)rows.get(i);
        String nextKey;
        if (backwards)
          nextKey = nextRow.endDate + nextRow.endTime + nextRow.startDate + nextRow.startTime;
        else
          nextKey = nextRow.startDate + nextRow.startTime + nextRow.endDate + nextRow.endTime;
        sortKeys.add(nextKey);
      }
      sortKeys2.add(i);
    }

    AppUtils.sortPairs(sortKeys, sortKeys2);

    ArrayList sortedRows = new ArrayList();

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
              if (curAttribute.getNodeValue().equals("http://www.netserv.it/QBuilder/types") || curAttribute.getNodeValue().equals("urn:qbuilder-types"))
              {
                namespace = curAttribute.getLocalName() + ":";
                break;
              }
            }
          }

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
      throw rethrowUnchecked(t);
    }
  }

  private static SoapResponse sendSoapRequest(boolean useSingleEndpoint, boolean courtIsUrn, String entityCode, String actionName, String categoryType, String serviceName,
                                              SearchCriteria criteria, SoapRequest requestObj)
  {
    SoapResponse result = null;
    String endpointCourtId;

    endpointUrl = "";

    if (useSingleEndpoint)
    {
      endpointCourtId = endpointUrn[0];
      endpointUrl = getBaseUrl() + ":443/AGN/ricerche";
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
        if (nextProfile.caseId != null && nextProfile.caseId.length() > 0 && !nextProfile.caseId.equals(caseProfile.caseId))
        {
          singleCase = false;
          idFascicoloErr = " con IdFascicolo differenti (" + nextProfile.caseId + " - " + caseProfile.caseId + ")";
          break;
        }
        else if (nextProfile.year != null && nextProfile.year.length() > 0 && !nextProfile.year.equals(caseProfile.year))
        {
          singleCase = false;
          break;
        }
        else if (nextProfile.number != null && nextProfile.number.length() > 0 && !nextProfile.number.equals(caseProfile.number))
        {
          singleCase = false;
          break;
        }
        else if (nextProfile.officeCode != null && nextProfile.officeCode.length() > 0 && !nextProfile.officeCode.equals(caseProfile.officeCode))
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

  public static int indexOfCase(ArrayList caseList, String sellType, String sellYear, String sellRole, String sellGroup)
  {
    int selPosition = -1;
    for (int i = 0; i < caseList.size(); i++)
    {
      CaseInfo nextItem = (CaseInfo)caseList.get(i);
      if (nextItem != null)
      {
        if (sellType.equals(nextItem.number) && sellYear.equals(nextItem.year) && sellRole.equals(nextItem.role) && sellGroup.equals(nextItem.group))
        {
          selPosition = i;
          break;
        }
      }
    }
    return selPosition;
  }

  public static CaseProfile fetchCaseProfile(CaseInfo sourceCase, String userId)
  {
    CaseProfile result = null;
    if (sourceCase != null)
    {
      try
      {
        // Lettura profilo
        ArrayList caseList = null;

        if (isSicid(sourceCase.registry))
        {
          caseList = getCaseProfile(sourceCase.officeCode, userId, sourceCase.registry, sourceCase.year, sourceCase.number, sourceCase.role);
        }
        else if (isSiecic(sourceCase.registry))
        {
          // Identificativo fascicolo mancante: lo si ricava dalla ricerca
          if (sourceCase.caseId == null || sourceCase.caseId.length() <= 0)
          {
            ArrayList tempList = searchCasesByNumber(sourceCase.officeCode, userId, sourceCase.registry, sourceCase.number, sourceCase.year, sourceCase.group, "RGN");
            if (tempList == null || tempList.size() <= 0)
              throw new ServiceException("Impossibile leggere le informazioni del fascicolo " + CourtCaseService.buildPath(sourceCase.number, sourceCase.role, sourceCase.year, sourceCase.group) + ": errore di lettura dati dal server di PolisWeb");
            CaseInfo tempCase = (CaseInfo)tempList.get(0);
            sourceCase.caseId = tempCase.caseId;
          }

          caseList = getCaseProfileByDfa(sourceCase.officeCode, userId, sourceCase.registry, sourceCase.caseId);
        }
        else if (isSigp(sourceCase.registry))
        {
          caseList = getCaseProfile2(sourceCase.officeCode, userId, sourceCase.registry, sourceCase.year, sourceCase.number, sourceCase.role);
        }
        else if (sourceCase.registry.equals("SICSZC"))
        {
          if (sourceCase.nrgText == null || sourceCase.nrgText.length() <= 0)
            throw new ServiceException("qc_ProfiloFascicolo_SICSZC(): parametro NRGText non specificato");

          SoapResponse nervResult = getCaseProfile2Response(sourceCase.officeCode, userId, sourceCase.registry, sourceCase.nrgText, null, null);
          caseList = (nervResult != null ? CourtCaseService.readSoapResponse(nervResult) : null);

          if (caseList != null && caseList.size() > 0)
          {
            CourtCaseService.checkSingleCase(caseList);
            CaseProfile caseProfile = (CaseProfile)caseList.get(0);
            caseProfile.provvedimentiImpugnati = getProvvedimentiImpugnati(sourceCase.officeCode, userId, sourceCase.registry, sourceCase.nrgText);
            caseProfile.memorie = getMemorie(sourceCase.officeCode, userId, sourceCase.registry, sourceCase.nrgText);
            caseProfile.udienze = getUdienze(sourceCase.officeCode, userId, sourceCase.registry, sourceCase.nrgText);
            caseProfile.esiti = getEsiti(sourceCase.officeCode, userId, sourceCase.registry, sourceCase.nrgText);
            caseProfile.controricorsi = getControricorsi(sourceCase.officeCode, userId, sourceCase.registry, sourceCase.nrgText);
          }
        }
        else
        {
          throw new ServiceException("Aggiornamento fascicolo ancora non gestito per il registro \"" + categoryFor(sourceCase.registry) + "\"");
        }

        if (caseList == null || caseList.size() <= 0)
          throw new ServiceException("Nessun profilo fascicolo restituito");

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

  public static LibraryEntry[] fetchPartyPairs(CaseInfo sourceCase, CaseProfile sourceCaseProfile, String userId) throws ServiceException
  {
    if (sourceCase == null)
      return null;

    String lawName = "";

    Lawyer currentLawyer = AppUtils.findLawyer(AppUtils.lawyers, userId);
    if (currentLawyer != null)
    {
      lawName = (currentLawyer.lastName + " " + currentLawyer.firstName).toLowerCase();
    }

    LibraryEntry[] result = new LibraryEntry[2];

    result[0] = new LibraryEntry();
    result[0].name = "";
    result[0].role = "";

    result[1] = new LibraryEntry();
    result[1].name = "";
    result[1].role = "";

    if (sourceCaseProfile == null || sourceCaseProfile.parties == null || sourceCaseProfile.parties.size() <= 0)
    {
      sourceCaseProfile = CourtCaseService.fetchCaseProfile(sourceCase, userId);

      if (sourceCaseProfile != null)
      {
        int res = 0;
        if (isSiecic(sourceCase.registry))
        {
          res = CourtCaseService.loadParties(sourceCase.officeCode, userId, sourceCase.registry, sourceCaseProfile.procedureId, sourceCaseProfile.parties);
        }
        else if (isSigp(sourceCase.registry))
        {
          res = CourtCaseService.loadPartiesFascicolo(sourceCase.officeCode, userId, sourceCase.registry, sourceCaseProfile.caseId, sourceCaseProfile.parties);
        }
        else if (sourceCase.registry.equals("SICSZC"))
        {
          res = CourtCaseService.fetchParti(sourceCase.officeCode, userId, sourceCase.registry, sourceCase.nrgText, sourceCaseProfile.parties);
        }

        if (res < 0)
          throw new ServiceException("Errore in lettura anagrafiche del fascicolo");
      }
    }

    if (sourceCaseProfile != null)
    {
      if (sourceCaseProfile.parties != null)
      {
        for (int i = 0; i < sourceCaseProfile.parties.size(); i++)
        {
          PartyInfo2 partyInfo = (PartyInfo2)sourceCaseProfile.parties.get(i);
          if ((partyInfo.lawyerUserId != null && partyInfo.lawyerUserId.equals(userId)) || (partyInfo.lawyerName != null && partyInfo.lawyerName.toLowerCase().equals(lawName)))
          {
            String partyFullName = (partyInfo.lastName + " " + partyInfo.firstName).trim();
            if (partyFullName != null && partyFullName.length() > 0)
            {
              if (result[0].name.length() <= 0)
              {
                result[0].name = partyFullName;
                result[0].role = partyInfo.role;
              }
              if (sourceCase.firstParty != null && sourceCase.secondParty != null)
              {
                if (partyFullName.toLowerCase().equals(sourceCase.firstParty.toLowerCase()))
                {
                  result[1].name = sourceCase.secondParty;
                  result[1].role = "";
                }
                else if (partyFullName.toLowerCase().equals(sourceCase.secondParty.toLowerCase()))
                {
                  result[1].name = sourceCase.firstParty;
                  result[1].role = "";
                }
                else
                {
                  // Parte non riconosciuta: la ricerca termina qui
                  break;
                }
              }
            }
          }
          if (result[0].name.length() > 0 && result[1].name.length() > 0)
            break;
        }
      }
    }

    return result;
  }
}
