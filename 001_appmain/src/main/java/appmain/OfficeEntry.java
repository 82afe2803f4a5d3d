package appmain;

import java.util.ArrayList;

// Ufficio giudiziario del catalogo uffici.xml (letto da OfficeParser).
public final class OfficeEntry {
	// codice ufficio
	public String code = "";
	// descrizione
	public String description = "";
	// nome del certificato di cifratura
	public String certificateName = "";
	// indirizzo PEC
	public String pecAddress = "";
	// codice del gestore locale
	public String localManagerCode = "";
	// codice dell'ufficio master
	public String masterOfficeCode = "";
	// tipo ufficio
	public String officeType = "";

	private final ArrayList services = new ArrayList();
	private final ArrayList registers = new ArrayList();

	// codici dei servizi attivi
	public ArrayList services() {
		return services;
	}

	// codici dei registri
	public ArrayList registers() {
		return registers;
	}
}
