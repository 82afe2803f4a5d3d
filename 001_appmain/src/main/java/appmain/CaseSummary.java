package appmain;

public final class CaseSummary
{
   String name = "";

   PartyInfo party = new PartyInfo();

   ContactInfo contact = new ContactInfo();

   int count = 0;

   String code = "";

   public CaseSummary()
   {
   }
}
