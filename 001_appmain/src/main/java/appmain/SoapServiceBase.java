package appmain;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509KeyManager;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeader;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPMessage;

// Invio dei messaggi SOAP ai servizi PolisWeb e chiave del mittente (smart card).
public class SoapServiceBase {

	// chiave e certificato del mittente
	protected static KeyEntry signer = null;

	// carica la chiave del mittente se non e' gia' caricata
	protected static void loadSigner(boolean reuseLoaded, String codiceFiscale, byte[] serializedCert, boolean showErrors) {
		if (reuseLoaded && signer != null
				&& (codiceFiscale == null || codiceFiscale.length() <= 0 || codiceFiscale.equals(signer.fiscalCode))) {
			return;
		}
		try {
			signer = KeystoreManager.load(AppUtils.getKeystoreLibrary(), AppUtils.keystorePkcs11, serializedCert, null, null, null, -1);
		} catch (KeyLoadException ex) {
			signer = null;
			if (showErrors) {
				AppUtils.showException(ex);
			}
		}
	}

	// codice fiscale dell'avvocato letto dal certificato di autenticazione della smart card; "" se annullato
	public static String readSmartcardCodFisc() throws KeyLoadException {
		signer = KeystoreManager.load(AppUtils.getKeystoreLibrary(), AppUtils.keystorePkcs11, null, null, null, null, -1);
		return signer == null ? "" : signer.fiscalCode;
	}

	protected static String encodeBase64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	// data "yyyyMMdd" -> valore per il server "yyyy-MM-dd"; "" resta ""
	protected static String formatDate(String date) {
		if (date == null || date.length() < 8) {
			return "";
		}
		return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
	}

	// data e ora del server "yyyy-MM-dd HH:mm:ss" -> { "yyyyMMdd", "HHmm" }
	protected static String[] splitValue(String value) {
		String[] result = new String[] { "", "" };
		if (value != null && value.length() >= 10) {
			result[0] = value.substring(0, 4) + value.substring(5, 7) + value.substring(8, 10);
			if (!DateUtil.isValidDate(result[0])) {
				result[0] = "";
			}
			if (value.length() >= 16) {
				result[1] = value.substring(11, 13) + value.substring(14, 16);
				if (!DateUtil.isValidTime(result[1])) {
					result[1] = "";
				}
			}
		}
		return result;
	}

	protected static String normalizeValue(String value) {
		return value == null ? "" : value.trim();
	}

	protected static String trimValue(String value) {
		return normalizeValue(value);
	}

	protected static boolean checkFlag(String value) {
		return value != null && (value.equalsIgnoreCase("true") || value.equals("1") || value.equalsIgnoreCase("S"));
	}

	// POST HTTP del messaggio; una risposta diversa da 2xx diventa ServiceException "<codice> <motivo>"
	protected static SOAPMessage postMessage(SOAPMessage request, String endpoint) throws ServiceException {
		try {
			if (request.saveRequired()) {
				request.saveChanges();
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(endpoint).openConnection();
			if (conn instanceof HttpsURLConnection) {
				SSLContext context = AppUtils.createSslContext();
				TrustManager[] trust = AppUtils.trustAllHosts ? new TrustManager[] { new TrustAllManager() } : null;
				context.init(signer != null ? new KeyManager[] { new SignerKeyManager(signer) } : null, trust, new SecureRandom());
				((HttpsURLConnection) conn).setSSLSocketFactory(context.getSocketFactory());
			}
			conn.setConnectTimeout(WsSettings.connectTimeout * 1000);
			conn.setReadTimeout(WsSettings.readTimeout * 1000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			for (Iterator it = request.getMimeHeaders().getAllHeaders(); it.hasNext();) {
				MimeHeader header = (MimeHeader) it.next();
				conn.addRequestProperty(header.getName(), header.getValue());
			}
			if (WsSettings.debugSoapRequest) {
				ByteArrayOutputStream trace = new ByteArrayOutputStream();
				request.writeTo(trace);
				AppUtils.logger.info("SOAP " + endpoint + "\r\n" + trace.toString("UTF-8"));
			}
			OutputStream os = conn.getOutputStream();
			try {
				request.writeTo(os);
			} finally {
				os.close();
			}
			int code = conn.getResponseCode();
			boolean ok = code / 100 == 2;
			InputStream is = ok ? conn.getInputStream() : conn.getErrorStream();
			SOAPMessage response = null;
			if (is != null) {
				try {
					MimeHeaders headers = new MimeHeaders();
					for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
						if (entry.getKey() != null) {
							for (String value : entry.getValue()) {
								headers.addHeader(entry.getKey(), value);
							}
						}
					}
					response = MessageFactory.newInstance().createMessage(headers, is);
					response.getSOAPPart().getEnvelope();
				} catch (Exception ex) {
					if (ok) {
						throw ex;
					}
					response = null;
				} finally {
					is.close();
				}
			}
			if (!ok) {
				String reason = conn.getResponseMessage();
				SOAPBody body = response != null ? response.getSOAPBody() : null;
				if (body != null && body.hasFault()) {
					reason = body.getFault().getFaultString();
				}
				throw new ServiceException(code + " " + reason);
			}
			return response;
		} catch (ServiceException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new ServiceException(ex.toString(), ex);
		}
	}

	// certificato client TLS del mittente
	private static final class SignerKeyManager implements X509KeyManager {
		private final KeyEntry entry;

		SignerKeyManager(KeyEntry entry) {
			this.entry = entry;
		}

		public String[] getClientAliases(String keyType, Principal[] issuers) {
			return new String[] { entry.alias };
		}

		public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
			return entry.alias;
		}

		public String[] getServerAliases(String keyType, Principal[] issuers) {
			return null;
		}

		public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
			return null;
		}

		public X509Certificate[] getCertificateChain(String alias) {
			if (entry.certificateChain == null) {
				return new X509Certificate[] { (X509Certificate) entry.certificate };
			}
			return Arrays.copyOf(entry.certificateChain, entry.certificateChain.length, X509Certificate[].class);
		}

		public PrivateKey getPrivateKey(String alias) {
			return entry.key;
		}
	}
}
