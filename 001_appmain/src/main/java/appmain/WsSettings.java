package appmain;

// Impostazioni delle chiamate ai web service (slpw.ini): timeout in secondi, traccia delle richieste.
public final class WsSettings {
	public static int connectTimeout = 0;
	public static int readTimeout = 0;
	public static boolean debugSoapRequest = false;
}
