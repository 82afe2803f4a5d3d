package appmain;

public final class CaseDocument
{
   String id = "";

   PartyInfo environment = new PartyInfo();

   PartyInfo objectType = new PartyInfo();

   int size = 0;

   String fileName = "";

   String hash = "";

   String timestamp = "";

   ConfigState profile = new ConfigState();

   public CaseDocument()
   {
   }
}
