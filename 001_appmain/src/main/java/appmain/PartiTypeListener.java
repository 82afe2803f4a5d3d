package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PartiTypeListener implements ActionListener
{
   private SearchFascicoliDialog adaptee;

   PartiTypeListener(SearchFascicoliDialog adaptee)
   {
      this.adaptee = adaptee;
   }

   public final void actionPerformed(ActionEvent e)
   {
      if(adaptee.searchTypeGroup.getSelectedIndex() == 0)
      {
         adaptee.searchCriteria.searchType = ProcedureType.C_PARTI;
      }

      if(adaptee.searchTypeGroup.getSelectedIndex() == 1)
      {
         adaptee.searchCriteria.searchType = ProcedureType.NC_PARTI;
      }

      SearchFascicoliDialog.confirmSearch(adaptee, adaptee.searchCriteria.searchType);
   }
}
