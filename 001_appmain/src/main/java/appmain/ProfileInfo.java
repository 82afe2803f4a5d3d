package appmain;

//INFORMAZIONI PROFILO
public final class ProfileInfo  {

	// NOME DELLA RISORSA
	String name = "";

	// VALORE DELLA RISORSA
	String value = "";

	// LABEL DELLA RISORSA
	String label = "";

	// PERCORSO DEL FILE
	String path	 = "";

	// DESCRIZIONE DEL PROFILO
	String description = "";


}
