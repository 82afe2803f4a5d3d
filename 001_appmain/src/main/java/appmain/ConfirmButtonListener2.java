package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmButtonListener2 implements ActionListener
{
   private SearchFascicoliDialog adaptee;

   ConfirmButtonListener2(SearchFascicoliDialog adaptee)
   {
      this.adaptee = adaptee;
   }

   public final void actionPerformed(ActionEvent e)
   {
      adaptee.loadSelectedFascicolo(e);
   }
}
