/*
 * Modal-style dialog that collects a PKCS#11 library path, an optional slot number and a PIN, with
 * the confirm button's text and icon chosen by sign mode. showDialog fills the library combo from
 * saved preferences and from per-OS lists of known library locations, keeping only files that
 * exist, and picks a default before handing control to the base dialog. SmartCardConfirmListener
 * validates the choice and calls savePreferences, which writes the selected path under the base
 * key and the rest under numbered keys, the same scheme showDialog reads back. Callers then read
 * the result through getSelectedPath, getPin and getSlotIndex.
 */
package appmain;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.io.File;
import java.io.IOException;
import java.util.Properties;

import javax.swing.filechooser.FileSystemView;

import app.ui.CodeComboBox;
import app.ui.FontSizedButton;
import app.ui.PasswordField;
import app.ui.TextLabel;

public final class SmartCardDialog extends BaseDialog {

	// CONTROLLI DEL FORM
	FontSizedButton		browseButton	= new FontSizedButton();
	/**
	 * Package-visible so SmartCardConfirmListener can read the selected library path from it.
	 */
	CodeComboBox		fileCombo		= new CodeComboBox();
	private TextLabel	pathLabel		= new TextLabel();
	PasswordField		pinField		= new PasswordField();
	private TextLabel	pinLabel		= new TextLabel();
	private CodeComboBox slotCombo		= new CodeComboBox();
	private TextLabel	slotLabel		= new TextLabel();
	private FontSizedButton confirmButton = new FontSizedButton();
	private FontSizedButton cancelButton = new FontSizedButton();

	/**
	 * Set once in the constructor; it only decides the confirm button's text and icon.
	 */
	private boolean signMode = false;

	// COSTRUTTORE DEFAULT
	public SmartCardDialog(boolean vSign) {
		// Delegates to the full constructor with a null owner.
		this(null, vSign);
	}

