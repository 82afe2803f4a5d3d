package appmain;

// Scadenza o udienza di un fascicolo (scheda Agenda: RicercaScadenze)
public final class DeadlineInfo
{
    public String codUfficio = "";
    public String registro = "";
    public String anno = "";
    public String numero = "";
    public String sub = "";
    public String suffisso = "";
    public String idDfa = "";
    // UDIENZA / SCADENZA
    public String tipo = "";
    public String descrizione = "";
    public String data = "";
    public String ora = "";
    public String giudice = "";
    public String notes = "";

    public DeadlineInfo()
    {
    }
}
