package appmain;

import java.util.ArrayList;

public final class CaseRecord
{
   String id = "";

   PartyInfo environment = new PartyInfo();

   ArrayList attributes = new ArrayList();

   PartyInfo objectType = new PartyInfo();

   int size = 0;

   String fileName = "";

   String hash = "";

   String timestamp = "";

   ConfigStateCopy profile = new ConfigStateCopy();

   public CaseRecord()
   {
   }
}
