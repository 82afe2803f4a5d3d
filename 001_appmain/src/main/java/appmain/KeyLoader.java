/*
 * Loads a private key with its certificate chain from one of three sources and packs them into a
 * KeyEntry. The sources are a PKCS#12 file or classpath resource, a PKCS#11 token reached through
 * a SunPKCS11 provider configured at run time, and the Windows-MY store through SunMSCAPI. Both
 * public entry points funnel into loadKeyEntry, which asks for missing inputs through a dialog,
 * opens the store, picks an alias with selectEntry or selectMSCAPIEntry, then checks key, chain
 * and expiry. The providerName field carries the registered provider name from one call to the
 * next, so removeSunProvider can log out of and unregister a token provider before the next load.
 */
package appmain;

import java.awt.Dialog;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.security.AuthProvider;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.swing.JOptionPane;

//8888888888888888888888888888888888888888888888888888888888888888888888888888
// Questa classe gestisce il caricamento di chiave privata e certificato
// da file PKCS#12, da smart card (PKCS#11) o dal keystore di Windows.
//88888888888888888888888888888888888888888888888888888888888888888888888888888
public final class KeyLoader
{
	//77777777777777777777777777777777777777777777777777777777777777777777
	// Campi privati non "final"
	//77777777777777777777777777777777777777777777777777777777777777777777
	private String providerName = "";
	/**
	 * Overwritten at the start of every loadKeyEntry call with the file or token inputs actually
	 * used; fields of the unused source stay null and slot stays -1.
	 */
	private LoadParams params = new LoadParams();
	
	/**
	 * Acts only when the last registered provider name has the SunPKCS11- prefix, which configured
	 * SunPKCS11 providers carry, so the initial empty name and the SunMSCAPI name are left alone.
	 * Logout errors are ignored so that removal still happens, and clearing providerName makes a
	 * second call do nothing. newLoading only changes the log text.
	 */
	public final void removeSunProvider(boolean newLoading)
	{
		if (this.providerName != null && this.providerName.startsWith("SunPKCS11-"))
		{
			// Chiude la sessione della smart card (logout): il caricamento successivo richiede il PIN
			try
			{
				((AuthProvider) Security.getProvider(this.providerName)).logout();
			}
			catch (Exception ignoreOnPurpose)
			{
			}
			// Rimuove il provider PKCS#11 registrato in precedenza
			Security.removeProvider(this.providerName);
			String stmp = "Security.removeProvider di " + this.providerName;
			if (newLoading)
				stmp = stmp + " - newLoading";
			AppUtils.logger.info(stmp);
			//
			this.providerName = null;
		}
	}
	
	//77777777777777777777777777777777777777777777777777777777777777777777
	public final KeyEntry loadFromDialog(Dialog dialog, boolean isKeyStoreFile, boolean useSmartCard) throws KeyLoadException
	{
		// NOTE: senza nome di file o libreria chiede i dati all'utente;
		// il dialog viene aperto senza owner
		return loadKeyEntry(null, isKeyStoreFile, useSmartCard, false, null, null, null, null, null, -1);
	}
	
	//77777777777777777777777777777777777777777777777777777777777777777777
	protected final KeyEntry loadWithData(Dialog dialog, boolean isKeyStoreFile, boolean useSmartCard,
		byte[] serializedCert,
		String keyStoreFileName,
		String keyStorePassword,
		String pk11LibFileName,
		String pin,
		int slotIndex)
		throws KeyLoadException
	{
		// When the inputs are usable, loadKeyEntry skips the dialog: a keystore name that exists
		// or is a resource path plus a non-null password, or an existing library path plus a
		// non-empty PIN. serializedCert matters only on the Windows path, where it picks the
		// certificate by its encoded bytes.
		return loadKeyEntry(null, isKeyStoreFile, useSmartCard, false, serializedCert, keyStoreFileName, keyStorePassword, pk11LibFileName, pin, slotIndex);
	}

