package appmain;

//INFORMAZIONI LETTORE
public final class ReaderInfo  {

	//NOME DELLA RISORSA
	String name = "";

	//VALORE DELLA RISORSA
	String value = "";

	//LABEL DELLA RISORSA
	String label = "";


}
