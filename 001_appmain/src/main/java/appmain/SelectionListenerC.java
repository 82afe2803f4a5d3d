package appmain;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionListenerC implements ListSelectionListener {

	private PolisWebDialog owner;

	SelectionListenerC(PolisWebDialog frame) {
		owner = frame;
	}

	public final void valueChanged(ListSelectionEvent e) {

		owner.reloadAnonFascParti();
	}
}
