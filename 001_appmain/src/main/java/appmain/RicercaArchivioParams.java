package appmain;

// Criteri di ricerca nell'archivio giurisprudenziale impostati in RicercaArchivioDialog
public final class RicercaArchivioParams
{
    public String officeCode = "";
    public String officeName = "";
    // codice ruolo "0".."6" (CourtCaseService.courtOfficeCodes), "" = tutti
    public String registro = "";
    public String numeroRg = "";
    public String annoRg = "";
    public String parte = "";
    public String giudice = "";
    // cod. fiscale giudice, grado di giudizio, sezione
    public String reserved1 = "";
    public String reserved2 = "";
    public String reserved3 = "";
    public String numeroSentenza = "";
    public String annoSentenza = "";
    public String dataDepositoDal = "";
    public String dataDepositoAl = "";
    public String parolaChiave = "";
    // S = sentenza, O = ordinanza, V = verbale, "" = tutti
    public String tipoDocumento = "";
    // tipo contenuto
    public String reserved4 = "";

    public RicercaArchivioParams()
    {
    }
}
