package appmain;

public final class DocumentAttribute
{
}
