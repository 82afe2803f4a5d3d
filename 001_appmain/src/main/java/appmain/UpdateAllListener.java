/*
 * Confirms the dialog for all listed offices. After validation it stores the selection, fills
 * selectedOffices with copies of every office and filters their registers by role. It then marks
 * the dialog confirmed and hides it.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpdateAllListener implements ActionListener {
  private PeriodDialog dialog;

  UpdateAllListener(PeriodDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    if (dialog.validateInput()) {
      dialog.saveSelection();
      // Cleared first so that a repeated confirmation does not append to earlier copies.
      dialog.selectedOffices.clear();
      int c = dialog.offices.size();
      for (int i=0; i<c; i++) {
        try {
          dialog.selectedOffices.add(((Office)dialog.offices.get(i)).copy());
        } catch (CloneNotSupportedException ex) {
          AppUtils.showException(ex);
          return;
        }
      }
      dialog.filterOfficeRoles();
      dialog.confirmed = true;
      dialog.setVisible(false);
    }
  }
  
}
