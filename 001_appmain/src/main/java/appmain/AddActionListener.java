/*
 * Action listener that ignores the event and asks the RecordPanel given at construction to focus
 * its table.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddActionListener implements ActionListener {
	private RecordPanel panel;

	AddActionListener(RecordPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		panel.focusTable();
	}
}
