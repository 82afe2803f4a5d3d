/*
 * Builds and edits the text of a conformity attestation in a modal text dialog, reusing the text
 * area, OK and cancel buttons from CustomTextDialog. The constructor stores its inputs, adds a
 * placement option group, a lawyer-data button and a type combo, seeds the text area from the
 * given text or a per-type template, then looks up the lawyer by tax code. The static builders
 * replace the @@<TAG>@@ placeholders with lawyer, party, document and office data.
 * setAttestationText joins them and writes the text area; editLawyerData and applySelectedConfType
 * call it again, which replaces whatever the user had typed.
 */
package appmain;

import app.ui.CodeComboBox;
import app.ui.FontSizedButton;
import app.ui.TextLabel;
import java.awt.Dialog;
import java.awt.Font;
import java.util.Vector;

import javax.swing.JOptionPane;

@SuppressWarnings("serial")
public final class AttestationDialog extends CustomTextDialog {

	private String taxCode = null;
	private CaseInfo office = null;
	private String description = null;
	private Lawyer professional = null;
	private LibraryEntry[] parties = null;
	/**
	 * Default when no type is given; getSelectedConfType also returns it when the combo has no
	 * selection.
	 */
	private ConfigKeys confType = ConfigKeys.aConfNone;
	private String attestationText = null;
	private boolean standalone = false;

	private OptionGroupPanel placementGroup = null;
	private FontSizedButton setDataButton = null;
	private TextLabel typeLabel = null;
	private CodeComboBox typeCombo = null;

	public AttestationDialog( Dialog owner, String theTaxCode, CaseInfo theOffice, String theDescription, LibraryEntry[] theParties,
	                          ConfigKeys theConfType, String theText, boolean theStandalone ) {
	
		// Width 600, height 350 and bottom 150 give a text area at (10,10) of 565x200, with OK at
		// x 340 and y 230, below which the extra controls are laid out.
		super(owner,"",600,350,150);

		taxCode = theTaxCode;
		office = theOffice;
		description = theDescription;
		parties = theParties;
		confType = theConfType;
		attestationText = theText;
		standalone = theStandalone;
	
		try {
			setName("ESEditFormulaAutenticaDialog");
			setTitle("ATTESTAZIONE DI CONFORMITA'");
			getTextArea().setRows(10);
			getContentPane().add(getPlacementGroup());
			getContentPane().add(getSetDataButton());
			getContentPane().add(getTypeCombo());
			typeLabel = new TextLabel();
			typeLabel.setText("Tipo attestazione conformità");
			// The label sits 20 pixels above the combo, at the OK button's y of 230.
			typeLabel.setBounds(getTypeCombo().getX(),getTypeCombo().getY()-20,200,15);
			typeLabel.setFont(new Font(AppUtils.defaultFontName,Font.PLAIN,AppUtils.defaultFontSize));
			typeLabel.setLabelFor(getTypeCombo());
			getContentPane().add(typeLabel);
			// The combo order is ScanOrig, ScanCopia, CopiaInf; any other type, including
			// aConfAutoCopiaInfExt, falls back to index 0.
			int index = 0;
			switch( confType ) {
				case aConfAutoScanOrig:  index = 0; break;
				case aConfAutoScanCopia: index = 1; break;
				case aConfAutoCopiaInf:  index = 2; break;
				default: break;
			}
			getTypeCombo().setSelectedIndex(index);
			// The listener is added only after the initial index is set.
			getTypeCombo().addActionListener(new AttestationTypeListener(this));
			
			getCancelButton().setText("Annulla");

			// A null or empty text gets the template for the type; an unknown type leaves it
			// empty. Only the Ext template carries lawyer, party and office tags.
			if( (attestationText == null) || (attestationText.length() <= 0) ) {
				attestationText = "";
				switch( confType ) {
					case aConfAutoScanOrig:
						attestationText = "@@<DESCRIZIONEDOCUMENTO>@@"+
							"@@<INTERVALLOPAGINE-MULTIDOC>@@ è conforme al rispettivo originale analogico";
						break;
					case aConfAutoScanCopia:
						attestationText = "@@<DESCRIZIONEDOCUMENTO>@@"+
							"@@<INTERVALLOPAGINE-MULTIDOC>@@ è conforme alla rispettiva copia conforme analogica";
						break;
					case aConfAutoCopiaInf:
						attestationText = "@@<DESCRIZIONEDOCUMENTO>@@"+
							"@@<INTERVALLOPAGINE-MULTIDOC>@@ è copia conforme estratta dai registri informatici";
						break;
					case aConfAutoCopiaInfExt:
						attestationText = "ATTESTAZIONE DI CONFORMITA'\n"+
							"Il sottoscritto @@<AVVTITOLO>@@@@<AVVNOME>@@ @@<AVVCOGNOME>@@, cod. fiscale @@<AVVCODFISC>@@,\n"+
							"procuratore domiciliatario di @@<PARTEDENOMINAZIONE>@@, cod. fiscale/partita iva @@<PARTECODFISC>@@,\n"+
							"attesta, ai sensi della normativa vigente, che la presente copia informatica\n"+
							"@@<DESCRIZIONEDOCUMENTO>@@@@<INTERVALLOPAGINE-MULTIDOC>@@ è conforme al corrispondente documento contenuto nel fascicolo informatico\n"+
							"iscritto presso @@<UFFDES>@@ al Registro @@<REGISTRODES>@@ con N.R.G. @@<NRG>@@\n"+
							"@@<LUOGO>@@, lì @@<OGGI>@@";
						break;
					default: break;
				}
			}

			getTextArea().setText(attestationText);
			
			// Standalone mode offers the type combo, while the other mode offers only the
			// placement choice.
			if( standalone ) getPlacementGroup().setVisible(false);
			else getTypeCombo().setVisible(false);

			AppUtils.updateOfficesFromFile(taxCode);
			professional = AppUtils.findLawyer(AppUtils.lawyers,taxCode);
			// If no lawyer matches, the dialog stays open with the unfilled template, and
			// editLawyerData does nothing because professional is null.
			if( professional == null ) {
				AppUtils.showMessage("Errore in lettura file Professionisti per il codice fiscale "+taxCode,JOptionPane.ERROR_MESSAGE);
				return;
			}
			// In non-standalone mode the built text overwrites theText, so a caller's text is kept
			// only in standalone mode.
			if( !standalone ) setAttestationText(confType);
			// A blank surname opens the lawyer editor at once, before the dialog is shown.
			if( (professional.surname == null) || (professional.surname.length() <= 0) ) editLawyerData();
		}
		catch (Throwable e) { AppUtils.showException(e); }
	}

