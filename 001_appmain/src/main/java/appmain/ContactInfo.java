package appmain;

public final class ContactInfo
{
   public ContactInfo()
   {
   }

}
