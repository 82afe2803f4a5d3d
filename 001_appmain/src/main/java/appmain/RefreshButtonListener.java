package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshButtonListener implements ActionListener
{
   private SearchFascicoliDialog adaptee;

   RefreshButtonListener(SearchFascicoliDialog adaptee)
   {
      this.adaptee = adaptee;
   }

   public final void actionPerformed(ActionEvent e)
   {
      adaptee.refreshLists(e);
   }
}