	//77777777777777777777777777777777777777777777777777777777777777777777
	// Carica la chiave da file PKCS#12 (isKeyStoreFile), da smart card
	// (useSmartCard) oppure dal keystore di Windows.
	// serializedCert indica il certificato da cercare nel keystore di Windows.
	//77777777777777777777777777777777777777777777777777777777777777777777
	private KeyEntry loadKeyEntry(Dialog dialog,
		boolean isKeyStoreFile,
		boolean useSmartCard,
		boolean isSignatureKey,
		byte[] serializedCert,
		String keyStoreFileName,
		String keyStorePassword,
		String pk11LibFileName,
		String pin,
		int slotIndex)
		throws KeyLoadException
	{
		KeyStore keyStore;
		// Password later handed to getKey: the keystore password for files, the PIN for tokens,
		// and null for the Windows store.
		String entryPassword;
		// true se i dati sono disponibili o confermati dall'utente
		boolean cancelOp;

		KeyEntry keyEntry;
		String errmsg;

		// Resetting every tracked value first keeps params from mixing an earlier load with this
		// one.
		entryPassword = null;
		params.keyStorePath = null;
		params.keyStorePassword = null;
		params.pkcs11Library = null;
		params.pin = null;
		params.slot = -1;
		
		//............................
		if (isKeyStoreFile)
		{
			cancelOp = false;
			// cancelOp becomes true only when the caller's name and password are usable, and that
			// skips the dialog; resource paths skip the existence check because they are read from
			// the classpath.
			if (keyStoreFileName != null && keyStoreFileName.length() > 0 && keyStorePassword != null)
			{
				//-----------------------------
				// Verifica che il file esista
				//-----------------------------
				if (keyStoreFileName.startsWith(AppUtils.resourcesPrefix) || AppUtils.fileExists(keyStoreFileName))
				{
					cancelOp = true;
				}
			}
			if (!cancelOp)
			{
				//--------------------------------------------
				// Mostra il dialog di selezione del file
				//--------------------------------------------
				CertificateDialog dlg;
				
				if (dialog != null)
					dlg = new CertificateDialog(dialog, isSignatureKey);
				else
					dlg = new CertificateDialog(isSignatureKey);
				//
				try
				{
					// A true result means the user confirmed, and only then are the name and
					// password taken from the dialog; the finally block disposes it on every path,
					// exceptions included.
					cancelOp = dlg.showDialog();
					//
					if (cancelOp)
					{
						keyStoreFileName = dlg.getFileName();
						keyStorePassword = dlg.getPassword();
					}
				}
				finally
				{
					dlg.dispose();
				}
			}
			// A user cancellation is reported by returning null, not by throwing.
			if (!cancelOp)
			{
				return null;
			}
			// params is set before the file is opened, so it records this attempt even when
			// opening fails.
			params.keyStorePath = keyStoreFileName;
			params.keyStorePassword = keyStorePassword;
			try
			{
				// Any failure here, such as a wrong password, a missing file or a non-PKCS#12
				// file, is wrapped with the file name; the entry password reuses the keystore
				// password.
				keyStore = openKeyStore(keyStoreFileName, keyStorePassword);
				entryPassword = keyStorePassword;
			}
			catch (Throwable t)
			{
				throw new KeyLoadException(
					"Can not read certificate keystore file (" + keyStoreFileName +
					").\nThe file is either not in PKCS#12 format (.P12 or .PFX) or is corrupted or the password is invalid.\nProblem details: " + t.toString(), t);
			}
		}
		else
		{
			if (useSmartCard)
			{
				cancelOp = false;
				// All conditions must hold to skip the dialog: a non-empty library path that
				// exists on disk and a non-empty PIN; slotIndex is used as given.
				if (pk11LibFileName != null && pk11LibFileName.length() > 0
					&& pin != null && pin.length() > 0
					&& AppUtils.fileExists(pk11LibFileName))
				{
					cancelOp = true;
				}
				if (!cancelOp)
				{
					//--------------------------------------------
					// Mostra il dialog di selezione del file
					//--------------------------------------------
					SmartCardDialog dlg;

					if (dialog != null)
						dlg = new SmartCardDialog(dialog, isSignatureKey);
					else
						dlg = new SmartCardDialog(isSignatureKey);
					//
					try
					{
						cancelOp = dlg.showDialog();
						//
						if (cancelOp)
						{
							pk11LibFileName = dlg.getSelectedPath();
							pin = dlg.getPin();
							slotIndex = dlg.getSlotIndex();
						}
					}
					finally
					{
						dlg.dispose();
					}
				}
				if (!cancelOp)
				{
					return null;
				}
				//
				params.pkcs11Library = pk11LibFileName;
				params.pin = pin;
				params.slot = slotIndex;
				try
				{
					keyStore = loadSmartCardStore(pk11LibFileName, pin, slotIndex);
					entryPassword = pin;
				}
				catch (Throwable t)
				{
					String stmp;
					// The message names the certificate role, firma for signature and
					// autenticazione otherwise, and lists likely device problems; the pcscd line
					// is added only when AppUtils.isOtherOs is set.
					if (isSignatureKey)
						stmp = "firma";
					else
						stmp = "autenticazione";
					//
					stmp = "\nImpossibile leggere il certificato di " + stmp + " dal dispositivo.\n\n" +
						"Possibili motivi:\n" +
						" - PIN errato\n" +
						" - dispositivo di firma non inserito o non connesso\n" +
						" - altri programmi in esecuzione che utilizzano il dispositivo di firma\n" +
						" - file di libreria non valido (il file di libreria pu\u00f2 anche essere presente sul dispositivo stesso\n" +
						"   oppure \u00e8 necessario installarlo utilizzando il software fornito dal costruttore,\n" +
						"   ad es. il setup del Middleware Bit4id)\n";
					if (AppUtils.isOtherOs)
					{
						stmp = stmp + " - servizio pcscd non in esecuzione\n";
					}
					stmp = stmp + "\nDettagli:\n" + t.toString();
					//
					throw new KeyLoadException(stmp + "\n\n", t);
				}
			}
			else
				// Loading da Windows keystore
			{
				try
				{
					// Windows store branch: no dialog and no password are involved, so
					// entryPassword stays null.
					keyStore = loadWindowsStore();
				}
				catch (Throwable t)
				{
					errmsg = "Can not read the Windows keystore.\nProblem details:\n" + t.toString();
					//
					throw new KeyLoadException(errmsg + "\n\n", t);
				}
			}
		} // fine else di "if (isKeyStoreFile)"
		
		// Cerca il certificato e la chiave privata nel keystore caricato
		try
		{
			// Neither a file nor a token means the Windows store, where the certificate is matched
			// by its bytes instead of by the attribute filters of selectEntry.
			if ((!isKeyStoreFile) && (!useSmartCard))
				keyEntry = selectMSCAPIEntry(keyStore, entryPassword, isSignatureKey, serializedCert);
			else
				keyEntry = selectEntry(keyStore, entryPassword, isKeyStoreFile, isSignatureKey);
		}
		catch (GeneralSecurityException e)
		{
			// Selection errors, such as no acceptable alias or an unrecoverable key, get wording
			// by source; token and Windows errors share the smart card text.
			if (isKeyStoreFile)
			{
				errmsg = "\nCan not extract certification chain and corresponding private key\n" +
					"from the specified keystore file with given password.\n" +
					"Probably the password is incorrect.\n" +
					"\n" +
					e.toString();
			}
			else
			{
				errmsg = "Impossibile estrarre la chiave privata e il certificato dalla smart card.\n" +
					"Chiudere eventuali altri programmi che utilizzano il dispositivo di firma.\n" +
					"\n" +
					"Motivo: " + e.toString();
			}
			throw new KeyLoadException(errmsg + "\n\n", e);
		}

		// A null entry comes only from the Windows path when the native selection was cancelled,
		// and it is passed on as null.
		if (keyEntry != null)
		{
			// getKey returns null when the alias holds no key, and that case becomes an error
			// here.
			if (keyEntry.key == null)
			{
				if (isKeyStoreFile)
					errmsg = "Can not find the private key in the specified file " + keyStoreFileName + ".";
				else
					errmsg = "Impossibile trovare la chiave privata sulla smart card.";
				throw new KeyLoadException(errmsg + "\n\n");
			}

			if (keyEntry.certificateChain == null)
			{
				if (isKeyStoreFile)
					errmsg = "Can not find neither certificate nor certification chain in the file " + keyStoreFileName + ".";
				else
					errmsg = "Impossibile trovare il certificato sulla smart card.";
				throw new KeyLoadException(errmsg + "\n\n");
			}
			
			// An expired certificate only triggers a warning message; the entry is still returned
			// to the caller.
			X509Certificate x509Cert = (X509Certificate) keyEntry.certificate;
			if (isExpired(x509Cert, null))
			{
				String stmp;
				if (isKeyStoreFile)
				{
					stmp = "nel file\r\n" + keyStoreFileName + "\r\n";
				}
				else
				{
					stmp = "sulla smart card ";
				}
				stmp = "ATTENZIONE\r\n\r\n" + "Il certificato selezionato " + stmp + "risulta scaduto.";
				AppUtils.showMessage(stmp, JOptionPane.WARNING_MESSAGE);
			}
		}
		else
		{
			return null;
		}
		//
		// Ritorna la KeyEntry
		//
		return keyEntry;
	}
	
