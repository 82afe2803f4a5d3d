/*
 * On every list selection change, calls reloadFascicoli on the owning PolisWebDialog without
 * looking at the event.
 */
package appmain;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class FascicoliSelectionListener implements ListSelectionListener {

	private PolisWebDialog owner;

	FascicoliSelectionListener(PolisWebDialog frame) {
		owner = frame;
	}

	public final void valueChanged(ListSelectionEvent e) {

		owner.reloadFascicoli();
	}
}
