package appmain;

public final class StubRecord
{
}