	/**
	 * Lazily built at the text area's x and the OK button's y, so both must be creatable at this
	 * point.
	 */
	public final OptionGroupPanel getPlacementGroup() {
		if( placementGroup == null ) {
			try {
				String[] labels = { "in calce all'ultima pagina", "in una nuova pagina" };
				placementGroup = new OptionGroupPanel("rgImpagina","aggiungi attestazione di conformità",
				                                      getTextArea().getX(),getOkButton().getY(),300,labels,1,0);
			}
			catch (Throwable e) { AppUtils.showException(e); }
		}
		return placementGroup;
	}

	// Replaces tagpat with value; an empty value falls back to tagname, the title tag defaults to "Avv."
	private static String replaceTag( String text, String value, String tagname, String tagpat ) {
		String str = text;
		// Title rule: null or empty becomes "Avv. ", "-" becomes "" with no trailing space, and
		// "Dott." becomes "Dott. ". The space separates the title from the name tag that follows
		// it directly.
		if( tagpat.equals("@@<AVVTITOLO>@@") ) {
			if( (value != null) && (value.length() > 0) ) { if( value.equals("-") ) value = ""; }
			else value = "Avv.";
			if( value.length() > 0 ) value = value + " ";
		}
		else if( (value == null) || (value.length() <= 0) ) value = tagname;
		str = str.replace(tagpat,value);
		return str;
	}

	/**
	 * Returns the fixed heading that precedes the short templates, with the title, name, surname
	 * and fiscal code filled in through the same rules as buildAttestationText.
	 */
	public static String buildHeader( Lawyer professional ) {
		String text = "ATTESTAZIONE DI CONFORMITA'\n"+
		              "Il sottoscritto @@<AVVTITOLO>@@@@<AVVNOME>@@ @@<AVVCOGNOME>@@, "+
		              "cod. fiscale @@<AVVCODFISC>@@,\n"+
		              "attesta, ai sensi della normativa vigente, che il presente documento";
		text = replaceTag(text,professional.title,"","@@<AVVTITOLO>@@");
		text = replaceTag(text,professional.name,"<AVV-NOME>","@@<AVVNOME>@@");
		text = replaceTag(text,professional.surname,"<AVV-COGNOME>","@@<AVVCOGNOME>@@");
		// The fiscal code has no fallback and is inserted as it is.
		text = text.replace("@@<AVVCODFISC>@@",professional.fiscalCode);
		return text;
	}

	/**
	 * The leading newline puts "<city>, lì <today>" on its own line. A missing city becomes
	 * "<LUOGO>".
	 */
	public static String buildFooter( Lawyer professional ) {
		String text = "\n"+"@@<LUOGO>@@, lì @@<OGGI>@@";
		text = replaceTag(text,professional.address.city,"<LUOGO>","@@<LUOGO>@@");
		text = text.replace("@@<OGGI>@@",DateUtil.formatDate(DateUtil.currentDate()));
		return text;
	}

