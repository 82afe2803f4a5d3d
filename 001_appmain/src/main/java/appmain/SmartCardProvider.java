package appmain;

// Lettura del certificato della smart card dalla libreria nativa di Windows (ESWinSCard).
public interface SmartCardProvider {

	// certificato DER scelto dall'utente; null con errCode[0] vuoto se annullato
	byte[] GetSmartCardCertificate(boolean full, String[] errCode);
}
