package appmain;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.SwingConstants;

import app.ui.FontSizedButton;
import app.ui.TextLabel;

public final class AboutDialog extends BaseDialog {

	private FontSizedButton okButton = null;
	private FontSizedButton licenseButton = null;

	public AboutDialog() {

		this(null);
	}

	private AboutDialog(Dialog parentDialog) {

		super((Dialog) null, true);

		// Any failure while building the layout is reported through AppUtils.showException, and
		// construction still completes with whatever components were already added.
		try {

			this.setName("aboutDialog");
			this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			this.setSize(new Dimension(400, 310));
			this.setResizable(false);
			this.setTitle("Informazioni su");
			// With a null layout nothing is sized automatically, so every component below needs
			// its own setBounds call.
			this.getContentPane().setLayout(null);

			TextLabel label1 = new TextLabel();

			label1.setBounds(310, 0, 100, 100);
			label1.setIcon(AppUtils.loadIcon("images/app4848.png"));

			this.getContentPane().add(label1);

			TextLabel label2 = new TextLabel();

			label2.setHorizontalAlignment(SwingConstants.CENTER);

			String txt = "SL pw 1.5.4 - java " + System.getProperty("java.runtime.version");

			// The bitness suffix comes only from AppUtils.is64Bit, giving for example "... -
			// 64bit" after the runtime version.
			if (AppUtils.is64Bit) {

				txt += " - 64bit";
			}
			else {

				txt += " - 32bit";
			}

			label2.setText(txt);

			label2.setFont(new Font(AppUtils.defaultFontName, Font.PLAIN, AppUtils.defaultFontSize));
			label2.setBounds(60, 10, 280, 15);
			this.getContentPane().add(label2);

			TextLabel label3 = new TextLabel();

			txt = "<html><center>Acme Lab<br>";
			txt += "www.acmelab.example<br>";
			txt += "help@acmelab.example</html>";

			label3.setText(txt);

			label3.setFont(new Font(AppUtils.defaultFontName, Font.PLAIN,
					AppUtils.defaultFontSize));
			// Vertical positions chain from the previous label: label2 sits at y 10, label3 at 10
			// + 20 = 30, and label4 at 30 + 60 = 90, which clears label3's 50-pixel height.
			label3.setBounds(110, label2.getY() + 20, 200, 50);
			this.getContentPane().add(label3);

			TextLabel label4 = new TextLabel();

			label4.setText("Copyright © 2015-2024 Acme Lab");

			label4.setFont(new Font(AppUtils.defaultFontName, Font.PLAIN,
					AppUtils.defaultFontSize));
			label4.setBounds(80, label3.getY() + 60, 275, 15);
			this.getContentPane().add(label4);

			this.getContentPane().add(this.getLicenseButton());
			this.getContentPane().add(this.getOkButton());
		}
		catch (Throwable e) {

			AppUtils.showException(e);
		}
	}

	private FontSizedButton getLicenseButton() {

		if (this.licenseButton == null) {

			try {

				this.licenseButton = new FontSizedButton();

				this.licenseButton.setName("btLicenza");
				this.licenseButton.setText("Licenza");
				this.licenseButton.setBounds(140, 200, 110, 28);

				this.licenseButton.addActionListener(new DelegatingActionListener(this));
			}
			catch (Throwable e) {

				AppUtils.showException(e);
			}
		}

		return this.licenseButton;
	}

	static void forwardLicense(AboutDialog parentDialog, ActionEvent e) {

		// AppUtils.exePath is concatenated directly with "lib", so it has to end with a separator
		// for this path to resolve.
		String path = AppUtils.exePath + "lib" + File.separatorChar + "licenza.txt";

		// A missing file is silently ignored, and the button then does nothing.
		if (AppUtils.fileExists(path)) {

			AppUtils.openFile(path);
		}
	}

	static void forwardClose(AboutDialog parentDialog, ActionEvent e) {

		// The flag is set before hiding, so it is already true once the dialog is no longer
		// visible.
		parentDialog.confirmed = true;

		parentDialog.setVisible(false);
	}

	private FontSizedButton getOkButton() {

		if (this.okButton == null) {

			try {

				this.okButton = new FontSizedButton();

				this.okButton.setName("btConferma");
				this.okButton.setText("Chiudi");
				// Calling getLicenseButton builds that button if needed, so the order of the two
				// getters never matters; y becomes 200 + 40 = 240, under the license button at the
				// same x.
				this.okButton.setBounds(140, this.getLicenseButton().getY()
						+ 40, 110, 28);
				this.okButton.setIcon(AppUtils
						.loadIcon("images/dialog-ok-2.png"));

				this.okButton.addActionListener(new AboutCloseListener(this));
			}
			catch (Throwable e) {

				AppUtils.showException(e);
			}
		}

		return this.okButton;
	}
}