	//77777777777777777777777777777777777777777777777777777777777777777777
	private KeyStore openKeyStore(String keyStoreFileName, String keyStorePassword)
		throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException
	{
		// Names starting with AppUtils.resourcesPrefix are read from the classpath after the
		// prefix is stripped; a missing resource raises an IOException that loadKeyEntry wraps.
		if (keyStoreFileName.startsWith(AppUtils.resourcesPrefix))
		{
			//---------------------------------------------------
			// Il keystore è incluso come risorsa del JAR/CLASSES
			//---------------------------------------------------
			InputStream strm;
			String fileName;
			
			fileName = keyStoreFileName.substring(AppUtils.resourcesPrefix.length());
			strm = AppUtils.openResourceStream(fileName);
			if (strm == null)
			{
				throw new IOException("Impossibile leggere dalle risorse " + fileName);
			}
			try
			{
				return readPkcs12(strm, keyStorePassword);
			}
			finally
			{
				strm.close();
			}
		}
		else
		{
			// Paths starting with ".." are resolved against the working directory into a canonical
			// path before opening.
			if (keyStoreFileName.startsWith(".."))
			{
				// Build an absolute path
				File file = new File(keyStoreFileName);
				keyStoreFileName = file.getCanonicalPath();
			}
			//
			//---------------------------
			// Keystore su file specifico
			//---------------------------
			FileInputStream fis = new FileInputStream(keyStoreFileName);
			try
			{
				// The stream is closed whether or not loading succeeds.
				return readPkcs12(fis, keyStorePassword);
			}
			finally
			{
				fis.close();
			}
		}
	}
	
