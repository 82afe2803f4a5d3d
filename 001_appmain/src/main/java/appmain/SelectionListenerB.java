package appmain;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionListenerB implements ListSelectionListener {

	private PolisWebDialog owner;

	SelectionListenerB(PolisWebDialog frame) {
		owner = frame;
	}

	public final void valueChanged(ListSelectionEvent e) {

		owner.reloadAnonFasc();
	}
}
