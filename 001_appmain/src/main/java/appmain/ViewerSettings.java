package appmain;

public final class ViewerSettings
{
   String hash = "";

   String label = "";

   String description = "";

   public ViewerSettings()
   {
   }
}
