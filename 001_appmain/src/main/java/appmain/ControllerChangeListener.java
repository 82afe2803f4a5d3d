/*
 * Calls the dialog's updateTabControls on every change event, ignoring the event itself, so the
 * tab controls follow each state change.
 */
package appmain;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ControllerChangeListener implements ChangeListener {

	private PolisWebDialog owner;

	ControllerChangeListener(PolisWebDialog frame) {
		owner = frame;
	}

	public final void stateChanged(ChangeEvent e) {

		owner.updateTabControls();
	}
}
