/*
 * Adds the office chosen in the dialog's office combo to the owner's list. It rejects the blank
 * entry, two fixed codes and offices already listed, then lets RegistryDialog fill in the office.
 * The office is stored only if it has at least one register. Saving writes the whole lawyers file,
 * and that persists the addition because the dialog's offices list is the owner's record list
 * inside AppUtils.lawyers.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class AddOfficeListener implements ActionListener {
  private PeriodDialog dialog;

  AddOfficeListener(PeriodDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // Index 0 is the combo's blank first entry, so nothing was picked.
    if (dialog.officeCombo.getSelectedIndex() <= 0)
      ;
    else {
      String val = dialog.officeCombo.getSelectedValue();
      if (val != null && val.length() > 0) {
        // These two codes are refused outright, and the combo is reset before returning.
        if (val.equals("99999CSCMO") || val.equals("80417740588"))
        {
          AppUtils.showMessage("L'ufficio \"" + dialog.officeCombo.getSelectedItem() + "\"\r\nnon supporta questa operazione.", JOptionPane.ERROR_MESSAGE);
          dialog.officeCombo.setSelectedIndex(0);
          return;
        }
        // An office already in the list is skipped silently; only the combo reset below happens.
        if (dialog.indexOfOffice(val) < 0) {
          Office office = new Office();
          boolean save = false;
          RegistryDialog dlg = new RegistryDialog(true, val, office);
          try {
            // The blank Office is replaced by dlg.data only when the dialog is confirmed; dispose
            // runs in finally even if showDialog throws.
            if (dlg.showDialog()) {
              office = dlg.data;
              save = true;
            }
          } finally {
            dlg.dispose();
          }
          if (save && office != null) {
            // An office without registers is reported and not added, so this path never stores an
            // office with an empty register list.
            if (office.registers.size() <= 0)
              AppUtils.showMessage("L'ufficio \"" + office.description + "\"\r\nnon supporta ancora nessun registro.", JOptionPane.ERROR_MESSAGE);
            else {
              dialog.offices.add(office);
              LawyerXmlStore.saveLawyers(AppUtils.dataDir + "Avvocati.xml", AppUtils.lawyers);
              // Selects the entry just appended, which is the last one.
              dialog.refreshOfficeList(dialog.offices.size() - 1);
            }
          }
        }
      }
      // The combo goes back to its blank entry after every attempt that got past the first check.
      dialog.officeCombo.setSelectedIndex(0);
    }
  }
  
}
