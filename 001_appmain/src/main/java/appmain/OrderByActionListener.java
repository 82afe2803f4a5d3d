/*
 * Forwards each action event to PolisWebDialog.orderByActionPerformed with the owning
 * PolisWebDialog it holds.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OrderByActionListener implements ActionListener {

	private PolisWebDialog owner;

	OrderByActionListener(PolisWebDialog frame) {
		owner = frame;
	}

	public final void actionPerformed(ActionEvent e) {

		PolisWebDialog.orderByActionPerformed(owner, e);
	}
}