	// COSTRUTTORE
	public SmartCardDialog(Dialog vOwner, boolean vSign) {
		super(vOwner, true);

		signMode = vSign;

		// Alias for this, used throughout the component setup below.
		SmartCardDialog x = this;

		// IMPOSTA IL LAYOUT
		super.getContentPane().setLayout(null);

		// DIMENSIONI DELLA FINESTRA
		x.setSize(new Dimension(600, 260));

		x.setBackground(SystemColor.control);

		x.setTitle("Impostazione file di libreria PKCS#11 e codice PIN della smart card");
		x.setResizable(false);

		// COMPONENTI DEL FORM

		// FILE DI LIBRERIA
		x.pathLabel.setText("Selezionare il file di libreria PKCS#11 (.dll, .so, .dylib) :");
		x.pathLabel.setBounds(new Rectangle(10, 20, 400, 15) );
		x.pathLabel.setFont(new Font(AppUtils.defaultFontName, Font.PLAIN, AppUtils.defaultFontSize) );

		// With a null layout every control is placed by hand, relative to the one above: the combo
		// 20 px below its label, the slot label 40 px below the combo, and so on down to the PIN
		// field.
		x.fileCombo.setBounds(new Rectangle(x.pathLabel.getX(), x.pathLabel.getY() + 20, 570, 23) );
		x.fileCombo.setFont(new java.awt.Font(AppUtils.inputFontName, java.awt.Font.PLAIN, AppUtils.defaultFontSize));
		x.fileCombo.setEditable(false);
		x.fileCombo.setBackground(SystemColor.control);
		x.pathLabel.setLabelFor(x.fileCombo);

		// On macOS the combo becomes editable so a path can also be typed in; elsewhere it stays
		// read-only.
		if (AppUtils.macOs) {
			x.fileCombo.setEditable(true);
		}

		x.browseButton.setText("Sfoglia");
		x.browseButton.setBounds(new Rectangle(480, 12, 100, 28) );
		x.browseButton.setIcon(AppUtils.loadIcon("images/folder-explore.png") );
		x.browseButton.addActionListener(new BrowseListener(x) );

		// SLOT
		x.slotLabel.setText("Slot:");
		x.slotLabel.setBounds(new Rectangle(x.pathLabel.getX(), x.fileCombo.getY() + 40, 50, 15) );
		x.slotLabel.setFont(new Font(AppUtils.defaultFontName, Font.PLAIN, AppUtils.defaultFontSize) );

		x.slotCombo.setBounds(new Rectangle(x.slotLabel.getX(), x.slotLabel.getY() + 20, 70, 23) );
		x.slotCombo.setFont(new Font(AppUtils.inputFontName, Font.PLAIN, AppUtils.defaultFontSize));
		x.slotCombo.setEditable(false);
		x.slotCombo.setBackground(SystemColor.control);
		// A blank first entry stands for no slot, and slots 0 to 3 follow, so combo index = slot +
		// 1, which getSlotIndex undoes.
		x.slotCombo.addItem("");
		for (int v = 0; v <= 3; v++) {
			x.slotCombo.addItem(v);
		}
		// Starting on the blank entry means getSlotIndex returns -1 unless the user picks a slot.
		x.slotCombo.setSelectedIndex(0);
		x.slotLabel.setLabelFor(x.slotCombo);

		// PIN
		x.pinLabel.setText("Digitare il codice PIN per accedere alla smart card:");
		x.pinLabel.setBounds(new Rectangle(x.pathLabel.getX(), x.slotCombo.getY() + 40, 350, 15) );
		x.pinLabel.setFont(new Font(AppUtils.defaultFontName, Font.PLAIN, AppUtils.defaultFontSize) );

		x.pinField.setBounds(new Rectangle(x.pinLabel.getX(), x.pinLabel.getY() + 20, 200, 23) );
		x.pinField.setFont(new Font(AppUtils.inputFontName, Font.PLAIN, AppUtils.defaultFontSize) );
		x.pinLabel.setLabelFor(x.pinField);

		// CONFERMA
		x.confirmButton.setBounds(new Rectangle(370, 190, 100, 28) );
		if (x.signMode) {
			x.confirmButton.setText("Firma");
			x.confirmButton.setIcon(AppUtils.loadIcon("images/document-sign-2.png"));
		}
		else {
			x.confirmButton.setText("Conferma");
		}
		// Confirm goes through SmartCardConfirmListener's checks; it is also set below as the root
		// pane's default button, so Enter runs the same checks.
		x.confirmButton.addActionListener(new SmartCardConfirmListener(x));

		// ANNULLA
		x.cancelButton.setText("Annulla");
		x.cancelButton.setBounds(new Rectangle(480, x.confirmButton.getY(), 100, 28) );
		x.cancelButton.setIcon(AppUtils.loadIcon("images/dialog-cancel-2.png"));
		x.cancelButton.addActionListener(new CancelListener(x));

		// AGGIUNTA COMPONENTI AL FORM
		super.getContentPane().add(x.pathLabel, null);
		super.getContentPane().add(x.fileCombo, null);
		super.getContentPane().add(x.browseButton, null);
		super.getContentPane().add(x.pinLabel, null);
		super.getContentPane().add(x.pinField, null);
		super.getContentPane().add(x.slotLabel, null);
		super.getContentPane().add(x.slotCombo, null);
		super.getContentPane().add(x.confirmButton, null);
		super.getContentPane().add(x.cancelButton, null);

		// IMPOSTA IL PULSANTE DI DEFAULT
		super.getRootPane().setDefaultButton(x.confirmButton);

		// GESTIONE EVENTI DELLA FINESTRA
		x.addWindowListener(new DialogWindowListener(x) );

	} // CONTRUTTORE

	/**
	 * Only paths whose file exists reach the combo, so saved entries and known locations that are
	 * absent on this machine are silently skipped.
	 */
	private void addLibraryPath(String vPath) {
		// FILE ESISTE?
		if (AppUtils.fileExists(vPath)) {
			// AGGIUNGE ALLA COMBO
			AppUtils.addComboItemIfMissing(fileCombo, vPath);
		}
	}

