package appmain;

import java.util.ArrayList;

// Avvocato (professionista) di Avvocati.xml.
public class Lawyer {
	public boolean sender = false;
	public String pwRole = "";
	public String title = "";
	public String surname = "";
	public String name = "";
	public String fiscalCode = "";
	public String univocalCode = "";
	public String gmailUsername = "";
	public String gmailCalName = "";
	public Address address = new Address();
	// uffici PolisWeb (Office)
	public ArrayList offices = new ArrayList();
}