	//77777777777777777777777777777777777777777777777777777777777777777777
	// Reads a PKCS#12 keystore from the specified input stream
	// and returns it as a KeyStore object.
	//77777777777777777777777777777777777777777777777777777777777777777777
	private static KeyStore readPkcs12(InputStream ksStream, String keyStorePassword)
		throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException
	{
		// The password must be non-null; KeyStore.load fails with an IOException when it does not
		// match the store.
		char[] password = keyStorePassword.toCharArray();
		KeyStore p12 = KeyStore.getInstance("PKCS12");
		p12.load(ksStream, password);
		return p12;
	}
	
	//77777777777777777777777777777777777777777777777777777777777777777777
	// Carica il keystore della smart card tramite il provider SunPKCS11
	//77777777777777777777777777777777777777777777777777777777777777777777
	private KeyStore loadSmartCardStore(String pk11LibFileName, String pin, int slot)
		throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException
	{
		KeyStore aKeyStore = null;
		PrintStream out = null;
		//
		String stmp;
		String strLibssSmartDeviceFileName;
		//
		if (pk11LibFileName != null)
		{
			// Relative paths starting with ".." become canonical absolute paths, so the library
			// line of the configuration names one fixed file.
			if (pk11LibFileName.startsWith(".."))
			{
				//-------------------------------------
				// Costruisce un path assoluto
				//-------------------------------------
				File file = new File(pk11LibFileName);
				pk11LibFileName = file.getCanonicalPath();
			}
		}
		//------------------
		// Rimuove l'eventuale provider PKCS#11 precedente
		//------------------
		removeSunProvider(true);
		strLibssSmartDeviceFileName = pk11LibFileName;
		AppUtils.logger.log(Level.INFO,
			"loadKeyStoreFromSmartCard(): PKCS11Library: {0}, slot: {1}",
			new Object[]{pk11LibFileName, slot});
		//----------------
		// Stringa di configurazione del provider Sun PKCS#11
		//----------------
		ByteArrayOutputStream outpipe= new ByteArrayOutputStream();
		// The SunPKCS11 configuration is built in memory: a fixed provider name, the library path,
		// the slot and, when AppUtils.trustAllHosts is set, showInfo. Any negative slot is written
		// as -1, so with slot 2 the lines are name, library and slot = 2.
		out = new PrintStream(outpipe);
		stmp = "name = " + "ESSmartCard";
		out.println(stmp);
		//----------------
		stmp = "library = " + strLibssSmartDeviceFileName;
		out.println(stmp);
		if (slot >= 0)
			out.println("slot = " + slot);
		else
			out.println("slot = " + "-1");
		//
		if (AppUtils.trustAllHosts)
		{
			out.println("showInfo = true");
		}
		//----------------
		out.close();
		//----------------
		ByteArrayInputStream configFile= new ByteArrayInputStream(outpipe.toByteArray());
		//------------------
		Provider sunPKCS11Provider = null;
		try
		{
			// Istanza che viene registrata
			//
			sunPKCS11Provider = Security.getProvider("SunPKCS11").configure("--" + outpipe.toString());
			// The leading "--" makes configure read the text inline instead of as a file path and
			// return a new provider named SunPKCS11- plus the configured name. It is stored before
			// registration, so the next removeSunProvider call can undo it.
			providerName = sunPKCS11Provider.getName();
			//
			int indProv = Security.addProvider(sunPKCS11Provider);
			//
			if (AppUtils.verboseMode)
				AppUtils.logger.log(Level.INFO, "Security.addProvider: indProv = {0}", indProv);
			AppUtils.logger.log(Level.INFO, "loadKeyStoreFromSmartCard(): Instanziato {0}", "sun.security.pkcs11.SunPKCS11");
		}
		//
		catch (Exception e)
		{
			// Any failure here, a missing SunPKCS11 provider or an unusable library among them, is
			// rethrown as KeyStoreException carrying only the text of the cause.
			throw new KeyStoreException("Can not initialize Sun PKCS#11 security provider.\n" +
				"Reason: " + e.toString());
		}
		// Apre il KS immettendo il PIN
		char[] pinVett = pin.toCharArray();
		// The store is bound to this provider instance; loading with a null stream and the PIN
		// logs into the token, and a wrong PIN fails at this step.
		aKeyStore = KeyStore.getInstance("PKCS11", sunPKCS11Provider);
		aKeyStore.load(null, pinVett);
		//
		AppUtils.logger.info("loadKeyStoreFromSmartCard(): keystore PKCS11 loaded");
		//
		return aKeyStore;
	}

