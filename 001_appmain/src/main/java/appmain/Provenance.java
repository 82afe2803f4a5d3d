package appmain;

public final class Provenance
{
    public Provenance()
    {
    }

}
