package appmain;

// ENTRY CODICE PIN
public final class PinEntry  {

	// NOME DEL PIN
	String name	= "";

	// VALORE DEL PIN
	String value = "";

}
