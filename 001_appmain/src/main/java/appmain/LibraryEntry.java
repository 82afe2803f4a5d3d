package appmain;

// ENTRY DI LIBRERIA
public final class LibraryEntry	{

	// NOME DELLA LIBRERIA
	String name	= "";

	// PERCORSO DELLA LIBRERIA
	String value = "";

}
