package appmain;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.border.EtchedBorder;

import app.ui.RadioButton;
import app.ui.ResizeAwarePanel;
import app.ui.TextLabel;
import app.ui.ToggleButtonGroup;

// PANNELLO PER I PULSANTI A SCELTA MULTIPLA (RADIO BUTTON)
public final class OptionGroupPanel extends ResizeAwarePanel {

	// GESTORE
	private ToggleButtonGroup buttonGroup = null;

	// LABEL PER IL TITOLO
	private TextLabel titleLabel = null;

	// NOME CARATTERE DEFAULT
	private String fontName = "Dialog";
	private int fontSize = 12;

	// ALTEZZA DELLE RIGHE
	private int rowHeight = 23;
	private int rowGap = 21;

	// CREA UNA LABEL
	private TextLabel createLabel(String vName, //NOME
			String vText, //TESTO
			int vX, //X
			int vY //Y
	) {
		TextLabel vLabel = null;

		try {
			//CREA IL COMPONENTE
			vLabel = new TextLabel(vText);

			//NOME
			vLabel.setName(vName);

			//TIPO CARATTERE
			vLabel.setFont(new Font(this.fontName, Font.PLAIN, this.fontSize));

			//POSIZIONE E DIMENSIONI
			vLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
			final FontMetrics vMetrics;
			vMetrics = vLabel.getFontMetrics(vLabel.getFont());
			vLabel.setBounds(10, 5, vMetrics.stringWidth(vLabel.getText() + "  "), this.rowHeight);
		}
		catch (Throwable e) {
			AppUtils.showException(e);
		}

		return vLabel;
	}

	// CREA UNA RIGA DI PULSANTI RADIO
	private RadioButton createRadioButton(String vName, //NOME
										  String vText, //TESTO
										  int vX, //X
										  int vY, //Y
										  int vWidth //LARGHEZZA
	) {
		RadioButton vButton = null;

		try {
			//CREA IL PULSANTE RADIO
			vButton = new RadioButton();

			//NOME
			vButton.setName(vName);

			vButton.setSelected(false);

			//TIPO CARATTERE
			vButton.setFont(new Font(this.fontName, Font.PLAIN, this.fontSize));

			//TESTO
			vButton.setText(vText);

			//DIMENSIONI E POSIZIONE
			vButton.setBounds(vX, vY, vWidth, this.rowHeight);
		}
		catch (Throwable e) {
			AppUtils.showException(e);
		}

		return vButton;
	}

	// COSTRUTTORE CON CARATTERE PERSONALIZZATO
	// (LARGHEZZA 400, DUE COLONNE, PRIMA OPZIONE SELEZIONATA)
	public OptionGroupPanel(String vName,
			String vTitle,
			int vX,
			int vY,
			int vWidth,
			String[] vTexts,
			int vColumns,
			int vSelectedIndex,
			String vFontName,
			int vFontSize, // CORPO DEL TESTO
			int vRowHeight,
			int vRowGap) {
		super();

		// FONT
		this.fontName = vFontName;
		this.fontSize = vFontSize;
		// ALTEZZA DELLE RIGHE
		this.rowHeight = vRowHeight;
		this.rowGap = vRowGap;

		// OPZIONI
		this.layoutOptions(vName, vTitle, vX, vY, 400, vTexts, 2, 0);
	}

	// COSTRUTTORE (PRIMA OPZIONE SELEZIONATA)
	public OptionGroupPanel(String vName,
						   String vTitle,
						   int vX,
						   int vY,
						   int vWidth,
						   String[] vTexts,
						   int vColumns,
						   int vSelectedIndex) {
		super();

		this.layoutOptions(vName, vTitle, vX, vY, vWidth, vTexts, vColumns, 0);
	}

