package appmain;

public final class RecipientInfo
{
    String title   = "";
    String surname = "";
    String name    = "";
    String city    = "";
    String code    = "";
    
    public RecipientInfo() { }
}
