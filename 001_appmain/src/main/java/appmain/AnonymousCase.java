package appmain;

import java.util.ArrayList;

// Fascicolo di una ricerca anonima per numero di ruolo o di sentenza
public final class AnonymousCase
{
    public String idUfficio = "";
    public String tipoRegistro = "";
    public String anno = "";
    public String numero = "";
    public String subProcedimento = "";
    public String idFascicolo = "";
    public String idDfa = "";
    public String rito = "";
    public String oggetto = "";
    public String giudice = "";
    public String sezione = "";
    public String stato = "";
    public String dataIscrizione = "";
    public String dataCitazione = "";
    public String dataProssimaUdienza = "";
    public String oraProssimaUdienza = "";
    public String numeroSentenza = "";
    public String annoSentenza = "";
    public String dataSentenza = "";
    public String numeroDecreto = "";
    public String annoDecreto = "";
    public String tipoUdienza = "";
    public String dataUdienzaPassivo = "";
    public String dataUdienzaVendita = "";
    public String debitore = "";
    // Header (curatori), TokenInfo (parti SICID), CertificateInfo (parti SIECIC), PinEntry (storico)
    public ArrayList curatori = new ArrayList();
    public ArrayList parti = new ArrayList();
    public ArrayList partiFascicolo = new ArrayList();
    public ArrayList storico = new ArrayList();

    public AnonymousCase()
    {
    }
}
