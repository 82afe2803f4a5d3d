package appmain;

public final class CaseSummary
{
   String id = "";

   PartyInfo environment = new PartyInfo();

   PartyInfo objectType = new PartyInfo();

   int size = 0;

   String fileName = "";

   public CaseSummary()
   {
   }
}
