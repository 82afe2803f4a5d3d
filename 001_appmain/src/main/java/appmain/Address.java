package appmain;

// Indirizzo dello studio di un avvocato.
public class Address {
	public String street = "";
	public String number = "";
	public String postalCode = "";
	public String city = "";
	public String province = "";
	public String country = "";
}
