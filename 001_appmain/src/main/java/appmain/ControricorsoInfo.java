package appmain;

// Controricorso di un ricorso in Cassazione
public final class ControricorsoInfo
{
    public String depositDate = "";
    public String notificationDate = "";
    public String depositType = "";
    public String documentType = "";
    public String party = "";
    public String lawyer = "";

    public ControricorsoInfo()
    {
    }
}