	//77777777777777777777777777777777777777777777777777777777777777777777
	private KeyEntry selectEntry(KeyStore aKeyStore,
		String keyStorePassword,
		boolean isKeyStoreFile,
		boolean isSignatureKey)
		throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException
	{
		//-----------------------
		// Lista i certificati
		//-----------------------
		X509Certificate x509Cert;
		String certName;
		Properties props;
		List<String> extKeyUsage;
		// Extended key usage OID that makes a certificate acceptable as an authentication key.
		String ExKeyUsageOIDTcGov = "1.3.6.1.5.5.7.3.2";
		boolean isExKeyUsageOIDTcGov;
		boolean isAccepted;
		//
		String aliasChiavePrivata = null;
		String alias, sigAlg;
		Enumeration<String> aliases;

		//
		AppUtils.logger.log(Level.INFO, "getPrivateKeyAndCertChain(): aKeyStore.size(): {0}", aKeyStore.size());
		
		// Cerca un certificato valido con codice fiscale; altrimenti usa
		// l'ultimo certificato accettato
		aliases = aKeyStore.aliases();
		// Every alias is examined; the last accepted alias is remembered even if expired, and the
		// loop stops at the first unexpired one with a valid fiscal code. Example: alias A
		// accepted but expired, then B accepted, valid and without a code, leaves B selected.
		while (aliases.hasMoreElements())
		{
			alias = (String) aliases.nextElement();
			Certificate aCertificate = aKeyStore.getCertificate(alias);
			//
			try
			{
				// A DN that cannot be parsed leaves certName null, which fails the signature
				// filter and the CN test of the authentication filter.
				props = parseDn(((X509Certificate) aCertificate).getSubjectDN().getName());
				certName = props.getProperty("CN");
			}
			catch (Exception e)
			{
				certName = null;
			}
			x509Cert = (X509Certificate) aCertificate;
			sigAlg = x509Cert.getSigAlgName();
			//
			isExKeyUsageOIDTcGov = false;
			// Extended key usage is checked only for authentication keys; an absent or unparsable
			// extension counts as no match.
			if (!isSignatureKey)
			{
				try
				{
					extKeyUsage = x509Cert.getExtendedKeyUsage();
				}
				catch (CertificateParsingException e)
				{
					extKeyUsage = null;
				}
				if (extKeyUsage != null)
				{
					for (String oid: extKeyUsage)
					{
						if (oid == null)
							continue;
						if (oid.equals(ExKeyUsageOIDTcGov))
						{
							isExKeyUsageOIDTcGov = true;
							break;
						}
					}
				}
			}
			//
			AppUtils.logger.log(Level.INFO,
				"getPrivateKeyAndCertChain(): Enumera keystore - alias: {0}, certName: {1}, signatureAlg: {2}",
				new String[]{alias, certName, sigAlg});
			//
			if (!isKeyStoreFile)
			{
				// Su file vengono accettati tutti i certificati
				if (isSignatureKey)
					isAccepted = sigAlg != null && sigAlg.toUpperCase().contains("SHA256")
						&& certName != null && !certName.contains("/");
				else
					isAccepted = isExKeyUsageOIDTcGov || (certName != null && certName.contains("/"))
						|| aKeyStore.size() == 1;
				// Signature keys need a SHA256 signature algorithm and a CN without "/";
				// authentication keys need the key usage OID, a CN with "/", or a store of exactly
				// one entry. Example: CN X/Y with SHA256 fails as a signature key but passes for
				// authentication.
				if (!isAccepted)
				{
					AppUtils.logger.log(Level.INFO,
						"getPrivateKeyAndCertChain(): certificato scartato - alias: {0}, certName: {1}, signatureAlg: {2}",
						new String[]{alias, certName, sigAlg});
					continue;
				}
			}
			//
			aliasChiavePrivata = alias;
			//
			if (isExpired(x509Cert, null))
			{
				// Expired certificates remain the fallback because the alias was recorded just
				// above; only the fiscal code test is skipped for them.
				AppUtils.logger.log(Level.INFO,
					"getPrivateKeyAndCertChain(): certificato scaduto - alias: {0}, certName: {1}, signatureAlg: {2}",
					new String[]{alias, certName, sigAlg});
				continue;
			}
			AppUtils.logger.log(Level.INFO,
				"getPrivateKeyAndCertChain(): certificato OK - alias: {0}, certName: {1}, signatureAlg: {2}",
				new String[]{alias, certName, sigAlg});
			//
			String fisiscalCode = extractFiscalCode((X509Certificate) aCertificate, true);
			// With ignoreIfNotvalid true, extractFiscalCode returns either a well-formed code or
			// an empty string, so only a real match ends the search early.
			if (fisiscalCode != null && fisiscalCode.length() > 0)
			{
				aliasChiavePrivata = alias;
				break;
			}
			else
			{
				AppUtils.logger.log(Level.INFO,"getPrivateKeyAndCertChain(): certificato di nome {0} OK ma senza codice fiscale", certName);
			}
			//
		}
		//
		if (aliasChiavePrivata != null)
		{
			// Selection succeeds whenever any alias passed the filter, even if all of them were
			// expired; loadKeyEntry then only warns.
			return buildKeyEntry(aKeyStore, aliasChiavePrivata, keyStorePassword);
		}
		else
		{
			// With no accepted alias, this exception reaches loadKeyEntry and becomes its file or
			// smart card extraction message.
			if (isSignatureKey)
			{
				throw new KeyStoreException("Nessuna chiave di firma valida trovata.");
			}
			else
			{
				throw new KeyStoreException("Nessun certificato di autenticazione valido trovato.");
			}
		}
	}