	/**
	 * Fills the per-type template. Replacements for tags that the template lacks change nothing,
	 * so the same sequence serves all types. Office tags and, outside standalone mode, page range,
	 * place and date are resolved here; in standalone mode those three stay as tags.
	 */
	public static String buildAttestationText( ConfigKeys confType, Lawyer professional, String description,
	                                           LibraryEntry[] parties, CaseInfo office, boolean standalone ) {
		String text = "";
		switch( confType ) {
			case aConfAutoScanOrig:
				text = "@@<DESCRIZIONEDOCUMENTO>@@"+
					"@@<INTERVALLOPAGINE-MULTIDOC>@@ è conforme al rispettivo originale analogico";
				break;
			case aConfAutoScanCopia:
				text = "@@<DESCRIZIONEDOCUMENTO>@@"+
					"@@<INTERVALLOPAGINE-MULTIDOC>@@ è conforme alla rispettiva copia conforme analogica";
				break;
			case aConfAutoCopiaInf:
				text = "@@<DESCRIZIONEDOCUMENTO>@@"+
					"@@<INTERVALLOPAGINE-MULTIDOC>@@ è copia conforme estratta dai registri informatici";
				break;
			case aConfAutoCopiaInfExt:
				text = "ATTESTAZIONE DI CONFORMITA'\n"+
					"Il sottoscritto @@<AVVTITOLO>@@@@<AVVNOME>@@ @@<AVVCOGNOME>@@, cod. fiscale @@<AVVCODFISC>@@,\n"+
					"procuratore domiciliatario di @@<PARTEDENOMINAZIONE>@@, cod. fiscale/partita iva @@<PARTECODFISC>@@,\n"+
					"attesta, ai sensi della normativa vigente, che la presente copia informatica\n"+
					"@@<DESCRIZIONEDOCUMENTO>@@@@<INTERVALLOPAGINE-MULTIDOC>@@ è conforme al corrispondente documento contenuto nel fascicolo informatico\n"+
					"iscritto presso @@<UFFDES>@@ al Registro @@<REGISTRODES>@@ con N.R.G. @@<NRG>@@\n"+
					"@@<LUOGO>@@, lì @@<OGGI>@@";
				break;
			default: break;
		}

		text = replaceTag(text,professional.title,"","@@<AVVTITOLO>@@");
		text = replaceTag(text,professional.name,"<AVV-NOME>","@@<AVVNOME>@@");
		text = replaceTag(text,professional.surname,"<AVV-COGNOME>","@@<AVVCOGNOME>@@");
		text = text.replace("@@<AVVCODFISC>@@",professional.fiscalCode);

		// Only the first party is used. With no parties, both party tags get their marker text.
		if( (parties != null) && (parties.length > 0) ) {
			text = replaceTag(text,parties[0].name,"<PARTE-DENOMINAZIONE>","@@<PARTEDENOMINAZIONE>@@");
			text = replaceTag(text,parties[0].value,"<PARTE-CODFISC>","@@<PARTECODFISC>@@");
		}
		else {
			text = replaceTag(text,"","<PARTE-DENOMINAZIONE>","@@<PARTEDENOMINAZIONE>@@");
			text = replaceTag(text,"","<PARTE-CODFISC>","@@<PARTECODFISC>@@");
		}

		// The description is reduced to its file name and wrapped in double quotes.
		text = text.replace("@@<DESCRIZIONEDOCUMENTO>@@","\""+AppUtils.fileNameOf(description)+"\"");

		// Outside standalone mode the page-range tag is removed and the place and date are filled
		// in.
		if( !standalone ) {
			text = text.replace("@@<INTERVALLOPAGINE-MULTIDOC>@@","");
			text = replaceTag(text,professional.address.city,"<LUOGO>","@@<LUOGO>@@");
			text = text.replace("@@<OGGI>@@",DateUtil.formatDate(DateUtil.currentDate()));
		}

		if( office != null ) {
			String s = AppUtils.officeName(office.codUfficio);
			if( (s != null) && (s.length() > 0) ) {
				// Adds an Italian article by prefix: "Tribunale di X" becomes "il Tribunale di X"
				// and "Corte ..." becomes "la Corte ...". Other names are unchanged, and a null or
				// empty name becomes "<UFFICIO>" in replaceTag.
				if( s.toLowerCase().startsWith("corte") || s.toLowerCase().startsWith("procura") ) s = "la "+s;
				else
				if( s.toLowerCase().startsWith("giudice") || s.toLowerCase().startsWith("tribunale") )
					s = "il "+s;
			}
			text = replaceTag(text,s,"<UFFICIO>","@@<UFFDES>@@");
			text = text.replace("@@<REGISTRODES>@@",CourtCaseService.categoryFor(office.registro));
			text = text.replace("@@<NRG>@@",CourtCaseService.buildPath(office.numeroRuolo,office.subProcedimento,office.annoRuolo,""));
		}
		else {
			text = text.replace("@@<UFFDES>@@","<UFFICIO>");
			text = text.replace("@@<REGISTRODES>@@","<REGISTRO>");
			text = text.replace("@@<NRG>@@","<NRG>");
		}

		return text;
	}

