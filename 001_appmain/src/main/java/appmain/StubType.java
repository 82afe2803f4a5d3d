package appmain;

public final class StubType
{
}
