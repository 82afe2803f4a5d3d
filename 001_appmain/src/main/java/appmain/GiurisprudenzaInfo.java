package appmain;

// Provvedimento dell'archivio di giurisprudenza
public final class GiurisprudenzaInfo
{
    public String documentId = "";
    public String officeCode = "";
    // codice ruolo "0".."6" (CourtCaseService.courtOfficeCodes)
    public String registerCode = "";
    public String sectionCode = "";
    // O / S / V
    public String documentType = "";
    public String docketNumber = "";
    public String docketYear = "";
    public String subProcedure = "";
    public String judgmentNumber = "";
    public String judgmentYear = "";
    public String judgeName = "";
    public String courtLevel = "";
    public String party = "";
    public String counterparty = "";
    // data e ora di deposito "yyyy-MM-dd HH:mm:ss"
    public String attestation = "";

    public GiurisprudenzaInfo()
    {
    }
}
