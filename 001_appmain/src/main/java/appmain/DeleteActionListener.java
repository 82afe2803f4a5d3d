/*
 * Action listener that ignores the event's details and calls deleteSelected on the RecordPanel
 * supplied at construction.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteActionListener implements ActionListener {
	private RecordPanel panel;

	DeleteActionListener(RecordPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		panel.deleteSelected();
	}
}
