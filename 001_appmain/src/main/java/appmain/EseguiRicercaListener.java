/*
 * Checks the archive search dialog's inputs and, if all of them pass, copies them into the
 * dialog's settings object and into static fields of CourtCaseService, then confirms and hides the
 * dialog. Validation stops at the first failing field, shows an error and focuses that field. A
 * chosen office is also written to the settings file so it can be restored later.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;
import javax.swing.JOptionPane;

final class EseguiRicercaListener implements ActionListener {

		private RicercaArchivioDialog dialog;
		
		EseguiRicercaListener(RicercaArchivioDialog dialog) {
			this.dialog = dialog;
	   	}
	   	
		@Override
		public final void actionPerformed(ActionEvent e) {
		
			// Punto di accesso
			String pda = (String)dialog.getPdaField().getSelectedItem();
			// A null selection becomes empty text, so the blank check below catches it in the same
			// way as whitespace-only text.
			if (pda == null) pda = "";
			
			// Each later check runs only while ok is still true, in the order access point, role,
			// office, register, R.G. year and document year, so only the first failing field is
			// reported.
			boolean ok = true;
			if (pda.trim().length() == 0) {
				AppUtils.showMessage("Specificare il punto d'accesso per PolisWeb", JOptionPane.ERROR_MESSAGE);
				dialog.getPdaField().requestFocus(); 
				ok = false;
			} else if (dialog.ruoloSenderCombo.getSelectedIndex() < 0) {
				AppUtils.showMessage("Nessun ruolo utente selezionato", JOptionPane.ERROR_MESSAGE);
				dialog.ruoloSenderCombo.requestFocus(); 
				ok = false;
			} else {
				String  s;
				
				// Ufficio
				s = dialog.ufficioCombo.getSelectedValue();
				// Two specific office codes are refused; the combo is reset to index 0, which the
				// copy step below stores as no office.
				if (s != null && s.length() > 0
					&& (s.equals("99999CSCMO") || s.equals("80417740588"))) {
					AppUtils.showMessage("L'ufficio \"" + dialog.ufficioCombo.getSelectedItem() + "\"\r\n" +
									 "non supporta questa operazione.", JOptionPane.ERROR_MESSAGE);
					dialog.ufficioCombo.setSelectedIndex(0);
					ok = false;
				}
				
				// Registro
				if (ok && dialog.registroCombo.getSelectedIndex() < 0 ) {
					AppUtils.showMessage("Nessun registro selezionato", JOptionPane.ERROR_MESSAGE);
					dialog.registroCombo.requestFocus(); 
					ok = false;
				}
				
				// Anno di ruolo generale
				if (ok) {
					s = dialog.annoRgField.getText().trim();
					// An empty year passes; only a non-empty year must pass the field's own
					// validate check.
					if (s != null && s.length() > 0 && !dialog.annoRgField.validate((String[]) null)) {
						AppUtils.showMessage("Anno R.G. non valido", JOptionPane.ERROR_MESSAGE);
						dialog.annoRgField.requestFocus();
			   			ok = false;
				   	} 
		   		}
				
				// Anno documento
				if (ok) {
					s = dialog.annoSentenzaField.getText().trim();
					if (s != null && s.length() > 0 && !dialog.annoSentenzaField.validate((String[]) null)) {
						AppUtils.showMessage("Anno documento non valido", JOptionPane.ERROR_MESSAGE);
						dialog.annoSentenzaField.requestFocus();
			   			ok = false;
				   	} 
		   		}
			}
				
			if (ok) {
				// Values are copied only after every check has passed; if anything here throws,
				// the exception is shown and the dialog stays visible, because confirmed and
				// setVisible come last.
				try {
					// Memorizza punto di accesso
					CourtCaseService.baseUrl = ((String)dialog.getPdaField().getSelectedItem()).trim();
					
					// Ruolo
					int roleIndex = dialog.ruoloSenderCombo.getSelectedIndex();
					// roleIndex selects the entry of roleCodes at the same position, so that array
					// must follow the combo's order; the chosen code and the two trimmed code
					// fields are then stored and passed to saveLawyer with the dialog subtitle.
					if (roleIndex >= 0) {
						CourtCaseService.defaultCourtId = CourtCaseService.roleCodes[roleIndex];
						CourtCaseService.applicationRole = dialog.codFiscalePaField.getText().trim();
						CourtCaseService.lastResponse = dialog.codUnivocoPaField.getText().trim();
						AppUtils.saveLawyer(dialog.dialogSubtitle, CourtCaseService.defaultCourtId, CourtCaseService.lastResponse);
					}
					
					// Ufficio
					roleIndex = dialog.ufficioCombo.getSelectedIndex();
					// Index 0 means no office and stores empty code and name; for example, index 2
					// copies values[2] and labels[2]. The register combo below follows the same
					// rule.
					if (roleIndex > 0) {
						dialog.settings.officeCode = (String) dialog.ufficioCombo.values.get(roleIndex);
						dialog.settings.officeName = (String) dialog.ufficioCombo.labels.get(roleIndex);
					} else {
						dialog.settings.officeCode = "";
						dialog.settings.officeName = "";
					}
					
					// Registro e numeri di ruolo generale
					if (dialog.registroCombo.getSelectedIndex() == 0) dialog.settings.registro = "";
					else dialog.settings.registro = (String) dialog.registroCombo.values.get(dialog.registroCombo.getSelectedIndex());
					dialog.settings.annoRg = dialog.annoRgField.getText().trim();
					dialog.settings.numeroRg = dialog.numeroRgField.getText().trim();
					
					// Altri campi
					dialog.settings.parte = dialog.parteField.getText().trim();
					dialog.settings.giudice = dialog.giudiceField.getText().trim();
					dialog.settings.reserved1 = "";
					dialog.settings.reserved2 = "";
					dialog.settings.reserved3 = "";
					dialog.settings.numeroSentenza = dialog.numeroSentenzaField.getText().trim();
					dialog.settings.annoSentenza = dialog.annoSentenzaField.getText().trim();
					
					// Data deposito
					dialog.settings.dataDepositoDal = dialog.dataDepositoDalField.getValue();
					dialog.settings.dataDepositoAl = dialog.dataDepositoAlField.getValue();
					
					// Parola chiave
					dialog.settings.parolaChiave = dialog.parolaChiaveField.getText().trim();
					
					// Tipo documento
					if (dialog.tipoDocumentoCombo.getSelectedIndex() > 0) {
						// As with office and register, index 0 of the document type combo stores
						// an empty string rather than a code.
						dialog.settings.tipoDocumento = (String) dialog.tipoDocumentoCombo.values.get(dialog.tipoDocumentoCombo.getSelectedIndex());
					} else dialog.settings.tipoDocumento = "";

					// Restanti campi
					dialog.settings.reserved4 = "";
					
					// Salva nel file di configurazione l'ultimo ufficio selezionato
					if (!CourtCaseService.testMode && dialog.settings.officeCode != null && dialog.settings.officeCode.trim().length() > 0) {
			    		// Legge impostazioni
			    		String settingsPath = AppUtils.settingsFilePath();
						// Runs only outside test mode and only when an office code is set; the
						// whole file is read, last-uff-cod is updated and the file is written
						// back, so its other keys are kept.
						Properties settings = AppUtils.loadProperties(settingsPath);

						AppUtils.lastOfficeCode = dialog.settings.officeCode;
						settings.setProperty("last-uff-cod", AppUtils.lastOfficeCode);
						
						// Salva Impostazioni
				   		AppUtils.storeProperties(settingsPath, settings);
		        	}
					
					// Conferma
					dialog.confirmed = true;
					
					// confirmed is already true when the dialog is hidden, so any code that runs
					// after it closes sees the search as accepted.
					dialog.setVisible(false);
				} catch (Exception ex) {
				 	AppUtils.showException(ex);
				}
			}
		}
	}
