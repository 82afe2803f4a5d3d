package appmain;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

// Nessuna verifica del nome host (solo JRE 6 con AppUtils.trustAllHosts).
public class AllowAllHostnameVerifier implements HostnameVerifier {

	@Override
	public boolean verify(String hostname, SSLSession session) {
		return true;
	}
}
