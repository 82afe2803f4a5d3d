package appmain;

// Parte di un fascicolo (anagrafica e difensore)
public final class CaseParty
{
    // cognome, o denominazione
    public String surname = "";
    public String firstName = "";
    public String partyType = "";
    public String fiscalCode = "";
    public String birthDate = "";
    public String birthPlace = "";
    public String address = "";
    public String city = "";
    public String province = "";
    public String postalCode = "";
    public String corporateRole = "";
    public boolean insinuated = false;
    public String lawyerName = "";
    public String lawyerFiscalCode = "";
    public String lawyerAddress = "";
    public String lawyerCity = "";
    public String lawyerProvince = "";
    public String lawyerPostalCode = "";

    public CaseParty()
    {
    }
}