	/**
	 * LAYS OUT THE TITLE LABEL AND ONE RADIO BUTTON PER TEXT. THE TITLE LABEL IS ALWAYS ADDED
	 * FIRST, EVEN WHEN EMPTY, SO RADIO I IS COMPONENT I+1; THE INDEX METHODS BELOW RELY ON THIS. A
	 * NULL TEXT ARRAY THROWS BEFORE THE TRY.
	 */
	private void layoutOptions(String vName,
						   String vTitle,
						   int vX,
						   int vY,
						   int vWidth,
						   String[] vTexts,
						   int vColumns,
						   int vSelectedIndex) {
		// COLONNE E RIGHE
		int vGap = this.rowGap;
		int n = vTexts.length;
		// SE I CAMPI SONO POCHI IN UN'UNICA COLONNA
		if (vColumns <= 0) {
			// AUTOMATIC COLUMNS: UP TO 10 TEXTS USE ONE COLUMN. MORE TEXTS USE CEIL(N/10) COLUMNS
			// OF 10 ROWS, CAPPED AT 2 COLUMNS. E.G. 15 TEXTS GIVE 2 COLUMNS OF 10 ROWS, AND 25
			// TEXTS GIVE 2 COLUMNS OF 13 ROWS.
			vColumns = 1;
			// OLTRE 10 CAMPI IN PIU' COLONNE (MASSIMO 2)
			if (n > 10) {
				vColumns = (n+10-1)/10;
				n = 10;
				if (vColumns > 2) {
					vColumns = 2;
					n = (vTexts.length+2-1)/2;
				}
			}
		}
		// COLONNE SPECIFICATE
		else {
			// ROWS ARE CEIL(TEXTS/COLUMNS), E.G. 7 TEXTS IN 3 COLUMNS GIVE 3 ROWS. MORE THAN 8
			// COLUMNS ARE CAPPED AT 8. COLUMNS ARE NEVER 0 AFTER THIS, SO THE WIDTH DIVISION BELOW
			// CANNOT DIVIDE BY ZERO.
			n = (vColumns + vTexts.length - 1) / vColumns;
			if (vColumns > 8) {
				n = (vTexts.length + 8 - 1) / 8;
				vColumns = 8;
			}
		}

		try {
			//NOME DEL GRUPPO
			this.setName(vName);

			//BORDO
			this.setBorder(new EtchedBorder());

			//SETTA IL LAYOUT SENZA GESTIONE AUTOMATICA
			this.setLayout(null);

			// TOP E HEIGHT
			int vTop = 5;
			// WITH THE DEFAULT SIZES AND 3 ROWS THIS IS 23 + 21*3 = 86 PIXELS, PLUS 23 MORE WHEN A
			// TITLE IS SHOWN.
			int vHeight = this.rowHeight + vGap * n;

			// TITOLO (NOT NULL)
			if (vTitle != null && vTitle.length() > 0) {
				// ALTEZZA DELLA LABEL
				vHeight += this.rowHeight;

				// LABEL
				this.titleLabel = createLabel("lb" + vName, vTitle, 10, 5);
				this.add(this.titleLabel);

				// TOP
				vTop += this.rowHeight;
			}
			// PANNELLO SENZA TITOLO (PER EVITARE GLI SPAZI)
			else {
				// TITOLO VUOTO
				this.titleLabel = createLabel("lb" + vName, vTitle, 10, 5);
				this.add(this.titleLabel);
				// TOP
				vTop += 5;
			}

			//DIMENSIONI E POSIZIONE (DA COLONNE E RIGHE)
			this.setBounds(vX, vY, vWidth, vHeight);

			//CREA IL GESTORE SUI RADIO BUTTON
			this.buttonGroup = new ToggleButtonGroup();

			// CREA LE OPZIONI
			final int vRadioWidth = (vWidth/vColumns)-20;
			// BUTTONS FILL A COLUMN TOP DOWN AND MOVE TO THE NEXT COLUMN AFTER N ROWS. EACH BUTTON
			// IS (WIDTH/COLUMNS)-20 WIDE, E.G. 400/2-20 = 180.
			int col = 0, row = 0;
			for (int i = 0; i < vTexts.length; i++) {
				// CREA UNA NUOVA ENTRY
				RadioButton vRadio = null;
				vRadio = createRadioButton(vName + new Integer(i + 1).toString(), vTexts[i], 10+col*vRadioWidth, vTop+row*vGap, vRadioWidth);
				this.buttonGroup.add(vRadio);
				// SELEZIONA
				if (vSelectedIndex == i) {
					vRadio.setSelected(true);
				}
				// AGGIUNGE LA NUOVA ENTRY
				this.add(vRadio);

				// COLONNA E RIGA DI AGGANCIO
				row++;
				if (row == n) {
					row = 0;
					col++;
				}
			}
		}
		catch (Throwable e) {
			AppUtils.showException(e);
		}
	}

	// RESTITUISCE LA CHIAVE SELEZIONATA
	public final int getSelectedIndex() {
		// STARTS AT 1 TO SKIP THE TITLE LABEL. RETURNS -1 WHEN NO BUTTON IS SELECTED.
		for (int i = 1; i < this.getComponentCount(); i++) {
			if (this.getComponent(i) instanceof RadioButton && ((RadioButton) this.getComponent(i)).isSelected()) {
				return i - 1;
			}
		}
		return -1;
	}

	// IMPOSTA LA CHIAVE SELEZIONATA
	public final void setSelectedIndex(int index) {
		// INDICE VALIDO
		if (index >= 0) {
			// SELEZIONA IL COMPONENTE
			RadioButton vButton;
			// THE INDEX IS SHIFTED BY ONE FOR THE TITLE LABEL. AN INDEX PAST THE LAST BUTTON
			// THROWS.
			vButton = (RadioButton)this.getComponent(index + 1);
			vButton.setSelected(true);
			// NOTIFICA IL PRIMO LISTENER
			if (vButton.getActionListeners().length > 0) {
				// ONLY THE FIRST LISTENER IS CALLED, WITH AN EMPTY COMMAND, SO CODE REACTING TO A
				// SELECTION ALSO RUNS ON CHANGES MADE FROM CODE.
				final ActionListener vListener;
				vListener = vButton.getActionListeners()[0];
				vListener.actionPerformed(new ActionEvent(vButton, 0, ""));
			}
		}
		// SE INDICE NON VALIDO DESELEZIONA TUTTI I RADIO
		else {
			// RESET
			this.buttonGroup.clearSelection();
			// DESELEZIONA TUTTI
			for (int i = 0; i < this.getComponentCount(); i++) {
				// THE GROUP SELECTION IS CLEARED FIRST, THEN EVERY BUTTON IS UNSET, SO NO BUTTON
				// IS LEFT SELECTED.
				if (this.getComponent(i) instanceof RadioButton) {
					((RadioButton)this.getComponent(i)).setSelected(false);
				}
			}
		}
	}

	// ABILITA O DISABILITA I RADIO BUTTON
	@Override
	public final void setEnabled(boolean vEnabled) {
		// THE LOOP FROM 1 COVERS ONLY THE BUTTONS. THE TITLE LABEL AT POSITION 0 IS SET
		// SEPARATELY.
		super.setEnabled(vEnabled);
		boolean b = vEnabled;
		// AZIONE PER I PULSANTI
		for (int i = 1; i < this.getComponentCount(); i++) {
			// ABILITA O DISABILITA
			this.getComponent(i).setEnabled(b);
		}
		// TITOLO (NULLABLE)
		if (this.titleLabel != null) {
			this.titleLabel.setEnabled(vEnabled);
		}
	}


}
