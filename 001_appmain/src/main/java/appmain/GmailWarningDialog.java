/*
 * Warning dialog, laid out with absolute coordinates, telling the user to delete the deadlines
 * already on Google Calendar before synchronizing, to avoid duplicates. The constructor creates
 * the label first, then adds the checkbox and OK button through lazy getters that place each
 * control below the one before it. The OK button is wired to a WarningOkListener given this
 * dialog, and the checkbox getter is package-visible so other classes in appmain can reach it.
 */
package appmain;

import app.ui.EnabledCheckBox;
import app.ui.FontSizedButton;
import app.ui.TextLabel;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JDialog;
import javax.swing.SwingConstants;

@SuppressWarnings("serial")
public final class GmailWarningDialog extends BaseDialog {

	private EnabledCheckBox noWarningBox = null;
	private TextLabel warningLabel = null;
	private FontSizedButton okButton = null;

	public GmailWarningDialog() {  this(null); }

	private GmailWarningDialog( Dialog owner ) {
		super(null,true);
	
		try {
			setName("esFormGMailMsgDialog");
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			setSize(new Dimension(435,250));
			setResizable(false);
			setTitle("ATTENZIONE");
			getContentPane().setLayout(null);
			
			warningLabel = new TextLabel();
			warningLabel.setText("<html>ATTENZIONE:<br>in questa nuova versione "+
				"vengono gestiti i calendari personalizzati<br>di Google dove "+
				"possono essere riunite le scadenze di più utenti.<br>"+
				"Per evitare doppioni, prima di procedere alla sincronizzazione "+
				"è necessario eliminare tutte le eventuali scadenze già presenti<br>"+
				"tramite il pulsante 'Elimina le scadenze di tutti da Google Calendar'.</html>");
			warningLabel.setBounds(30,10,400,100);
			warningLabel.setFont(new Font(AppUtils.defaultFontName,Font.PLAIN,AppUtils.defaultFontSize));
			getContentPane().add(warningLabel);
			// The checkbox is positioned from warningLabel's bounds, so the label must already be
			// created and sized before this call.
			getContentPane().add(getNoWarningBox());
			getContentPane().add(getOkButton());
		}
		catch (Throwable e) { AppUtils.showException(e); }
	}

	final EnabledCheckBox getNoWarningBox() {
		if( noWarningBox == null ) {
			try {
				noWarningBox = new EnabledCheckBox();
				noWarningBox.setName("edNoWarning");
				noWarningBox.setText("Non mostrare più questo messaggio");
				// Sits 10 px under the label, so y = 10 + 100 + 10 = 120.
				noWarningBox.setBounds(warningLabel.getX(),warningLabel.getY()+warningLabel.getHeight()+10,300,23);
				noWarningBox.setFont(new Font(AppUtils.defaultFontName,Font.PLAIN,AppUtils.defaultFontSize));
			}
			catch (Throwable e) { AppUtils.showException(e); }
		}
		return noWarningBox;
	}

	private FontSizedButton getOkButton() {
		if( okButton == null ) {
			try {
				okButton = new FontSizedButton();
				okButton.setName("btConferma");
				okButton.setText("OK");
				// Centred with integer division, (435 - 110) / 2 = 162, and set 50 px below the
				// checkbox, at y = 170.
				okButton.setBounds((getWidth()-110)/2,getNoWarningBox().getY()+50,110,28);
				okButton.setHorizontalTextPosition(SwingConstants.LEFT);
				okButton.addActionListener(new WarningOkListener(this));
			}
			catch (Throwable e) { AppUtils.showException(e); }
		}
		return okButton;
	}
}
