package appmain;

public final class Chronology
{
}
