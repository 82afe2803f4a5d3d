/*
 * Clears the search criteria of the archive search dialog: each listed combo goes back to its
 * first entry and each text or date field is emptied.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NuovaRicercaListener implements ActionListener {

		private RicercaArchivioDialog dialog;
		
		NuovaRicercaListener(RicercaArchivioDialog dialog) {
			this.dialog = dialog;
	   	}
	   	
		@Override
		public final void actionPerformed(ActionEvent e) {
			// The access point, the role and the two code fields are left untouched, so a new
			// search keeps them.
			dialog.ufficioCombo.setSelectedIndex(0);
			dialog.registroCombo.setSelectedIndex(0);
			dialog.numeroRgField.setText("");
	    	dialog.annoRgField.setText("");
	    	dialog.numeroSentenzaField.setText("");
			dialog.annoSentenzaField.setText("");
	    	dialog.parteField.setText("");
	    	dialog.giudiceField.setText("");
			dialog.dataDepositoDalField.setText("");
			dialog.dataDepositoAlField.setText("");
			dialog.tipoDocumentoCombo.setSelectedIndex(0);
			dialog.parolaChiaveField.setText("");
	   	}
	}
