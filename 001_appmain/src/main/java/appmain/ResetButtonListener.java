package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetButtonListener implements ActionListener
{
   private SearchFascicoliDialog adaptee;

   ResetButtonListener(SearchFascicoliDialog adaptee)
   {
      this.adaptee = adaptee;
   }

   public final void actionPerformed(ActionEvent e)
   {
      adaptee.resetList(e);
   }
}
