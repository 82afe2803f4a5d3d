package appmain;

public final class EmptyMarker
{
    public EmptyMarker()
    {
    }

}
