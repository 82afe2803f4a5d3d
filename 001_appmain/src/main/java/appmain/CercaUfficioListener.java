/*
 * Opens a list search over the labels of the combo box tagged on the clicked button and, if the
 * user confirms a pick, selects it in that combo.
 */
package appmain;

import app.ui.CodeComboBox;
import app.ui.FontSizedButton;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CercaUfficioListener implements ActionListener {

		private RicercaArchivioDialog dialog;
		
		CercaUfficioListener(RicercaArchivioDialog dialog) {
			this.dialog = dialog;
	   	}
	   	
		@Override
		public final void actionPerformed(final ActionEvent e) {
			FontSizedButton b = (FontSizedButton) e.getSource();
			// Only a button whose tag is a CodeComboBox is handled; any other click does nothing.
			if (b.tag == null || !(b.tag instanceof CodeComboBox)) return;
			CodeComboBox dstCombo = (CodeComboBox)b.tag;
		
			try {
                // Combo and list indices differ by one: combo index 4 opens the list at 3, and
                // picking list entry 3 selects combo index 4.
                SearchInListDialog sldlg = new SearchInListDialog(dstCombo.labels, 1, dstCombo.getSelectedIndex() - 1);
                if (sldlg.showDialog())
                    dstCombo.setSelectedIndex(sldlg.selectedIndex + 1);
                sldlg.dispose();
            } catch (Throwable ex) {
                AppUtils.showException(ex);
            }
            dstCombo.requestFocus();
		}
	}
