package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SearchOfficeListener implements ActionListener
{
    private PolisWebDialog2 owner;

    SearchOfficeListener(PolisWebDialog2 owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        PolisWebDialog2.searchOffice(owner, event);
    }
}
