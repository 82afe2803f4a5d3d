/*
 * On every list selection change, asks the owning PolisWebDialog to run reloadAnonFascParti; the
 * event itself is ignored.
 */
package appmain;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class AnonFascPartiSelectionListener implements ListSelectionListener {

	private PolisWebDialog owner;

	AnonFascPartiSelectionListener(PolisWebDialog frame) {
		owner = frame;
	}

	public final void valueChanged(ListSelectionEvent e) {

		owner.reloadAnonFascParti();
	}
}
