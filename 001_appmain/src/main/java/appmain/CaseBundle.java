package appmain;

import java.util.ArrayList;

public final class CaseBundle
{
   CaseRecord record = new CaseRecord();

   ArrayList entries = new ArrayList();

   public CaseBundle()
   {
   }
}
