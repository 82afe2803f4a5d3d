/*
 * Provides a modal dialog base that returns the user's choice. showDialog grows the size for the
 * content offset and scaling, runs the beforeShow hook, centres the dialog on its parent and
 * blocks in setVisible(true) for modal dialogs. It returns confirmed, which cancel clears and
 * subclass handlers set before hiding.
 */
package appmain;

import app.window.WindowUtils;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

@SuppressWarnings("serial")
public abstract class BaseDialog extends JDialog {

	public BaseDialog() { setModalityType(Dialog.DEFAULT_MODALITY_TYPE); }

	public BaseDialog( Dialog owner, boolean modal ) { super(owner,modal); }

	protected boolean confirmed = false;
	protected boolean cancelLocked = false;
	protected boolean hasChanges = false;

	protected void cancel() {
		boolean ok = true;
		// With unsaved changes the user must answer yes, otherwise the dialog stays open.
		if( hasChanges )
			if( AppUtils.askYesNo(this,"ATTENZIONE\r\nAnnullare le eventuali modifiche?",0) != JOptionPane.YES_OPTION )
				ok = false;
		if( ok ) {
			confirmed = false;
			setVisible(false);
		}
	}

	private boolean shown = false;

	public boolean showDialog() {
		if( AppUtils.contentTopOffset > 1 ) {
			int w = getWidth();
			int h = getHeight();
			h += AppUtils.contentTopOffset;
			setSize(new Dimension(w,h));
		}
		if( AppUtils.scalePercent > 100 ) {
			// Both dimensions use scaleX, and the children are rescaled by the same percentage.
			setSize(new Dimension(AppUtils.scaleX(getWidth()),AppUtils.scaleX(getHeight())));
			AppUtils.scaleContainer(getContentPane(),AppUtils.scalePercent);
		}
		beforeShow();
		setLocationRelativeTo(this.getParent());
		WindowUtils.setCurrentWindow(this);
		setVisible(true);
		return confirmed;
	}

	protected void beforeShow() { }
	
	/**
	 * JDialog construction calls this. The window close button does nothing by default and is
	 * routed to DialogCloseListener, while Escape anywhere in the window goes to
	 * DialogEscapeListener.
	 */
	@Override
	protected JRootPane createRootPane() { 
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new DialogCloseListener(this));
		DialogEscapeListener escapeListener = new DialogEscapeListener(this);
		JRootPane rootPane = new JRootPane();
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(escapeListener,escape,JComponent.WHEN_IN_FOCUSED_WINDOW);
		return rootPane;
	}
}
