package appmain;

public final class AuthorInfo
{
    String title   = "";
    String surname = "";
    String name    = "";
    String city    = "";
    String code    = "";
    
    public AuthorInfo() { }
}
