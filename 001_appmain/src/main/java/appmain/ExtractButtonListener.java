package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExtractButtonListener implements ActionListener
{
    private SearchFascicoliDialog adaptee;
   
    ExtractButtonListener(SearchFascicoliDialog adaptee)
    {
        this.adaptee = adaptee;
    }
   
    public final void actionPerformed(ActionEvent e)
    {
        adaptee.loadFromList(e);
    }
}
