/*
 * Button handler that passes each click to the cancel method of the search dialog it was created
 * with.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AnnullaListener implements ActionListener {

		private RicercaArchivioDialog dialog;
		
		AnnullaListener(RicercaArchivioDialog dialog) {
			this.dialog = dialog;
	   	}
	   	
		@Override
		public final void actionPerformed(ActionEvent e) {
			dialog.cancel();
	   	}
	}
