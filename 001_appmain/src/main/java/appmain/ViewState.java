package appmain;

public final class ViewState
{
   String pdfPath = "";

   ViewerSettings settings = null;

   String hash = "";

   public ViewState()
   {
   }
}
