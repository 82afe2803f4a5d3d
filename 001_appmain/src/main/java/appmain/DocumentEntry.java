package appmain;

public final class DocumentEntry
{
    public String id    = "";
    public String title = "";
    public int size = 0;

    public DocumentEntry()
    {
    }
}
