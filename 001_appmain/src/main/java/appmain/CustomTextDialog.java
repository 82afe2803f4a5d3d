/*
 * Shows a modal dialog with a word-wrapped text area in a scroll pane and OK and cancel buttons,
 * placed by absolute coordinates since the layout is null. Getters create components lazily, and
 * their positions chain: the text area spans the width minus 35 and the height minus bottom. OK
 * sits 20 pixels below it and 260 from the right edge, and cancel sits 15 pixels right of OK.
 * setSize must run before the first getTextArea call. hasChanges is true, so cancel always asks
 * for confirmation.
 */
package appmain;

import app.ui.CompactScrollPane;
import app.ui.FilteredTextArea;
import app.ui.FontSizedButton;
import app.ui.TextField;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;

@SuppressWarnings("serial")
public class CustomTextDialog extends BaseDialog {

	private FilteredTextArea textArea = null;
	private FontSizedButton okButton = null;
	private FontSizedButton cancelButton = null;

	public String text = null;

	private int width = 0;
	private int height = 0;
	private int bottom = 0;

	public CustomTextDialog( Dialog owner, String paramText, int paramWidth, int paramHeight, int paramBottom ) {
	
		super(owner,true);

		text = paramText;

		width = paramWidth;
		height = paramHeight;
		bottom = paramBottom;
	
		try {
			this.setName("esEditCustomEleDialog");
			hasChanges = true;
			this.setSize(new Dimension(width, height));
			this.setResizable(false);
			this.setTitle("Personalizza");
			getContentPane().setLayout(null);
			CompactScrollPane sp = new CompactScrollPane(true);
			sp.setViewportView(getTextArea());
			// The scroll pane takes the text area's bounds, so it occupies the area's computed
			// place.
			sp.setBounds(getTextArea().getBounds());
			getContentPane().add(sp);
			getTextArea().setText(text);
			getContentPane().add(getOkButton());
			getContentPane().add(getCancelButton());
			getRootPane().setDefaultButton(getOkButton());
		}
		catch (Throwable e) { AppUtils.showException(e); }
	}

	public final FilteredTextArea getTextArea() {
		if( textArea == null ) {
			try {
				textArea = new FilteredTextArea();
				textArea.setName("edText");
				textArea.setFont(new Font(AppUtils.defaultFontName,Font.PLAIN,AppUtils.defaultFontSize));
				textArea.setColumns(20);
				textArea.setRows(20);
				textArea.setLineWrap(true);
				textArea.setWrapStyleWord(true);
				textArea.setBounds(10,10,getWidth()-35,getHeight()-bottom);
				textArea.setDocument(new TextField(16000,false));
			}
			catch (Throwable e) { AppUtils.showException(e); }
		}
		return textArea;
	}

	public final FontSizedButton getOkButton() {
		if( okButton == null ) {
			// The button is created outside the try, so a non-null button is returned even if
			// setup fails.
			okButton = new FontSizedButton();
			try {
				okButton.setName("btConferma");
				okButton.setText("OK");
				okButton.setBounds(getWidth()-260,getTextArea().getY()+getTextArea().getHeight()+20,110,28);
				okButton.setIcon(AppUtils.loadIcon("images/dialog-ok-2.png"));
				okButton.addActionListener(new TextDialogOkListener(this));
			}
			catch (Throwable e) { AppUtils.showException(e); }
		}
		return okButton;
	}

	public final FontSizedButton getCancelButton() {
		if( cancelButton == null ) {
			cancelButton = new FontSizedButton();
			try {
				cancelButton.setName("btAnnulla");
				cancelButton.setText("Esci");
				cancelButton.setBounds(getOkButton().getX()+getOkButton().getWidth()+15,getOkButton().getY(),110,28);
				cancelButton.setIcon(AppUtils.loadIcon("images/dialog-cancel-2.png"));
				cancelButton.addActionListener(new TextDialogCancelListener(this));
			}
			catch (Throwable e) { AppUtils.showException(e); }
		}
		return cancelButton;
	}
}
