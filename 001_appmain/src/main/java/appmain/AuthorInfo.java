package appmain;

public final class AuthorInfo
{
    String destinatario = "";
    String ruolo = "";
    String tipologia = "";
    String stato = "";
    String dataPerf = "";
    
    public AuthorInfo() { }
}
