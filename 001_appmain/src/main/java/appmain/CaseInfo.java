package appmain;

// Fascicolo di un elenco di ricerca (proprio, per parti, Cassazione)
public final class CaseInfo
{
    public String codUfficio = "";
    public String registro = "";
    public String annoRuolo = "";
    public String numeroRuolo = "";
    public String subProcedimento = "";
    // numero unitario (SIECIC, CCI)
    public String numeroUnitario = "";
    // identificativi del fascicolo: SIECIC (IDDFA), SICID/SIGP (IDFASCICOLO), Cassazione (NRGTEXT)
    public String idDfa = "";
    public String idFascicolo = "";
    public String nrgText = "";
    public String attore = "";
    public String convenuto = "";
    public int numeroAttori = 0;
    public int numeroConvenuti = 0;
    public String creditori = "";
    public String debitori = "";
    public int numCreditori = 0;
    public int numDebitori = 0;
    public String dataUdienza = "";
    public String oraUdienza = "";
    public String giudice = "";
    public String sezione = "";
    public String rito = "";

    public CaseInfo()
    {
    }
}
