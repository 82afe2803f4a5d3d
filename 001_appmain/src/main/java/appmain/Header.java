package appmain;

public final class Header
{
    String name  = "";
    String value = "";
    String type  = "";
    
    public Header() { }
}
