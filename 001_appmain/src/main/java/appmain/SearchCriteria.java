package appmain;

// Criteri di ricerca fascicoli impostati in SearchFascicoliDialog
public final class SearchCriteria
{
    // tipo di ricerca: fascicoli propri / anonimi, per numero / per parti
    public ProcedureType searchType = null;
    // 0 = costituiti, 1 = non costituiti
    public int searchTypeIndex = 0;
    public String officeCode = "";
    public String officeName = "";
    public String registerCode = "";
    // "RGN" = numero di ruolo, "SEN" = numero di sentenza
    public String numberType = "";
    public String number = "";
    public String year = "";
    public String sub = "";
    public String cci = "";
    // ricerca anonima per parti (contenzioso, giudice di pace)
    public String plaintiff = "";
    public String defendant = "";
    public String comparisonDate = "";
    public String hearingDate = "";
    // ricerca anonima per debitore (procedure concorsuali, esecuzioni): 0 = persona fisica, 1 = persona giuridica
    public int debtorType = 0;
    public String companyName = "";
    public String surname = "";
    public String firstName = "";
    public String taxCode = "";
    public String companyTaxCode = "";
    // ricerca dei propri fascicoli per parti, giudice e date
    public String party = "";
    public String judge = "";
    public String hearingFrom = "";
    public String hearingTo = "";
    public String registrationFrom = "";
    public String registrationTo = "";
    public String deadlineFrom = "";
    public String deadlineTo = "";

    public SearchCriteria()
    {
    }
}