	//77777777777777777777777777777777777777777777777777777777777777777777
	private KeyStore loadWindowsStore()
		throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException
	{
		KeyStore aKeyStore;

		Provider sunMSCAPIProvider;

		try
		{
			// Without SunMSCAPI this lookup yields null, addProvider then throws and the catch
			// reports a KeyStoreException; adding a provider that is already installed leaves the
			// list unchanged.
			sunMSCAPIProvider = Security.getProvider("SunMSCAPI");
			Security.addProvider(sunMSCAPIProvider);
			// The SunMSCAPI name has no SunPKCS11- prefix, so removeSunProvider leaves this
			// provider registered.
			providerName = sunMSCAPIProvider.getName();
			AppUtils.logger.info("loadKeyStoreSunMSCAPI(): Instanziato SunMSCAPI");
		}
		catch (Exception e)
		{
			throw new KeyStoreException("Can not initialize SunMSCAPI security provider.\n" +
				"Reason: " + e.toString());
		}

		aKeyStore = KeyStore.getInstance("Windows-MY", sunMSCAPIProvider);
		// Windows-MY is the current user's personal certificate store and is loaded without a
		// stream or password.
		aKeyStore.load(null, null);
		return aKeyStore;
	}

	//77777777777777777777777777777777777777777777777777777777777777777777
	//
	// Cerca nel keystore di Windows il certificato passato in serializedCert;
	// se non è passato lo richiede alla libreria nativa
	//
	//77777777777777777777777777777777777777777777777777777777777777777777
	private KeyEntry selectMSCAPIEntry(KeyStore aKeyStore,
		String keyStorePassword,
		boolean isSignatureKey,
		byte[] serializedCert)
		throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateEncodingException
	{
		//-----------------------
		// Lista i certificati
		//-----------------------
		Certificate aCertificate;

		X509Certificate x509Cert;
		String sigAlg;
		//
		String aliasChiavePrivata = null;
		String alias;
		Enumeration<String> aliases;
		byte[] certData;

		// One-element array that the native call fills with an error text, serving as an out
		// parameter.
		String[] errmsg = new String[1];

		// A certificate supplied by the caller skips the native call entirely.
		if (serializedCert != null && serializedCert.length > 0)
		{
			AppUtils.logger.info("getPrivateKeyAndCertChainSunMSCAPI(): Certificato passato dall'esterno");
		}
		else
		{
			//-----------------------------------------------------------------------
			// Richiede il certificato alla libreria nativa
			//-----------------------------------------------------------------------
			MSCAPIBridge.initialize();
			try
			{
				// Any native failure, including a missing library, is rethrown as
				// KeyStoreException with only its text.
				serializedCert = MSCAPIBridge.nativeBridge.GetSmartCardCertificate(isSignatureKey, errmsg);
			}
			catch (Throwable t)
			{
				throw new KeyStoreException(t.toString());
			}
			if (serializedCert != null && serializedCert.length > 0)
			{
				AppUtils.logger.info("getPrivateKeyAndCertChainSunMSCAPI(): Certificato trovato dalla dll");
			}
			else
			{
				AppUtils.logger.info("getPrivateKeyAndCertChainSunMSCAPI(): Certificato NON trovato dalla dll");
				//
				if (errmsg[0] != null && errmsg[0].length() > 0)
				{
					// A non-empty native error text becomes the exception message.
					throw new KeyStoreException(errmsg[0]);
				}
				else
				{
					// Messaggio vuoto: operazione annullata dall'utente
					AppUtils.logger.info("getPrivateKeyAndCertChainSunMSCAPI(): errmsg da dll vuoto: annullato da utente");
					// This null travels up through loadKeyEntry as a cancellation rather than an
					// error.
					return null;
				}
			}
		}

		//
		AppUtils.logger.log(Level.INFO, "getPrivateKeyAndCertChainSunMSCAPI(): aKeyStore.size(): {0}", aKeyStore.size());
		
		aliases = aKeyStore.aliases();
		// Aliases are matched by comparing their DER encoding with serializedCert byte for byte,
		// and the first match wins. A signature key must also use a SHA256 signature algorithm, or
		// the lookup throws without trying further aliases.
		while (aliases.hasMoreElements())
		{
			alias = (String) aliases.nextElement();
			aCertificate = aKeyStore.getCertificate(alias);
			AppUtils.logger.log(Level.INFO, "getPrivateKeyAndCertChainSunMSCAPI(): Enumera keystore - alias: {0}", alias);
			certData = ((X509Certificate)aCertificate).getEncoded();
			if (!Arrays.equals(certData, serializedCert))
			{
				// Non è questo
				continue;
			}
			//------------------
			// Ha trovato il certificato cercato
			//------------------
			if (isSignatureKey)
			{
				x509Cert = (X509Certificate) aCertificate;
				sigAlg = x509Cert.getSigAlgName();
				if (sigAlg == null || !sigAlg.toUpperCase().contains("SHA256"))
					throw new KeyStoreException("Algoritmo di firma del certificato con alias \"" + alias + "\" non valido: " + sigAlg);
				//
				AppUtils.logger.log(Level.INFO,
					"getPrivateKeyAndCertChainSunMSCAPI(): certificato di firma OK - alias: {0}, signatureAlg: {1}",
					new String[]{alias, sigAlg});
			}
			//
			aliasChiavePrivata = alias;
			break;
		}
		//
		if (aliasChiavePrivata != null)
		{
			// On the Windows path loadKeyEntry passes a null password, so getKey receives a null
			// array.
			return buildKeyEntry(aKeyStore, aliasChiavePrivata, keyStorePassword);
		}
		else
		{
			if (isSignatureKey)
			{
				throw new KeyStoreException("Nessun certificato di firma valido trovato nel keystore di Windows.");
			}
			else
			{
				throw new KeyStoreException("Nessun certificato di autenticazione valido trovato nel keystore di Windows.");
			}
		}
	}


