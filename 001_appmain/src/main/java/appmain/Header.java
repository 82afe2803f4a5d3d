package appmain;

public final class Header
{
    String firstName = "";
    String lastName = "";
    String type  = "";
    
    public Header() { }
}
