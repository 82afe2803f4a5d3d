package appmain;

public final class CaseDocument
{
   String name = "";

   PartyInfo party = new PartyInfo();

   ContactInfo contact = new ContactInfo();

   int count = 0;

   String code = "";

   String path = "";

   String label = "";

   ConfigState info = new ConfigState();

   public CaseDocument()
   {
   }
}