	//77777777777777777777777777777777777777777777777777777777777777777777
	// Costruisce la KeyEntry per l'alias indicato
	//77777777777777777777777777777777777777777777777777777777777777777777
	private static KeyEntry buildKeyEntry(KeyStore aKeyStore, String alias, String keyStorePassword)
		throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException
	{
		char[] keyStorePasswordArray;
		Certificate certificate;

		KeyEntry keyEntry;
		String fisiscalCode;

		// A null password is passed on as a null array, not an empty one.
		if (keyStorePassword != null)
			keyStorePasswordArray = keyStorePassword.toCharArray();
		else
			keyStorePasswordArray = null;
		//
		certificate = aKeyStore.getCertificate(alias);
		// The chain is null when the alias holds no key entry, and loadKeyEntry turns that into an
		// error.
		Certificate[] oldChain = aKeyStore.getCertificateChain(alias);
		//
		// Costruisce l'oggetto PrivateKey
		//
		PrivateKey privateKey = (PrivateKey) aKeyStore.getKey(alias, keyStorePasswordArray);

		//
		// Estrae il codice fiscale
		//
		fisiscalCode = extractFiscalCode((X509Certificate) certificate, false);
		//
		// Costruisce l'oggetto chiave / certificato
		keyEntry = new KeyEntry();
		// With ignoreIfNotvalid false the stored fiscal code may be a fallback value that fails
		// isFiscalCode, or an empty string.
		keyEntry.key = privateKey;
		keyEntry.certificate = certificate;
		keyEntry.certificateChain = oldChain;
		keyEntry.alias = alias;
		keyEntry.fiscalCode = fisiscalCode;
		return keyEntry;
	}
	
	//77777777777777777777777777777777777777777777777777777777777777777777
	private static boolean isFiscalCode(String value)
	{
		int i;
		int nDigit = 0;

		// Shape check only: exactly 16 characters, letters at positions 0 to 5, letters or digits
		// at 6 to 14 with at least one digit. Example: ABCDEF12G34H567I passes and
		// ABCDEFGHIJKLMNOP fails for lack of digits.
		if (value.length() == 0)
			return false;
		if (value.length() != 16)
			return false;
		for (i = 0; i < 6; i++)
		{
			if (!Character.isLetter(value.charAt(i)))
				return false;
		}
		for (i = 6; i < 15; i++)
		{
			if (Character.isDigit(value.charAt(i)))
				nDigit++;
			else if (!Character.isLetter(value.charAt(i)))
				return false;
		}
		if (nDigit == 0)
			return false;
		return true;
	}

	//77777777777777777777777777777777777777777777777777777777777777777777
	// Scompone un DN (in maiuscolo) nelle sue coppie chiave=valore
	//77777777777777777777777777777777777777777777777777777777777777777777
	private static Properties parseDn(String dn) throws InvalidNameException
	{
		LdapName ldn;
		Properties props;
		int i;
		String dnc;
		String key, value;
		Enumeration<?> e;

		// Upper-casing first lets callers look keys up as CN or SERIALNUMBER whatever case the DN
		// used; the values are upper-cased too.
		dn = dn.toUpperCase();
		ldn = new LdapName(dn);

		props = new Properties();
		e = ldn.getAll();
		while (e.hasMoreElements())
		{
			dnc = (String) e.nextElement();
			// Each element is an RDN string such as CN=VALUE, split at its first '='; a later
			// element with the same key replaces an earlier one.
			i = dnc.indexOf('=');
			key = dnc.substring(0, i);
			value = dnc.substring(i + 1);
			props.setProperty(key, value);
		}
		return props;
	}
	
