package appmain;

import java.util.ArrayList;

public final class CaseGroup
{
   CaseDocument document = new CaseDocument();

   ArrayList entries = new ArrayList();

   public CaseGroup()
   {
   }
}
