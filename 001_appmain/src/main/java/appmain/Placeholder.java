package appmain;

public final class Placeholder
{
   public Placeholder()
   {
   }

}
