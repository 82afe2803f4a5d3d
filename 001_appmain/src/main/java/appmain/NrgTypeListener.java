package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NrgTypeListener implements ActionListener
{
   private SearchFascicoliDialog adaptee;

   NrgTypeListener(SearchFascicoliDialog adaptee)
   {
      this.adaptee = adaptee;
   }

   public final void actionPerformed(ActionEvent e)
   {
      if(adaptee.searchTypeGroup.getSelectedIndex() == 0)
      {
         adaptee.searchCriteria.searchType = ProcedureType.C_NRG;
      }

      if(adaptee.searchTypeGroup.getSelectedIndex() == 1)
      {
         adaptee.searchCriteria.searchType = ProcedureType.NC_NRG;
      }

      SearchFascicoliDialog.confirmSearch(adaptee, adaptee.searchCriteria.searchType);
   }
}
