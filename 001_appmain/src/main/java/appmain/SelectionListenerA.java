package appmain;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionListenerA implements ListSelectionListener {

	private PolisWebDialog owner;

	SelectionListenerA(PolisWebDialog frame) {
		owner = frame;
	}

	public final void valueChanged(ListSelectionEvent e) {

		owner.reloadFascicoli();
	}
}
