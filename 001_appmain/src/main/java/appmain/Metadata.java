package appmain;

public final class Metadata
{
    String section = "";
    String judgment = "";
    String judgmentType = "";
    String text = "";
    
    public Metadata() { }
}
