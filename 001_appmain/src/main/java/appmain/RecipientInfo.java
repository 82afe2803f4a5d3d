package appmain;

public final class RecipientInfo
{
    String idAtto  = "";
    String tipoAtto = "";
    String mittente = "";
    String attestazione = "";
    String descrizioneEvento = "";
    
    public RecipientInfo() { }
}
