package appmain;

public final class Metadata
{
    String name  = "";
    String value = "";
    String type  = "";
    String label = "";
    
    public Metadata() { }
}