	//77777777777777777777777777777777777777777777777777777777777777777777
	private static String normalizeSerial(String serial)
	{
		// Null and empty input come back unchanged.
		if (serial == null || serial.length() <= 0)
			return serial;

		int i, nLen;
		String value;

		nLen = serial.length();
		// For inputs over 16 characters every 16-character window is tested left to right, and the
		// first one shaped like a fiscal code is returned as is.
		if (nLen > 16)
		{
			for (i = 0; i + 16 <= nLen; i++)
			{
				value = serial.substring(i, i + 16);
				if (isFiscalCode(value))
					return value;
			}
		}
		// Otherwise a case-insensitive IT: prefix is dropped, or else the text up to and including
		// the first '-' unless it sits at position 0. Examples: it:12345 gives 12345, AB-12-3
		// gives 12-3, -123 stays.
		if (serial.length() >= 3 && serial.substring(0, 3).toUpperCase().equals("IT:"))
			serial = serial.substring(3);
		else
			// elimina il prefisso fino al primo "-"
		{
			i = serial.indexOf("-");
			if (i > 0)
				serial = serial.substring(i + 1);
		}
		return serial;
	}

	//77777777777777777777777777777777777777777777777777777777777777777777
	private static String extractFiscalCode(X509Certificate cert, boolean ignoreIfNotvalid)
	{
		Properties props;
		String serialNumber;
		String cn;
		String fisiscalCode;
		int i;

		// Starting from an empty string means the result is never null, even when nothing usable
		// is found.
		fisiscalCode = "";
		try
		{
			props = parseDn(cert.getSubjectDN().getName());
			//----------------
			// Ricerca pattern "SERIALNUMBER="
			//----------------
			serialNumber = props.getProperty("SERIALNUMBER");
			// SERIALNUMBER is tried first; with ignoreIfNotvalid false its normalised value is
			// kept as a fallback even when it fails the shape check.
			if (serialNumber != null && serialNumber.length() > 0)
			{
				// ha trovato il serial number
				serialNumber = normalizeSerial(serialNumber);
				if (isFiscalCode(serialNumber))
					return serialNumber;
				if (!ignoreIfNotvalid)
					fisiscalCode = serialNumber;
			}
			//
			//----------------
			// Ricerca pattern "CN="
			//----------------
			cn = props.getProperty("CN");
			if (cn != null && cn.length() > 0)
			{
				// Each CN segment followed by a '/' is normalised and tested in order; the text
				// after the last '/' only serves as a fallback. Example: NAME/ABCDEF12G34H567I/7
				// returns the middle segment, and NAME/7 with ignoreIfNotvalid false returns 7.
				i = cn.indexOf("/");
				while (i >= 0)
				{
					String s1 = cn.substring(0, i);
					//Controlla se è un codice fiscale
					s1 = normalizeSerial(s1);
					if (isFiscalCode(s1))
						return s1;
					cn = cn.substring(i + 1);
					i = cn.indexOf("/");
				}
				if (!ignoreIfNotvalid)
				{
					if (fisiscalCode == null || fisiscalCode.length() <= 0)
					{
						fisiscalCode = normalizeSerial(cn);
					}
				}
			}
		}
		catch (Exception ignoreOnPurpose)
		{
		}
		// A parsing failure returns whatever was collected before it, at least the empty string.
		return fisiscalCode;
	}
	
	//77777777777777777777777777777777777777777777777777777777777777777777
	public static byte[] readFileBytes(String filePathName) throws IOException
	{
		byte[] buf;
		File file = new File(filePathName);
		long fileLength = file.length();
		int count, nToRead;
		FileInputStream strm;
		
		strm = new FileInputStream(file);
		try
		{
			// The buffer is sized from File.length, and reading continues at the current offset
			// because a single read may return fewer bytes than requested.
			buf = new byte[(int) fileLength];
			count = 0;
			while (count < fileLength)
			{
				nToRead = buf.length - count;
				count += strm.read(buf, count, nToRead);
			}
			return buf;
		}
		finally
		{
			strm.close();
		}
	}
	
	//77777777777777777777777777777777777777777777777777777777
	private static boolean isExpired(X509Certificate cert, Date dateTime)
	{
		try
		{
			// Only CertificateExpiredException counts as expired, judged at the current time; a
			// certificate not yet valid or any other failure returns false.
			cert.checkValidity();
		}
		catch (CertificateExpiredException e)
		{
			return true;
		}
		catch (Exception ignoreOnPurpose)
		{
		}
		return false;
	}
	
}
