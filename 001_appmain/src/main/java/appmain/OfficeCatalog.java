/*
 * Builds the office lists held in AppUtils from a locally cached XML office catalog, downloading
 * the file from the catalog folder only when the local copy is missing; updateCerts downloads it
 * again every time. readOffices parses the cached file into OfficeEntry objects. loadOffices
 * filters them, prefixes some descriptions with the description of their master office, and orders
 * them through AppUtils.sortPairs. It then refills AppUtils.pecOffices, serviceOffices and
 * allOffices, and adds fixed sample offices in test mode. Download failures surface as an
 * exception whose message has a network hint appended, and deleteCatalogFiles removes the cached
 * files so the next load fetches them again.
 */
package appmain;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JOptionPane;

import lombok.SneakyThrows;

//catalogo degli uffici letto dal file uffici.xml
public final class OfficeCatalog
{	
	/**
	 * Rebuilt on each call from AppUtils.downloadUrlCt, so later changes to that field are picked
	 * up.
	 */
	private static String catalogBaseDir() {
		return AppUtils.downloadUrlCt + "Catalogo_servizi/";
	}
	private static boolean certsLoaded = false;
	private static boolean catalogLoaded = false;

	public static void deleteCatalogFiles()
	{
		if(AppUtils.dirExists(AppUtils.allUsersPath))
		{
			AppUtils.deleteFile(AppUtils.allUsersPath + "ServiziTelematici.xml");
			AppUtils.deleteFile(AppUtils.allUsersPath + "Uffici.xsd");
			AppUtils.deleteFile(AppUtils.allUsersPath + "uffici.xml");
		}
	}

	@SneakyThrows
	private static java.util.List readOffices(boolean depositDisabled, boolean ignoreAddressCheck)
	{
		try{
			if(AppUtils.dirExists(AppUtils.allUsersPath))
			{
				//non lo aggiorno di default
				if(AppUtils.fileExists(AppUtils.allUsersPath + "uffici.xml") == false){
					AppUtils.downloadFile(catalogBaseDir() + "uffici.xml", AppUtils.allUsersPath + "uffici.xml");
				}
			}
		}catch(Throwable e1)
		{
			String s1 = AppUtils.appendNetworkHint(e1.toString());
			throw new Exception(s1);
		}
		if(AppUtils.fileExists(AppUtils.allUsersPath + "uffici.xml") == false){
			return null;
		}else{
			try{
				FileInputStream in = null;
				java.util.List uffici;
				try{
					in = new FileInputStream(AppUtils.allUsersPath + "uffici.xml");
					// Attribute mode is off, so each office is read from its child elements;
					// "return" is passed to parseElements as the element name to process.
					OfficeParser f = new OfficeParser(depositDisabled, ignoreAddressCheck, false);
					uffici = f.parseElements(in, "return");
				}finally{
					if(in != null){
						in.close();
					}
				}
				return uffici;
			}catch(Exception ex)
			{
				throw new Exception("Impossibile leggere il file degli uffici " + AppUtils.allUsersPath + "uffici.xml");
			}
		}
	}

