/*
 * Action listener that ignores the event's details and calls editSelected on the RecordPanel
 * supplied at construction.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditActionListener implements ActionListener {
	private RecordPanel panel;

	EditActionListener(RecordPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		panel.editSelected();
	}
}
