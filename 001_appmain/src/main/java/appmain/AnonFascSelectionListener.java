/*
 * On every list selection change, calls reloadAnonFasc on the owning PolisWebDialog without
 * looking at the event.
 */
package appmain;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class AnonFascSelectionListener implements ListSelectionListener {

	private PolisWebDialog owner;

	AnonFascSelectionListener(PolisWebDialog frame) {
		owner = frame;
	}

	public final void valueChanged(ListSelectionEvent e) {

		owner.reloadAnonFasc();
	}
}
