package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AboutCloseListener implements ActionListener
{
   private AboutDialog adaptee;

   AboutCloseListener(AboutDialog adaptee)
   {
      this.adaptee = adaptee;
   }

   public final void actionPerformed(ActionEvent e)
   {
      AboutDialog.forwardClose(adaptee, e);
   }
}
