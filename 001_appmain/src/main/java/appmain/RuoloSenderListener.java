/*
 * Shows or hides the extra code fields of the search dialog to match the role chosen in the role
 * combo.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RuoloSenderListener implements ActionListener {

		private RicercaArchivioDialog dialog;
		
		RuoloSenderListener(RicercaArchivioDialog dialog) {
			this.dialog = dialog;
	   	}
	   	
		@Override
		public final void actionPerformed(ActionEvent e) {
			int roleIndex = dialog.ruoloSenderCombo.getSelectedIndex();
			if (roleIndex >= 0) {
				String roleCode = (String) dialog.ruoloSenderCombo.values.get(roleIndex);
				// Role code PARTE makes the unique code field and its label visible; any other
				// code hides both code fields and their labels. With no selection nothing changes.
				if (roleCode != null && roleCode.equals("PARTE")) {
					dialog.codUnivocoPaField.setVisible(true);
					dialog.lbCodUnivocoPa.setVisible(true);
				} else {
					dialog.codFiscalePaField.setVisible(false);
					dialog.lbCodFiscalePa.setVisible(false);
					dialog.codUnivocoPaField.setVisible(false);
					dialog.lbCodUnivocoPa.setVisible(false);
				}
			}
		}
	}
