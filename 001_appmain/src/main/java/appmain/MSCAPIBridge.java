package appmain;

import java.security.KeyStoreException;

// Carica la libreria nativa ESWinSCard (Windows) che legge il certificato della smart card.
final class MSCAPIBridge {
	static SmartCardProvider nativeBridge = null;

	static void initialize() throws KeyStoreException {
		if (nativeBridge == null) {
			try {
				System.loadLibrary("ESWinSCard");
				nativeBridge = (SmartCardProvider) Class.forName("ESWinSCard").getDeclaredConstructor().newInstance();
			} catch (Throwable t) {
				throw new KeyStoreException("Libreria ESWinSCard non disponibile: " + t.toString());
			}
		}
	}
}
