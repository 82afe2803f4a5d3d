/*
 * Action listener that calls cancel() on the BaseDialog given at construction whenever an action
 * event arrives.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LawyerCancelListener implements ActionListener {
		private BaseDialog target;

		LawyerCancelListener(BaseDialog target) {
			this.target = target;
		}

		@Override
		public final void actionPerformed(ActionEvent e) {
			target.cancel();
		}
	}
