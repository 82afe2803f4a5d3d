package appmain;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;

import lombok.SneakyThrows;
import rst.pdfbox.layout.text.J;

//catalogo degli uffici letto dal file uffici.xml
public final class OfficeCatalog
{	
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
			if((uffici = readOffices(false, true)) == null)
			{
				return 0;
			}else
			{
				//uffici con indirizzo pec
				java.util.List uffici1;
				//tutti gli uffici con descrizione
				Vector ufficiTutti;

				AppUtils.cachedListA.clear();
				AppUtils.cachedListB.clear();
				AppUtils.cachedListC.clear();

				uffici1 = new Vector();
				ufficiTutti = new Vector();
				for(java.util.Iterator iter = (java.util.Iterator)uffici.iterator(); iter.hasNext();)
				{
					J zx = (J)iter.next();
					if(zx.a != null && zx.a.length() > 0)
					{
						if(AppUtils.isTestCode(zx.a))
						{
						}
						else
						{
							if(zx.b != null && zx.b.length() > 0)
							{
								if(zx.d != null && zx.d.length() > 0)
								{
									uffici1.add(zx);
									IndirizziPec++;
								}
								ufficiTutti.add(zx);
							}else
							{
								String errMsg = "Impossibile trovare la descrizione dell'ufficio avente codice \"" + zx.a + "\":";
								AppUtils.logger.log(Level.WARNING, errMsg);
								if(AppUtils.showChoiceDialog(null, errMsg + "\r\ntale ufficio non verr\u00e0 aggiunto all'elenco.\r\nSi consiglia di aggiornare l'elenco degli uffici dal menu File - Aggiorna elenco uffici.\r\nProseguire comunque?", 0,0) == 0)
								{
								}else
								{
									return IndirizziPec;
								}
							}
						}
					}
				}
				for(int z = 0; z < uffici1.size(); z++)
				{
					J xzx = (J)uffici1.get(z);
					if(xzx.g != null && (xzx.g.equals("SD") || xzx.g.equals("SC")))
					{
						if(xzx.f != null && xzx.f.length() > 0)
						{
							//antepone la descrizione dell'ufficio master
							J r = null;
							for(int k = 0; k < ufficiTutti.size(); k++)
							{
								r = (J)ufficiTutti.elementAt(k);
								if(r.a.equals(xzx.f))
								{
									if(r.b != null && r.b.length() > 0)
									{
										xzx.b = r.b + " - " + xzx.b;
									}
									break;
								}
							}
						}
					}
				}

				//ordinamento per descrizione
				ArrayList nameListzx = new ArrayList();
				ArrayList indexListzx = new ArrayList();
				for(int z = 0; z < uffici1.size(); z++){
					nameListzx.add(((J)uffici1.get(z)).b);
					indexListzx.add(z);
				}
				AppUtils.sortPairs(nameListzx, indexListzx);
				for(int z = 0; z < uffici1.size(); z++)
				{
					AppUtils.cachedListA.add(uffici1.get((int)indexListzx.get(z)));
				}
				nameListzx.clear();
				indexListzx.clear();
				//lista complessiva
				for(int z = 0; z < ufficiTutti.size(); z++){
					nameListzx.add(((J)ufficiTutti.get(z)).b);
					indexListzx.add(z);
				}
				AppUtils.sortPairs(nameListzx, indexListzx);
				J kzak;
				for(int z = 0; z < ufficiTutti.size(); z++)
				{
					kzak = (J)ufficiTutti.get((int)indexListzx.get(z));
					//solo uffici con servizi
					if(kzak.a().size() > 0)
					{
						AppUtils.cachedListB.add(kzak);
					}
					AppUtils.cachedListC.add(kzak);
				}
			}