	/**
	 * Returns how many offices were put in pecOffices, or 0 when the catalog file is missing or
	 * parsing returns null.
	 */
	@SneakyThrows
	public static int loadOffices(java.util.List lista, boolean certsOnly)
	{
		int IndirizziPec = 0;
		String urlLoc = "uffici.xml";
		try{
			if(AppUtils.dirExists(AppUtils.allUsersPath))
			{
				//non lo aggiorno di default
				if(AppUtils.fileExists(AppUtils.allUsersPath + urlLoc) == false){
					AppUtils.downloadFile(catalogBaseDir() + urlLoc, AppUtils.allUsersPath + urlLoc);
				}
			}
		}catch(Throwable e1)
		{
			String s1 = AppUtils.appendNetworkHint(e1.toString());
			throw new Exception(s1);
		}
		if(AppUtils.fileExists(AppUtils.allUsersPath + urlLoc) == false){
			return 0;
		}else{
			java.util.List uffici = null;
			// Parsed with ignoreAddressCheck on, so offices with neither a certificate name nor a
			// PEC address reach this method and are sorted out here.
			if((uffici = readOffices(false, true)) == null)
			{
				return 0;
			}else
			{
				//uffici con indirizzo pec
				java.util.List ufficiPec;
				//tutti gli uffici con descrizione
				Vector ufficiTutti;

				// The three shared lists are emptied first and filled only after the filtering
				// loop below.
				AppUtils.pecOffices.clear();
				AppUtils.serviceOffices.clear();
				AppUtils.allOffices.clear();

				ufficiPec = new Vector();
				ufficiTutti = new Vector();
				for(java.util.Iterator iter = uffici.iterator(); iter.hasNext();)
				{
					OfficeEntry office = (OfficeEntry)iter.next();
					// Offices without a code, or with a code that AppUtils.isTestCode accepts, are
					// skipped. Those with a description go to ufficiTutti, and also to ufficiPec
					// when they have a PEC address.
					if(office.code != null && office.code.length() > 0)
					{
						if(AppUtils.isTestCode(office.code))
						{
						}
						else
						{
							if(office.description != null && office.description.length() > 0)
							{
								if(office.pecAddress != null && office.pecAddress.length() > 0)
								{
									ufficiPec.add(office);
									IndirizziPec++;
								}
								ufficiTutti.add(office);
							}else
							{
								String errMsg = "Impossibile trovare la descrizione dell'ufficio avente codice \"" + office.code + "\":";
								AppUtils.logger.log(Level.WARNING, errMsg);
								// Any answer other than yes stops the load and returns the count
								// so far, leaving the shared lists empty because they were cleared
								// above and are filled only later.
								if(AppUtils.showChoiceDialog(null, errMsg + "\r\ntale ufficio non verr\u00e0 aggiunto all'elenco.\r\nSi consiglia di aggiornare l'elenco degli uffici dal menu File - Aggiorna elenco uffici.\r\nProseguire comunque?", JOptionPane.YES_NO_OPTION,0) == JOptionPane.YES_OPTION)
								{
								}else
								{
									return IndirizziPec;
								}
							}
						}
					}
				}
				for(int z = 0; z < ufficiPec.size(); z++)
				{
					OfficeEntry office = (OfficeEntry)ufficiPec.get(z);
					// For types SD and SC that have a master code, the first office in ufficiTutti
					// with that code lends its description as a prefix: master "A" and office "B"
					// become "A - B". Both lists hold the same objects, so the new description
					// also appears in the full list and in its ordering below.
					if(office.officeType != null && (office.officeType.equals("SD") || office.officeType.equals("SC")))
					{
						if(office.masterOfficeCode != null && office.masterOfficeCode.length() > 0)
						{
							//antepone la descrizione dell'ufficio master
							OfficeEntry master = null;
							for(int k = 0; k < ufficiTutti.size(); k++)
							{
								master = (OfficeEntry)ufficiTutti.elementAt(k);
								if(master.code.equals(office.masterOfficeCode))
								{
									if(master.description != null && master.description.length() > 0)
									{
										office.description = master.description + " - " + office.description;
									}
									break;
								}
							}
						}
					}
				}

				//ordinamento per descrizione
				ArrayList nameList = new ArrayList();
				ArrayList indexList = new ArrayList();
				// Each description is paired with its position, and after AppUtils.sortPairs the
				// code reads indexList in order as positions into ufficiPec.
				for(int z = 0; z < ufficiPec.size(); z++){
					nameList.add(((OfficeEntry)ufficiPec.get(z)).description);
					indexList.add(z);
				}
				AppUtils.sortPairs(nameList, indexList);
				for(int z = 0; z < ufficiPec.size(); z++)
				{
					AppUtils.pecOffices.add(ufficiPec.get((int)indexList.get(z)));
				}
				// Both lists are cleared and reused for the full list, so no pairs carry over from
				// the PEC list.
				nameList.clear();
				indexList.clear();
				//lista complessiva
				for(int z = 0; z < ufficiTutti.size(); z++){
					nameList.add(((OfficeEntry)ufficiTutti.get(z)).description);
					indexList.add(z);
				}
				AppUtils.sortPairs(nameList, indexList);
				OfficeEntry office;
				for(int z = 0; z < ufficiTutti.size(); z++)
				{
					// Every described office goes to allOffices; only those with at least one
					// service code also go to serviceOffices.
					office = (OfficeEntry)ufficiTutti.get((int)indexList.get(z));
					//solo uffici con servizi
					if(office.services().size() > 0)
					{
						AppUtils.serviceOffices.add(office);
					}
					AppUtils.allOffices.add(office);
				}
			}

			// For each sample code, a new entry is created only when findOffice finds none;
			// otherwise the existing entry is the one added to pecOffices and serviceOffices where
			// those lookups fail. Each addition to pecOffices also raises the returned count.
			if(AppUtils.testMode){
				OfficeEntry test = null;
				if((test = AppUtils.findOffice("987654321V")) == null){
					test = new OfficeEntry();
					test.code = "987654321V";
					test.description = "Tribunale Ordinario di Model Office";
					test.pecAddress = "mopectest01@civile.ptel.giustiziacert.it";
					test.localManagerCode = "GLMV";
					test.officeType = "OR";
					test.services().add("JPW_SICID");
					test.services().add("JPW_SIECIC");
					test.registers().add("SICC");
					test.registers().add("SIL");
					test.registers().add("SIVG");
					test.registers().add("SIFALL");
					test.registers().add("SIESM");
					test.registers().add("SIESIM");
					AppUtils.allOffices.add(test);
				}
				if(AppUtils.findPecOffice("987654321V") == null){
					AppUtils.pecOffices.add(test);
					IndirizziPec++;
				}
				if(AppUtils.findServiceOffice("987654321V") == null){
					AppUtils.serviceOffices.add(test);
				}
				if((test = AppUtils.findOffice("987654321Z")) == null){
					test = new OfficeEntry();
					test.code = "987654321Z"; 
					test.description = "Corte d'Appello di Model Office";
					test.pecAddress = "mopectest02@civile.ptel.giustiziacert.it";
					test.localManagerCode = "GLMV";
					test.officeType = "CA";
					test.services().add("JPW_SICID");
					test.services().add("JPW_SIECIC");
					test.registers().add("SICC");
					test.registers().add("SIL");
					test.registers().add("SIVG");
					test.registers().add("SIFALL");
					test.registers().add("SIESM");
					test.registers().add("SIESIM");
					AppUtils.allOffices.add(test);
				}
				if(AppUtils.findPecOffice("987654321Z") == null){
					AppUtils.pecOffices.add(test);
					IndirizziPec++;
				}
				if(AppUtils.findServiceOffice("987654321Z") == null){
					AppUtils.serviceOffices.add(test);
				}
				if((test = AppUtils.findOffice("ES_MO_SIGP")) == null){
					test = new OfficeEntry();
					test.code = "ES_MO_SIGP";
					test.description = "Tribunale di Model Office SIGP";
					test.pecAddress = "mopectest07@civile.ptel.giustiziacert.it";
					test.localManagerCode = "GLMV";
					test.officeType = "GP";
					test.services().add("JPW_SIGP");
					test.registers().add("SIGP");
					AppUtils.allOffices.add(test);
				}
				if(AppUtils.findPecOffice("ES_MO_SIGP") == null){
					AppUtils.pecOffices.add(test);
					IndirizziPec++;
				}
				if(AppUtils.findServiceOffice("ES_MO_SIGP") == null){
					AppUtils.serviceOffices.add(test);
				}

				if((test = AppUtils.findOffice("99999CSCMO")) == null){
					test = new OfficeEntry();
					test.code = "99999CSCMO";
					test.description = "Tribunale di Model Office Cassazione";
					test.pecAddress = "mopectest08@civile.ptel.giustiziacert.it";
					test.localManagerCode = "GLMO";
					test.officeType = "CC";
					test.services().add("JPW_CASS");
					test.registers().add("SICSZC");
					AppUtils.allOffices.add(test);
				}
				if(AppUtils.findPecOffice("99999CSCMO") == null){
					AppUtils.pecOffices.add(test);
					IndirizziPec++;
				}
				if(AppUtils.findServiceOffice("99999CSCMO") == null){
					AppUtils.serviceOffices.add(test);
				}
				// This entry gets no services or registers, so unlike the others it is not added
				// to serviceOffices.
				if((test = AppUtils.findOffice("05809100UMO")) == null){
					test = new OfficeEntry();
					test.code = "05809100UMO";
					test.description = "Tribunale di Model Office UNEP";
					test.pecAddress = "test.unep2@civile.ptel.giustiziacert.it";
					test.localManagerCode = "UNSH";
					test.officeType = "UP";
					//per unep non aggiungo servizi e registri
					AppUtils.allOffices.add(test);
				}
				if(AppUtils.findPecOffice("05809100UMO") == null){
					AppUtils.pecOffices.add(test);
					IndirizziPec++;
				}
			}
		}
		return IndirizziPec;
	}
	/**
	 * Always downloads uffici.xml again when the shared folder exists; otherwise it logs, shows an
	 * error and continues with whatever copy is present. Returns 0 when the file is missing, or
	 * else the count from loadOffices.
	 */
	@SneakyThrows
	public static int updateCerts(String path, boolean showdesktop, boolean logDetails)
	{
		try{
			if(AppUtils.dirExists(AppUtils.allUsersPath))
			{
				AppUtils.downloadFile(catalogBaseDir() + "uffici.xml", AppUtils.allUsersPath + "uffici.xml");
			}else {
				AppUtils.logger.log(Level.WARNING, "updateCerts(): GAllUsersPath {0} non presente\r\n", AppUtils.allUsersPath);
				AppUtils.showMessage("Impossibile trovare la cartella\r\n" + AppUtils.allUsersPath, JOptionPane.ERROR_MESSAGE);
			}
		}catch(Throwable err1)
		{
			String errMsg = AppUtils.appendNetworkHint(err1.toString());
			throw new Exception(errMsg);
		}
		if(AppUtils.fileExists(AppUtils.allUsersPath + "uffici.xml") == false){
			//uffici.xml non pervenuto
			return 0;
		}else{
			readOffices(false, false);
			return loadOffices(null, false);
		}
	}
}
