package appmain;

public final class ViewerSettings
{
   String fiscalCode = "";

   String surname = "";

   String name = "";

   public ViewerSettings()
   {
   }
}
