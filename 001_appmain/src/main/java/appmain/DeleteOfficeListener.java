/*
 * Removes the selected office after a yes/no confirmation, saves the lawyers file and reselects a
 * neighbouring entry; declining only returns focus to the list.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class DeleteOfficeListener implements ActionListener {
  private PeriodDialog dialog;

  DeleteOfficeListener(PeriodDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    int index = dialog.officeList.getSelectedIndex();
    if (index >= 0) {
      if (AppUtils.askYesNo(dialog, "Confermare eliminazione dell'ufficio selezionato?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
        dialog.offices.remove(index);
        LawyerXmlStore.saveLawyers(AppUtils.dataDir + "Avvocati.xml", AppUtils.lawyers);
        // Removing the last entry moves the selection back one: with three offices and index 2
        // removed, index becomes 1. An emptied list gives -1, and refreshOfficeList then selects
        // nothing.
        if (index >= dialog.offices.size())
          index = dialog.offices.size() - 1;
        dialog.refreshOfficeList(index);
      } else
        dialog.officeList.requestFocusInWindow();
    }
  }
  
}