			if(AppUtils.testMode){
				J test = null;
				if((test = AppUtils.findListC("987654321V")) == null){
					test = new J();
					test.a = "987654321V";
					test.b = "Tribunale Ordinario di Model Office";
					test.d = "mopectest01@civile.ptel.giustiziacert.it";
					test.e = "GLMV";
					test.g = "OR";
					test.a().add("JPW_SICID");
					test.a().add("JPW_SIECIC");
					test.b().add("SICC");
					test.b().add("SIL");
					test.b().add("SIVG");
					test.b().add("SIFALL");
					test.b().add("SIESM");
					test.b().add("SIESIM");
					AppUtils.cachedListC.add(test);
				}
				if(AppUtils.findListA("987654321V") == null){
					AppUtils.cachedListA.add(test);
					IndirizziPec++;
				}
				if(AppUtils.findListB("987654321V") == null){
					AppUtils.cachedListB.add(test);
				}
				if((test = AppUtils.findListC("987654321Z")) == null){
					test = new J();
					test.a = "987654321Z"; 
					test.b = "Corte d'Appello di Model Office";
					test.d = "mopectest02@civile.ptel.giustiziacert.it";
					test.e = "GLMV";
					test.g = "CA";
					test.a().add("JPW_SICID");
					test.a().add("JPW_SIECIC");
					test.b().add("SICC");
					test.b().add("SIL");
					test.b().add("SIVG");
					test.b().add("SIFALL");
					test.b().add("SIESM");
					test.b().add("SIESIM");
					AppUtils.cachedListC.add(test);
				}
				if(AppUtils.findListA("987654321Z") == null){
					AppUtils.cachedListA.add(test);
					IndirizziPec++;
				}
				if(AppUtils.findListB("987654321Z") == null){
					AppUtils.cachedListB.add(test);
				}
				if((test = AppUtils.findListC("ES_MO_SIGP")) == null){
					test = new J();
					test.a = "ES_MO_SIGP";
					test.b = "Tribunale di Model Office SIGP";
					test.d = "mopectest07@civile.ptel.giustiziacert.it";
					test.e = "GLMV";
					test.g = "GP";
					test.a().add("JPW_SIGP");
					test.b().add("SIGP");
					AppUtils.cachedListC.add(test);
				}
				if(AppUtils.findListA("ES_MO_SIGP") == null){
					AppUtils.cachedListA.add(test);
					IndirizziPec++;
				}
				if(AppUtils.findListB("ES_MO_SIGP") == null){
					AppUtils.cachedListB.add(test);
				}

				if((test = AppUtils.findListC("99999CSCMO")) == null){
					test = new J();
					test.a = "99999CSCMO";
					test.b = "Tribunale di Model Office Cassazione";
					test.d = "mopectest08@civile.ptel.giustiziacert.it";
					test.e = "GLMO";
					test.g = "CC";
					test.a().add("JPW_CASS");
					test.b().add("SICSZC");
					AppUtils.cachedListC.add(test);
				}
				if(AppUtils.findListA("99999CSCMO") == null){
					AppUtils.cachedListA.add(test);
					IndirizziPec++;
				}
				if(AppUtils.findListB("99999CSCMO") == null){
					AppUtils.cachedListB.add(test);
				}
				if((test = AppUtils.findListC("05809100UMO")) == null){
					test = new J();
					test.a = "05809100UMO";
					test.b = "Tribunale di Model Office UNEP";
					test.d = "test.unep2@civile.ptel.giustiziacert.it";
					test.e = "UNSH";
					test.g = "UP";
					//per unep non aggiungo servizi e registri
					AppUtils.cachedListC.add(test);
				}
				if(AppUtils.findListA("05809100UMO") == null){
					AppUtils.cachedListA.add(test);
					IndirizziPec++;
				}
			}
		}
		return IndirizziPec;
	}
	@SneakyThrows
	public static int updateCerts2(String path, boolean showdesktop, boolean logDetails)
	{
		try{
			if(AppUtils.dirExists(AppUtils.allUsersPath))
			{
				AppUtils.downloadFile(catalogBaseDir() + "uffici.xml", AppUtils.allUsersPath + "uffici.xml");
			}else {
				AppUtils.logger.log(Level.WARNING, "updateCerts(): GAllUsersPath {0} non presente\r\n", AppUtils.allUsersPath);
				AppUtils.showMessage("Impossibile trovare la cartella\r\n" + AppUtils.allUsersPath, 0);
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
