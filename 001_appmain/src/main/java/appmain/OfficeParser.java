package appmain;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import rst.pdfbox.layout.text.J;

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
			OfficeParser x = this;
			Element elementi = e;
			List<J> lista = list;

			String codice = elementi.getAttribute("codice");
			String nomeCertCifra = elementi.getAttribute("PathCert"); 
			String indirizzoPec = elementi.getAttribute("IndirizzoPEC");
			List<String> servizi = new ArrayList();
			
			Element xx = null;
			if(codice == null || codice.length() <= 0)
			{
			}else
			{
				boolean okok = true;
				boolean avalido = false;
				if(x.depositDisabled == true){
					okok = false;
				}
				try{
					Element elementzz = null;
					NodeList xElementi = null;
					if((xElementi = elementi.getElementsByTagName("ServizioAttivo")) != null)
					{
						if(xElementi != null && xElementi.getLength() > 0)
						{
							for(int i = 0; i < xElementi.getLength(); i++)
							{
								elementzz = (Element)xElementi.item(i);
								String svx = elementzz.getAttribute("codice");
								servizi.add(svx);
								if(svx.equals("Deposito_telematico"))
								{
									avalido=true;
									okok=true;
								}

							}
						}
					}
				}catch(Exception ex1)
				{
					AppUtils.showException(ex1);
				}
				String gestoreLocCodice = "";
				xx = (Element)elementi.getParentNode();
				if(xx.getNodeName().equals("GestoreLocale"))
				{
					gestoreLocCodice = xx.getAttribute("codice");
				}
				x.addOffice(okok,avalido,codice,null,nomeCertCifra,indirizzoPec,gestoreLocCodice,null,null,servizi,null,lista);
			}
			return;
		}
		//altrimenti legge l'ufficio dai sottoelementi
		try
		{
			parseOffice(e, list);
		}catch(Exception ex)
		{
			AppUtils.showException(ex);
		}
	}
	//legge un elemento ufficio dai sottoelementi codiceUfficio, descrizione, comune, descTipoUfficio,
	//indirizzoPec, codiceGL, codiceUfficioMaster, tipoUfficio e servizi
	private void parseOffice(Element e, List list)
	{
		Element elementi = e;
		List<J> lista = list;

		String codice = "", descrizione = "", nomeCertCifra = "", indirizzoPec = "", gestoreLocCodice = "", codiceUfficioMaster = null, tipoUfficio = null;
		List<String> servizi = new ArrayList();
		List<String> registri = new ArrayList();
		String comune = "";
		String descTipoUfficio = "";

		List xElementi = null;
		if((xElementi = DateUtil.childrenOf(elementi)) != null && xElementi.size() > 0)
		{
			Element rootElementzz = null;
			for(int i = 0; i < xElementi.size(); i++)
			{
				rootElementzz = (Element)xElementi.get(i);
				if(rootElementzz.getNodeName().equals("codiceUfficio"))
				{
					codice = DateUtil.elementText(rootElementzz);
				}else if(rootElementzz.getNodeName().equals("descrizione"))
				{
					descrizione = DateUtil.elementText(rootElementzz);
				}else if(rootElementzz.getNodeName().equals("comune"))
				{
					comune = DateUtil.elementText(rootElementzz);
				}else if(rootElementzz.getNodeName().equals("descTipoUfficio"))
				{
					descTipoUfficio = DateUtil.elementText(rootElementzz);
				}else if(rootElementzz.getNodeName().equals("nomeCertificatoCifra"))
				{
					//ignorato
					;
				}else if(rootElementzz.getNodeName().equals("indirizzoPec"))
				{
					indirizzoPec = DateUtil.elementText(rootElementzz);
				}else if(rootElementzz.getNodeName().equals("codiceGL"))
				{
					gestoreLocCodice = DateUtil.elementText(rootElementzz);
				}else if(rootElementzz.getNodeName().equals("codiceUfficioMaster"))
				{
					codiceUfficioMaster = DateUtil.elementText(rootElementzz);
				}else if(rootElementzz.getNodeName().equals("tipoUfficio"))
				{
					tipoUfficio = DateUtil.elementText(rootElementzz);
				}else if(rootElementzz.getNodeName().equals("servizi"))
				{
					List xServizi = null;
					//se ho estratto lista sottoelementi di tag "servizi":
					if((xServizi = DateUtil.childrenOf(rootElementzz)) != null && xServizi.size() > 0)
					{
						Element rootServElementzz = null;
						for(int j = 0; j < xServizi.size(); j++)
						{
							rootServElementzz = (Element)xServizi.get(j);
							if(rootServElementzz.getNodeName().equals("codice"))
							{
								String codiceServ = DateUtil.elementText(rootServElementzz);
								if(codiceServ != null && codiceServ.length() > 0)
								{
									servizi.add(codiceServ);
								}
							}else if(rootServElementzz.getNodeName().equals("registri"))
							{
								List xRegistri = null;
								if((xRegistri = DateUtil.childrenOf(rootServElementzz)) != null && xRegistri.size() > 0)
								{
									Element rootRegElementzz = null;
									for(int k = 0; k < xRegistri.size(); k++)
									{
										rootRegElementzz = (Element)xRegistri.get(k);
										if(rootRegElementzz.getNodeName().equals("codice"))
										{
											String codiceReg = DateUtil.elementText(rootRegElementzz);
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
			boolean scontrinoGlobale = true;
			boolean depo = false;
			if((descrizione == null || descrizione.length() <= 0) && (descTipoUfficio != null && descTipoUfficio.length() > 0) && (comune != null && comune.length() > 0))
			{
				descrizione = descTipoUfficio + " di " + comune;
			}
			if(depositDisabled == true){
				scontrinoGlobale = false;
			}
			for(int i=0; i< servizi.size(); i++)
			{
				String codiceSer = (String)servizi.get(i);
				if(codiceSer.equals("DEPOT"))
				{
					depo = true;
					scontrinoGlobale = true;
				}
			}
			if(depo == true)
			{
				if((indirizzoPec == null || indirizzoPec.length() <= 0) && AppUtils.verboseMode == true)
				{
					AppUtils.showMessage("Ufficio '" + codice + "' con deposito telematico attivo ma senza indirizzo pec", 2);
				}
			}
			addOffice(scontrinoGlobale, depo, codice, descrizione, nomeCertCifra, indirizzoPec, gestoreLocCodice, codiceUfficioMaster, tipoUfficio, servizi, registri, lista);
		}
	}
	//certsOnly: se false l'ufficio non viene aggiunto
	//avalido: se true l'ufficio viene aggiunto anche senza certificato e senza indirizzo pec
	//codice: codice ufficio
	private void addOffice(boolean certsOnly , boolean avalido, String codice, String descrizione, String nomeCertCifra, String indirizzoPec, String gestoreLocCodice, String codiceUfficioMaster, String tipoUfficio, List servizi, List registri, List list)
	{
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
			J x = new J();
			x.a= codice;
			x.b = descrizione;
			x.c = nomeCertCifra;
			x.d = indirizzoPec;
			x.e = gestoreLocCodice;
			x.f = codiceUfficioMaster;
			x.g = tipoUfficio;
			if(servizi.size() > 0)
			{
				for(int i=0; i< servizi.size(); i++)
				{
					String codiceSer = (String)servizi.get(i);
					//aggiungo codice servizio
					x.a().add(codiceSer);
				}
			}
			if(registri != null && registri.size() > 0)
			{
				for(int j=0; j< registri.size(); j++)
				{
					String codiceReg = (String)registri.get(j);
					//aggiungo codice registro
					x.b().add(codiceReg);
				}
			}
			list.add(x);
		}
	}
}
