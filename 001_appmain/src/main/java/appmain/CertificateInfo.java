package appmain;

//INFORMAZIONI CERTIFICATO
public final class CertificateInfo  {

	//NOME DELLA RISORSA
	String name = "";

	//VALORE DELLA RISORSA
	String value = "";

	//LABEL DELLA RISORSA
	String label = "";

	//PERCORSO DEL FILE
	String path	 = "";

	//DESCRIZIONE DEL CERTIFICATO
	String description = "";


}
