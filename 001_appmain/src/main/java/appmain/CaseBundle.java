package appmain;

import java.util.ArrayList;

public final class CaseBundle
{
   CaseRecord primaryDocument = new CaseRecord();

   ArrayList secondaryDocuments = new ArrayList();

   public CaseBundle()
   {
   }
}
