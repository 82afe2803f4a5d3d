package appmain;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class MainTabChangeListener implements ChangeListener {

	private PolisWebDialog owner;

	MainTabChangeListener(PolisWebDialog frame) {
		owner = frame;
	}

	public final void stateChanged(ChangeEvent e) {

		owner.updateTabControls();
	}
}
