package appmain;

//INFORMAZIONI TOKEN
public final class TokenInfo {

	//NOME DELLA RISORSA
	String name = "";

	//VALORE DELLA RISORSA
	String value = "";

	//LABEL DELLA RISORSA
	String label = "";


}
