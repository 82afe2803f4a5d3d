/*
 * Hands each action event, together with the dialog given at construction, to AboutDialog's static
 * forwardLicense method.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DelegatingActionListener implements ActionListener {

	private AboutDialog delegate;

	DelegatingActionListener(AboutDialog dialog) {
		delegate = dialog;
	}

	public final void actionPerformed(ActionEvent e) {

		AboutDialog.forwardLicense(delegate, e);
	}
}
