package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ListButtonListener implements ActionListener
{
   private SearchFascicoliDialog adaptee;

   ListButtonListener(SearchFascicoliDialog adaptee)
   {
      this.adaptee = adaptee;
   }

   public final void actionPerformed(ActionEvent e)
   {
      SearchFascicoliDialog.clearFields(adaptee, e);
   }
}
