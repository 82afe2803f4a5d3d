package appmain;

// Tiene la chiave caricata (smart card, file PKCS#12 o keystore di Windows).
public final class KeystoreManager {
	private static KeyLoader loader = null;
	public static KeyEntry keyEntry = null;

	public static KeyEntry load(String pk11LibFileName, boolean useSmartCard, byte[] serializedCert,
			String keyStoreFileName, String keyStorePassword, String pin, int slotIndex) throws KeyLoadException {
		unload();
		loader = new KeyLoader();
		keyEntry = loader.loadWithData(null, AppUtils.isKeystoreP12(), useSmartCard, serializedCert,
				keyStoreFileName, keyStorePassword, pk11LibFileName, pin, slotIndex);
		return keyEntry;
	}

	// chiude il keystore
	public static void unload() {
		if (loader != null) {
			loader.removeSunProvider(false);
		}
		loader = null;
		keyEntry = null;
		SoapServiceBase.signer = null;
	}
}
