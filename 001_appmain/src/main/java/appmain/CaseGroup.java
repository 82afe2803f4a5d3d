package appmain;

import java.util.ArrayList;

public final class CaseGroup
{
   CaseDocument primaryDocument = new CaseDocument();

   ArrayList secondaryDocuments = new ArrayList();

   public CaseGroup()
   {
   }
}