	private void setAttestationText( ConfigKeys confType ) {
		String str = buildAttestationText(confType,professional,description,parties,office,standalone);
		// The short templates hold only the document clause, so outside standalone mode they are
		// wrapped in the header and footer. The Ext template already has its own heading and place
		// and date line.
		if( !standalone && (confType != ConfigKeys.aConfAutoCopiaInfExt) )
			str = buildHeader(professional)+str+buildFooter(professional);
		getTextArea().setText(str);
	}

	/**
	 * The codes and labels vectors are parallel. Index 0 to 2 must match the switches in the
	 * constructor and in getSelectedConfType.
	 */
	private CodeComboBox getTypeCombo() {
		if( typeCombo == null ) {
			try {
				Vector<Object> codes = new Vector<Object>();
				Vector<String> labels = new Vector<String>();
				Vector<Object> vc = new Vector<Object>();
				vc.add(ConfigKeys.aConfAutoScanOrig);
				vc.add(ConfigKeys.aConfAutoScanCopia);
				vc.add(ConfigKeys.aConfAutoCopiaInf);
				for( int i=0; i<vc.size(); i++ ) {
					codes.add(vc.get(i));
					labels.add(CourtCaseService.getCopyTypeName((ConfigKeys)vc.get(i)));
				}
				typeCombo = new CodeComboBox(labels);
				typeCombo.values = codes;
				typeCombo.labels = labels;
				typeCombo.setName("cbAttConfTipo");
				// Placed 20 pixels below the OK button's y, at 250 for the default size.
				typeCombo.setBounds(getTextArea().getX(),getOkButton().getY()+20,280,23);
				typeCombo.setFont(new Font(AppUtils.defaultFontName,Font.PLAIN,AppUtils.defaultFontSize));
			}
			catch (Throwable e) { AppUtils.showException(e); }
		}
		return typeCombo;
	}

	private FontSizedButton getSetDataButton() {
		if( setDataButton == null ) {
			try {
				setDataButton = new FontSizedButton();
				setDataButton.setName("btSetAvvDati");
				setDataButton.setText("Imposta dati avvocato");
				// Calling getPlacementGroup here creates the group first. The button goes 60
				// pixels below it, at the OK button's x.
				setDataButton.setBounds(getOkButton().getX(),getPlacementGroup().getY()+60,170,getOkButton().getHeight());
				setDataButton.addActionListener(new EditLawyerListener(this));
			}
			catch (Throwable e) { AppUtils.showException(e); }
		}
		return setDataButton;
	}

	final void editLawyerData() {
		boolean ok = false;
		if( professional != null ) {
			// The editor is disposed in finally even if showing it throws.
			LawyerDialog dialog = new LawyerDialog(this,professional);
			try {
				dialog.setTitle("Imposta dati avvocato per "+professional.fiscalCode);
				ok = dialog.showDialog();
			}
			finally { dialog.dispose(); }
			// professional was found in AppUtils.lawyers, so the whole list is saved before the
			// text is rebuilt. Standalone mode uses the combo's type and the other mode uses the
			// fixed type.
			if( ok ) {
				LawyerXmlStore.saveLawyers(AppUtils.dataDir+"Avvocati.xml",AppUtils.lawyers);
				setAttestationText(standalone ? getSelectedConfType() : confType);
			}
		}
	}

	public final ConfigKeys getSelectedConfType() {
		ConfigKeys result = ConfigKeys.aConfNone;
		// This is the inverse of the constructor's mapping, and index -1 or any other index gives
		// aConfNone.
		switch( getTypeCombo().getSelectedIndex() ) {
			case 0: result = ConfigKeys.aConfAutoScanOrig; break;
			case 1: result = ConfigKeys.aConfAutoScanCopia; break;
			case 2: result = ConfigKeys.aConfAutoCopiaInf; break;
			default: break;
		}
		return result;
	}

	/**
	 * Rebuilds the whole text for the chosen type, so manual edits are lost.
	 */
	final void applySelectedConfType() { setAttestationText(getSelectedConfType()); }
}
