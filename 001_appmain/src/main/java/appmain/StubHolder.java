package appmain;

public final class StubHolder
{
}
