package appmain;

public final class PartyInfo
{
   public PartyInfo()
   {
   }

}
