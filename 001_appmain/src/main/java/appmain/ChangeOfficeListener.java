/*
 * Edits the office selected in the list through RegistryDialog. When the dialog is confirmed, it
 * replaces the list element with the dialog's result, saves the lawyers file and redraws the list,
 * keeping the same selection.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ChangeOfficeListener implements ActionListener {
  private PeriodDialog dialog;

  ChangeOfficeListener(PeriodDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    int index = dialog.officeList.getSelectedIndex();
    if (index >= 0) {
      Office office = (Office)dialog.offices.get(index);
      boolean save = false;
      RegistryDialog dlg = new RegistryDialog(false, office.code, office);
      try {
        if (dlg.showDialog()) {
          dialog.offices.set(index, dlg.data);
          save = true;
        }
      } finally {
        dlg.dispose();
      }
      if (save) {
        LawyerXmlStore.saveLawyers(AppUtils.dataDir + "Avvocati.xml", AppUtils.lawyers);
        // An edit does not change the size, so this clamp leaves the index as it is unless the
        // list was changed elsewhere.
        if (index >= dialog.offices.size())
          index = dialog.offices.size() - 1;
        dialog.refreshOfficeList(index);
      }
      dialog.officeList.requestFocusInWindow();
    }
  }
  
}
