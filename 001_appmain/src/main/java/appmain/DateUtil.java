package appmain;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

// Date (interne "yyyyMMdd" e "HHmm", mostrate "dd/MM/yyyy" e "HH:mm"), argomenti di avvio e funzioni XML.
public final class DateUtil {

	private static final String DATE_PATTERN = "yyyyMMdd";
	private static final String DISPLAY_PATTERN = "dd/MM/yyyy";

	private DateUtil() {
	}

	private static SimpleDateFormat strictFormat(String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		return format;
	}

	// data di oggi, "yyyyMMdd"
	public static String currentDate() {
		return format(new Date());
	}

	public static String format(Date date) {
		return strictFormat(DATE_PATTERN).format(date);
	}

	// "yyyyMMdd" -> Date, null se non valida
	public static Date parseDate(String value) {
		try {
			return strictFormat(DATE_PATTERN).parse(value);
		} catch (ParseException ex) {
			return null;
		}
	}

	public static Date addDays(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTime();
	}

	// "yyyyMMdd" -> "dd/MM/yyyy", "" se non valida
	public static String formatDate(String value) {
		if (!isValidDate(value)) {
			return "";
		}
		return value.substring(6, 8) + "/" + value.substring(4, 6) + "/" + value.substring(0, 4);
	}

	// "dd/MM/yyyy" -> "yyyyMMdd"; un valore non riconosciuto resta com'e'
	public static String fromDisplayFormat(String value) {
		if (value == null) {
			return "";
		}
		String text = value.trim();
		if (normalize(text).length() == 0) {
			return "";
		}
		try {
			return format(strictFormat(DISPLAY_PATTERN).parse(text));
		} catch (ParseException ex) {
			return text;
		}
	}

	// "HHmm" -> "HH:mm"
	public static String formatTime(String value) {
		if (value == null || value.length() < 4) {
			return "";
		}
		return value.substring(0, 2) + ":" + value.substring(2, 4);
	}

	public static boolean isValidDate(String value) {
		return value != null && value.length() == 8 && parseDate(value) != null;
	}

	public static boolean isValidTime(String value) {
		if (value == null || value.length() != 4) {
			return false;
		}
		try {
			strictFormat("HHmm").parse(value);
			return true;
		} catch (ParseException ex) {
			return false;
		}
	}

	// data di un campo ("yyyyMMdd"; vuota = valida); errCode[0] riceve ": <motivo>"
	public static boolean isValidDate(String value, String pattern, String fieldName, String[] errCode) {
		if (value == null || value.length() == 0 || isValidDate(value)) {
			return true;
		}
		if (errCode != null && errCode.length > 0) {
			errCode[0] = ": data \"" + value + "\" non valida";
		}
		return false;
	}

	// valore numerico di un campo (vuoto = valido)
	public static boolean isValidValue(String value, String pattern, String[] errCode) {
		if (value == null || value.trim().length() == 0 || value.trim().matches("-?[0-9]+([.,][0-9]+)?")) {
			return true;
		}
		if (errCode != null && errCode.length > 0) {
			errCode[0] = ": valore \"" + value + "\" non valido";
		}
		return false;
	}

	// toglie spazi e separatori di una data; "" se non ci sono cifre
	public static String normalize(String value) {
		if (value == null) {
			return "";
		}
		String text = value.replace(" ", "").replace("/", "").replace("-", "");
		return text.matches(".*[0-9].*") ? text : "";
	}

	public static String padLeft(String value, int length, char padChar) {
		StringBuilder sb = new StringBuilder(value == null ? "" : value);
		while (sb.length() < length) {
			sb.insert(0, padChar);
		}
		return sb.toString();
	}

	// Argomenti: -home <cartella>, -allusers <cartella>, -log [livello]; false = argomento non valido
	public static boolean checkArguments(String[] args) {
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-home") && i + 1 < args.length) {
				AppUtils.appDir = args[++i];
			} else if (args[i].equals("-allusers") && i + 1 < args.length) {
				AppUtils.allUsersPathDef = args[++i];
			} else if (args[i].equals("-log")) {
				AppUtils.logToFile = true;
				if (i + 1 < args.length && !args[i + 1].startsWith("-")) {
					try {
						AppUtils.logLevel = Level.parse(args[++i].toUpperCase());
					} catch (IllegalArgumentException ex) {
						AppUtils.showMessage("Livello di log non valido: " + args[i], JOptionPane.ERROR_MESSAGE);
						return false;
					}
				}
			} else {
				AppUtils.showMessage("Argomento non valido: " + args[i]
						+ "\r\n\r\nArgomenti: -home <cartella> -allusers <cartella> -log [livello]", JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return true;
	}

	public static DocumentBuilderFactory newDocumentBuilderFactory() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory;
	}

	public static Document parseXml(InputSource source) throws Exception {
		return newDocumentBuilderFactory().newDocumentBuilder().parse(source);
	}

	public static void writeXml(String fileName, Document document) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.transform(new DOMSource(document), new StreamResult(new File(fileName)));
	}

	public static Element buildElement(Document document, String tag, String text, String[] attrNames, String[] attrValues) {
		Element element = document.createElement(tag);
		if (text != null) {
			element.appendChild(document.createTextNode(text));
		}
		if (attrNames != null) {
			for (int i = 0; i < attrNames.length; i++) {
				element.setAttribute(attrNames[i], attrValues[i] == null ? "" : attrValues[i]);
			}
		}
		return element;
	}

	// figli diretti di tipo elemento
	public static Vector childrenOf(Node node) {
		Vector children = new Vector();
		NodeList list = node.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			if (list.item(i).getNodeType() == Node.ELEMENT_NODE) {
				children.add(list.item(i));
			}
		}
		return children;
	}

	// figli diretti con quel nome (nome completo o locale)
	public static ArrayList childrenNamed(Node node, String name) {
		ArrayList children = new ArrayList();
		Vector elements = childrenOf(node);
		for (int i = 0; i < elements.size(); i++) {
			Node child = (Node) elements.get(i);
			if (name.equals(child.getNodeName()) || name.equals(child.getLocalName())) {
				children.add(child);
			}
		}
		return children;
	}

	// primo discendente con quel nome locale
	public static Node findChild(Node node, String localName) {
		NodeList list = node.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node child = list.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				if (localName.equals(child.getLocalName()) || localName.equals(child.getNodeName())) {
					return child;
				}
				Node found = findChild(child, localName);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	// testo di un nodo, "" se assente
	public static String elementText(Node node) {
		if (node == null || node.getTextContent() == null) {
			return "";
		}
		return node.getTextContent();
	}
}
