package appmain;

import java.util.ArrayList;

public final class CaseRecord
{
   String name = "";

   PartyInfo party = new PartyInfo();

   ArrayList items = new ArrayList();

   ContactInfo contact = new ContactInfo();

   int count = 0;

   String code = "";

   String path = "";

   String label = "";

   ConfigStateCopy info = new ConfigStateCopy();

   public CaseRecord()
   {
   }
}
