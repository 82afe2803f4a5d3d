package appmain;

import java.util.ArrayList;

// Profilo di un fascicolo (ProfiloFascicolo, QC_* della Cassazione)
public final class CaseProfile
{
    public String codUfficio = "";
    public String idFascicolo = "";
    public String idDfa = "";
    public String anno = "";
    public String numero = "";
    public String subprocedimento = "";
    public String numeroUnitario = "";
    public String attoIntroduttivo = "";
    public String rito = "";
    public String costituzione = "";
    public String descRuolo = "";
    public String descMateria = "";
    public String descOggetto = "";
    public String grado = "";
    public String giudice = "";
    public String dataIscrizione = "";
    public String dataPrimaComparizione = "";
    public String dataUltimaUdienza = "";
    public String oraUltimaUdienza = "";
    public String descStato = "";
    public boolean conservatoria = false;
    public String numeroSezionale = "";
    public String annoSezionale = "";
    public String dataUltimaModifica = "";
    public String idOggetto = "";
    public NumeroCivile numeroCivile = new NumeroCivile();
    public FascicoloPrecedente fascicoloPrecedente = new FascicoloPrecedente();
    // parti (CaseParty)
    public ArrayList parti = new ArrayList();
    // Giudice di pace: importo causa, contributo unificato, data citazione, verbali (Report)
    public String caseValue = "";
    public String unifiedContribution = "";
    public String summonsDate = "";
    public ArrayList reports = new ArrayList();
    // Cassazione: deposito, autorita' e localita' del provvedimento impugnato, tipo udienza
    public String depositDate = "";
    public String authority = "";
    public String location = "";
    public String hearingType = "";
    // Cassazione: ProfileInfo, SlotEntry, AppealHearing, Metadata, ControricorsoInfo
    public ArrayList provvedimentiImpugnati = new ArrayList();
    public ArrayList memorie = new ArrayList();
    public ArrayList udienze = new ArrayList();
    public ArrayList esiti = new ArrayList();
    public ArrayList controricorsi = new ArrayList();

    public CaseProfile()
    {
    }

    public static final class NumeroCivile
    {
        public String numPro = "";
        public String anno = "";
        public String numero = "";
    }

    public static final class FascicoloPrecedente
    {
        public String descUfficio = "";
        public String anno = "";
        public String numero = "";
        public String grado = "";
        public String giudice = "";
        public String annoProvPrecedente = "";
        public String numeroProvPrecedente = "";
        public String dataProvPrecedente = "";
        public String dataArrivo = "";
    }
}
