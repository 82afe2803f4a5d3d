/*
 * Action listener that makes its AttestationDialog apply the currently selected conf type whenever
 * an action event arrives.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AttestationTypeListener implements ActionListener {

	private AttestationDialog Dialog;
	AttestationTypeListener( AttestationDialog dialog ) { Dialog = dialog; }
	@Override
	public final void actionPerformed( ActionEvent e ) { Dialog.applySelectedConfType(); }
}
