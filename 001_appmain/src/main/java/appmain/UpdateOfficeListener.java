/*
 * Confirms the dialog for the one office selected in the list. After validation it requires a
 * selection, stores the choices in the service settings and puts a copy of that office alone into
 * selectedOffices. It then filters the copy's registers by role, marks the dialog confirmed and
 * hides it.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class UpdateOfficeListener implements ActionListener {
  private PeriodDialog dialog;

  UpdateOfficeListener(PeriodDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    if (dialog.validateInput()) {
      int index = dialog.officeList.getSelectedIndex();
      // validateInput only checks that the list is non-empty, not that an entry is selected.
      if (index < 0) {
        AppUtils.showMessage("Nessun ufficio da aggiornare selezionato", JOptionPane.ERROR_MESSAGE);
        return;
      }
      dialog.saveSelection();
      dialog.selectedOffices.clear();
      try {
        dialog.selectedOffices.add(((Office)dialog.offices.get(index)).copy());
      } catch (CloneNotSupportedException ex) {
        AppUtils.showException(ex);
        return;
      }
      dialog.filterOfficeRoles();
      dialog.confirmed = true;
      dialog.setVisible(false);
    }
  }
  
}