	// SALVATAGGIO PREFERENZE
	final void savePreferences() throws IOException {
		String vPropertiesFile;
		Properties vProperties;
		// Loads the current settings first, so keys unrelated to this dialog survive when the same
		// object is stored again.
		vPropertiesFile = AppUtils.settingsFilePath();
		vProperties = AppUtils.loadProperties(vPropertiesFile);
		// LIBRERIE PKCS#11 (CON IL FILE SELEZIONATO SEMPRE IN PRIMA POSIZIONE)
		if (this.fileCombo.getItemCount() > 0) {
			// FILE CORRENTE
			String vCurrentPath;
			vCurrentPath = (String) this.fileCombo.getSelectedItem();
			// A null or empty selection writes no base key, leaving any value already in the file
			// as it was.
			if (vCurrentPath != null && vCurrentPath.length() != 0) {
				vProperties.setProperty("last-PKCS11-file-name", vCurrentPath);
			}
			// SALVA IN SUCCESSIONE TUTTI GLI ALTRI FILE
			int vCount = 1;
			String vPath = "";
			// Example: items [A, B, C] with B selected store base key = B, key1 = A, key2 = C;
			// numbering starts at 1 and skips the selected index, so there are no gaps, which
			// matters because showDialog stops reading at the first missing key.
			for (int i = 0; i < this.fileCombo.getItemCount(); i++) {
				if (i != this.fileCombo.getSelectedIndex()) {
					vPath = (String)this.fileCombo.getItemAt(i);
					vProperties.setProperty("last-PKCS11-file-name" + Integer.valueOf(vCount).toString(), vPath);
					vCount++;
				}
			}
		}
		// SALVA LE PROPRIETA'
		AppUtils.storeProperties(vPropertiesFile, vProperties);
	}

	// RESTITUISCE IL PERCORSO DEL FILE DI LIBRERIA
	public final String getSelectedPath() {
		String vPath;
		vPath = (String)this.fileCombo.getSelectedItem();
		// Never returns null: with no selection the caller gets an empty string.
		if (vPath == null) {
			vPath = "";
		}
		return vPath;
	}

	// RESTITUISCE IL CODICE PIN
	public final String getPin() {
		return this.pinField.getPasswordString();
	}

	// RESTITUISCE IL CODICE NUMERICO DELLO SLOT SELEZIONATO
	public final int getSlotIndex() {
		// Removes the blank first entry from the index: blank gives -1, slot 0 gives 0, slot 3
		// gives 3.
		return (this.slotCombo.getSelectedIndex()-1);
	}

