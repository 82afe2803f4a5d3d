package appmain;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

// Helpers shared by the tests: temporary home folders and driving Swing windows as a user would.
public final class TestSupport {

	private TestSupport() {
	}

	// A fresh home folder (slpw.ini, Avvocati.xml) and all-users folder, as ESFormAvvio sets them up.
	public static File newHome() throws Exception {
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
		AppUtils.lawyers = new java.util.Vector();
		return dir;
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

	// Runs a call that opens a modal window (it blocks) on the EDT; get() waits for its result.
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

	public static void type(Container root, String name, String text) throws Exception {
		onEdt(() -> ((JTextComponent) find(root, JTextComponent.class, name)).setText(text));
	}
}
