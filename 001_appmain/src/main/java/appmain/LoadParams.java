package appmain;

//88888888888888888888888888888888888888888888888888888888888888888888888888888
// Questa classe raccoglie i parametri usati per la lettura del keystore.
//88888888888888888888888888888888888888888888888888888888888888888888888888888
public final class LoadParams
{
	//
	// Keystore su file
	//
	String keyStorePath = null;
	String keyStorePassword = null;
	//
	// Smart card PKCS#11
	//
	String pkcs11Library = null;
	String pin = null;
	int slot = -1;
}
