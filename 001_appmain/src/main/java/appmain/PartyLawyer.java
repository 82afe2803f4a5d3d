package appmain;

public final class PartyLawyer
{
}
