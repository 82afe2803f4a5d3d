/*
 * Handles only windowClosing, passing it to the frame's exitApplication; other window events keep
 * WindowAdapter's empty handlers.
 */
package appmain;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ClosingListener extends WindowAdapter {

	private MainFrame owner;

	ClosingListener(MainFrame frame) {
		owner = frame;
	}

	public final void windowClosing(WindowEvent e) {

		owner.exitApplication();
	}
}
