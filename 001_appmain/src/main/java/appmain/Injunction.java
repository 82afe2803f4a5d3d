package appmain;

public final class Injunction
{
   public Injunction()
   {
   }

}
