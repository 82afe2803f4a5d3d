package esjna;

import com.sun.jna.Platform;
import com.sun.jna.platform.win32.Shell32Util;
import com.sun.jna.platform.win32.ShlObj;

// Cartelle documenti di Windows (utente e tutti gli utenti); null sugli altri sistemi.
public final class PrintAppDataDir {

	public static String getUserDocDir() {
		return getFolder(ShlObj.CSIDL_PERSONAL);
	}

	public static String getAllUsersDocDir() {
		return getFolder(ShlObj.CSIDL_COMMON_DOCUMENTS);
	}

	private static String getFolder(int csidl) {
		if (!Platform.isWindows()) {
			return null;
		}
		try {
			return Shell32Util.getFolderPath(csidl);
		} catch (Throwable ex) {
			return null;
		}
	}
}
