package appmain;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Assertions;

import com.google.api.client.auth.oauth2.StoredCredential;
import com.google.api.client.util.store.FileDataStoreFactory;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import app.ui.CodeComboBox;

// Helpers shared by the tests: the program's state as at its start in a temporary home folder, the stand-ins
// (PolisWeb once for the JVM, vendor site, Google Calendar, smart card token, desktop file opener) and driving
// Swing windows as a user would. Every test class calls newHome() (or modelOffice()) before it changes any state.
public final class TestSupport {

	static final String CF = "RSSMRA80A01H501U";
	// the program's static settings and lists as they are before any test changes them
	private static final Map<Field, Object> START = new HashMap<>();
	private static final TimeZone ZONE = TimeZone.getDefault();
	private static final String USER_HOME = System.getProperty("user.home");
	private static final Path OPENED = Paths.get(System.getenv().getOrDefault("XDG_OPEN_LOG", "/tmp/xdg-open.log"));
	private static int openedSeen;
	private static File polisWebLog, tokenDir;

	static {
		for (Class<?> c : new Class<?>[] { AppUtils.class, PwSoapService.class, CourtCaseService.class, SoapServiceBase.class,
				KeystoreManager.class, WsSettings.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
					f.setAccessible(true);
					try {
						START.put(f, f.get(null) instanceof Vector ? new Vector((Vector) f.get(null)) : f.get(null));
					} catch (IllegalAccessException ex) {
						throw new IllegalStateException(ex);
					}
				}
			}
		}
	}

	private TestSupport() {
	}

	// A fresh home folder (slpw.ini, Avvocati.xml) and all-users folder, as ESFormAvvio sets them up, with the
	// program's settings, lists (offices, lawyers), time zone and user folder as at its start, no window open.
	public static File newHome() throws Exception {
		closeWindows();
		for (Map.Entry<Field, Object> e : START.entrySet()) {
			e.getKey().set(null, e.getValue() instanceof Vector ? new Vector((Vector) e.getValue()) : e.getValue());
		}
		TimeZone.setDefault(ZONE);
		System.setProperty("user.home", USER_HOME);
		System.clearProperty("slpw.google.root");
		openedSeen = lines(OPENED).size();
		File home = Files.createTempDirectory("slpw-home").toFile();
		File dir = new File(home, "SLpw");
		dir.mkdirs();
		String path = dir.getAbsolutePath() + File.separator;
		AppUtils.appDir = path;
		AppUtils.homePath = path;
		AppUtils.dataDir = path;
		AppUtils.allUsersPathDef = path;
		AppUtils.allUsersPath = path;
		AppUtils.tmpPath = home.getAbsolutePath() + File.separator;
		AppUtils.lawyers = new Vector();
		return dir;
	}

	// The session the service jobs start from, in a new home: the office catalog with the ModelOffice test offices,
	// the test lawyer ROSSI MARIO, PolisWeb at http://localhost (the stand-in, started) with the role AVV.
	public static File modelOffice() throws Exception {
		polisWeb();
		File home = newHome();
		Files.copy(Paths.get("stubs/vendor/site/software/slpct/Area_download/Catalogo_servizi/uffici.xml"), new File(home, "uffici.xml").toPath());
		AppUtils.testMode = true;
		OfficeCatalog.loadOffices(null, true);
		Lawyer rossi = new Lawyer();
		rossi.surname = "ROSSI";
		rossi.name = "MARIO";
		rossi.fiscalCode = CF;
		AppUtils.lawyers.add(rossi);
		CourtCaseService.baseUrl = "http://localhost";
		CourtCaseService.defaultCourtId = CourtCaseService.operatorId = "AVV";
		return home;
	}

	// The PolisWeb stand-in (stubs/polisweb on 127.0.0.1:443, today 2026-12-10), started once for the JVM and
	// stopped with it; returns its log (a line per request, "FAULT" in those it refused).
	public static synchronized File polisWeb() throws Exception {
		if (polisWebLog == null) {
			File log = File.createTempFile("polisweb", ".log");
			long end = System.currentTimeMillis() + 90000;
			while (true) {
				Process p = new ProcessBuilder("python3", "stubs/polisweb/server.py", "--today", "2026-12-10")
						.redirectErrorStream(true).redirectOutput(log).start();
				while (p.isAlive() && !Files.readString(log.toPath()).contains("listening on")) {
					Thread.sleep(100);
				}
				if (p.isAlive()) {
					Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
					break;
				}
				// port 443 held by the stand-in of another test run on this machine: wait for it to end
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("PolisWeb stand-in not started: " + Files.readString(log.toPath()));
				}
				Thread.sleep(2000);
			}
			polisWebLog = log;
		}
		return polisWebLog;
	}

	// Starts a stand-in listening on that port (stopped with the JVM, if not before).
	public static Process serve(int port, String... command) throws Exception {
		Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
		until(() -> {
			try (Socket s = new Socket("127.0.0.1", port)) {
				return true;
			} catch (Exception ex) {
				return false;
			}
		});
		return p;
	}

	public static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	// The Google Calendar stand-in (stubs/google) with those options, as the program's Google root; returns its URL.
	public static String google(String... options) throws Exception {
		int port = freePort();
		List<String> command = new ArrayList<>(List.of("python3", "stubs/google/server.py", "" + port));
		Collections.addAll(command, options);
		serve(port, command.toArray(new String[0]));
		String root = "http://127.0.0.1:" + port + "/";
		System.setProperty("slpw.google.root", root);
		return root;
	}

	// An HTTPS site on this machine whose certificate (made here by keytool, for 127.0.0.1) no authority vouches for;
	// it answers every request with the text. Returns its root URL.
	public static String untrustedHttps(String text) throws Exception {
		File store = new File(Files.createTempDirectory("slpw-tls").toFile(), "site.p12");
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "site", "-keyalg", "RSA",
				"-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
				"-keystore", store.getPath(), "-storepass", "changeit").redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		if (p.waitFor() != 0) {
			throw new AssertionError(out);
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (java.io.InputStream in = Files.newInputStream(store.toPath())) {
			keys.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "changeit".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		HttpsServer site = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		site.setHttpsConfigurator(new HttpsConfigurator(tls));
		site.createContext("/", exchange -> {
			byte[] body = text.getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		site.start();
		return "https://127.0.0.1:" + site.getAddress().getPort() + "/";
	}

	// Signed in to Google as those users (the part before "@gmail.com"): their stored credentials in a new user folder.
	public static void signedIn(String... users) throws Exception {
		File home = Files.createTempDirectory("slpw-user").toFile();
		for (String user : users) {
			StoredCredential.getDefaultDataStore(new FileDataStoreFactory(new File(home, "_es_" + user + "/PridaRio")))
					.set("user", new StoredCredential().setAccessToken("t"));
		}
		System.setProperty("user.home", home.getPath());
	}

	// The SoftHSM2 token of stubs/smartcard (with an expired entry besides the valid one), made once for the JVM,
	// before the library is loaded, in the folder of SOFTHSM2_CONF (set for the test JVM by the pom); returns it.
	public static synchronized File token() throws Exception {
		if (tokenDir == null) {
			String conf = System.getenv("SOFTHSM2_CONF");
			if (conf == null) {
				throw new AssertionError("SOFTHSM2_CONF must be set in the environment of the test JVM");
			}
			File dir = new File(conf).getAbsoluteFile().getParentFile();
			ProcessBuilder pb = new ProcessBuilder("bash", "stubs/smartcard/make_token.sh", dir.getPath());
			pb.environment().put("SLPW_TOKEN_EXPIRED", "extra");
			pb.environment().put("PATH", System.getProperty("java.home") + "/bin:" + System.getenv("PATH")); // keytool of this JDK
			Process p = pb.redirectErrorStream(true).start();
			String out = new String(p.getInputStream().readAllBytes());
			if (p.waitFor() != 0) {
				throw new AssertionError(out);
			}
			tokenDir = dir;
		}
		return tokenDir;
	}

	// The next file the program handed to the desktop's file opener (the stand-in stubs/desktop/xdg-open, first on
	// the test JVM's PATH, writes each to $XDG_OPEN_LOG).
	public static String opened() throws Exception {
		until(() -> lines(OPENED).size() > openedSeen);
		return lines(OPENED).get(openedSeen++);
	}

	private static List<String> lines(Path file) throws Exception {
		return Files.exists(file) ? Files.readAllLines(file) : List.of();
	}

	public static String sha256(byte[] data) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	// What the program wrote from today's date is the expected value built from the day (yyyyMMdd) before the job
	// or from today, should the run have crossed midnight meanwhile.
	public static void assertToday(String before, Function<String, String> expected, String actual) {
		Assertions.assertTrue(Stream.of(before, DateUtil.currentDate()).map(expected).anyMatch(actual::equals), actual);
	}

	public static void onEdt(Runnable r) throws Exception {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeAndWait(r);
		}
	}

	public static <T> T onEdt(Callable<T> c) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		onEdt(() -> {
			try {
				result.set(c.call());
			} catch (Exception ex) {
				error.set(ex);
			}
		});
		if (error.get() != null) {
			throw error.get();
		}
		return result.get();
	}

	// Runs a call that opens a modal window (it blocks) on the EDT; await() waits for its result.
	public static <T> AtomicReference<T> later(Callable<T> c) {
		AtomicReference<T> result = new AtomicReference<>();
		SwingUtilities.invokeLater(() -> {
			try {
				result.set(c.call());
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		});
		return result;
	}

	public static <T> T await(AtomicReference<T> result) throws Exception {
		until(() -> result.get() != null);
		return result.get();
	}

	public static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(50);
		}
	}

	public static <T extends Window> T waitWindow(Class<T> type, Predicate<T> test) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing() && test.test(type.cast(w))) {
					return type.cast(w);
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("window not shown: " + type.getSimpleName());
	}

	public static <T extends Window> T waitWindow(Class<T> type) throws Exception {
		return waitWindow(type, w -> true);
	}

	// Disposes the windows still showing (but those given): a window left open by a failed test is not in the way.
	public static void closeWindows(Window... keep) throws Exception {
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && !List.of(keep).contains(w)) {
				onEdt(w::dispose);
			}
		}
	}

	// Waits for a message box of the program, returns its text and presses the button with that label
	// (null = the first one).
	public static String answer(String button) throws Exception {
		JDialog dialog = waitWindow(JDialog.class, d -> find(d, JOptionPane.class, null) != null);
		JOptionPane pane = find(dialog, JOptionPane.class, null);
		String text = String.valueOf(pane.getMessage());
		onEdt(() -> {
			List<AbstractButton> buttons = findAll(dialog, AbstractButton.class);
			for (AbstractButton b : buttons) {
				if (button == null || button.equals(b.getText())) {
					b.doClick();
					return;
				}
			}
			throw new AssertionError("no button " + button + " in message " + text);
		});
		return text;
	}

	public static String answer() throws Exception {
		return answer(null);
	}

	// The user picks a file or folder in the file chooser the program opened.
	public static void choose(File file) throws Exception {
		JDialog dialog = waitWindow(JDialog.class, d -> find(d, JFileChooser.class, null) != null);
		onEdt(() -> {
			JFileChooser chooser = find(dialog, JFileChooser.class, null);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		onEdt(() -> { });
	}

	public static <T extends Component> T find(Container root, Class<T> type, String name) {
		for (T c : findAll(root, type)) {
			if (name == null || name.equals(c.getName())) {
				return c;
			}
		}
		return null;
	}

	public static <T extends Component> List<T> findAll(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(findAll((Container) c, type));
			}
		}
		return found;
	}

	// Presses the button with that label (without waiting: the button may open a modal window).
	public static void click(Container root, String text) throws Exception {
		SwingUtilities.invokeLater(() -> {
			for (AbstractButton b : findAll(root, AbstractButton.class)) {
				if (text.equals(b.getText())) {
					b.doClick();
					return;
				}
			}
			throw new AssertionError("no button " + text);
		});
	}

	// Presses the button with that name (without waiting).
	public static void press(Container root, String name) {
		SwingUtilities.invokeLater(() -> find(root, AbstractButton.class, name).doClick());
	}

	// Chooses the menu item with that label in the window's menu bar (without waiting).
	public static void menu(MainFrame frame, String text) {
		SwingUtilities.invokeLater(() -> {
			for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
				JMenu m = frame.getJMenuBar().getMenu(i);
				for (int k = 0; k < m.getItemCount(); k++) {
					if (text.equals(m.getItem(k).getText())) {
						m.getItem(k).doClick();
						return;
					}
				}
			}
			throw new AssertionError("no menu item " + text);
		});
	}

	public static void type(Container root, String name, String text) throws Exception {
		onEdt(() -> ((JTextComponent) find(root, JTextComponent.class, name)).setText(text));
	}

	public static void select(Container root, String combo, String value) throws Exception {
		onEdt(() -> find(root, CodeComboBox.class, combo).setSelectedValue(value));
	}

	// Fills in the fields given as "name=value": the value chosen in a code combo box, typed in a text field.
	public static void fill(Container root, String... fields) throws Exception {
		for (String field : fields) {
			String[] f = field.split("=", 2);
			if (find(root, CodeComboBox.class, f[0]) != null) {
				select(root, f[0], f[1]);
			} else {
				type(root, f[0], f[1]);
			}
		}
	}

	// The office chosen with "Cerca" (btCercaUfficio): the list dialog finds the text and the choice is confirmed.
	public static void pickOffice(Window dialog, String text) throws Exception {
		press(dialog, "btCercaUfficio");
		SearchInListDialog list = waitWindow(SearchInListDialog.class);
		type(list, "edCerca", text);
		click(list, "Cerca");
		click(list, "Conferma");
		until(() -> !list.isShowing());
	}

	// The rows of a table as it shows them: the cells of the given columns (none: all) joined by " ", an icon
	// as "#" (blank: "").
	public static List<String> rows(RecordPanel panel, int... columns) throws Exception {
		return onEdt(() -> {
			JTable t = panel.getTable();
			int[] cols = columns.length > 0 ? columns : IntStream.range(0, t.getColumnCount()).toArray();
			return IntStream.range(0, t.getRowCount()).mapToObj(r -> IntStream.of(cols).mapToObj(c -> t.getValueAt(r, c) instanceof Icon
					? ((Icon) t.getValueAt(r, c)).getIconWidth() > 0 ? "#" : "" : String.valueOf(t.getValueAt(r, c)))
					.collect(Collectors.joining(" "))).collect(Collectors.toList());
		});
	}

	public static void selectRows(RecordPanel panel, int... rows) throws Exception {
		onEdt(() -> {
			panel.getTable().setRowSelectionInterval(rows[0], rows[0]);
			for (int r : rows) {
				panel.getTable().addRowSelectionInterval(r, r);
			}
		});
	}

	// A group (leaf < 0) or document of the documents tree of DocumentSelectionDialog.
	public static DefaultMutableTreeNode node(JTree tree, int group, int leaf) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) tree.getModel().getRoot()).getChildAt(group);
		return leaf < 0 ? node : (DefaultMutableTreeNode) node.getChildAt(leaf);
	}

	// The user clicks the check box of the node.
	public static void check(JTree tree, DefaultMutableTreeNode node) throws Exception {
		onEdt(() -> {
			Rectangle r = tree.getPathBounds(new TreePath(node.getPath()));
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
				tree.dispatchEvent(new MouseEvent(tree, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0,
						r.x + 6, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
			}
		});
		onEdt(() -> { });
	}
}