	// SOVRASCRIVE IL METODO
	@Override
	public final boolean showDialog() {
		// An IOException while reading settings skips the whole filling step, yet the dialog is
		// still shown with whatever the combo already held.
		try {
			// IMPOSTA IL PERCORSO DEL FILE SELEZIONATO
			String vPropertiesFile;
			SmartCardDialog x = this;
			Properties vProperties;
			vPropertiesFile = AppUtils.settingsFilePath();
			vProperties = AppUtils.loadProperties(vPropertiesFile);
			// LIBRERIE PKCS#11 (CON IL FILE SELEZIONATO SEMPRE IN PRIMA POSIZIONE)
			this.fileCombo.setSelectedIndex(-1);
			String vPath = "";
			int vCount = 0;
			vPath = vProperties.getProperty("last-PKCS11-file-name");
			// Reads the base key, then key1, key2, and so on, stopping at the first absent or
			// empty one; the counter advances even when a file is gone, so one missing library
			// does not cut the list short.
			while (vPath != null && vPath.length() > 0) {
				this.addLibraryPath(vPath);
				vCount++;
				vPath = vProperties.getProperty("last-PKCS11-file-name" + Integer.valueOf(vCount).toString());
			}
			// FILE CERCATI PER MAC OS
			if (AppUtils.macOs) {
				// FIRMA CERTA
				addLibraryPath("/Volumes/FIRMACERTA/macOS/FirmaCerta.app/Contents/Resources/fcca.app/Contents/MacOS/libbit4xpki.dylib");
				// ARUBAKEY
				addLibraryPath("/Volumes/ARUBAKEY/ArubaKey.app/Contents/Resources/libbit4ipki.dylib");
				addLibraryPath("/Volumes/ARUBAKEY/ArubaKey.app/Contents/Resources/libbit4xpki.dylib");
				addLibraryPath("/Volumes/ARUBAKEY/AK_MAC_VERSION/Arubakey.app/Contents/Resources/libbit4xpki.dylib");
				// BUSINESSKEY
				addLibraryPath("/Volumes/BUSINESSKEY/Mac/BusinessKey.app/Contents/Resources/libbit4xpki.dylib");
				addLibraryPath("/Volumes/BUSINESSKEY/Mac/DikeXLite.app/Contents/Resources/libbit4xpki.dylib");
				addLibraryPath("/Volumes/BUSINESSKEY/Mac/DikeXLite.app/Contents/Resources/libbit4ipki.dylib");
				addLibraryPath("/Volumes/BUSINESSKEY/Mac/DikeXLite.app/Contents/Resources/libbit4hipki.dylib");
				addLibraryPath("/Volumes/BUSINESSKEY/Arubakey.app/Contents/Resources/libbit4ipki.dylib");
				// ARUBA SIGN 2
				addLibraryPath("/Applications/ArubaSign2.app/Contents/Resources/libbit4ipki.dylib");
				// DIKEX
				addLibraryPath("/Applications/DikeX.app/Contents/Resources/libbit4xpki.dylib");
				addLibraryPath("/Applications/DikeX.app/Contents/Resources/libbit4ipki.dylib");
				// PINMANAGER
				addLibraryPath("/Applications/PinManager-bit4id.app/Contents/Resources/libbit4xpki.dylib");
				// ALTRE LIBRERIE DI SISTEMA
				addLibraryPath("/Library/bit4id/pkcs11/libbit4xpki.dylib");
				addLibraryPath("/usr/local/lib/libAsep11.dylib");
				addLibraryPath("/usr/local/lib/libAse11.dylib");
				addLibraryPath("/lib/libbit4ipki.dylib");
				addLibraryPath("/System/Library/bit4id/libbit4spki.bundle/Contents/MacOS/libbit4spki");
			}
			else if (AppUtils.windowsOs) {
				// UNITÀ PRESENTI
				FileSystemView vView;
				// Removable volumes are recognised by their system display name, compared as a
				// lowercase prefix, because their drive letter is not fixed.
				vView = FileSystemView.getFileSystemView();
				File[] vRoots;
				String vDisplay;
				vRoots = File.listRoots();
				// FIRMA CERTA
				String vFirmaCertaRoot = "";
				for(int i=0; i<vRoots.length; i++) {
					vDisplay = vView.getSystemDisplayName(new File(vRoots[i].getAbsolutePath()));
					// Only the first matching root is used; break stops the search there.
					if (vDisplay != null && vDisplay.toLowerCase().startsWith("firma certa") == true) {
						// A root's path such as E:\ already ends with the separator, so folder
						// names are appended to it directly.
						vFirmaCertaRoot = vRoots[i].getPath();
						break;
					}
				}
				if (vFirmaCertaRoot != null && vFirmaCertaRoot.length() > 0) {
					addLibraryPath(vFirmaCertaRoot + "FirmaCertaPortable" + File.separatorChar + "bit4xpki.dll");
				}
				// ARUBAKEY (ANCHE SU CHIAVETTA USB)
				String vArubakeyRoot = "";
				for(int i=0; i<vRoots.length; i++) {
					vDisplay = vView.getSystemDisplayName(new File(vRoots[i].getAbsolutePath()));
					if (vDisplay != null && (vDisplay.toLowerCase().startsWith("aruba key") == true || vDisplay.toLowerCase().startsWith("arubakey") == true)) {
						vArubakeyRoot = vRoots[i].getPath();
						break;
					}
				}
				if (vArubakeyRoot != null && vArubakeyRoot.length() > 0) {
					// ARUBAKEY
					addLibraryPath(vArubakeyRoot + "Main" + File.separatorChar + "bit4xpki.dll");
					addLibraryPath(vArubakeyRoot + "Main" + File.separatorChar + "bit4ipki.dll");
					addLibraryPath(vArubakeyRoot + "Main" + File.separatorChar + "bit4opki.dll");
					addLibraryPath(vArubakeyRoot + "Main" + File.separatorChar + "bit4pki.dll");
					// ARUBAKEY NELLA DIRECTORY WINDOWS
					addLibraryPath(vArubakeyRoot + "Windows" + File.separatorChar + "Main" + File.separatorChar + "bit4xpki.dll");
					addLibraryPath(vArubakeyRoot + "Windows" + File.separatorChar + "Main" + File.separatorChar + "bit4ipki.dll");
					addLibraryPath(vArubakeyRoot + "Windows" + File.separatorChar + "Main" + File.separatorChar + "bit4opki.dll");
					addLibraryPath(vArubakeyRoot + "Windows" + File.separatorChar + "Main" + File.separatorChar + "bit4pki.dll");
				}
				else {
					// ALTRIMENTI PROVA A CERCARE IN TUTTE LE UNITA' DIVERSE DA C:
					// AD ESEMPIO PER INFOCAMERE/INFOCERT
					for(int i=0; i<vRoots.length; i++) {
						// Runs only when no matching volume was found: every root whose path does
						// not start with C: is probed for two folder names with three library
						// names each.
						vDisplay = vRoots[i].getPath();
						if (vDisplay != null && vDisplay.length() > 0) {
							if (vDisplay.toUpperCase().startsWith("C:") == false) {
								addLibraryPath(vDisplay + "InfoCamere" + File.separatorChar + "bit4xpki.dll");
								addLibraryPath(vDisplay + "InfoCamere" + File.separatorChar + "bit4ipki.dll");
								addLibraryPath(vDisplay + "InfoCamere" + File.separatorChar + "bit4opki.dll");
								addLibraryPath(vDisplay + "InfoCert" + File.separatorChar + "bit4xpki.dll");
								addLibraryPath(vDisplay + "InfoCert" + File.separatorChar + "bit4ipki.dll");
								addLibraryPath(vDisplay + "InfoCert" + File.separatorChar + "bit4opki.dll");
							}
						}
					}
				}
				// LIBRERIE DI SISTEMA
				addLibraryPath("C:\\Windows\\System32\\bit4xpki.dll");
				// These system-folder libraries are tried on Windows whatever the drive search
				// found.
				addLibraryPath("C:\\Windows\\System32\\bit4ipki.dll");
				addLibraryPath("C:\\Windows\\System32\\aseCardCryptoCSP.dll");
			}
			// ALTRI FILE TIPICI DI LINUX
			else {
				// Any OS that is neither macOS nor Windows gets only these two fixed locations.
				addLibraryPath("/usr/lib/libbit4hipki.so");
				addLibraryPath("/usr/lib/libbit4spki.so");
			}

			// SE NESSUN FILE SELEZIONATO SELEZIONA IL PRIMO FILE ESISTENTE
			if (x.fileCombo.getSelectedIndex() < 0) {
				// With nothing selected, picks the first listed path whose file exists; existence
				// is checked again because the combo keeps entries added during earlier showings.
				String vLibraryPath;
				for (int i = 0; i < x.fileCombo.getItemCount(); i++) {
					vLibraryPath = x.fileCombo.getItemAt(i).toString();
					// FILE ESISTE?
					if (AppUtils.fileExists(vLibraryPath) == true) {
						// SELEZIONA IL PRIMO FILE
						x.fileCombo.setSelectedItem(vLibraryPath);
						break;
					}
				}
			}
			// ALTRIMENTI SELEZIONA LA PRIMA ENTRY
			if (x.fileCombo.getSelectedIndex() < 0 && this.fileCombo.getItemCount() > 0) {
				// Last resort: selects the first entry even if its file was not found, so a
				// non-empty list never opens with no selection.
				x.fileCombo.setSelectedIndex(0);
			}
		}
		// ERRORE DI LETTURA DELLE PROPRIETA' IGNORATO
		catch (IOException e) { }

		// SUPER
		return super.showDialog();
	}


}
