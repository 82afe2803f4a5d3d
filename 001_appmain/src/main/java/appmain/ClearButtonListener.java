package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearButtonListener implements ActionListener
{
   private SearchFascicoliDialog adaptee;

   ClearButtonListener(SearchFascicoliDialog adaptee)
   {
      this.adaptee = adaptee;
   }

   public final void actionPerformed(ActionEvent e)
   {
      SearchFascicoliDialog.clearFields(adaptee, e);
   }
}
