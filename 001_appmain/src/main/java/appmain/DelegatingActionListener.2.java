package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DelegatingActionListener implements ActionListener {

		private AboutDialog delegate;
		
		DelegatingActionListener(AboutDialog delegate) {
			this.delegate = delegate;
	   	}
	   	
		@Override
		public final void actionPerformed(ActionEvent e) {
			delegate.btOk__actionPerformed(e);
	   	}
	}
