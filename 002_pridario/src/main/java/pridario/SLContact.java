package pridario;

import com.google.api.services.people.v1.model.Person;

public class SLContact {
	// Contact object
	public Person entryOrig = null;
	// pseudo-identifiers handling for SunLight
	public String usrProp1;
	public String usrProp2;
	// The title of the object
	public String title;
	// The name of the object
	public String lastName;
	// Fistname
	public String firstName;
	// Home address
	public String homeAddrStreet;
	public String homeAddrPCode;
	public String homeAddrCity;
	public String homeAddrState;
	public String homeAddrCountry;
	// Phone numbers
	public String homePhoneNumber;
	public String home2PhoneNumber;
	public String businessPhoneNumber;
	public String business2PhoneNumber;
	public String primaryPhoneNumber;
	public String otherPhoneNumber;
	public String mobilePhoneNumber;
	public String businessFaxNumber;
	// E-mails
	public String email1Address;
	public String email2Address;
	public String email3Address;
	// Notes
	public String body;
	
}
