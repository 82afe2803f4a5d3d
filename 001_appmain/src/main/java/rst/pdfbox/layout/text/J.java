package rst.pdfbox.layout.text;

import java.util.ArrayList;

// Ufficio giudiziario del catalogo uffici.xml (letto da OfficeParser).
public final class J {
	// codice ufficio
	public String a = "";
	// descrizione
	public String b = "";
	// nome del certificato di cifratura
	public String c = "";
	// indirizzo PEC
	public String d = "";
	// codice del gestore locale
	public String e = "";
	// codice dell'ufficio master
	public String f = "";
	// tipo ufficio
	public String g = "";

	private final ArrayList services = new ArrayList();
	private final ArrayList registers = new ArrayList();

	// codici dei servizi attivi
	public ArrayList a() {
		return services;
	}

	// codici dei registri
	public ArrayList b() {
		return registers;
	}
}
