/*
 * Turns catalog XML elements into OfficeEntry objects appended to a caller's list, through the
 * parseElement hook of XmlListReader. Offices are read either from an element's attributes and its
 * ServizioAttivo descendants or, when attrMode is off, from its child elements, and both paths end
 * in addOffice. With depositDisabled, offices without the deposit service are dropped. Unless
 * ignoreAddressCheck is set, an office with neither certificate name nor PEC address is dropped
 * too, except when it offers that service. Elements without a code add nothing.
 */
package appmain;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class OfficeParser extends XmlListReader
{
	private boolean depositDisabled = false;
	private boolean ignoreAddressCheck = false;
	//se true l'ufficio viene letto dagli attributi dell'elemento
	private boolean attrMode = false;
	
	public OfficeParser(boolean depositDisabled, boolean ignoreAddressCheck, boolean attrMode)
	{
		this.depositDisabled = depositDisabled;
		this.ignoreAddressCheck = ignoreAddressCheck;
		this.attrMode = attrMode;
	}
	@Override
	protected final void parseElement(Element e, List list)
	{
		if(attrMode)
		{

			String codice = e.getAttribute("codice");
			String nomeCertCifra = e.getAttribute("PathCert"); 
			String indirizzoPec = e.getAttribute("IndirizzoPEC");
			List<String> servizi = new ArrayList();
			
			Element gestoreLocale = null;
			// An element whose codice attribute is missing or empty adds nothing.
			if(codice == null || codice.length() <= 0)
			{
			}else
			{
				boolean aggiungo = true;
				boolean avalido = false;
				// With depositDisabled, the office is kept only if a ServizioAttivo has codice
				// Deposito_telematico; that also lets it pass the address check in addOffice.
				if(depositDisabled == true){
					aggiungo = false;
				}
				try{
					Element servizio = null;
					NodeList serviziAttivi = null;
					// getElementsByTagName searches all descendants, not only direct children, and
					// every service code is collected, including empty ones.
					if((serviziAttivi = e.getElementsByTagName("ServizioAttivo")) != null)
					{
						if(serviziAttivi != null && serviziAttivi.getLength() > 0)
						{
							for(int i = 0; i < serviziAttivi.getLength(); i++)
							{
								servizio = (Element)serviziAttivi.item(i);
								String codiceServ = servizio.getAttribute("codice");
								servizi.add(codiceServ);
								if(codiceServ.equals("Deposito_telematico"))
								{
									avalido=true;
									aggiungo=true;
								}

							}
						}
					}
				}catch(Exception ex1)
				{
					// A failure while reading services is shown to the user, and the office still
					// goes to addOffice with the services gathered so far.
					AppUtils.showException(ex1);
				}
				String gestoreLocCodice = "";
				// The local manager code is taken only when the parent is a GestoreLocale element
				// and otherwise stays empty; the cast expects the parent to be an Element.
				gestoreLocale = (Element)e.getParentNode();
				if(gestoreLocale.getNodeName().equals("GestoreLocale"))
				{
					gestoreLocCodice = gestoreLocale.getAttribute("codice");
				}
				// Attribute mode passes no description, master code, type or registers, so these
				// stay null on the entry.
				addOffice(aggiungo,avalido,codice,null,nomeCertCifra,indirizzoPec,gestoreLocCodice,null,null,servizi,null,list);
			}
			return;
		}
		//altrimenti legge l'ufficio dai sottoelementi
		try
		{
			parseOffice(e, list);
		}catch(Exception ex)
		{
			// Errors are shown to the user instead of rethrown, so parsing goes on with the next
			// element.
			AppUtils.showException(ex);
		}
	}
	//legge un elemento ufficio dai sottoelementi codiceUfficio, descrizione, comune, descTipoUfficio,
	//indirizzoPec, codiceGL, codiceUfficioMaster, tipoUfficio e servizi
	private void parseOffice(Element e, List list)
	{

		// Master code and type stay null when their elements are absent, while the other fields
		// default to empty; a repeated child element overwrites the earlier value.
		String codice = "", descrizione = "", nomeCertCifra = "", indirizzoPec = "", gestoreLocCodice = "", codiceUfficioMaster = null, tipoUfficio = null;
		List<String> servizi = new ArrayList();
		List<String> registri = new ArrayList();
		String comune = "";
		String descTipoUfficio = "";

		List xElementi = null;
		if((xElementi = DateUtil.childrenOf(e)) != null && xElementi.size() > 0)
		{
			Element elemento = null;
			for(int i = 0; i < xElementi.size(); i++)
			{
				elemento = (Element)xElementi.get(i);
				if(elemento.getNodeName().equals("codiceUfficio"))
				{
					codice = DateUtil.elementText(elemento);
				}else if(elemento.getNodeName().equals("descrizione"))
				{
					descrizione = DateUtil.elementText(elemento);
				}else if(elemento.getNodeName().equals("comune"))
				{
					comune = DateUtil.elementText(elemento);
				}else if(elemento.getNodeName().equals("descTipoUfficio"))
				{
					descTipoUfficio = DateUtil.elementText(elemento);
				}else if(elemento.getNodeName().equals("nomeCertificatoCifra"))
				{
					//ignorato
					;
				}else if(elemento.getNodeName().equals("indirizzoPec"))
				{
					// nomeCertificatoCifra is skipped above, so nomeCertCifra stays empty and this
					// PEC address is the only value the address check in addOffice can find.
					indirizzoPec = DateUtil.elementText(elemento);
				}else if(elemento.getNodeName().equals("codiceGL"))
				{
					gestoreLocCodice = DateUtil.elementText(elemento);
				}else if(elemento.getNodeName().equals("codiceUfficioMaster"))
				{
					codiceUfficioMaster = DateUtil.elementText(elemento);
				}else if(elemento.getNodeName().equals("tipoUfficio"))
				{
					tipoUfficio = DateUtil.elementText(elemento);
				}else if(elemento.getNodeName().equals("servizi"))
				{
					List xServizi = null;
					//se ho estratto lista sottoelementi di tag "servizi":
					if((xServizi = DateUtil.childrenOf(elemento)) != null && xServizi.size() > 0)
					{
						Element elementoServ = null;
						for(int j = 0; j < xServizi.size(); j++)
						{
							elementoServ = (Element)xServizi.get(j);
							if(elementoServ.getNodeName().equals("codice"))
							{
								String codiceServ = DateUtil.elementText(elementoServ);
								if(codiceServ != null && codiceServ.length() > 0)
								{
									servizi.add(codiceServ);
								}
							}else if(elementoServ.getNodeName().equals("registri"))
							{
								List xRegistri = null;
								if((xRegistri = DateUtil.childrenOf(elementoServ)) != null && xRegistri.size() > 0)
								{
									Element elementoReg = null;
									for(int k = 0; k < xRegistri.size(); k++)
									{
										elementoReg = (Element)xRegistri.get(k);
										// Only the first codice child of each registri element is
										// taken, converted by PwSoapService.toInternalCode before
										// it is stored.
										if(elementoReg.getNodeName().equals("codice"))
										{
											String codiceReg = DateUtil.elementText(elementoReg);
											if(codiceReg != null && codiceReg.length() > 0)
											{
												registri.add(PwSoapService.toInternalCode(codiceReg));
											}
											break;
										}//registro.codice
									}//loop registri
								}//registri.length
							}//node registri
						}//loop servizio
					}//servizi.length
				}//node servizi
			}//loop ufficio
		}//ufficio.length
		if(codice == null || codice.length() <= 0)
		{
		}else
		{
			boolean aggiungo = true;
			boolean depo = false;
			// A missing description is built from office type and town: "Tribunale" and "Torino"
			// give "Tribunale di Torino". It stays empty if either part is empty.
			if((descrizione == null || descrizione.length() <= 0) && (descTipoUfficio != null && descTipoUfficio.length() > 0) && (comune != null && comune.length() > 0))
			{
				descrizione = descTipoUfficio + " di " + comune;
			}
			if(depositDisabled == true){
				aggiungo = false;
			}
			// A DEPOT service code restores an office that depositDisabled dropped, and marks it
			// valid without an address.
			for(int i=0; i< servizi.size(); i++)
			{
				String codiceSer = servizi.get(i);
				if(codiceSer.equals("DEPOT"))
				{
					depo = true;
					aggiungo = true;
				}
			}
			if(depo == true)
			{
				// In verbose mode a deposit office without a PEC address triggers a warning but is
				// still added.
				if((indirizzoPec == null || indirizzoPec.length() <= 0) && AppUtils.verboseMode == true)
				{
					AppUtils.showMessage("Ufficio '" + codice + "' con deposito telematico attivo ma senza indirizzo pec", JOptionPane.WARNING_MESSAGE);
				}
			}
			addOffice(aggiungo, depo, codice, descrizione, nomeCertCifra, indirizzoPec, gestoreLocCodice, codiceUfficioMaster, tipoUfficio, servizi, registri, list);
		}
	}
	//certsOnly: se false l'ufficio non viene aggiunto
	//avalido: se true l'ufficio viene aggiunto anche senza certificato e senza indirizzo pec
	//codice: codice ufficio
	private void addOffice(boolean certsOnly , boolean avalido, String codice, String descrizione, String nomeCertCifra, String indirizzoPec, String gestoreLocCodice, String codiceUfficioMaster, String tipoUfficio, List servizi, List registri, List list)
	{
		// With ignoreAddressCheck set, certsOnly alone decides. Otherwise a missing certificate
		// name and PEC address also drop the office, unless avalido is true.
		boolean aggiungo = certsOnly;
		if(ignoreAddressCheck == false){
			if((nomeCertCifra == null || nomeCertCifra.length() <= 0) && (indirizzoPec == null || indirizzoPec.length() <= 0))
			{
				if(avalido == false){
					aggiungo=false;
				}
			}else
			{
				if(nomeCertCifra != null && nomeCertCifra.length() > 0)
				{
					if(AppUtils.verboseMode == true)
					{
					}
				}
			}
		}
		if(aggiungo)
		{
			OfficeEntry office = new OfficeEntry();
			office.code= codice;
			office.description = descrizione;
			office.certificateName = nomeCertCifra;
			office.pecAddress = indirizzoPec;
			office.localManagerCode = gestoreLocCodice;
			office.masterOfficeCode = codiceUfficioMaster;
			office.officeType = tipoUfficio;
			// servizi is used without a null check, while registri may be null, as attribute mode
			// passes it.
			if(servizi.size() > 0)
			{
				for(int i=0; i< servizi.size(); i++)
				{
					String codiceSer = (String)servizi.get(i);
					//aggiungo codice servizio
					office.services().add(codiceSer);
				}
			}
			if(registri != null && registri.size() > 0)
			{
				for(int j=0; j< registri.size(); j++)
				{
					String codiceReg = (String)registri.get(j);
					//aggiungo codice registro
					office.registers().add(codiceReg);
				}
			}
			list.add(office);
		}
	}
}
