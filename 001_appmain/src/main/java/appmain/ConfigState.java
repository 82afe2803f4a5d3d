/*
 * Groups package-visible state holders, each created with its default constructor as the object is
 * built, so no field starts out null. The two lists are raw, untyped ArrayLists that begin empty.
 */
package appmain;

import java.util.ArrayList;

public final class ConfigState
{
	Chronology cronologico=new Chronology();
	Provenance giudizioProvenienza=new Provenance();
	Injunction decretoIngiuntivo=new Injunction();
	ViewerSettings depositante=new ViewerSettings();
	PartyInfo giudice=new PartyInfo();
	PartyInfo giudiceEstensore=new PartyInfo();
	
	PartyInfo materia=new PartyInfo();
	ContactInfo name=new ContactInfo();
	ArrayList partiDocumento=new ArrayList();
	ArrayList partiPrincipaliFascicolo=new ArrayList();
	
	PartyInfo ruolo=new PartyInfo();
	PartyInfo sezione=new PartyInfo();
	PartyInfo statoFascicolo=new PartyInfo();
	PartyInfo tipoAtto=new PartyInfo();
	PartyInfo ufficio=new PartyInfo();
	
	ViewerSettings utentePubblicatore=new ViewerSettings();
}
