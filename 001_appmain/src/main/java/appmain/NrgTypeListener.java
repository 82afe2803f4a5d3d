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
         adaptee.searchCriteria.procedureType = ProcedureType.C_NRG;
      }

      if(adaptee.searchTypeGroup.getSelectedIndex() == 1)
      {
         adaptee.searchCriteria.procedureType = ProcedureType.NC_NRG;
      }

      adaptee.showSelectTypePanels(adaptee.searchCriteria.procedureType);
   }
}
