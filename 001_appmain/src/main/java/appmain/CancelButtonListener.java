package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelButtonListener implements ActionListener
{
   private SearchFascicoliDialog adaptee;

   CancelButtonListener(SearchFascicoliDialog adaptee)
   {
      this.adaptee = adaptee;
   }

   public final void actionPerformed(ActionEvent e)
   {
      adaptee.cancelButtonPressed(e);
   }
}
