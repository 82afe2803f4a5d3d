package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HelpButtonListener implements ActionListener
{
   private SearchFascicoliDialog adaptee;

   HelpButtonListener(SearchFascicoliDialog adaptee)
   {
      this.adaptee = adaptee;
   }

   public final void actionPerformed(ActionEvent e)
   {
      adaptee.showHelp(e);
   }
}
