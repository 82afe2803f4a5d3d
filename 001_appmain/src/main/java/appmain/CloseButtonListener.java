package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseButtonListener implements ActionListener
{
    private SearchFascicoliDialog adaptee;
   
    CloseButtonListener(SearchFascicoliDialog adaptee)
    {
        this.adaptee = adaptee;
    }
   
    public final void actionPerformed(ActionEvent e)
    {
        adaptee.cancel();
    }
}
