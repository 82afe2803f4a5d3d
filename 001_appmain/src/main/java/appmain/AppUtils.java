/*
 * Static helper class for a Swing desktop program, covering message and choice dialogs, file and
 * folder handling, zip archiving with optional splitting into parts, lookups in shared office and
 * lawyer lists, and settings kept in slpw.ini through java.util.Properties. It also opens HTTP and
 * HTTPS downloads with optional proxy and TLS setup, and uses them for the update check and the
 * remote license check. A third group scales component bounds and UI fonts by a configured
 * percentage. All state lives in public static fields set from outside, so appDir and dataDir must
 * hold folder paths ending in a separator before any settings or lawyer file is read or written.
 * Every progress dialog opened here is closed in a finally block through closeProgressDialog.
 */
package appmain;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.xml.sax.SAXParseException;

import app.ui.CodeComboBox;
import app.ui.DateTextField;
import app.ui.FontSizedButton;
import app.ui.ResizeAwarePanel;
import app.ui.TextLabel;
import app.window.ProgressWindow;
import app.window.WindowUtils;

public class AppUtils {
	
	/**
	 * Title of every dialog shown through this class; the update and restart messages also repeat
	 * it in their text.
	 */
	private static final String CAPTION = "SL pw";
	
	/**
	 * Base folder URL for downloads; openUrlStreamFallback can replace it and downloadUrlPw with
	 * plain http variants for the rest of the session.
	 */
	public static String downloadUrlCt = "https://www.vendor.example/software/slpct/Area_download/";
	
	/**
	 * checkForUpdates reads the version file and builds every installer URL under this base.
	 */
	public static String downloadUrlPw = "https://www.vendor.example/software/slpw/Area_download/";
	// sito del produttore impostato in slpw.ini ("vendor-url"), vuoto = indirizzi predefiniti
	public static String vendorUrl = "";
	/**
	 * Name of the small text file fetched under downloadUrlPw; its trimmed content is compared
	 * with a fixed version in checkForUpdates.
	 */
	private static String versionFileName = "versioneslpw.txt.xml";
	
	public static boolean debugMode = false;
	public static boolean jre6Mode = false;
	public static boolean windowsMode = false;
	public static boolean macMode = false;
	public static boolean verboseMode = false;
	public static boolean trustAllHosts = false;
	public static boolean checkUpdatesEnabled = true;
	public static Level logLevel = Level.INFO;
	
	/**
	 * logException writes full stack traces at SEVERE; failed update and license checks are logged
	 * at WARNING.
	 */
	public static final Logger logger = Logger.getLogger(AppUtils.class.getName());
	
	public static boolean proxyEnabled = false;
	/**
	 * Together with a non-empty proxyHost, this routes every URL connection through an HTTP proxy
	 * and suppresses the extra network hint in appendNetworkHint.
	 */
	public static boolean useProxy = false;
	
	public static String proxyHost = "";
	public static int proxyPort = 8080;
	/**
	 * A ProxyAuthenticator is installed only when this is non-empty; proxyPassword is passed along
	 * with it.
	 */
	public static String proxyUser = "";
	public static String proxyPassword = "";
	
	public static String javaVersionString = "1.6.0_18";
	
	public static boolean fontScaleEnabled = false;
	
	public static String defaultFontName = "Dialog";
	public static String inputFontName = "DialogInput";
	public static int defaultFontSize = 12;
	public static int smallFontSize = 11;
	
	/**
	 * Height in pixels given to the text fields, date fields and combo boxes built by the create
	 * methods below.
	 */
	public static int rowHeightBase = 23;
	
	/**
	 * Design size of the main window; applyScaling lowers scalePercent until this size, scaled,
	 * fits on the screen.
	 */
	public static int baseWidth = 800;
	public static int baseHeight = 600;
	
	public static int menuBarHeight = 0;
	public static int contentWidth = 0;
	public static int contentHeight = 0;
	public static int contentTopOffset = 0;
	
	/**
	 * These two flags pick the command used to open files and URLs, the installer name and the
	 * keystore defaults.
	 */
	public static boolean windowsOs = false;
	public static boolean macOs = false;
	public static boolean isOtherOs = false;
	public static boolean is64Bit = false;
	
	public static String spareH = "";
	public static String spareI = "";

	/**
	 * Must end with a file separator: settingsFilePath appends "slpw.ini" directly, and
	 * updateOfficesFromFile checks for a trailing "SLpw" plus separator.
	 */
	public static String appDir = "";
	/**
	 * Must end with a separator, because "Avvocati.xml" is appended to it directly.
	 */
	public static String dataDir = "";
	public static String homePath = "";
	public static String allUsersPathDef = "";
	public static String allUsersPath = "";
	public static String exePath = "";
	public static String tmpPath = "";
	public static String workDir;
	public static String spareM = "";
	public static String spareN = "";
	public static String lastCheckUpdate = "";
	
	
	public static String lastOfficeUpdate = "";
	public static String lastOfficeCode = "";
	public static String currentCodFisc = "";
	public static boolean keystorePkcs11 = false;
	public static boolean logToFile = false;
	public static boolean testMode = false;
	public static boolean debugSign = false;
	public static boolean gmailResetNoWarning = false;
	public static boolean compactLayout = false;
	public static boolean darkTheme = false;
	public static boolean skipLaunchErrorCheck = false;
	public static int zipSplitSize = 0;
	public static String lastDialogPath = "";
	public static boolean useDesktop = false;
	
	/**
	 * Vectors of OfficeEntry objects searched linearly by code; this class only reads them, and
	 * each entry needs a non-null code.
	 */
	public static Vector pecOffices = new Vector();
	public static Vector serviceOffices = new Vector();
	public static Vector allOffices = new Vector();
	
	/**
	 * Null until loaded; saveLawyer calls add on it when no match is found, so it must be non-null
	 * by then.
	 */
	public static Vector lawyers = null;
	public static String currentPath = "";
	
	public static int maxLines = 20;
	public static String resourcesPrefix = "resources:";

	private static int maxCharCode = 255;
	private static int charOffset = 33;
	/**
	 * Offsets after the "SLPWINFO" marker in checkRemoteInfo, where markerA, markerB and markerC
	 * must appear.
	 */
	private static int offsetA = 5;
	private static int offsetB = 8;
	private static int offsetC = 10;
	private static char markerA = '3';
	private static char markerB = '4';
	private static char markerC = '1';

	/**
	 * UI scale in percent; scaleX enlarges values only when it is above 100, and applyScaling
	 * clamps it.
	 */
	public static int scalePercent = 100;
	/**
	 * Font scale in percent, derived from scalePercent by computeFontScale and capped at 200 by
	 * applyScaling.
	 */
	public static int fontScalePercent = 100;
	public static boolean scalingReady = true;
	
	/**
	 * A null owner falls back to the current window from WindowUtils, so the dialog is centred
	 * over it rather than over the screen.
	 */
	private static void showMessageIn(Component owner, Object message, int messageType) {
		if (owner == null) {
			owner = WindowUtils.getCurrentWindow();
		}
		JOptionPane.showMessageDialog(owner, message, CAPTION, messageType);
	}
	
	public static void showMessage(Object message, int messageType) {
		showMessageIn(null, message, messageType);
	}
	
	
	/**
	 * Returns the index of the button pressed, -1 when the dialog is closed, and -1 for an
	 * unsupported optionType after an error message. Custom labels are used only when their count
	 * matches the option type; otherwise the Italian defaults apply.
	 */
	public static int showOptionDialog(Component owner, Object message, int optionType,
			        int defaultChoice, String[] labels, int messageType) {
		int result = -1;
		String[] options;
		if (owner == null) {
			owner = WindowUtils.getCurrentWindow();
		}
		switch (optionType) {
		case JOptionPane.YES_NO_OPTION:
			if ((labels != null) && (labels.length == 2)) {
				options = labels;
			} else {
				options = new String[] { "Sì", "No" };
			}
			// An out-of-range default falls back to the last button, so -1 with YES_NO preselects
			// "No" (index 1), and with YES_NO_CANCEL preselects "Annulla" (index 2).
			if ((defaultChoice < 0) || (defaultChoice >= options.length)) {
			    defaultChoice = options.length - 1;
			}
			result = JOptionPane.showOptionDialog(owner, message, CAPTION, optionType, messageType, null, options,
					options[defaultChoice]);
			break;

		case JOptionPane.YES_NO_CANCEL_OPTION:
			if ((labels != null) && (labels.length == 3)) {
				options = labels;
			} else {
				options = new String[] { "Sì", "No", "Annulla" };
			}
			if ((defaultChoice < 0) || (defaultChoice >= options.length)) {
			    defaultChoice = options.length - 1;
			}
			result = JOptionPane.showOptionDialog(owner, message, CAPTION, optionType, messageType, null, options,
					options[defaultChoice]);
			break;

		// Only the two-button and three-button types are handled; any other type gets an error
		// dialog, and result stays -1.
		default:
			showMessageIn(owner, "AppConfirmDlg: parametro non valido: " + optionType, JOptionPane.ERROR_MESSAGE);
		}
		return result;
	}
	
	/**
	 * Same as showOptionDialog with the default labels and a warning icon.
	 */
	public static int showChoiceDialog(Component owner, Object message, int optionType, int defaultChoice) {
		return showOptionDialog(owner, message, optionType, defaultChoice, null, JOptionPane.WARNING_MESSAGE);
	}
	
	@SuppressWarnings("unused")
	public static int askYesNo(Component owner, Object message, int defaultChoice) {
		return showChoiceDialog(owner, message, JOptionPane.YES_NO_OPTION, -1);
	}
	
	/**
	 * The trace is rendered into a buffer first so the whole stack goes into a single SEVERE log
	 * record; it is also printed to standard output.
	 */
	public static void logException(Throwable ex) {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(buf);
		ex.printStackTrace(ps);
		ps.close();
		logger.severe(buf.toString());
		ex.printStackTrace(System.out);
	}

