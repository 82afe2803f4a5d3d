package appmain;

import java.security.PrivateKey;
import java.security.cert.Certificate;

//88888888888888888888888888888888888888888888888888888888888888888888888888888
// Risultato del caricamento della chiave: chiave privata, certificato,
// catena di certificazione, alias e codice fiscale.
//88888888888888888888888888888888888888888888888888888888888888888888888888888
public final class KeyEntry
{
    public PrivateKey key;
    public Certificate certificate;
    public Certificate[] certificateChain;
    public String alias;
    public String fiscalCode;
}
