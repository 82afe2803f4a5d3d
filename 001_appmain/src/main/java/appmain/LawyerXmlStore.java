/*
 * Reads and writes lists of Lawyer records as XML. Both loaders collect every "Avvocato" element
 * in the parsed document, at any depth and in document order. They hand each one to parseLawyer,
 * which matches direct children by element name and passes each "PWUfficio" to parseOffice.
 * saveLawyers writes the same names under an "Avvocati" root, so its output can be loaded again.
 * Failures are reported through AppUtils.showException instead of being thrown, so each method
 * returns or writes whatever it had built before the error.
 */
package appmain;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class LawyerXmlStore {
  private String valueOne;
  
  private String valueTwo;
  
  private String valueThree;
  
  public String value;
  
  private String valueFour;
  
  private String valueFive;
  
  public LawyerXmlStore() {
    this.valueOne = "";
    this.valueTwo = "";
    this.valueThree = "";
    this.value = "";
    this.valueFour = "";
    this.valueFive = "";
  }
  
  /**
   * Fills the given Office in place from the children of a PWUfficio element. Names match
   * case-sensitively and unknown children are ignored, and a repeated codice or descrizione
   * overwrites the earlier value. If an exception is caught, the office keeps the fields already
   * set.
   */
  private static void parseOffice(Element paramElement, Office paramOffice) {
    try {
      Vector vector = DateUtil.childrenOf(paramElement);
      int b;
      if (vector != null && vector.size() > 0) {
        for (b = 0; b < vector.size(); b++) {
          Element element = (Element)vector.elementAt(b);
          String str = element.getNodeName();
          if (str.equals("codice")) {
            paramOffice.code = DateUtil.elementText(element);
            continue;
          } 
          if (str.equals("descrizione")) {
            paramOffice.description = DateUtil.elementText(element);
            continue;
          } 
          // The register list is created only when a PWRegistri element appears, and several
          // PWRegistri blocks append into the same list.
          if (str.equals("PWRegistri")) {
            if (paramOffice.registers == null)
              paramOffice.registers = new ArrayList(); 
            Vector vector1 = DateUtil.childrenOf(element);
            if (vector1 != null && vector1.size() > 0)
              for (int b1 = 0; b1 < vector1.size(); b1++) {
                Element element1 = (Element)vector1.elementAt(b1);
                if (element1.getNodeName().equals("PWRegistro")) {
                  String str1 = DateUtil.elementText(element1);
                  // Null or empty register texts are skipped and never added.
                  if (str1 != null && str1.length() > 0)
                    paramOffice.registers.add(str1); 
                } 
              }  
          } 
        } 
      } 
    } catch (Exception exception) {
      AppUtils.showException(exception);
    } 
  }
  
  /**
   * Builds one Lawyer from an Avvocato element and returns an object even when parsing stops
   * midway; fields whose elements are absent keep whatever Lawyer's constructor set.
   */
  private static Lawyer parseLawyer(Element paramElement) {
    Lawyer lawyer = new Lawyer();
    try {
      // DOM getAttribute returns an empty string for a missing attribute, so a missing mittente
      // gives false and a missing pwruolo gives an empty role; only "true", in any letter case,
      // makes sender true.
      lawyer.sender = Boolean.parseBoolean(paramElement.getAttribute("mittente"));
      lawyer.pwRole = paramElement.getAttribute("pwruolo");
      Vector vector = DateUtil.childrenOf(paramElement);
      int b;
      if (vector != null && vector.size() > 0) {
        for (b = 0; b < vector.size(); b++) {
          Element element = (Element)vector.elementAt(b);
          String str = element.getNodeName();
          if (str.equals("Titolo")) {
            lawyer.title = DateUtil.elementText(element);
            continue;
          } 
          if (str.equals("Cognome")) {
            lawyer.surname = DateUtil.elementText(element);
            continue;
          } 
          if (str.equals("Nome")) {
            lawyer.name = DateUtil.elementText(element);
            continue;
          } 
          if (str.equals("CodiceFiscale")) {
            lawyer.fiscalCode = DateUtil.elementText(element);
            continue;
          } 
          // this element is not read back
          if (str.equals("CodFiscalePA"))
            continue; 
          if (str.equals("CodUnivocoPA")) {
            lawyer.univocalCode = DateUtil.elementText(element);
            continue;
          } 
          if (str.equals("UsernameGMail")) {
            lawyer.gmailUsername = DateUtil.elementText(element);
            continue;
          } 
          if (str.equals("CalNameGMail")) {
            lawyer.gmailCalName = DateUtil.elementText(element);
            continue;
          } 
          // Every Indirizzo child writes into the single lawyer.address, so with two Indirizzo
          // blocks the later value of each field wins, while fields the later block lacks keep the
          // earlier values.
          if (str.equals("Indirizzi")) {
            Vector vector1 = DateUtil.childrenOf(element);
            if (vector1 != null && vector1.size() > 0) {
              for (int b1 = 0; b1 < vector1.size(); b1++) {
                Element element1 = (Element)vector1.elementAt(b1);
                String str1 = element1.getNodeName();
                if (str1.equals("Indirizzo")) {
                  // This inner catch reports a failing address and lets the loop continue with the
                  // next Indirizzo and the remaining lawyer elements.
                  try {
                    Vector vector2 = DateUtil.childrenOf(element1);
                    if (vector2 != null && vector2.size() > 0)
                      for (int b2 = 0; b2 < vector2.size(); b2++) {
                        Element element2 = (Element)vector2.elementAt(b2);
                        String str2 = element2.getNodeName();
                        if (str2.equals("Via")) {
                          lawyer.address.street = DateUtil.elementText(element2);
                        } else if (str2.equals("Civico")) {
                          lawyer.address.number = DateUtil.elementText(element2);
                        } else if (str2.equals("Cap")) {
                          lawyer.address.postalCode = DateUtil.elementText(element2);
                        } else if (str2.equals("Localita")) {
                          lawyer.address.city = DateUtil.elementText(element2);
                        } else if (str2.equals("Provincia")) {
                          lawyer.address.province = DateUtil.elementText(element2);
                        } else if (str2.equals("Nazione")) {
                          lawyer.address.country = DateUtil.elementText(element2);
                        } 
                      }  
                  } catch (Exception exception) {
                    AppUtils.showException(exception);
                  } 
                } 
              } 
              continue;
            } 
            continue;
          } 
          // Like the registers, the office list is created lazily and shared by any repeated
          // PWUffici blocks.
          if (str.equals("PWUffici")) {
            if (lawyer.offices == null)
              lawyer.offices = new ArrayList(); 
            Vector vector1 = DateUtil.childrenOf(element);
            if (vector1 != null && vector1.size() > 0)
              for (int b1 = 0; b1 < vector1.size(); b1++) {
                Element element1 = (Element)vector1.elementAt(b1);
                String str1 = element1.getNodeName();
                if (str1.equals("PWUfficio")) {
                  Office office = new Office();
                  parseOffice(element1, office);
                  // Offices without a non-blank code are dropped: a codice of "  " trims to length
                  // 0, so that office never reaches the list.
                  if (office.code != null && office.code.trim().length() > 0)
                    lawyer.offices.add(office); 
                } 
              }  
          } 
        } 
      } 
    } catch (Exception exception) {
      AppUtils.showException(exception);
    } 
    return lawyer;
  }
  
  /**
   * Returns an empty vector without parsing when the file is missing or zero bytes long; otherwise
   * the lawyers appear in document order.
   */
  public static Vector loadLawyers(String paramString) {
    Vector<Lawyer> vector = new Vector();
    vector.clear();
    if (AppUtils.fileExists(paramString) && AppUtils.fileLength(paramString) != 0L)
      try {
        File file = new File(paramString);
        // The file is passed as a URI system id so the parser opens it itself; toASCIIString
        // percent-escapes spaces and non-ASCII characters in the path.
        InputSource inputSource = new InputSource(file.toURI().toASCIIString());
        Document document = DateUtil.parseXml(inputSource);
        // A null document leaves the result empty.
        if (document != null) {
          NodeList nodeList = document.getElementsByTagName("Avvocato");
          if (nodeList != null && nodeList.getLength() > 0)
            for (int b = 0; b < nodeList.getLength(); b++) {
              Element element = (Element)nodeList.item(b);
              vector.add(parseLawyer(element));
            }  
        } 
      } catch (Exception exception) {
        // An error here returns the lawyers added before it; errors inside parseLawyer are caught
        // there, so one bad Avvocato does not stop the others.
        AppUtils.showException(exception);
      }  
    return vector;
  }
  
  /**
   * Rebuilds the whole file from the vector, and a null vector returns at once, leaving any
   * existing file as it was. The document is written once, after all lawyers, so an error before
   * writeXml writes nothing.
   */
  public static void saveLawyers(String paramString, Vector paramVector) {
    if (paramVector == null)
      return; 
    try {
      String str = "Avvocati";
      DocumentBuilderFactory documentBuilderFactory = DateUtil.newDocumentBuilderFactory();
      DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
      Document document = documentBuilder.newDocument();
      // The root name is a non-blank constant, so this branch always runs and getDocumentElement
      // below finds the root.
      if (str.trim().length() > 0) {
        Element element = document.createElement(str);
        document.appendChild(element);
      } 
      for (int b = 0; b < paramVector.size(); b++) {
        Lawyer lawyer = (Lawyer)paramVector.elementAt(b);
        // Each lawyer has its own try, so a failure is reported and the next lawyer is still
        // written. The Avvocato element is attached before its children, so a lawyer that fails
        // midway stays in the output with only the children added so far.
        try {
          Document document1 = document;
          Element element1 = document1.getDocumentElement();
          // Attribute names and values are paired by index; Boolean.toString gives "true" or
          // "false", which parseLawyer reads back with parseBoolean.
          String[] arrayOfString = { "mittente", "pwruolo" };
          String[] arrayOfString1 = { Boolean.toString(lawyer.sender), lawyer.pwRole };
          Element element2 = DateUtil.buildElement(document1, "Avvocato", null, arrayOfString, arrayOfString1);
          element1.appendChild(element2);
          element2.appendChild(DateUtil.buildElement(document1, "Titolo", lawyer.title, null, null));
          element2.appendChild(DateUtil.buildElement(document1, "Cognome", lawyer.surname, null, null));
          element2.appendChild(DateUtil.buildElement(document1, "Nome", lawyer.name, null, null));
          element2.appendChild(DateUtil.buildElement(document1, "CodiceFiscale", lawyer.fiscalCode, null, null));
          element2.appendChild(DateUtil.buildElement(document1, "CodUnivocoPA", lawyer.univocalCode, null, null));
          element2.appendChild(DateUtil.buildElement(document1, "UsernameGMail", lawyer.gmailUsername, null, null));
          element2.appendChild(DateUtil.buildElement(document1, "CalNameGMail", lawyer.gmailCalName, null, null));
          Element element3 = document1.createElement("Indirizzi");
          // Exactly one Indirizzo is written per lawyer, taken from lawyer.address.
          Element element4 = document1.createElement("Indirizzo");
          element4.appendChild(DateUtil.buildElement(document1, "Via", lawyer.address.street, null, null));
          element4.appendChild(DateUtil.buildElement(document1, "Civico", lawyer.address.number, null, null));
          element4.appendChild(DateUtil.buildElement(document1, "Cap", lawyer.address.postalCode, null, null));
          element4.appendChild(DateUtil.buildElement(document1, "Localita", lawyer.address.city, null, null));
          element4.appendChild(DateUtil.buildElement(document1, "Provincia", lawyer.address.province, null, null));
          element4.appendChild(DateUtil.buildElement(document1, "Nazione", lawyer.address.country, null, null));
          element3.appendChild(element4);
          element2.appendChild(element3);
          // PWUffici, and PWRegistri for each office, are written even when empty, so on reload
          // the lists exist, possibly empty, instead of staying null.
          Element element5 = document1.createElement("PWUffici");
          if (lawyer.offices != null)
            for (int b1 = 0; b1 < lawyer.offices.size(); b1++) {
              Office office = (Office)lawyer.offices.get(b1);
              Element element = document1.createElement("PWUfficio");
              // An office saved with a blank code is written here but dropped again by parseLawyer
              // on reload.
              element.appendChild(DateUtil.buildElement(document1, "codice", office.code, null, null));
              element.appendChild(DateUtil.buildElement(document1, "descrizione", office.description, null, null));
              Element element6 = document1.createElement("PWRegistri");
              if (office.registers != null)
                for (int b2 = 0; b2 < office.registers.size(); b2++)
                  element6.appendChild(DateUtil.buildElement(document1, "PWRegistro", (String)office.registers.get(b2), null, null));  
              element.appendChild(element6);
              element5.appendChild(element);
            }  
          element2.appendChild(element5);
        } catch (Exception exception) {
          AppUtils.showException(exception);
        } 
      } 
      DateUtil.writeXml(paramString, document);
    } catch (Exception exception) {
      AppUtils.showException(exception);
    } 
  }
  
  /**
   * Follows the same result rules as loadLawyers, but the file is read and decoded in memory and
   * then parsed from a byte stream.
   */
  public static Vector loadLawyersFromBytes(String paramString) {
    Vector<Lawyer> vector = new Vector();
    vector.clear();
    if (AppUtils.fileExists(paramString) && AppUtils.fileLength(paramString) != 0L) {
      try {
        // the file content is decoded to text before being parsed
        byte[] arrayOfByte1 = KeyLoader.readFileBytes(paramString);
        // new String and the getBytes call below both use the platform default charset.
        String str = AppUtils.decodeText(new String(arrayOfByte1));
        // Trimming removes whitespace in front of an XML declaration, where XML does not allow it.
        byte[] arrayOfByte2 = str.trim().getBytes();
        InputSource inputSource = new InputSource(new ByteArrayInputStream(arrayOfByte2));
        Document document = DateUtil.parseXml(inputSource);
        if (document != null) {
          NodeList nodeList = document.getElementsByTagName("Avvocato");
          if (nodeList != null && nodeList.getLength() > 0)
            for (int b = 0; b < nodeList.getLength(); b++) {
              Element element = (Element)nodeList.item(b);
              vector.add(parseLawyer(element));
            }  
        } 
      } catch (Exception exception) {
        AppUtils.showException(exception);
      } 
      return vector;
    } 
    return vector;
  }
}