	/**
	 * Logs the exception, then shows it in an error dialog prefixed with its class name, for
	 * example "java.io.IOException:\r\ndisk full". A plain java.lang.Exception shows only its
	 * message, and a null message shows only the class name.
	 */
	public static void showException(Throwable ex) {
		String message;
		
		logException(ex);
		String className = ex.getClass().getName();
		// For a SAX parse error, the message is rebuilt from publicId, systemId, line and column,
		// skipping the parts the parser left null or -1, with the parser's own text last.
		if (ex instanceof SAXParseException) {
			String exMessage = ex.getLocalizedMessage();
			SAXParseException spe = (SAXParseException) ex;
			StringBuilder sb = new StringBuilder();
			if (spe.getPublicId() != null) {
				sb.append("publicId: ").append(spe.getPublicId()).append("\r\n");
			}
			if (spe.getSystemId() != null) {
				sb.append("systemId: ").append(spe.getSystemId());
			}
			if (spe.getLineNumber() != -1) {
				sb.append("; lineNumber: ").append(spe.getLineNumber());
			}
			if (spe.getColumnNumber() != -1) {
				sb.append("; columnNumber: ").append(spe.getColumnNumber());
			}
			if (exMessage != null) {
				sb.append("\r\n").append(exMessage);
			}
			message = sb.toString();
		} else {
			message = ex.getLocalizedMessage();
		}
		if (message != null) {
			if (className.equals("java.lang.Exception")) {
				className = "";
			}
			if (className.length() > 0) {
				message = className + ":\r\n" + message;
			}
		} else {
			message = className;
		}
		showMessageIn(null, message, JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Returns the absolute path picked in the save dialog, or "" on cancel; initialPath preselects
	 * a file name and folder.
	 */
	public static String chooseSaveFile(Component parent, String initialPath) {
		String result = "";
		if (parent == null) {
			parent = WindowUtils.getCurrentWindow();
		}
		JFileChooser dlg = new SaveFileChooser(parent);
		dlg.setSelectedFile(new File(initialPath));
		if (dlg.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
			result = dlg.getSelectedFile().getAbsolutePath();
		}
		return result;
	}
	
	
	/**
	 * Returns 0 for "Sì", 1 for "No" and -1 when the dialog is closed; "No" is preselected, so
	 * pressing Enter keeps the file.
	 */
	public static int confirmOverwrite(Component parent, File file) {
		int result;
		Object[] buttons = new Object[] { "Sì", "No" };
		result = JOptionPane.showOptionDialog(parent, "File \"" + file.getAbsolutePath()
				+ "\" gia' esistente. Sovrascriverlo?", CAPTION, JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE, null, buttons, buttons[1]);
		return result;
	}
	
	
	/**
	 * owner must be non-null; false restores the default arrow cursor.
	 */
	public static void setWaitCursor(boolean active, Component owner) {
		if (active) {
			owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		} else {
			owner.setCursor(Cursor.getDefaultCursor());
		}
	}
	

	/**
	 * Null and "" are returned unchanged; on Windows "C:\tmp" becomes "C:\tmp\", and a path that
	 * already ends with a separator is left alone.
	 */
	public static String withTrailingSeparator(String command) {
		String adjustedCommand = command;
		if ((command != null) && (adjustedCommand.length() > 0)) {
			String separator = Character.toString(File.separatorChar);
			if (!adjustedCommand.endsWith(separator)) {
				adjustedCommand += File.separatorChar;
			}
		}
		return adjustedCommand;
	}
	

	/**
	 * command must be non-null, and only one separator is removed: "/a/b/" gives "/a/b", while
	 * "/a//" gives "/a/".
	 */
	public static String withoutTrailingSeparator(String command) {
		String adjustedCommand = command;
		if (command.endsWith(File.separator)) {
			adjustedCommand = adjustedCommand.substring(0, command.length() - 1);
		}
		return adjustedCommand;
	}
	
	
	/**
	 * Returns the first PEC office whose code equals value, or null; findServiceOffice and
	 * findOffice below search their own lists the same way.
	 */
	public static OfficeEntry findPecOffice(String value) {
		OfficeEntry item;
		for (int i = 0; i < pecOffices.size(); i++) {
			item = (OfficeEntry) pecOffices.elementAt(i);
			if (item.code.equals(value)) {
				return item;
			}
		}
		return null;
	}

	
	public static OfficeEntry findServiceOffice(String value) {
		OfficeEntry item;
		for (int i = 0; i < serviceOffices.size(); i++) {
			item = (OfficeEntry) serviceOffices.elementAt(i);
			if (item.code.equals(value)) {
				return item;
			}
		}
		return null;
	}
	
	
	/**
	 * Falls back to the key itself when no service office has that code, so the caller always gets
	 * a displayable string.
	 */
	public static String serviceOfficeName(String key) {
		String value = key;
		for (int i = 0; i < serviceOffices.size(); i++) {
			if (((OfficeEntry) serviceOffices.elementAt(i)).code.equals(key)) {
				value = ((OfficeEntry) serviceOffices.elementAt(i)).description;
				break;
			}
		}
		return value;
	}

	
	public static OfficeEntry findOffice(String value) {
		OfficeEntry item;
		for (int i = 0; i < allOffices.size(); i++) {
			item = (OfficeEntry) allOffices.elementAt(i);
			if (item.code.equals(value)) {
				return item;
			}
		}
		return null;
	}

	
	/**
	 * Same lookup as serviceOfficeName over allOffices; an unknown code is returned as is.
	 */
	public static String officeName(String key) {
		String value = key;
		for (int i = 0; i < allOffices.size(); i++) {
			if (((OfficeEntry) allOffices.elementAt(i)).code.equals(key)) {
				value = ((OfficeEntry) allOffices.elementAt(i)).description;
				break;
			}
		}
		return value;
	}
	
	
	/**
	 * True only for the exact fixed codes listed; null and any other value give false.
	 */
	public static boolean isTestCode(String code) {
		if ((code != null) && (code.equals("987654321V") || code.equals("987654321Z") || code.equals("ES_MO_SIGP")
				|| code.equals("99999CSCMO") || code.equals("05809100UMO"))) {
			return true;
		} else {
			return false;
		}

	}
	
	
	/**
	 * A null list gives null; entries with a null fiscalCode are skipped, and the first match
	 * wins.
	 */
	public static Lawyer findLawyer(Vector co, String fiscalCode) {	
		if (co != null) {
			Lawyer lawyer;
			for (int i = 0; i < co.size(); i++) {
				lawyer = (Lawyer) co.elementAt(i);
				if ((lawyer.fiscalCode != null) && lawyer.fiscalCode.equals(fiscalCode)) {
					return lawyer;
				}
			}
		}
		return null;
	}
	
	
	/**
	 * An empty or null surname makes this a no-op. Otherwise the surname goes into pwRole and pri
	 * into univocalCode, on the existing entry or on a new one with an empty office list. The
	 * whole lawyers list is then rewritten to dataDir + "Avvocati.xml".
	 */
	public static void saveLawyer(String fiscalCode, String surname, String pri) {
		Lawyer lawyer = null;
		ArrayList offices;

		if ((surname != null) && (surname.length() > 0)) {
			lawyer = findLawyer(lawyers, fiscalCode);
			if (lawyer != null) {
				lawyer.pwRole = surname;
				lawyer.univocalCode = pri;
			} else {
				offices = new ArrayList();
				lawyer = new Lawyer();
				lawyer.pwRole = surname;
				lawyer.fiscalCode = fiscalCode;
				lawyer.univocalCode = pri;
				lawyer.offices = offices;
				lawyers.add(lawyer);
			}
			LawyerXmlStore.saveLawyers(AppUtils.dataDir + "Avvocati.xml", lawyers);
		}
	}
	
	
	/**
	 * Acts only when the lawyer exists in lawyers and lacks an address, city, name or postal code.
	 * It then looks for the same fiscal code in the SLpct data next to appDir, preferring
	 * Avvocati.dat over Avvocati.xml.
	 */
	public static void updateOfficesFromFile(String lawyerFiscalCode) {
		Lawyer enteredLawyer;
		Lawyer loadedLawyer;
		Vector loadedLawyers;
		String slPctDir;
		String dataFilePath;
		String xmlFilePath;
		
		enteredLawyer = findLawyer(lawyers, lawyerFiscalCode);
		if ((enteredLawyer != null) && ((enteredLawyer.address == null) || (enteredLawyer.address.city == null) || (enteredLawyer.address.city.length() <= 0)
				|| (enteredLawyer.name == null) || (enteredLawyer.name.length() <= 0)
				|| (enteredLawyer.address.postalCode == null) || (enteredLawyer.address.postalCode.length() <= 0))) {
			if ((appDir != null) && appDir.endsWith("SLpw" + File.separatorChar)) {
				// Strips the 5 characters of "SLpw" plus separator: appDir "/opt/SLpw/" (10 chars)
				// keeps "/opt/" and becomes "/opt/SLpct/".
				slPctDir = appDir.substring(0, appDir.length() - 5) + "SLpct" + File.separatorChar;
				loadedLawyers = null;
				dataFilePath = slPctDir + "Avvocati.dat";
				if (fileExists(dataFilePath)) {
					loadedLawyers = LawyerXmlStore.loadLawyersFromBytes(dataFilePath);
				} else {
					xmlFilePath = slPctDir + "Avvocati.xml";
					if (fileExists(xmlFilePath)) {
						loadedLawyers = LawyerXmlStore.loadLawyers(xmlFilePath);
					}
				}
				if ((loadedLawyers != null) && (loadedLawyers.size() > 0)) {
					loadedLawyer = findLawyer(loadedLawyers, lawyerFiscalCode);
					if (loadedLawyer != null) {
						// Title and postal code are copied only when empty, while name and city
						// are always overwritten. The address fields are copied only when both
						// lawyers have an address object.
						if ((enteredLawyer.title == null) || (enteredLawyer.title.length() <= 0)) {
							enteredLawyer.title = loadedLawyer.title;
						}
						enteredLawyer.name = loadedLawyer.name;
						if ((enteredLawyer.address != null) && (loadedLawyer.address != null)) {
							enteredLawyer.address.city = loadedLawyer.address.city;
							if ((enteredLawyer.address.postalCode == null) || (enteredLawyer.address.postalCode.length() <= 0)) {
								enteredLawyer.address.postalCode = loadedLawyer.address.postalCode;
							}
						}
						// Saved only when a matching lawyer was found in the SLpct data; otherwise
						// the list in memory is left untouched.
						LawyerXmlStore.saveLawyers(dataDir + "Avvocati.xml", lawyers);
					}
				}
			}
		}
	}
	
	
	/**
	 * Returns 0 for null, empty, non-numeric or out-of-int-range text, so "0" and "abc" give the
	 * same result.
	 */
	public static int parseIntSafe(String text) {
		int value = 0;
		if ((text != null) && (text.length() > 0)) {
			try {
				value = new Integer(text).intValue();
			} catch (Exception ex) {
			}
		}
		return value;
	}
	

	/**
	 * labels and values are parallel lists, and values must hold Integers. Each pair is wrapped in
	 * a SortEntry, sorted with SortEntry's own comparison, and written back in place, so the pairs
	 * stay together.
	 */
	public static void sortPairs(ArrayList labels, ArrayList values) {
		ArrayList sorted = new ArrayList();
		for (int i = 0; i < labels.size(); i++) {
			SortEntry entry = new SortEntry();
			entry.label = (String) labels.get(i);
			entry.value = (Integer) values.get(i);
			sorted.add(entry);
		}
		Collections.sort(sorted, new SortEntry());
		for (int i = 0; i < sorted.size(); i++) {
			labels.set(i, ((SortEntry) sorted.get(i)).label);
			values.set(i, ((SortEntry) sorted.get(i)).value);
		}
	}
	
	
	/**
	 * Depends on appDir ending with a separator.
	 */
	public static String settingsFilePath() {
		return AppUtils.appDir + "slpw.ini";
	}
	
	
	/**
	 * A missing file gives empty Properties instead of an exception. Read-modify-write callers
	 * therefore create the file on their first store.
	 */
	public static Properties loadProperties(String fileName) throws IOException {
		FileInputStream fis;
		Properties props = new Properties();
		if (fileExists(fileName)) {
			fis = new FileInputStream(fileName);
			try {
				props.load(fis);
			} finally {
				fis.close();
			}
		}
		return props;
	}
	
	
	/**
	 * Overwrites the whole file; with an empty header, Properties.store still writes a comment
	 * line and the timestamp line before the entries.
	 */
	public static void storeProperties(String fileName, Properties props) throws IOException {
		FileOutputStream fos = null;
		fos = new FileOutputStream(fileName);
		try {
			props.store(fos, "");
		} finally {
			fos.close();
		}
	}
	
	/**
	 * Read-modify-write of one key that keeps all other keys; any failure is shown in a dialog
	 * instead of being thrown.
	 */
	public static void storeProperty(String fileName, String key, String value) {
		Properties props;
		try {
			props = loadProperties(fileName);
			props.setProperty(key, value);
			storeProperties(fileName, props);
		} catch (Throwable ex) {
			showException(ex);
		}
	}
	

	/**
	 * Looks for the name under "resources/" on the class path; gives null when it is missing or
	 * cannot be opened, and the caller must close a stream it gets.
	 */
	public static InputStream openResourceStream(String resourceName) {
		String actualPath = "resources/" + resourceName;
		ClassLoader loader = AppUtils.class.getClassLoader();
		URL ins = loader.getResource(actualPath);
		InputStream is;
		try {
			if (ins != null) {
				is = ins.openStream();
			} else {
				is = null;
			}
		} catch (IOException ex) {
			is = null;
		}
		return is;
	}
	
	
	/**
	 * The path is relative to the class path root, for example "images/x.png"; a missing resource
	 * gives null.
	 */
	public static ImageIcon loadIcon(String resourcePath) {
		ClassLoader cl = AppUtils.class.getClassLoader();
		URL resource = cl.getResource(resourcePath);
		if (resource != null) {
			return new ImageIcon(resource);
		} else {
			return null;
		}
	}
	
	
	/**
	 * A null stream gives "". Otherwise the whole stream is read in 64 KB chunks and decoded with
	 * the platform default charset, and the stream is closed through its buffered wrapper. On an
	 * IOException the error is shown and "" is returned, because result is set only after the loop
	 * ends.
	 */
	private static String readAllText(InputStream is) {
		BufferedInputStream bis = null;
		String result = "";
		byte[] buf = null;
		ByteArrayOutputStream baos;
		int i;
		if (is == null) {
			return result;
		}
		final int bufferSize = 65536;
		try {
			baos = new ByteArrayOutputStream(bufferSize);
			try {
				bis = new BufferedInputStream(is);
				buf = new byte[bufferSize];
				while ((i = bis.read(buf)) != -1) {
					baos.write(buf, 0, i);
				}
				result = baos.toString();
			} finally {
				if (bis != null) {
					bis.close();
				}
			}
		} catch (IOException ex) {
			showException(ex);
		}
		return result;
	}

	
	/**
	 * Overwrites the file using the platform default encoding of FileWriter; errors are shown, not
	 * thrown.
	 */
	public static void writeTextFile(String fileName, String text) {
		BufferedWriter bw;
		try {
			bw = null;
			try {
				bw = new BufferedWriter(new FileWriter(fileName));
				bw.write(text);
			} finally {
				if (bw != null) {
					bw.close();
				}
			}
		} catch (IOException ex) {
			showException(ex);
		}
	}
	

	/**
	 * Also true for directories.
	 */
	public static boolean fileExists(String fileName) {
		File f;
		f = new File(fileName);
		return f.exists();
	}
	
	
	/**
	 * Strips one trailing separator first; also true when the path names a plain file.
	 */
	public static boolean dirExists(String directory) {
		File f;
		directory = withoutTrailingSeparator(directory);
		f = new File(directory);
		return f.exists();
	}
	
	
	/**
	 * Returns true for a null or empty name and for a missing file; false only when an existing
	 * file could not be deleted.
	 */
	public static boolean deleteFile(String fileName) {
		boolean result;
		File f;
		if ((fileName == null) || (fileName.length() <= 0)) {
			return true;
		}
		f = new File(fileName);
		if (f.exists()) {
			result = f.delete();
		} else {
			result = true;
		}
		return result;
	}
	
	
	/**
	 * Creates the first free folder among prefix0001, prefix0002 and so on, for example "tmp0001"
	 * under parentDir. Once the name with counter 9999 is reached, it gives up with an exception.
	 * Checked failures are rethrown undeclared through sneakyThrow.
	 */
	public static File createTempDir(String parentDir, String prefix) {
		String fileName = "";
		String fullPath = "";
		File file = null;
		int attempt = 0;
		int maxAttempt = 9998;
		try {
			parentDir = withTrailingSeparator(parentDir);
			attempt = 1;
			fileName = prefix + DateUtil.padLeft(new Integer(attempt).toString(), 4, '0');
			while (dirExists(parentDir + fileName)) {
				attempt++;
				fileName = prefix + DateUtil.padLeft(new Integer(attempt).toString(), 4, '0');
				if (attempt > maxAttempt) {
					throw new Exception("createTempDir: impossibile creare la cartella");
				}
			}
			fullPath = parentDir + fileName;
			file = new File(fullPath);
			// A name that dirExists reported free can still exist here only if it was created in
			// the meantime; mkdir failing is the remaining error case.
			if (!file.exists()) {
				if (!file.mkdir()) {
					throw new Exception("createTempDir: impossibile creare la cartella\r\n" + file);
				}
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
		return file;
	}
	
	
	/**
	 * Returns fileName itself if free; otherwise it inserts "(2)", "(3)" and so on before the
	 * extension. With keepP7m, every trailing ".p7m" is set aside first so the counter goes before
	 * them: an existing "a.pdf.p7m" gives "a(2).pdf.p7m".
	 */
	public static String uniqueFileName(String fileName, boolean keepP7m) {
		String tail = "";
		String ext;
		String testName;
		String baseName;
		int i;
		if (keepP7m) {
			// Loops so stacked suffixes such as ".p7m.p7m" are all moved into tail; their original
			// letter case is kept.
			while (fileName.toLowerCase().endsWith(".p7m")) {
				tail = fileName.substring(fileName.length() - 4) + tail;
				fileName = fileName.substring(0, fileName.length() - 4);
			}
		}
		ext = extensionOf(fileName);
		testName = fileName + tail;
		baseName = fileName.substring(0, fileName.length() - ext.length());
		i = 1;
		while (fileExists(testName)) {
			i++;
			testName = baseName + "(" + new Integer(i).toString() + ")" + ext + tail;
		}
		return testName;
	}
	

	/**
	 * Opens a file with its associated program. With useDesktop and Desktop support it calls
	 * Desktop.browse on the file URI. Otherwise it runs cmd on Windows, open on macOS or xdg-open
	 * elsewhere. Any IOException, including text the command writes to stderr, ends in an error
	 * dialog.
	 */
	private static void openFileLow(File file, String fileName) {
		Desktop desktop;
		URI uri;
		URI ok;
		Process proc;
		BufferedReader br;
		String line;
		String error;
		try {
			proc = null;
			if (useDesktop && (Desktop.isDesktopSupported())) {
				desktop = Desktop.getDesktop();
				if (file == null) {
					if ((fileName != null) && (fileName.length() > 0)) {
						file = new File(fileName);
					} else {
						throw new IOException("Errore in openFileLow: nomeFile non specificato");
					}
				}
				uri = file.toURI();
				try {
					// Collapses four slashes to two so a network share path still forms a valid
					// file URI.
					ok = new URI(uri.toString().replace("file:////", "file://"));
					desktop.browse(ok);
				} catch (Exception ex) {
					throw new IOException(ex.toString());
				}
			} else {
				if (file != null) {
					fileName = file.getAbsolutePath();
				}
				// On the command path, a missing name returns silently, unlike the Desktop path,
				// which raises an error.
				if ((fileName == null) || (fileName.length() <= 0)) {
					return;
				}
				if (AppUtils.windowsOs) {
					// The doubled quotes survive cmd /c stripping one outer pair, so a path with
					// spaces is still passed as a single quoted name.
					String quotedName = "\"\"" + fileName + "\"\"";
					proc = Runtime.getRuntime().exec(new String[] { "cmd", "/c", quotedName });
				} else {
					if (AppUtils.macOs) {
						proc = Runtime.getRuntime().exec(new String[] { "open", fileName });
					} else {
						proc = Runtime.getRuntime().exec(new String[] { "xdg-open", fileName });
					}
				}
				if (proc != null) {
					error = "";
					br = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
					// Blocks until the process closes stderr; any output at all is treated as a
					// failure and shown.
					while ((line = br.readLine()) != null) {
						error += line + "\n";
					}
					if (error.length() > 0) {
						throw new IOException(error);
					}
				}
			}
		} catch (IOException ex) {
			showMessageIn(null, "Errore nella visualizzazione del file:\n" + ex.toString(), JOptionPane.ERROR_MESSAGE);
		}
	}
	

	/**
	 * Checks that the name is non-empty and that the file exists before delegating, so the user
	 * gets a specific message for each case.
	 */
	public static void openFile(String fileName) {
		if ((fileName == null) || (fileName.length() <= 0)) {
			showMessageIn(null, "openFile: nomeFile non specificato", JOptionPane.ERROR_MESSAGE);
		} else {
			if (fileExists(fileName)) {
				openFileLow((File) null, fileName);
			} else {
				showMessageIn(null, "openFile: file " + fileName + " non presente", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	
	/**
	 * Uses the given File directly; the name argument is passed as null.
	 */
	public static void openFileDefault(File file) {
		openFileLow(file, (String) null);
	}
	

	/**
	 * Deletes any existing destination first, then copies with FileChannel.transferTo. The loop is
	 * needed because one call may move fewer bytes than asked: with a 10 MB file, a first call
	 * moving 8 MB leaves position at 8 MB, and the next call moves the last 2 MB.
	 */
	private static void copyFileChannel(File sourceFile, File destFile) throws IOException {
		FileInputStream is;
		FileOutputStream os;
		FileChannel source;
		FileChannel destination;
		long position;
		long size;
		long count;
		if (destFile.exists()) {
			destFile.delete();
		}
		is = null;
		os = null;
		try {
			is = new FileInputStream(sourceFile);
			source = is.getChannel();
			os = new FileOutputStream(destFile);
			try {
				destination = os.getChannel();
				size = source.size();
				for (position = 0; position < size;) {
					count = source.transferTo(position, size, destination);
					position += count;
				}
			} finally {
				if (os != null) {
					os.close();
				}
			}
		} finally {
			if (is != null) {
				is.close();
			}
		}
	}
	
	
	/**
	 * Identical name strings return false without copying; any failure is shown in a dialog and
	 * also returns false.
	 */
	public static boolean copyFile(String sourceFileName, String destinationFileName) {
		File sourceFile;
		File destinationFile;
		boolean success = false;
		if (sourceFileName.equals(destinationFileName)) {
			return false;
		}
		try {
			sourceFile = new File(sourceFileName);
			destinationFile = new File(destinationFileName);
			copyFileChannel(sourceFile, destinationFile);
			success = true;
		} catch (Exception ex) {
			showMessageIn(null,
					"Errore nella copia del file " + sourceFileName + ":\r\n" + ex.toString(), JOptionPane.ERROR_MESSAGE);
		}
		return success;
	}
	
	
	/**
	 * Control characters and characters above 127 become spaces, the reserved characters \" : * ?
	 * < > \\ / | become '_', and the result is trimmed. For example "a:b\t?" becomes "a_b _"; null
	 * gives "".
	 */
	public static String sanitizeFileName(String fileName) {
		StringBuilder sb;
		
		char action = '_';
		int c;
		char caratteri[] = {'\"', ':','*','?','<','>','\\','/','|'};
		
		if (fileName == null) {
			return "";
		}
		sb = new StringBuilder(fileName);
		for (int i = 0; i < sb.length(); i++) {
			c = sb.charAt(i);
			if ((c <32) || (c > 127)) {
				sb.setCharAt(i, (char) 32); //space
				continue;
			}
			for (int j = 0; j < caratteri.length; j++) {
				if (c == caratteri[j]) {
					sb.setCharAt(i, action);
					break;
				}
			}
		}
		return sb.toString().trim();
	}
	
	
	/**
	 * Last element of the path, via File.getName.
	 */
	public static String fileNameOf(String fileName) {
		File file = new File(fileName);
		return file.getName();
	}
	
	
	/**
	 * Everything from the last dot, dot included: "archive.tar.gz" gives ".gz" and ".bashrc" gives
	 * ".bashrc"; with no dot, "".
	 */
	public static String extensionOf(String fileName) {
		int p = fileName.lastIndexOf(".");
		if (p >= 0) {
			return fileName.substring(p);
		} else {
			return "";
		}
	}
	
	
	/**
	 * File.length returns 0 for a missing file.
	 */
	public static long fileLength(String fileName) {
		File file = new File(fileName);
		return file.length();
	}
	
	
	/**
	 * A missing file gives false, and a null or empty list accepts any existing file. The match is
	 * a case-insensitive suffix test on the name, so "pdf" without a dot also matches "xpdf".
	 */
	public static boolean hasExtension(File file, String[] ext) {
		boolean result;
		String name;
		if (file.exists()) {
			if ((ext != null) && (ext.length > 0)) {
				name = file.getName().toLowerCase();
				result = false;
				for (int i = 0; i < ext.length; i++) {
					if (name.endsWith(ext[i].toLowerCase())) {
						result = true;
						break;
					}
				}
			} else {
				result = true;
			}
		} else {
			result = false;
		}
		return result;
	}
	
	
	/**
	 * Deletes only the regular files directly in the folder and leaves subfolders. A failed delete
	 * is retried once after 2 seconds, and the first file that still fails stops the loop with
	 * false. A missing or unreadable folder, where listFiles is null, counts as success.
	 */
	private static boolean emptyDirectory(String directory) {
		File[] files = null;
		File f;
		boolean result = true;
		directory = withoutTrailingSeparator(directory);
		f = new File(directory);
		files = f.listFiles();
		if (files == null) {
			return true;
		}
		for (int i = 0; i < files.length; i++) {
			if (!files[i].isDirectory()) {
				if (!files[i].delete()) {
					try {
						Thread.sleep(2000); // 2"
						if (!files[i].delete()) {
							result = false;
							break;
						}
					} catch (Exception ex) {
						result = false;
						break;
					}
				}
			}
		}
		return result;
	}

	
	/**
	 * With includeSubDirs, each subfolder is emptied depth-first and then removed; the first
	 * failure returns false. The top folder itself is only emptied, never removed. Without
	 * includeSubDirs, only its direct files are deleted.
	 */
	public static boolean deleteDirectory(String directory, boolean includeSubDirs) {
		File[] files = null;
		File f;
		if (includeSubDirs) {
			directory = withoutTrailingSeparator(directory);
			f = new File(directory);
			files = f.listFiles();
			if (files == null) {
				return true;
			}
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					if (!deleteDirectory(files[i].getAbsolutePath(), includeSubDirs)) {
						return false;
					}
					deleteFile(withoutTrailingSeparator(files[i].getAbsolutePath()));
				}
			}
		}
		return emptyDirectory(directory);
	}
	
	
	/**
	 * Compresses the whole file into an in-memory zip only to learn its deflated size. The entry
	 * reports that size once closeEntry has run, so the read must finish before getCompressedSize.
	 */
	private static long compressedSizeOf(File file) throws IOException {
		long size = 0;
		byte[] buf;
		int i;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ZipOutputStream zipOut = null;
		try {
			zipOut = new ZipOutputStream(baos);
			buf = new byte[65536];
			ZipEntry entry;
			FileInputStream fis = null;
			try {
				entry = new ZipEntry("e1");
				zipOut.putNextEntry(entry);
				fis = new FileInputStream(file);
				while ((i = fis.read(buf)) > 0) {
					zipOut.write(buf, 0, i);
				}
				zipOut.closeEntry();
				size = entry.getCompressedSize();
			} finally {
				if (fis != null) {
					fis.close();
				}
			}
		} finally {
			if (zipOut != null) {
				zipOut.flush();
				zipOut.close();
			}
		}
		return size;
	}
	
	
	/**
	 * Recursively adds srcFolder to the archive in zipState. Entry names are the paths with the
	 * parentDir prefix removed, and empty folders become "name/" entries. When maxZipSize is
	 * positive, each file's compressed size is measured first. If it would make the current part
	 * reach the limit, that part is closed and a new one started, so one file larger than the
	 * limit still fills a part of its own.
	 */
	private static void zipDirContentLow(ZipState zipState, File srcFolder, String parentDir, long maxZipSize) {
		long dim;
		File[] files;
		File[] subFiles;
		File sFile;
		byte[] buf;
		int i;
		ZipEntry entry;
		String entryName;
		String aPath;
		String oldPath;
		String newPath;
		String newName;
		
		try {
			if ((srcFolder == null) || (!srcFolder.exists())) {
				return;
			}
			// srcFolder must lie under parentDir, since entry names are built by cutting that
			// prefix; anything else throws.
			if (srcFolder.getAbsolutePath().startsWith(parentDir)) {
				if (srcFolder.isDirectory()) {
					files = srcFolder.listFiles();
					if (files == null) {
						return;
					}
				} else {
					files = new File[1];
					files[0] = srcFolder;
				}
				buf = new byte[65536];
				String prefix = withTrailingSeparator(parentDir);
				for (int j = 0; j < files.length; j++) {
					// Skips the archive currently being written when it sits inside the folder
					// being zipped.
					if (files[j].getAbsolutePath().equals(zipState.outputPath)) {
						continue;
					}
					entryName = "";
					aPath = files[j].getAbsolutePath();
					if (aPath.startsWith(prefix)) {
						entryName = aPath.substring(prefix.length());
					}
					if (files[j].isDirectory()) {
						subFiles = files[j].listFiles();
						if ((subFiles == null) || (subFiles.length <= 0)) {
							zipState.zipOut.putNextEntry(new ZipEntry(entryName + "/"));
							zipState.zipOut.closeEntry();
						} else {
							// Passes the original root prefix down, so names in subfolders stay
							// relative to the top folder, for example "sub/file.txt".
							zipDirContentLow(zipState, files[j], prefix, maxZipSize);
						}
						continue;
					}
					sFile = files[j];
					if (maxZipSize > 0) {
						dim = compressedSizeOf(sFile);
						if (dim > 0) {
							// Example: limit 10 MB, 8 MB already written, next file 3 MB; 11 is at
							// least 10, so out.zip is closed, renamed to out(1).zip and out(2).zip
							// is opened with written reset to 0.
							if (zipState.written + dim >= maxZipSize) {
								zipState.zipOut.flush();
								zipState.zipOut.close();
								// Only the first split renames the original archive, so the parts
								// end up numbered (1), (2), (3) in order.
								if (zipState.partIndex == 1) {
									oldPath = zipState.outputPath;
									newName = zipState.baseName + "(" + new Integer(zipState.partIndex).toString() + ").zip";
									aPath = oldPath;
									// deleteFile is true when base(1).zip was absent or removed,
									// and only then is the rename attempted.
									if (deleteFile(newName)) {
										File f = new File(aPath);
										f.renameTo(new File(newName));
									}
								}
								zipState.partIndex++;
								newPath = zipState.baseName + "(" + new Integer(zipState.partIndex).toString() + ").zip";
								if (fileExists(newPath)) {
									deleteFile(newPath);
								}
								zipState.zipOut = new ZipOutputStream(new FileOutputStream(newPath));
								zipState.outputPath = newPath;
								zipState.written = 0;
							}
						}
					}
					FileInputStream fis = null;
					try {
						fis = new FileInputStream(sFile);
						entry = new ZipEntry(entryName);
						zipState.zipOut.putNextEntry(entry);
						while ((i = fis.read(buf)) > 0) {
							zipState.zipOut.write(buf, 0, i);
						}
						zipState.zipOut.closeEntry();
						if (maxZipSize > 0) {
							// Adds the real compressed size after writing, which matches the size
							// measured beforehand for the same data.
							zipState.written += entry.getCompressedSize();
						}
					} finally {
						if (fis != null) {
							fis.close();
						}
					}
				}
			} else {
				throw new Exception("zipDirContentLow_2(): parentDirIni non valido");
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}
	
	
	/**
	 * Zips srcFolder into zipFile, deleting any old one first; a maxZipSize of zero or less
	 * produces a single archive. The trailing separator is stripped so the prefix arithmetic in
	 * zipDirContentLow lines up. The finally block closes whichever part is open last and the
	 * progress dialog.
	 */
	public static void zipDirectory(String zipFile, String srcFolder, long maxZipSize) throws IOException {
		if (fileExists(zipFile)) {
			deleteFile(zipFile);
		}
		srcFolder = withoutTrailingSeparator(srcFolder);
		ProgressWindow progDlg = createProgressDialogSimple(null, 0, 0, "Creazione zip in corso ...");
		ZipState state = new ZipState();
		try {
			state.zipOut = new ZipOutputStream(new FileOutputStream(zipFile));
			state.outputPath = zipFile;
			// Part names are built from the path without ".zip", so "out.zip" yields "out(1).zip",
			// "out(2).zip" and so on.
			state.baseName = state.outputPath;
			if (state.baseName.toLowerCase().endsWith(".zip")) {
				state.baseName = state.baseName.substring(0, state.baseName.length() - 4);
			}
			zipDirContentLow(state, new File(srcFolder), srcFolder, maxZipSize);
		} finally {
			if (state.zipOut != null) {
				state.zipOut.flush();
				state.zipOut.close();
			}
			closeProgressDialog(progDlg);
		}
	}
	
	
	/**
	 * Builds a label-style field at a fixed position with the default font and rowHeightBase
	 * height; on any failure it shows the error and returns what was built, possibly null.
	 */
	public static TextLabel createTextField(String name, String testo, int x, int y, int width) {
		TextLabel edt = null;
		try {
			edt = new TextLabel(testo);
			edt.setName(name);
			edt.setFont(new Font(AppUtils.defaultFontName, Font.PLAIN, AppUtils.defaultFontSize));
			edt.setAlignmentX(Component.LEFT_ALIGNMENT);
			edt.setBounds(x, y, width, AppUtils.rowHeightBase);
		} catch (Throwable ex) {
			showException(ex);
		}
		return edt;
	}
	
	
	public static DateTextField createDateField(String testo, String text, String name, int x, int y, boolean window) {
		DateTextField edt = null;
		int width;
		try {
			edt = new DateTextField(null, null);
			edt.setName(name);
			edt.setFont(new Font("Monospaced", Font.PLAIN, AppUtils.defaultFontSize));
			// Date fields are 90 pixels wide on macOS and 80 elsewhere, in a monospaced font.
			if (AppUtils.macOs) {
				width = 90;
			} else {
				width = 80;
			}
			edt.setBounds(x, y, width, AppUtils.rowHeightBase);
		} catch (Throwable ex) {
			showException(ex);
		}
		return edt;
	}
	
	
	/**
	 * Items come from labels when given, else from values. Both vectors are stored on the box so a
	 * selected label can be mapped to its value by index. A negative defaultIndex leaves nothing
	 * selected; an index past the end makes setSelectedIndex throw, which is shown and still
	 * returns the box.
	 */
	public static CodeComboBox createComboBox(String name, int x, int y, int width, Vector values,
			Vector labels, int defaultIndex, boolean genericaVisible) {
		CodeComboBox cbo = null;
		try {
			if (labels != null) {
				cbo = new CodeComboBox(labels);
			} else if (values != null) {
				cbo = new CodeComboBox(values);
			} else {
				cbo = new CodeComboBox();
			}
			cbo.values = values;
			cbo.labels = labels;
			cbo.setName(name);
			cbo.setFont(new Font(AppUtils.defaultFontName, Font.PLAIN, AppUtils.defaultFontSize));
			cbo.setBounds(x, y, width, AppUtils.rowHeightBase);
			if (cbo.getItemCount() > 0) {
				if (defaultIndex >= 0) {
					cbo.setSelectedIndex(defaultIndex);
				} else {
					cbo.setSelectedIndex(-1);
				}
			}
		} catch (Throwable ex) {
			showException(ex);
		}
		return cbo;

	}
	
	
	/**
	 * Compares with equals, so items must be non-null; a missing item is appended at the end.
	 */
	public static void addComboItemIfMissing(JComboBox combo, String item) {
		int index;
		index = -1;
		for (int i = 0; i < combo.getItemCount(); i++) {
			if (combo.getItemAt(i).equals(item)) {
				index = i;
				break;
			}
		}
		if (index < 0) {
			combo.insertItemAt(item, combo.getItemCount());
		}
	}
	
	
	/**
	 * The button is a square of lato + 2 pixels placed one pixel above y. hint and icona must be
	 * non-null, and the icon comes from "images/" on the class path, null if absent. object is
	 * kept in tag for the listener to read.
	 */
	public static FontSizedButton createButton(Object object, String name, int x, int y, int lato,
			String hint, String icona, ActionListener listener) {
		FontSizedButton btn = new FontSizedButton();
		btn.tag = object;
		btn.setName(name);
		btn.setBounds(x, y - 1, lato + 2, lato + 2);
		if (hint.length() > 0) {
			btn.setToolTipText(hint);
		}
		if (icona.length() > 0) {
			ImageIcon icon = loadIcon("images/" + icona);
			btn.setIcon(icon);
		}
		btn.addActionListener(listener);
		return btn;
	}
	

	/**
	 * Expands or collapses every node under the model root, which must be a TreeNode.
	 */
	public static void setTreeExpanded(JTree tree, boolean expand) {
		TreeNode root = (TreeNode) tree.getModel().getRoot();
		expandNode(tree, new TreePath(root), expand);
	}

	
	/**
	 * Visits children before their parent, so on collapse the deepest nodes close first and the
	 * parent closes last; on expand the parent path is expanded after its descendants.
	 */
	private static void expandNode(JTree tree, TreePath parent, boolean expand) {
		TreeNode node = (TreeNode) parent.getLastPathComponent();
		Enumeration e;
		TreePath path;
		if (node.getChildCount() >= 0) {
			e = node.children();
			while (e.hasMoreElements()) {
				TreeNode n = (TreeNode) e.nextElement();
				path = parent.pathByAddingChild(n);
				expandNode(tree, path, expand);
			}
		}
		if (expand) {
			tree.expandPath(parent);
		} else {
			tree.collapsePath(parent);
		}
	}
	
	
	/**
	 * Uses the "SSL" protocol in jre6Mode and "TLSv1.2" otherwise; NoSuchAlgorithmException is
	 * thrown if the runtime lacks it.
	 */
	public static SSLContext createSslContext() throws NoSuchAlgorithmException {
		SSLContext sslContext;
		if (AppUtils.jre6Mode) {
			if (AppUtils.verboseMode) {
				System.out.println("getSSLContext_Instance() - JRE 6: SSL");
			}
			sslContext =  SSLContext.getInstance("SSL");
		} else {
			if (AppUtils.verboseMode) {
				System.out.println("getSSLContext_Instance(): TLSv1.2");
			}
			sslContext =  SSLContext.getInstance("TLSv1.2");
		}
		return sslContext;
	}
	
	
	/**
	 * Checks each certificate against the current time; nulls are skipped and the first invalid
	 * one throws.
	 */
	public static void checkCertificates(X509Certificate[] certificates) 
	                           throws CertificateExpiredException, CertificateNotYetValidException {
		X509Certificate certificate;
		if (certificates != null) {
			for (int i = 0; i < certificates.length; i++) {
				certificate = certificates[i];
				if (certificate != null) {
					certificate.checkValidity();
				}
			}
		}
	}
	

	/**
	 * Opens a stream for baseUrl, either through the configured HTTP proxy or with NO_PROXY, which
	 * bypasses system proxy settings. Any failure is rethrown undeclared via sneakyThrow, so
	 * callers catching SocketException or FileNotFoundException still see the original type. The
	 * caller must close the stream.
	 */
	private static InputStream openUrlStream(String baseUrl) throws SocketException {
		InputStream is = null;
		try {
			logger.log(Level.INFO, "download: {0}", baseUrl);
			URL url = new URL(baseUrl);
			URLConnection conn;
			// Authenticator.setDefault is JVM-wide, so it is reset on every call and set again
			// only when a proxy user is configured.
			Authenticator.setDefault(null);
			if (AppUtils.useProxy && (AppUtils.proxyHost.length() > 0)) {
				InetSocketAddress proxyAddress = new InetSocketAddress(proxyHost, proxyPort);
				Proxy proxy = new Proxy(Proxy.Type.HTTP, proxyAddress);		
				conn = url.openConnection(proxy);
				if ((AppUtils.proxyUser != null) && (AppUtils.proxyUser.length() > 0)) {
					Authenticator.setDefault(new ProxyAuthenticator(AppUtils.proxyUser, AppUtils.proxyPassword));
				}
			} else {
				conn = url.openConnection(Proxy.NO_PROXY);
			}
			if (conn instanceof HttpsURLConnection) {
				HttpsURLConnection httpsConn = (HttpsURLConnection) conn;
				// The BouncyCastle provider is registered the first time it is found missing by
				// the name "BC", and kept for later calls.
				if (Security.getProvider("BC") == null) {
					Security.addProvider(new BouncyCastleProvider());
				}
				// With trustAllHosts, a TrustAllManager is passed; null makes SSLContext.init use
				// the default trust managers.
				TrustManager[] trustAllCerts = AppUtils.trustAllHosts ? new TrustManager[] {new TrustAllManager()} : null;
				SSLContext sc = AppUtils.createSslContext();
				sc.init(null, trustAllCerts, new SecureRandom());
				httpsConn.setSSLSocketFactory(sc.getSocketFactory());
				if (AppUtils.jre6Mode && AppUtils.trustAllHosts) {
					httpsConn.setHostnameVerifier(new AllowAllHostnameVerifier());
				}
			}
			is = conn.getInputStream();
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
		return is;
	}
	
	
	/**
	 * Retries once over http, and only in jre6Mode for an https URL whose SocketException message
	 * is exactly "Connection reset". It also switches both download base URLs to http for the rest
	 * of the session. Any other exception propagates unchanged.
	 */
	private static InputStream openUrlStreamFallback(String baseUrl) throws SocketException {
		InputStream is = null;
		try {
			is = openUrlStream(baseUrl);
		} catch (SocketException ex) {
			if (AppUtils.jre6Mode && (baseUrl.startsWith("https:") &&
					ex.getMessage().equals("Connection reset"))) {
				logger.log(Level.WARNING, "https con jre 6: {0}: si va in http", ex.getMessage());
				AppUtils.downloadUrlCt = "http://www.vendor.example/software/slpct/Area_download/";
				AppUtils.downloadUrlPw = "http://www.vendor.example/software/slpw/Area_download/";
				baseUrl = baseUrl.replace("https://", "http://");
				is = openUrlStream(baseUrl);
			} else {
				throw ex;
			}
		}
		return is;
	}
	
	
	/**
	 * Downloads into a temp file named "sltmp…" with the destination's extension, copies it to
	 * destFile once all streams are closed, and deletes the temp file in every case. A failed
	 * download therefore leaves an existing destFile untouched.
	 */
	public static void downloadFile(String srcUrl, String destFile) throws IOException {
		OutputStream os = null;
		BufferedOutputStream bos;
		InputStream is = null;
		// Output buffer of 2 MB (0x200000 = 2,097,152 bytes), since the input is read one byte at
		// a time.
		final int bufSize = 0x200000;
		File tmpFile = File.createTempFile("sltmp", AppUtils.extensionOf(destFile));
		try {
			is = null;
			try {
			  is = openUrlStreamFallback(srcUrl);
			  if (is != null) {
				os = new FileOutputStream(tmpFile);
				try {
				  bos = new BufferedOutputStream(os, bufSize);
				  try {
					int value;
					while ((value = is.read()) != -1) {
						bos.write(value);
					}
				  } finally {
					bos.close();
				  }
				} finally {
				  if (os != null) {
					os.close();
				  }
				}
			  }
			} finally {
			  if (is != null) {
		     	is.close();
			  }
			}
			// Runs after the streams are closed, so every buffered byte is already in the temp
			// file.
			copyFileChannel(tmpFile, new File(destFile));
		} finally {
			tmpFile.delete();
		}
	}
	
	
	/**
	 * Adds the connection and proxy hint only when no proxy is configured.
	 */
	public static String appendNetworkHint(String message) {
		String result = message;
		if (!useProxy || (proxyHost.length() <= 0)) {
			result += "\r\n\r\n- Verificare che la connessione internet sia attiva.\r\n"
				+ "- Inoltre, se si sta utilizzando una connessione proxy, è prima necessario\r\n"
				+ "impostare i parametri di tale connessione dal menu File - Impostazioni.";
		}
		return result;
	}
	
	
	/**
	 * Refreshes the office list through OfficeCatalog.updateCerts and stores today's date under
	 * "last-checkupdateuffici". A failure to save that date is only logged, and the success
	 * message still appears; a failure of the update itself shows the error instead. With
	 * directly, the message also asks for a restart.
	 */
	public static void updateOfficeList(boolean directly) {
		String note = "";
		try {
			ProgressWindow progDlg = createProgressDialogSimple(null, 0, 0,
					"Aggiornamento elenco uffici giudiziari in corso ...");
			try {
				OfficeCatalog.updateCerts(null, false, false);
				try {
				  lastOfficeUpdate = DateUtil.currentDate();
				  String fileNameIni = settingsFilePath();
				  Properties appSettings = loadProperties(fileNameIni);
				  appSettings.setProperty("last-checkupdateuffici", lastOfficeUpdate);
				  storeProperties(fileNameIni, appSettings);
				} catch (Throwable ex) {
			      logger.log(Level.WARNING, "updateUffici: {0}", ex.toString());
				}
		    } finally {
		      closeProgressDialog(progDlg);
		    }
			if (directly) {
				note = "\r\n\r\nComunque per rendere effettive le modifiche è necessario uscire da "
				        + CAPTION + " e rientrare.";
			}
	        showMessageIn(null, "Aggiornamento elenco uffici giudiziari completato." + note, JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception ex) {
			showException(ex);
		}
	}
	
	
	/**
	 * Reloads the office list behind a progress dialog; errors are shown, not thrown.
	 */
	public static void readOfficeList() {
		 try {
			 ProgressWindow progDlg = createProgressDialogSimple(null, 0, 0, "Lettura uffici giudiziari in corso ...");
			 try {
				 OfficeCatalog.loadOffices(null, true);
			 } finally {
				 closeProgressDialog(progDlg);
			 }
		 } catch (Exception ex) {
			 showException(ex);
		 }
	}
	

	/**
	 * Downloads the installer to the chosen path and tells the user how to apply it. A
	 * FileNotFoundException whose text contains the URL means the remote file is missing.
	 * Otherwise it is read as a failure to write locally, and the user is told to run as
	 * administrator.
	 */
	private static void downloadUpdate(String urlDaScaricare, String installerNameWithPath, String version) {
		try {
			ProgressWindow progDlg = createProgressDialogSimple(null, 0, 0,
					"Download nuovo aggiornamento in corso ...");
				try {
				  downloadFile(urlDaScaricare, installerNameWithPath);
		        } finally {
		      	  closeProgressDialog(progDlg);
		        }
				if (AppUtils.macOs) {
					showMessageIn(null, "Scaricato un nuovo aggiornamento di " + CAPTION + " (versione "
							+ version + ")." + "\r\nChiudere " + CAPTION + " e aprire il file\r\n"
							+ installerNameWithPath + "\r\nora scaricato per copiarlo nelle applicazioni di questo computer."
							, JOptionPane.INFORMATION_MESSAGE);
				} else {
					showMessageIn(null, "Scaricato un nuovo aggiornamento di " + CAPTION + " (versione "
						+ version + ")." + "\r\nPer renderlo effettivo è necessario chiudere e riaprire " + CAPTION + ".",
							JOptionPane.INFORMATION_MESSAGE);
				}
		} catch (FileNotFoundException ex) {
			String errMsg = ex.toString();
			String msg;
			if (errMsg.contains(urlDaScaricare)) {
				msg = errMsg + "\r\n\r\nImpossibile trovare il file del nuovo aggiornamento da scaricare.";
			} else {
				msg = errMsg + "\r\n\r\nE' presente un nuovo aggiornamento di " + CAPTION
						+ "\r\nma risulta impossibile installarlo (probabile assenza di permessi)."
						+ "\r\nProvare ad eseguire questo programma come Amministratore di sistema.";
			}
			showMessageIn(null, msg, JOptionPane.ERROR_MESSAGE);
		} catch (Exception ex) {
			showMessageIn(null, appendNetworkHint(ex.toString()), JOptionPane.ERROR_MESSAGE);
		}
	}
	
	
	/**
	 * Persists "last-checkupdate": init stores an empty string, otherwise today's date. Errors are
	 * only logged.
	 */
	private static void lastCheckUpdate(boolean init) {
		try {
			if (init) {
			   lastCheckUpdate = "";
			} else {
			   lastCheckUpdate = DateUtil.currentDate();
			}
			String fileNameIni = settingsFilePath();
			Properties appSettings = loadProperties(fileNameIni);
			appSettings.setProperty("last-checkupdate", lastCheckUpdate);
			storeProperties(fileNameIni, appSettings);
		} catch (Exception ex) {
			logger.log(Level.WARNING, "setLastCheckUpdateApp: {0}", ex.toString());
		}
	}
	

	/**
	 * Builds a string whose plain comparison follows the version order. It splits at the first two
	 * dots and passes the parts to DateUtil.padLeft with widths 3, 2 and 2 and fill '0'. For
	 * example "1.5.4" gives parts "1", "5" and "4", joined again with dots; a version with no dot
	 * is passed whole with width 7.
	 */
	public static String normalizeVersion(String version) {
		int posizione;
		String section1;
		String section2;
		String section31;
		String section32;
		posizione = version.indexOf(".");
		if (posizione > 0) {
			section1 =  version.substring(0, posizione);
			section2 =  version.substring(posizione + 1);
			posizione = section2.indexOf(".");
			if (posizione > 0) {
				section31 = section2.substring(posizione + 1);
				section32 = section2.substring(0, posizione);
				section2 =  DateUtil.padLeft(section32, 2, '0') + "." +
						    DateUtil.padLeft(section31, 2, '0');
			}
			section1 = DateUtil.padLeft(section1, 3, '0') + "." + section2;
		} else {
			section1 = DateUtil.padLeft(version, 7, '0');
		}
		return section1;
	}
	
	
	/**
	 * Fetches the version file and compares a short reply with "1.5.4". When an update exists,
	 * macOS users may download it to a chosen file, and other platforms get the installer URL
	 * opened in the browser. Returns true only when that browser path was accepted; every error
	 * ends in a dialog and false.
	 */
	public static boolean checkForUpdates(boolean showMessage) {
		boolean result = false;
		boolean trovato = false;
		String remoteVersion = "";
		InputStream is = null;
		String url = downloadUrlPw;
		String installerUrl;
		String urlVerFileName;
		String installerName;
		ProgressWindow progDlg = null;
		try {
			progDlg = createProgressDialogSimple(null, 0, 0, "Controllo presenza aggiornamenti in corso ...");
			try {
				urlVerFileName = url + versionFileName;
				is = openUrlStreamFallback(urlVerFileName);
				remoteVersion = readAllText(is);
				if ((remoteVersion != null) && (remoteVersion.length() > 0)) {
					remoteVersion = remoteVersion.trim();
					// Replies shorter than 10 characters are read as a version number; longer ones
					// are checked for an HTML error page, and any other long reply means no
					// update.
					if (remoteVersion.length() < 10) {
						if (normalizeVersion(remoteVersion).compareTo(normalizeVersion("1.5.4")) > 0) {
							trovato = true;
						}
					} else {
						// An HTML page instead of a version means a proxy or error page answered;
						// up to its first 1000 characters are shown.
						if (remoteVersion.toLowerCase().indexOf("<html>") >= 0) {
							if (remoteVersion.length() > 1000) {
							  remoteVersion = remoteVersion.substring(0, 1000);
							}
							throw new Exception("Errore di connessione:\r\n" + remoteVersion);
						}
					}
				}
			} finally {
				if (is != null) {
					is.close();
				}
				closeProgressDialog(progDlg);
			}
		} catch (FileNotFoundException ex) {
			String msg = ex.toString() + "\r\n\r\nImpossibile controllare la presenza di nuovi aggiornamenti di "
					     + CAPTION + ".";
		    logger.warning(msg);
		    showMessageIn(null, msg, JOptionPane.ERROR_MESSAGE);
		    return false;
		} catch (Exception ex) {
			String msg = appendNetworkHint(ex.toString());
			logger.warning(msg);
			showMessageIn(null, msg, JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (trovato) {
			// The stored date is cleared when an update is found, so the next start checks again;
			// a check that finds nothing stores today.
			lastCheckUpdate(true);
			String correzioneX64;
			// Windows installers always carry the "_x64" suffix.
			if (windowsOs) {
				correzioneX64 = "_x64";
			} else {
				correzioneX64 = "";
			}
			if (AppUtils.macOs) {
				String message = "E' presente un nuovo aggiornamento di " + CAPTION
						+ " (versione " + remoteVersion + ")." + "\r\nScaricarlo adesso?";
				if (AppUtils.showChoiceDialog(null, message, JOptionPane.YES_NO_OPTION, -1) == JOptionPane.YES_OPTION) {
					installerUrl = url + "SLpw_mac" + correzioneX64 + ".bin";
					installerName = AppUtils.chooseSaveFile(null, "SLpw.app.dmg");
					if ((installerName != null) && (installerName.length() > 0)) {
							downloadUpdate(installerUrl, installerName, remoteVersion);
					}
			    }
				} else {
					if (windowsOs) {
						installerUrl = url + "SetupSLpw" + correzioneX64 + ".exe";
					} else {
						installerUrl = url + "SLpw_linux.tar.gz";
					}
					String message = "E' presente un nuovo aggiornamento di " + CAPTION
							+ " (versione " + remoteVersion + ")."
							+ "\r\nScaricarlo adesso?"
							+ "\r\n\r\n(Per eseguire l'aggiornamento " + CAPTION
							+ " sarà chiuso automaticamente"
							+ "\r\ne potrà essere riaperto dopo aver eseguito il setup)";
					if (AppUtils.showChoiceDialog(null, message, JOptionPane.YES_NO_OPTION, -1) == JOptionPane.YES_OPTION) {
					  AppUtils.browseUrl(installerUrl);
					  return true;
				    }
				}

		} else {
			lastCheckUpdate(false);
			if (showMessage) {
				showMessageIn(null, "Nessun nuovo aggiornamento presente per " + CAPTION + ".",
						JOptionPane.INFORMATION_MESSAGE);
			}
		}
		return result;
	}
	
	
	/**
	 * Only an existing "last-dialog-path" key overwrites the current value; a missing file or key
	 * leaves it as is.
	 */
	public static void loadLastDialogPath() throws IOException {
		Properties appSettings;
		String value;

		appSettings = loadProperties(settingsFilePath());
		value = appSettings.getProperty("last-dialog-path");
		if (value != null) {
			lastDialogPath = value;
		}
	}
	
	
	/**
	 * The key is written only when the path is non-empty, but the settings file is rewritten
	 * either way.
	 */
	public static void saveLastDialogPath() throws IOException {
		Properties appSettings;
		String fileName;

		fileName = settingsFilePath();
		appSettings = loadProperties(fileName);
		if ((lastDialogPath != null) && (lastDialogPath.length() > 0)) {
			appSettings.setProperty("last-dialog-path", lastDialogPath);
		}
		storeProperties(fileName, appSettings);
	}
	
	
	/**
	 * True only when "keystore-p12" is exactly "S"; a missing file or read error gives false.
	 */
	public static boolean isKeystoreP12() {
		boolean result = false;

		try {
			Properties appSettings = loadProperties(settingsFilePath());
			String value = appSettings.getProperty("keystore-p12");
			if ((value != null) && value.equals("S")) {
				result = true;
			}
		} catch (IOException ex) {
		}
		return result;
	}
	
	
	
	/**
	 * Outside Windows this is always true; on Windows it needs "keystore-pkcs11" set exactly to
	 * "S".
	 */
	public static boolean isKeystorePkcs11() {
		boolean result = false;

		if (windowsOs) {
			try {
				Properties appSettings = loadProperties(settingsFilePath());
				String value = appSettings.getProperty("keystore-pkcs11");
				if ((value != null) && value.equals("S")) {
					result = true;
				}
			} catch (IOException ex) {
			}
		} else {
			result = true;
		}
		return result;
	}
	
	
	/**
	 * Writes each character c as the three-digit decimal 255 - c, so "A" (65) becomes "190";
	 * characters 0 to 255 always give three digits. Null or empty gives "".
	 */
	public static String encodeText(String text) {
		int codice;
		char carattere;
		StringBuilder sb;

		if (!((text != null) && (text.length() > 0))) {
			return "";
		}
		sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			carattere = text.charAt(i);
			codice = 255 - carattere;
			sb.append(String.format("%03d", codice));
		}
		return sb.toString();
	}
	

	/**
	 * Reverses encodeText: "190" gives 255 - 190 = 65, "A". A length that is not a multiple of 3
	 * gives "". Groups outside 0 to 255 are dropped, and a non-numeric group parses as 0 and so
	 * becomes character 255.
	 */
	public static String decodeText(String text) {
		int intero;
		StringBuilder sb;
		String gruppo;

		if (!((text != null) && (text.length() > 0))) {
			return "";
		}
		if (text.length() % 3 != 0) {
			return "";
		}
		sb = new StringBuilder();
		for (int i = 0; i < text.length(); i += 3) {
			gruppo = text.substring(i, i + 3);
			intero = parseIntSafe(gruppo);
			if ((intero >= 0) && (intero <= 255)) {
				intero = 255 - intero;
				sb.append((char) intero);
			}
		}
		return sb.toString();
	}
	
	
	/**
	 * Uses Desktop.browse when available, otherwise rundll32 on Windows or open on macOS; any
	 * other platform gets an error message. The single-string exec splits the command on spaces.
	 */
	public static void browseUrl(String uriString) {
		if (Desktop.isDesktopSupported()) {
			try {
				Desktop desktop = Desktop.getDesktop();
				URI uri = new URI(uriString);
				desktop.browse(uri);
			} catch (Exception ex) {
				showException(ex);
			}
		} else {
			try {
				if (AppUtils.windowsOs) {			
					Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + uriString);
				} else if (AppUtils.macOs) {
					Runtime.getRuntime().exec("open " + uriString);
				} else {
					showMessageIn(null, "browseURL: piattaforma non supportata", JOptionPane.ERROR_MESSAGE);
					return;
				}
			} catch (Exception ex) {
				showMessageIn(null, "browseURL: " + ex.toString(), JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	
	/**
	 * Works in three-digit groups: each value minus charOffset must fall in 0 to maxCharCode, and
	 * the character is maxCharCode minus that code. A group of 100 gives 67 and so character code
	 * 188. Out-of-range and non-numeric groups are dropped, and an empty input or one not a
	 * multiple of 3 gives "".
	 */
	private static String decodeObfuscated(String sEncoded) {
		int iProgressivo, code;
		StringBuilder sb;
		String sGruppo;
		
		if ((sEncoded.length() > 0) && (sEncoded.length() % 3 == 0)) {
			sb = new StringBuilder();
			for (int i = 0; i < sEncoded.length(); i += 3) {
				sGruppo = sEncoded.substring(i, i + 3);
				iProgressivo = parseIntSafe(sGruppo);
				code = iProgressivo - charOffset;
				if ((code >= 0) && (code <= maxCharCode)) {
					code = maxCharCode - code;
					sb.append((char) code);
				}
			}
			return sb.toString();
		} else {
			return "";
		}
	}
	
	
	/**
	 * Builds the check URL from two decoded parts plus basicLicense and downloads the reply, which
	 * must contain "<html>". It then takes the text inside the body. Returns true only when that
	 * text starts with "SLPWINFO" and has the expected marker characters. Any other text, or the
	 * default message when empty, is shown as an error naming the license.
	 */
	public static boolean checkRemoteInfo(String basicLicense) {
		boolean result = false;
		String urlInfo;
		String messageToShow;
		String defaultMessage;
		String errorPrefix;
		String errorSuffix;
		String invalidResponseMessage;
		String startTag;
		String stopTag;
		String optionalMessage;
		InputStream is = null;
		final String INFO_MARKER = "SLPWINFO";
		String progressCaption;
		ProgressWindow progDlg;
		
		urlInfo = decodeObfuscated("184172172176173230241241169169169242187170177180171166183177178183173177186172169191174187242183172241173177186172169191174187241171173187")
		          + decodeObfuscated("174173173180176169241173180176169174187175171187173172239240242176184176225189177188186183173189227")
		          + basicLicense;
		
		progressCaption = decodeObfuscated("221177178172174177180180177256189177188183189187256186183173189191180187256183178256189177174173177256242242242");
		errorPrefix = decodeObfuscated("203172187178172187256");
		errorSuffix = " " + decodeObfuscated("178177178256191171172177174183166166191172177");
		invalidResponseMessage = decodeObfuscated("219174174177174187256188183256189177178178187173173183177178187256189177178256183180256173187174170187174256169187190242");
		defaultMessage = decodeObfuscated("206183173176177173172191256178177178256170191180183188191");
		messageToShow = "";
		try {
			progDlg = createProgressDialogSimple(null, 0, 0, progressCaption);
	        try {
	        	is = openUrlStreamFallback(urlInfo);
	        	optionalMessage = readAllText(is);
				if (!((optionalMessage != null) && (optionalMessage.length() > 0)
						&& (optionalMessage.toLowerCase().indexOf("<html>") >= 0))) {
					throw new Exception(invalidResponseMessage);
				}
				startTag = "body";
				stopTag = startTag;
				if (((optionalMessage.toLowerCase().indexOf("<" + startTag)) >= 0)) {
					int start = optionalMessage.toLowerCase().indexOf("<" + startTag);
					if (start >= 0) {
						// Removes everything up to and including "<body"; then the text is cut at
						// "</body" and everything up to the first ">" is dropped. "<body
						// class=x>SLPWINFO…</body>" thus leaves "SLPWINFO…".
						optionalMessage = optionalMessage.substring(start + startTag.length() + 1);
						start = optionalMessage.toLowerCase().indexOf("</" + stopTag);
						if (start >= 0) {
							optionalMessage = optionalMessage.substring(0, start);
							start = optionalMessage.indexOf(">");
							if (start >= 0) {
								optionalMessage = optionalMessage.substring(start + 1);
							}
						}
					}
				}
				optionalMessage = optionalMessage.trim();
				if (optionalMessage.length() > 0) {
					if (optionalMessage.startsWith(INFO_MARKER)) {
						// The marker is 8 characters long, so this checks positions 13, 16 and 18
						// of the trimmed text. A shorter reply throws
						// StringIndexOutOfBoundsException, which ends in the generic error dialog.
						if ((optionalMessage.charAt(INFO_MARKER.length() + offsetA) == markerA)
							      && (optionalMessage.charAt(INFO_MARKER.length() + offsetB) == markerB)
							      && (optionalMessage.charAt(INFO_MARKER.length() + offsetC) == markerC)) {
							result = true;
							String[] pWarning = new String[] { optionalMessage.substring(INFO_MARKER.length()) };
							String stringaOrig = "-WARNING-";
							String qsWarning = "";
							int pos;
							// Text between the first two "-WARNING-" tokens is shown as a warning:
							// "X-WARNING-disk low-WARNING-rest" shows "disk low". Without a second
							// token nothing is shown.
							if ((pWarning[0] != null) && (pWarning[0].length() > 0)) {
								pos = pWarning[0].indexOf(stringaOrig);
								if (pos >= 0) {
									pWarning[0] = pWarning[0].substring(pos + stringaOrig.length());
									pos = pWarning[0].indexOf(stringaOrig);
									if (pos >= 0) {
										qsWarning = pWarning[0].substring(0, pos);
										pWarning[0] = pWarning[0].substring(pos + stringaOrig.length());
									}
								}
							}
							String warningSpazio = qsWarning;
							if (warningSpazio != null) {
							if (warningSpazio.length() > 0) {
								  showMessageIn(null, warningSpazio, JOptionPane.WARNING_MESSAGE);
							  }
							}
						}
					} else {
						messageToShow = optionalMessage;
					}
				}
				if (!result) {
					if (messageToShow.length() <= 0) {
						messageToShow = defaultMessage;
					}
					showMessageIn(null,	errorPrefix + basicLicense + errorSuffix + ":\r\n" + messageToShow,
							JOptionPane.ERROR_MESSAGE);
				}
			} finally {
				if (is != null) {
					is.close();
				}
				closeProgressDialog(progDlg);
			}

		} catch (FileNotFoundException ex) {
			String msg = ex.toString();
		    logger.warning(msg);
		    showMessageIn(null, msg, JOptionPane.ERROR_MESSAGE);
		    return false;
		} catch (Exception ex) {
			  String msg;
			  msg  = appendNetworkHint(ex.toString());
			  logger.warning(msg);
			  showMessageIn(null, msg, JOptionPane.ERROR_MESSAGE);
			  return false;
		}
		return result;
	}
	
	/**
	 * Sizes of zero or less become the defaults of 381 by 126, and both are scaled with scaleX.
	 * The caption uses a bold Dialog font of scaled size 12, and the wait cursor is set. Every
	 * dialog must be closed with closeProgressDialog.
	 */
	public static ProgressWindow createProgressDialog(Window parent, int width, int height, String caption,
			    int percentuale, int valoreSottoVarco, int dimensione) {
		ProgressWindow dlg = null;
		Font font;
		if (width <= 0) {
			width = 381;
		}
		if (height <= 0) {
			height = 126;
		}
		width = scaleX(width);
		height = scaleX(height);
		if (parent != null) {
			dlg = new ProgressWindow(parent, width, height, percentuale, valoreSottoVarco, dimensione);
		} else {
			dlg = new ProgressWindow(width, height, percentuale, valoreSottoVarco, dimensione);
		}
		font = new Font("Dialog", Font.BOLD, scaleFont(12));
		dlg.showMessage(true, caption, font);
		setWaitCursor(true, dlg);
		return dlg;
	}
	
	
	public static ProgressWindow createProgressDialogSimple(Window owner, int width, int height, String caption) {
		return createProgressDialog(owner, width, height, caption, 0, 0, 0);
	}
	

	public static ProgressWindow createProgressDialogFor(String message) {
		return createProgressDialogSimple(null, 0, 0, message);
	}
	
	/**
	 * dlg must be non-null; the cursor is reset before the window is disposed.
	 */
	public static void closeProgressDialog(ProgressWindow dlg) {
		setWaitCursor(false, dlg);
		dlg.dispose();
	}

	
	/**
	 * Only enlarges: at 150 percent, 381 becomes 57150 / 100 = 571; at 100 or less the value is
	 * returned unchanged.
	 */
	public static int scaleX(int value) {
		if (AppUtils.scalePercent > 100) {
			return (value * AppUtils.scalePercent) / 100;
		} else {
			return value;
		}
	}
	
	
	/**
	 * At 125 percent, size 12 becomes 15; at 100 or less the size is unchanged.
	 */
	public static int scaleFont(int value) {
		if (AppUtils.fontScalePercent > 100) {
			return (value * AppUtils.fontScalePercent) / 100;
		} else {
			return value;
		}
	}
	
	
    /**
     * Scales bounds by percent every time it is called, so a component must be scaled only once.
     * At 150, bounds (10, 20, 100, 23) become (15, 30, 150, 34). The font follows fontScalePercent
     * instead, and the preferred size is scaled only when it was set explicitly.
     */
    public static void scaleComponent(Component comp, int percent) {
		Rectangle rect;
		rect = comp.getBounds();
		rect.x = (rect.x * percent) / 100;
		rect.y = (rect.y * percent) / 100;
		rect.width = (rect.width * percent) / 100;
		rect.height = (rect.height * percent) / 100;
		comp.setBounds(rect);
		if (AppUtils.fontScalePercent > 100) {
			Font fnt = comp.getFont();
			comp.setFont(new Font(fnt.getName(), fnt.getStyle(), scaleFont(fnt.getSize())));
		}
		if (comp.isPreferredSizeSet()) {
			comp.setPreferredSize(new Dimension((comp.getPreferredSize().width * percent) / 100,
					(comp.getPreferredSize().height * percent) / 100));
		}
	}
    
    
    /**
     * Does nothing at 100 percent or less. Direct children are scaled, and the walk descends only
     * into JScrollPane viewports and ResizeAwarePanel children. Each call multiplies again, so a
     * container must not be scaled twice.
     */
    public static void scaleContainer(Container window, int percent) {
		if (window == null) {
			return;
		}
		if (percent <= 100) {
			return;
		}
		int[] lar;
		JViewport vp;
		
		if (window instanceof RecordPanel) {
			RecordPanel recordPanel = (RecordPanel) window;
			recordPanel.getTable().setRowHeight((recordPanel.getTable().getRowHeight() * percent) / 100);
			if (recordPanel.getTable().getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
				lar = recordPanel.getTable().getColumnWidths();
				for (int i = 0; i < lar.length; i++) {
			        // Scaled widths are also trimmed by 0.1 percent, rounding down: 100 at 150
			        // gives 150, then 149850 / 1000 = 149.
			        lar[i] = (((lar[i] * percent) / 100) * 999) / 1000;
				}
				recordPanel.getTable().setColumnWidths(lar);
			}
		}
		for (int i = 0; i < window.getComponentCount(); i++) {
			scaleComponent(window.getComponent(i), percent);
			if (window.getComponent(i) instanceof JScrollPane) {
				JScrollPane sp = (JScrollPane) window.getComponent(i);
				for (int j = 0; j < sp.getComponentCount(); j++) {
				   if (sp.getComponent(j) instanceof JViewport) {
				       vp = (JViewport) sp.getComponent(j);
				       for (int k = 0; k < vp.getComponentCount(); k++) {
				    	  scaleComponent(vp.getComponent(k), percent);
				    	  if (vp.getComponent(k) instanceof ResizeAwarePanel) {
				    		  scaleContainer((Container) vp.getComponent(k), percent);
				    	  }
				       }
				    }
				 }
			} else if (window.getComponent(i) instanceof ResizeAwarePanel) {
				scaleContainer((ResizeAwarePanel) window.getComponent(i), percent);
			}
		}
	}
    
    
    /**
     * Fonts grow by 132/140 of the layout scale, at least 100: scale 150 gives 19800 / 140 = 141,
     * and 105 gives 99, raised to 100.
     */
    public static void computeFontScale() {
		if (AppUtils.scalePercent > 100) {
			AppUtils.fontScalePercent = (AppUtils.scalePercent * 132) / 140;
			if (AppUtils.fontScalePercent < 100) {
				AppUtils.fontScalePercent = 100;
			}
		} else {
			AppUtils.fontScalePercent = AppUtils.scalePercent;
		}
	}
    
    
    /**
     * Clamps both percentages to at least 100 and lowers scalePercent until the scaled base size
     * fits on the screen at 99 percent. For example, baseHeight 600 at scale 150 on a
     * 768-pixel-high screen gives 99 * 768 / 600 = 126. It then caps the font scale, keeps it
     * within the layout scale, and enlarges the tooltip and option pane defaults in UIManager. It
     * must run before windows are built, and only once, because scaleUiFont scales whatever font
     * is current.
     */
    public static void applyScaling() {
		
		if (AppUtils.scalePercent < 100) {
			AppUtils.scalePercent = 100;
		}
		if (AppUtils.fontScalePercent < 100) {
			AppUtils.fontScalePercent = 100;
		}
		if (AppUtils.scalePercent > 100) {
			Dimension screenSize = WindowUtils.getScreenSize();
			if (scaleX(AppUtils.baseHeight) > screenSize.height) {
				AppUtils.scalePercent = (99 * screenSize.height) / AppUtils.baseHeight;
			}
			if (AppUtils.scaleX(AppUtils.baseWidth) > screenSize.width) {
				AppUtils.scalePercent = (99 * screenSize.width) / AppUtils.baseWidth;
			}
			if (AppUtils.scalePercent < 100) {
				AppUtils.scalePercent = 100;
			}
		}
		if (AppUtils.fontScalePercent > 200) {
			AppUtils.fontScalePercent = 200;
		}
		// A font scale above the layout scale is rederived: at scale 126, a font scale of 150
		// becomes 126 * 132 / 140 = 118.
		if (AppUtils.fontScalePercent > AppUtils.scalePercent) {
			computeFontScale();
		}
		if (AppUtils.fontScalePercent > 100) {
			scaleUiFont("ToolTip.font");
			Dimension base = (Dimension) UIManager.get("OptionPane.minimumSize");
			if (base != null) {
			    UIManager.put("OptionPane.minimumSize",new Dimension(scaleFont(base.width), scaleFont(base.height)));
			}
			scaleUiFont("OptionPane.messageFont");
			scaleUiFont("OptionPane.buttonFont");
		}
    }
    
    /**
     * Reads the current UIManager font, or the default name and size if none is set, and stores a
     * plain-style FontUIResource at the scaled size.
     */
    private static void scaleUiFont(String key) {
    	FontUIResource fn;
		fn = (FontUIResource) UIManager.get(key);
		String nome;
		int dimensione;
		if (fn != null) {
			nome = fn.getName();
			dimensione = fn.getSize();
		} else {
			nome = AppUtils.defaultFontName;
			dimensione = AppUtils.defaultFontSize;
		}
		UIManager.put(key, new FontUIResource(nome, Font.PLAIN, scaleFont(dimensione)));
	}

    /**
     * Returns the "last-PKCS11-file-name" setting, or "" when it is missing or unreadable.
     */
    public static String getKeystoreLibrary() {
		String value = "";
		try {
			value = loadProperties(settingsFilePath()).getProperty("last-PKCS11-file-name", "");
		} catch (IOException ex) {
		}
		return value;
	}


    public static void setCurrentCodFisc(String codFisc) {
		currentCodFisc = codFisc;
	}


    // scrive un valore nel formato dei file .ini letti come Properties
    public static String toIniValue(String value) {
		// Backslashes are doubled first so the escapes added for ':' and '=' are not doubled
		// again: "C:\dir" becomes "C\:\\dir". value must be non-null.
		return value.replace("\\", "\\\\").replace(":", "\\:").replace("=", "\\=");
	}

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    	// The cast to T is erased at run time, so the original Throwable is thrown unchanged. The
    	// RuntimeException return type exists only so callers can write "throw sneakyThrow(ex)".
    	throw (T) thrown;
    }

}
