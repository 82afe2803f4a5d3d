/*
 * Collects the criteria for a court case file search in a dialog whose Swing controls are placed
 * by hand in the constructor and pre-filled from the SearchCriteria passed in. Listeners on the
 * combo boxes and radio groups call static handlers. Those handlers call updateFieldVisibility,
 * updateFieldsForRegister and updateDebtorFields, which show, hide, enable and move controls
 * according to the selected register, search type, number type and debtor type. On confirmation,
 * confirmSearch runs checkInput to validate the input and blank unused fields, then copies every
 * value back into the same SearchCriteria. It also writes the chosen access point and roles into
 * static fields of CourtCaseService, stores the last office code in the settings file, sets
 * confirmed and hides the dialog.
 */
package appmain;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import app.ui.CodeComboBox;
import app.ui.DateTextField;
import app.ui.FontSizedButton;
import app.ui.NumericTextField;
import app.ui.RadioButton;
import app.ui.ResizeAwarePanel;
import app.ui.TextComponent;
import app.ui.TextLabel;

/**
 * Dialog for entering the search criteria of PolisWeb case files.
 */
@SuppressWarnings({ "serial", "rawtypes", "unchecked" })
public final class SearchFascicoliDialog extends BaseDialog   {
	// Shown in brackets in the window title and passed to AppUtils.saveLawyer when a search is
	// confirmed.
	String titleSuffix = null;

	// Label for the access point box; it is created and then hidden, but its X is the left column
	// that every other label is aligned to.
	private TextLabel pdaLabel = null;
	// Created lazily by getPdaBox; hidden, yet its selected item is still required by checkInput
	// and copied to CourtCaseService.baseUrl on confirm.
	private CodeComboBox pdaBox = null;
	// Items are built in the same order as CourtCaseService.roleCodes, and checkInput and
	// confirmSearch index roleCodes directly with this box's selected index, so the two orders
	// must stay equal.
	CodeComboBox roleBox = null;
	// Uses the same role lists as roleBox; its selection is only validated and used while the box
	// is visible.
	CodeComboBox accessRoleBox = null;
	private TextLabel accessRoleLabel = null;
	// Pre-filled from CourtCaseService.applicationRole and written back there on confirm; hidden
	// at construction and never shown again by roleChanged.
	TextComponent fiscalCodePaField = null;
	TextLabel fiscalCodePaLabel = null;
	// Pre-filled from CourtCaseService.lastResponse; shown only while the user role code is
	// "PARTE".
	TextComponent uniqueCodePaField = null;
	TextLabel uniqueCodePaLabel = null;
	// Codes and descriptions come from AppUtils.serviceOffices; its action listener must stay the
	// first one registered, because updateFieldVisibility removes and re-adds
	// getActionListeners()[0] to switch offices silently.
	CodeComboBox officeBox = null;
	// Its selected code decides nearly every visibility rule in this dialog; a negative index
	// makes the update methods return early.
	CodeComboBox registerBox = null;
	// Index 0 stands for a comparison date and index 1 for a hearing date; code here always works
	// by index, not by the stored values.
	CodeComboBox dateTypeBox = null;
	// Index 0 is the "costituiti" search and index 1 the "non costituiti" search; most visibility
	// branches test this index.
	OptionGroupPanel searchTypeGroup = null;
	// Index 0 maps to number type "RGN" and index 1 to "SEN" when the criteria are saved.
	OptionGroupPanel numberTypeGroup = null;
	// Index 0 selects the natural person fields and index 1 the company fields.
	OptionGroupPanel debtorTypeGroup = null;

	// Decorative frame around the number row; its Y also places the cancel button, so it must
	// exist before getCancelButton runs.
	private ResizeAwarePanel topPanel = null;
	// Frame around the party and date range area; made visible again whenever the register is not
	// SICSZC.
	private ResizeAwarePanel bottomPanel = null;
	// Its text switches between "R.G.:" and "Sentenza:" with the number type.
	TextLabel rgLabel = null;
	private TextLabel numberLabel = null;
	// Red copy of numberLabel at the same bounds; the update methods show exactly one of the two,
	// with the red one meaning the number is required.
	private TextLabel numberRequiredLabel = null;
	NumericTextField numberField = null;
	private TextLabel subLabel = null;
	NumericTextField subField = null;
	// Sits where subLabel sits, and cciField has the same bounds as subField, so only one pair may
	// be visible at a time.
	TextLabel cciLabel = null;
	NumericTextField cciField = null;
	private TextLabel yearLabel = null;
	// Red copy of yearLabel, swapped with it in the same way as the number labels.
	private TextLabel yearRequiredLabel = null;
	NumericTextField yearField = null;
	private TextLabel plaintiffLabel = null;
	TextComponent plaintiffField = null;
	private TextLabel defendantLabel = null;
	TextComponent defendantField = null;
	DateTextField dateField = null;
	private TextLabel partyLabel = null;
	TextComponent partyField = null;
	private TextLabel judgeLabel = null;
	TextComponent judgeField = null;
	private TextLabel hearingFromLabel = null;
	private TextLabel hearingToLabel = null;
	private TextLabel registrationFromLabel = null;
	private TextLabel registrationToLabel = null;
	private TextLabel deadlineFromLabel = null;
	private TextLabel deadlineToLabel = null;
	DateTextField hearingFromField = null;
	DateTextField hearingToField = null;
	DateTextField registrationFromField = null;
	DateTextField registrationToField = null;
	DateTextField deadlineFromField = null;
	DateTextField deadlineToField = null;
	private TextLabel debtorLabel = null;
	private TextLabel companyNameLabel = null;
	TextComponent companyNameField = null;
	private TextLabel surnameLabel = null;
	TextComponent surnameField = null;
	private TextLabel firstNameLabel = null;
	TextComponent firstNameField = null;
	private TextLabel taxCodeLabel = null;
	// Natural person and company keep separate tax code fields so each debtor type keeps its own
	// value; taxCodeLabel is moved next to whichever one is shown.
	TextComponent personalTaxCodeField = null;
	TextComponent companyTaxCodeField = null;
	private TextLabel dateTypeLabel = null;
	private TextLabel dateLabel = null;
	private TextLabel appearanceDateLabel = null;
	private TextLabel recourseNoticeLabel = null;
	private FontSizedButton searchNrgButton = null;
	private FontSizedButton searchPartiButton = null;
	private FontSizedButton clearButton = null;
	private FontSizedButton cancelButton = null;
	private FontSizedButton searchOfficeButton = null;
	// Replaced by the constructor argument; confirmSearch fills this same object, so the caller
	// reads the results from the instance it passed in.
	public SearchCriteria searchCriteria = new SearchCriteria();
	// Public entry point; it delegates with no owner dialog.
	public SearchFascicoliDialog(String titleSuffix, SearchCriteria sc ) {
		this(null, titleSuffix, sc );
	}
	// Builds every control, wires the listeners, then restores the values from sc; every step runs
	// inside one try block, so an error is shown through AppUtils.showException and the dialog
	// stays partly built instead of throwing to the caller.
	private SearchFascicoliDialog(Dialog owner, String titleSuffix, SearchCriteria sc ) {
		super(null, true);
		this.titleSuffix = titleSuffix;
		searchCriteria = sc;
		try {
			// Alias of this, captured by the anonymous listeners below.
			SearchFascicoliDialog paent = this;
			this.setName("esPWRicercaFascDialog");
			this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
			this.setSize(new Dimension(645, 580));
			this.setResizable(false);
			this.setTitle("Ricerca fascicoli PolisWeb (" + this.titleSuffix + ")");
			// With a null layout every component needs explicit bounds; most positions are
			// computed from components placed earlier, so moving one row shifts every row derived
			// from it.
			this.getContentPane().setLayout(null);
			// getPdaBox must run first because its X, Y and width anchor the role, office and
			// register rows.
			this.getContentPane().add(paent.getPdaBox());
			paent.pdaLabel = AppUtils.createTextField("", "PdA", 20, paent.getPdaBox().getY(), 30);
			this.getContentPane().add(paent.pdaLabel);
			paent.pdaLabel.setVisible(false);
			paent.pdaBox.setVisible(false);
			
			// Parallel vectors: element i of vRole is the code whose description is element i of
			// vRoleNames.
			Vector vRole = new Vector();
			Vector vRoleNames = new Vector();
			for (int i = 0; i < CourtCaseService.roleCodes.length; ++i) {
				vRole.add(CourtCaseService.roleCodes[i]);
				vRoleNames.add(CourtCaseService.roleDescriptions[i]);
			}
			// Starts 40 px right of the access point box and is 40 px narrower, so both right
			// edges match; with the box at x 80 and width 530 the role box spans x 120 with width
			// 490.
			paent.roleBox = AppUtils.createComboBox("cbRuoloSender", paent.getPdaBox().getX() + 40, paent.getPdaBox().getY(), paent.getPdaBox().getWidth() - 40, vRole, vRoleNames, -1, false);
			paent.roleBox.setMaximumRowCount(CourtCaseService.roleCodes.length);
			// Attached before the default role is selected further down, so roleChanged sees that
			// selection like any later user change.
			paent.roleBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					roleChanged(paent, event);
				}
			});
			
			this.getContentPane().add(paent.roleBox);
			this.getContentPane().add(AppUtils.createTextField("lbRuoloSender", "Ruolo utente", paent.pdaLabel.getX(), paent.roleBox.getY(), 100));
			
			// Placed one row (30 px) below the user role, with the same X, width and lists.
			paent.accessRoleBox = AppUtils.createComboBox("cbRuoloSender2", paent.roleBox.getX(), paent.getPdaBox().getY() + 30, paent.roleBox.getWidth(), vRole, vRoleNames, -1, false);
			paent.accessRoleBox.setMaximumRowCount(CourtCaseService.roleCodes.length);
			this.getContentPane().add(paent.accessRoleBox);
			paent.accessRoleLabel = AppUtils.createTextField("lbRuoloSender2", "Ruolo di accesso", paent.pdaLabel.getX(), paent.accessRoleBox.getY(), 100);
			this.getContentPane().add(paent.accessRoleLabel);
			// An empty or null operator id falls back to the default court id, so the access role
			// starts equal to the user role; the static field itself is updated.
			if (CourtCaseService.operatorId == null || CourtCaseService.operatorId.length() <= 0)
				CourtCaseService.operatorId = CourtCaseService.defaultCourtId;
			paent.accessRoleBox.setSelectedIndex(CourtCaseService.indexOfRole(CourtCaseService.operatorId));
			// updateFieldVisibility also shows this pair only when this flag is set and the
			// register is SIECIC.
			if (!PwSoapService.curRoleEnabled ) {
				paent.accessRoleLabel.setVisible(false);
				paent.accessRoleBox.setVisible(false);
			}
			
			// Placed one row below the access role row.
			paent.fiscalCodePaLabel = AppUtils.createTextField("lbCodFiscalePA", "Cod. fiscale PA", paent.accessRoleLabel.getX(), paent.accessRoleLabel.getY() + 30, 90);
			this.getContentPane().add(paent.fiscalCodePaLabel);
			paent.fiscalCodePaField = new TextComponent(0, 0, false, null);
			paent.fiscalCodePaField.setName("edCodFiscalePA");
			paent.fiscalCodePaField.getAccessibleContext().setAccessibleDescription(paent.fiscalCodePaLabel.getText());
			paent.fiscalCodePaField.setFont(new Font(AppUtils.defaultFontName, Font.PLAIN, AppUtils.defaultFontSize));
			paent.fiscalCodePaField.setBounds(paent.roleBox.getX(), paent.fiscalCodePaLabel.getY(), 170, AppUtils.rowHeightBase);
			paent.fiscalCodePaField.setToolTipText("Codice fiscale per le Pubbliche Amministrazioni");
			// confirmSearch stores the trimmed text of this field back into
			// CourtCaseService.applicationRole.
			paent.fiscalCodePaField.setText(CourtCaseService.applicationRole);
			this.getContentPane().add(paent.fiscalCodePaField);
			// This first placement, to the right of the fiscal code field, is overridden a few
			// lines down.
			paent.uniqueCodePaLabel = AppUtils.createTextField("lbCodUnivocoPA", "Cod. univoco PA", paent.fiscalCodePaField.getX() + paent.fiscalCodePaField.getWidth() + 45, paent.fiscalCodePaLabel.getY(), paent.fiscalCodePaLabel.getWidth());
			this.getContentPane().add(paent.uniqueCodePaLabel);
			paent.uniqueCodePaField = new TextComponent(0, 0, false, null);
			paent.uniqueCodePaField.setName("edCodUnivocoPA");
			paent.uniqueCodePaField.getAccessibleContext().setAccessibleDescription(paent.uniqueCodePaLabel.getText());
			paent.uniqueCodePaField.setFont(new Font(AppUtils.defaultFontName, Font.PLAIN, AppUtils.defaultFontSize));
			paent.uniqueCodePaField.setBounds(paent.uniqueCodePaLabel.getX() + paent.uniqueCodePaLabel.getWidth() + 10, paent.uniqueCodePaLabel.getY(), paent.fiscalCodePaField.getWidth(), AppUtils.rowHeightBase);
			paent.uniqueCodePaField.setToolTipText("Codice univoco per le Pubbliche Amministrazioni");
			// Written back to CourtCaseService.lastResponse on confirm and passed to
			// AppUtils.saveLawyer.
			paent.uniqueCodePaField.setText(CourtCaseService.lastResponse);
			paent.fiscalCodePaField.setVisible(false);
			paent.fiscalCodePaLabel.setVisible(false);
			// With the fiscal code pair hidden, the unique code label and field move onto that
			// same row in the left columns: label at the access role label's X, field at the role
			// box's X, 170 px wide.
			paent.uniqueCodePaLabel.setBounds(paent.accessRoleLabel.getX(), paent.accessRoleLabel.getY() + 30, 90, AppUtils.rowHeightBase);
			paent.uniqueCodePaField.setBounds(paent.roleBox.getX(), paent.fiscalCodePaLabel.getY(), 170, AppUtils.rowHeightBase);
			this.getContentPane().add(paent.uniqueCodePaField);
			// Preselects the role matching the default court id.
			paent.roleBox.setSelectedIndex(CourtCaseService.indexOfRole(CourtCaseService.defaultCourtId));
			
			Vector vOfficeCodes = new Vector();
			Vector vOfficeNames = new Vector();
			// Each OfficeEntry gives one code and one description at the same index.
			for (int i = 0; i < AppUtils.serviceOffices.size(); i++) {
				vOfficeCodes.add(((OfficeEntry) AppUtils.serviceOffices.elementAt(i)).code);
				vOfficeNames.add(((OfficeEntry) AppUtils.serviceOffices.elementAt(i)).description);
			}
			// Placed one row below the unique code field and 15 px narrower than the access point
			// box, leaving room for the search button.
			paent.officeBox = AppUtils.createComboBox("cbUfficio", paent.getPdaBox().getX(), paent.uniqueCodePaField.getY() + 30, paent.getPdaBox().getWidth() - 15, vOfficeCodes, vOfficeNames, -1, false);
			paent.officeBox.setMaximumRowCount(12);
			// officeChanged may select a register, which in turn runs the register listener.
			paent.officeBox.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent event) {
						officeChanged(paent, event);
					}
				});
			this.getContentPane().add(paent.officeBox);
			this.getContentPane().add(AppUtils.createTextField("lbUfficio", "Ufficio", paent.pdaLabel.getX(), paent.officeBox.getY(), 100));
			
			// searchOffice expects the button's tag to be the combo box it searches; officeBox is
			// passed here for that reason.
			paent.searchOfficeButton = AppUtils.createButton(paent.officeBox, "btCercaUfficio", paent.officeBox.getX() + paent.officeBox.getWidth() + 2, paent.officeBox.getY(), AppUtils.rowHeightBase, "Cerca", "folder-explore.png", new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					searchOffice(paent, e);
				}
			});
			
			this.getContentPane().add(paent.searchOfficeButton);
			
			Vector vRegs = new Vector();
			Vector vRegNames = new Vector();
			for (int i = 0; i < CourtCaseService.internalCodes.length; ++i) {
				vRegs.add(CourtCaseService.internalCodes[i]);
				vRegNames.add(CourtCaseService.categoryNames[i]);
			}
			// Placed one row below the office box.
			paent.registerBox = AppUtils.createComboBox("cbRegistro", paent.officeBox.getX(), paent.officeBox.getY() + 30, 200, vRegs, vRegNames, -1, false);
			// Shows every register without a scroll bar.
			paent.registerBox.setMaximumRowCount(CourtCaseService.internalCodes.length);
			// Every register change goes through registerChanged to redo the visibility rules.
			paent.registerBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					registerChanged(paent, event);
				}
			});
			paent.registerBox.getAccessibleContext().setAccessibleDescription("Registro");
			this.getContentPane().add(paent.registerBox);
			this.getContentPane().add(AppUtils.createTextField("lbRegistro", "Registro", paent.pdaLabel.getX(), paent.registerBox.getY(), 100));
	
			// Order matters: index 0 "costituiti", index 1 "non costituiti".
			String[] searchTypeValues = {"costituiti", "non costituiti"};
			paent.searchTypeGroup = new OptionGroupPanel("rgTipoRic", "Ricerca su fascicoli su cui siamo:", paent.registerBox.getX(), paent.registerBox.getY() + 35, 250, searchTypeValues, 2, 0);
			// Each RadioButton child of the group gets its own listener, so clicking any option
			// runs searchTypeChanged.
			for (int i = 0; i < paent.searchTypeGroup.getComponentCount(); i++)
				if (paent.searchTypeGroup.getComponent(i) instanceof RadioButton) {
					RadioButton radioButton = (RadioButton)paent.searchTypeGroup.getComponent(i);
					radioButton.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							searchTypeChanged(paent, e);
						}
					});
				}
			this.getContentPane().add(paent.searchTypeGroup);
			String[] numberTypeValues = {"NRG", "Numero sentenza", };
			// Placed 10 px to the right of the search type group, on the same row.
			paent.numberTypeGroup = new OptionGroupPanel("rgTipoNum", "", paent.searchTypeGroup.getX() + paent.searchTypeGroup.getWidth() + 10,
					paent.searchTypeGroup.getY(), 200, numberTypeValues, 1, 0);
			Rectangle rect = paent.numberTypeGroup.getBounds();
			// The height is forced to match the search type group so both groups line up.
			rect.height = paent.searchTypeGroup.getHeight();
			paent.numberTypeGroup.setBounds(rect);
			for (int i = 0; i < paent.numberTypeGroup.getComponentCount(); i++)
				if (paent.numberTypeGroup.getComponent(i) instanceof RadioButton) {
					RadioButton radioButton = (RadioButton)paent.numberTypeGroup.getComponent(i);
					radioButton.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							numberTypeChanged(paent, e);
						}
					});
				}
			this.getContentPane().add(paent.numberTypeGroup);

			// The number row starts 25 px below the radio groups.
			paent.rgLabel = AppUtils.createTextField("lbRG", "R.G.:",  paent.pdaLabel.getX(), paent.searchTypeGroup.getY() + paent.searchTypeGroup.getHeight() + 25, 60);
			this.getContentPane().add(paent.rgLabel);
			paent.numberLabel = AppUtils.createTextField("lbNumero", "Numero",  paent.rgLabel.getX() + paent.rgLabel.getWidth() + 20, paent.rgLabel.getY(), 50);
			this.getContentPane().add(paent.numberLabel);
			// Same text and bounds as numberLabel, only red.
			paent.numberRequiredLabel = AppUtils.createTextField("lbNumero_red", "Numero", paent.numberLabel.getX(), paent.numberLabel.getY(), paent.numberLabel.getWidth());
			paent.numberRequiredLabel.setForeground(Color.RED);
			this.getContentPane().add(paent.numberRequiredLabel);
			paent.numberField = new NumericTextField(0, 0, '.', ',', 0, 0);
			paent.numberField.setName("edNumero");
			paent.numberField.getAccessibleContext().setAccessibleDescription(paent.numberLabel.getText());
			paent.numberField.setFont(new Font(AppUtils.defaultFontName, Font.PLAIN, AppUtils.defaultFontSize));
			// The field starts right where the label ends, with no gap.
			paent.numberField.setBounds(paent.numberLabel.getX() + paent.numberLabel.getWidth() + 0, paent.numberLabel.getY(), 100, AppUtils.rowHeightBase);
			this.getContentPane().add(paent.numberField);
			paent.subLabel = AppUtils.createTextField("lbSub", "Sub", paent.numberField.getX() + paent.numberField.getWidth() + 10, paent.numberField.getY(), 30);
			this.getContentPane().add(paent.subLabel);
			paent.subField = new NumericTextField(0, 0, '.', ',', 0, 0);
			paent.subField.setName("edSub");
			paent.subField.getAccessibleContext().setAccessibleDescription(paent.subLabel.getText());
			paent.subField.setFont(new Font(AppUtils.defaultFontName, Font.PLAIN, AppUtils.defaultFontSize));
			paent.subField.setBounds(paent.subLabel.getX() + paent.subLabel.getWidth(), paent.subLabel.getY(), 60, AppUtils.rowHeightBase);
			this.getContentPane().add(paent.subField);
			// Starts disabled; updateFieldVisibility enables it only for volontaria or minorenni
			// registers in a "costituiti" search.
			paent.subField.setEnabled(false);
			// sigp search only
			paent.cciLabel = AppUtils.createTextField("lbNumUnitario", "CCI", paent.numberField.getX() + paent.numberField.getWidth() + 10, paent.numberField.getY(), 30);
			this.getContentPane().add(paent.cciLabel);
			paent.cciField = new NumericTextField(0, 0, '.', ',', 0, 0);
			paent.cciField.setName("edNumUnitario");
			paent.cciField.getAccessibleContext().setAccessibleDescription(paent.subLabel.getText());
			paent.cciField.setFont(new Font(AppUtils.defaultFontName, Font.PLAIN, AppUtils.defaultFontSize));
			paent.cciField.setBounds(paent.subLabel.getX() + paent.subLabel.getWidth(), paent.subLabel.getY(), 60, AppUtils.rowHeightBase);
			paent.cciField.setToolTipText("eventuale numero CCI");
			this.getContentPane().add(paent.cciField);

			// Placed after subField; because cciField has the same bounds, the year stays aligned
			// whichever pair is shown.
			paent.yearLabel = AppUtils.createTextField("lbAnno", "Anno",  paent.subField.getX() + paent.subField.getWidth() + 10, paent.subField.getY(), 35);
			this.getContentPane().add(paent.yearLabel);
			paent.yearRequiredLabel = AppUtils.createTextField("lbAnno_red", "Anno", paent.yearLabel.getX(), paent.yearLabel.getY(), paent.yearLabel.getWidth());
			paent.yearRequiredLabel.setForeground(Color.RED);
			this.getContentPane().add(paent.yearRequiredLabel);
			paent.yearField = new NumericTextField(0, 0, '.', ',', 1800, 2200);
			paent.yearField.setName("edAnno");
			// Limits the year to four characters; checkInput calls yearField.validate only when
			// the trimmed text is non-empty.
			paent.yearField.setMaxLength(4);
			paent.yearField.setHorizontalAlignment(SwingConstants.LEFT);
			paent.yearField.getAccessibleContext().setAccessibleDescription(paent.yearLabel.getText());
			paent.yearField.setFont(new Font(AppUtils.defaultFontName, Font.PLAIN, AppUtils.defaultFontSize));
			paent.yearField.setBounds(paent.yearLabel.getX() + paent.yearLabel.getWidth() + 0, paent.yearLabel.getY(), 50, AppUtils.rowHeightBase);
			// An empty year is accepted for "costituiti" searches, but checkInput rejects it for
			// NC_NRG.
			paent.yearField.setToolTipText("Togliere l'anno per scaricare i fascicoli di tutti gli anni");
			this.getContentPane().add(paent.yearField);
			
			// Two rows below the number row; red marks it as required, since checkInput rejects
			// fewer than 3 characters here in NC_PARTI searches.
			paent.plaintiffLabel = AppUtils.createTextField("lbAttore", "Attore",  paent.rgLabel.getX(), paent.rgLabel.getY() + 65, 50);
			paent.plaintiffLabel.setForeground(Color.RED);
			this.getContentPane().add(paent.plaintiffLabel);
			paent.plaintiffField = new TextComponent(0, 0, true, null);
			paent.plaintiffField.setName("edAttore");
			paent.plaintiffField.getAccessibleContext().setAccessibleDescription(paent.plaintiffLabel.getText());
			paent.plaintiffField.setFont(new Font(AppUtils.defaultFontName, Font.PLAIN, AppUtils.defaultFontSize));
			paent.plaintiffField.setBounds(paent.numberField.getX(), paent.plaintiffLabel.getY(), 200, AppUtils.rowHeightBase);
			this.getContentPane().add(paent.plaintiffField);

			// One row below the plaintiff; the same 3-character rule applies.
			paent.defendantLabel = AppUtils.createTextField("lbConvenuto", "Convenuto", paent.plaintiffLabel.getX(), paent.plaintiffLabel.getY() + 30, 70);
			paent.defendantLabel.setForeground(Color.RED);
			this.getContentPane().add(paent.defendantLabel);
			paent.defendantField = new TextComponent(0, 0, true, null);
			paent.defendantField.setName("edConvenuto");
			paent.defendantField.getAccessibleContext().setAccessibleDescription(paent.defendantLabel.getText());
			paent.defendantField.setFont(new Font(AppUtils.defaultFontName, Font.PLAIN, AppUtils.defaultFontSize));
			paent.defendantField.setBounds(paent.numberField.getX(), paent.defendantLabel.getY(), 200, AppUtils.rowHeightBase);
			this.getContentPane().add(paent.defendantField);

			paent.dateTypeLabel = AppUtils.createTextField("lbTipoDataCompUdi", "Tipo data",  paent.defendantLabel.getX(), paent.defendantLabel.getY() + 30, 450);
			paent.dateTypeLabel.setForeground(Color.RED);
			this.getContentPane().add(paent.dateTypeLabel);
			
			Vector vDateType = new Vector();
			Vector vDateTypeNames = new Vector();
			// Index 0 is the comparison date and index 1 the hearing date; the restore code and
			// checkInput rely on that order.
			vDateType.add("1");
			vDateTypeNames.add("Data comparizione");
			vDateType.add("2");
			vDateTypeNames.add("Data udienza");

			// Placed 182 px right of the date type label; the type box is 170 px wide and the date
			// field starts 10 px after it, so with the type label at x 20 the field is at 200 and
			// this label at 202.
			paent.dateLabel = AppUtils.createTextField("lbDataCompUdi", "Data",  paent.dateTypeLabel.getX() + 182, paent.defendantLabel.getY() + 30, 450);
			paent.dateLabel.setForeground(Color.RED);
			this.getContentPane().add(paent.dateLabel);

			paent.dateTypeBox = AppUtils.createComboBox("cbDataCompUdi", paent.dateTypeLabel.getX(), paent.dateTypeLabel.getY() + 25, 170, vDateType, vDateTypeNames, -1, false);
			this.getContentPane().add(paent.dateTypeBox);

			// The same field holds either a comparison date or a hearing date, depending on the
			// date type index at confirm time.
			paent.dateField = AppUtils.createDateField(null, null, "edDataCompUdi", paent.dateTypeBox.getX() + paent.dateTypeBox.getWidth() + 10, paent.dateTypeBox.getY(), false);
			this.getContentPane().add(paent.dateField);

			// Sits on the same row as the date type box (30 + 25 = 55 px below the defendant row);
			// shown instead of the date type controls for fallimento registers, where checkInput
			// forces the date type to index 0.
			paent.appearanceDateLabel = AppUtils.createTextField("lbDataCompUdiGdP", "Data di comparizione",  paent.defendantLabel.getX(), paent.defendantLabel.getY() + 55, 450);
			paent.appearanceDateLabel.setForeground(Color.RED);
			this.getContentPane().add(paent.appearanceDateLabel);
			
			String[] debtorTypeValues = {"Persona fisica", "Persona giuridica",};
			// Occupies the same area as the plaintiff and defendant rows; updateFieldsForRegister
			// shows it only for SIECIC registers in "non costituiti" searches.
			paent.debtorTypeGroup = new OptionGroupPanel("rgPerFisGiu", "DATI DEL DEBITORE", paent.pdaLabel.getX(), paent.numberLabel.getY() + 60, 400, debtorTypeValues, 2, 0, AppUtils.defaultFontName, AppUtils.defaultFontSize, 25, 21);
			for (int i = 0; i < paent.debtorTypeGroup.getComponentCount(); i++)
				if (paent.debtorTypeGroup.getComponent(i) instanceof RadioButton) {
					RadioButton radioButton = (RadioButton)paent.debtorTypeGroup.getComponent(i);
					radioButton.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							debtorTypeChanged(paent, e);
						}
					});
				}
			this.getContentPane().add(paent.debtorTypeGroup);
			
			// Its Y anchors the company name and surname rows 40 px below it.
			paent.debtorLabel = AppUtils.createTextField("lbDebitore", "Dati del Debitore",  paent.debtorTypeGroup.getX(), paent.debtorTypeGroup.getY() + 35, 100);
			// The company name and surname rows share one position; updateDebtorFields shows only
			// the one for the selected debtor type.
			paent.companyNameLabel = AppUtils.createTextField("lbDenominaz", "Denominazione",  paent.pdaLabel.getX(), paent.debtorLabel.getY() + 40, 100);
			paent.companyNameLabel.setForeground(Color.RED);
			this.getContentPane().add(paent.companyNameLabel);
			paent.companyNameField = new TextComponent(0, 0, true, null);
			paent.companyNameField.setName("edDenominaz");
			paent.companyNameField.getAccessibleContext().setAccessibleDescription(paent.companyNameLabel.getText());
			paent.companyNameField.setFont(new Font(AppUtils.defaultFontName, Font.PLAIN, AppUtils.defaultFontSize));
			paent.companyNameField.setBounds(paent.companyNameLabel.getX() + paent.companyNameLabel.getWidth(), paent.companyNameLabel.getY(), 300, AppUtils.rowHeightBase);
			this.getContentPane().add(paent.companyNameField);

			paent.surnameLabel = AppUtils.createTextField("lbCognome", "Cognome",  paent.pdaLabel.getX(), paent.debtorLabel.getY() + 40, 100);
			paent.surnameLabel.setForeground(Color.RED);
			this.getContentPane().add(paent.surnameLabel);
			paent.surnameField = new TextComponent(0, 0, true, null);
			paent.surnameField.setName("edCognome");
			paent.surnameField.getAccessibleContext().setAccessibleDescription(paent.surnameLabel.getText());
			paent.surnameField.setFont(new Font(AppUtils.defaultFontName, Font.PLAIN, AppUtils.defaultFontSize));
			paent.surnameField.setBounds(paent.surnameLabel.getX() + paent.surnameLabel.getWidth(), paent.surnameLabel.getY(), 300, AppUtils.rowHeightBase);
			this.getContentPane().add(paent.surnameField);

			// First name row, one row below the company name and surname row.
			paent.firstNameLabel = AppUtils.createTextField("lbNome", "Nome",  paent.companyNameLabel.getX(), paent.companyNameLabel.getY() + 35, 40);
			paent.firstNameLabel.setForeground(Color.RED);
			this.getContentPane().add(paent.firstNameLabel);
			paent.firstNameField = new TextComponent(0, 0, true, null);
			paent.firstNameField.setName("edNome");
			paent.firstNameField.getAccessibleContext().setAccessibleDescription(paent.firstNameLabel.getText());
			paent.firstNameField.setFont(new Font(AppUtils.defaultFontName, Font.PLAIN, AppUtils.defaultFontSize));
			paent.firstNameField.setBounds(paent.companyNameField.getX(), paent.firstNameLabel.getY(), 300, AppUtils.rowHeightBase);
			this.getContentPane().add(paent.firstNameField);
			
			// The label goes under the company name row or under the first name row; when both
			// fields report visible, the second assignment wins, and updateDebtorFields moves it
			// again later.
			if (paent.companyNameField.isVisible())
				paent.taxCodeLabel = AppUtils.createTextField("lbCodFisc", "Cod. fiscale",  paent.companyNameLabel.getX(), paent.companyNameLabel.getY() + 35, 100);
			if (paent.surnameField.isVisible())
				paent.taxCodeLabel = AppUtils.createTextField("lbCodFisc", "Cod. fiscale",  paent.companyNameLabel.getX(), paent.firstNameLabel.getY() + 35, 100);
			paent.taxCodeLabel.setForeground(Color.RED);
			this.getContentPane().add(paent.taxCodeLabel);
			paent.personalTaxCodeField = new TextComponent(0, 16, true, null);
			paent.personalTaxCodeField.setName("edCodFiscPFis");
			paent.personalTaxCodeField.getAccessibleContext().setAccessibleDescription(paent.taxCodeLabel.getText());
			paent.personalTaxCodeField.setFont(new Font(AppUtils.defaultFontName, Font.PLAIN, AppUtils.defaultFontSize));
			// The personal tax code sits at the tax code label's row, below the first name.
			paent.personalTaxCodeField.setBounds(paent.companyNameField.getX(), paent.taxCodeLabel.getY(), 300, AppUtils.rowHeightBase);
			this.getContentPane().add(paent.personalTaxCodeField);

			paent.companyTaxCodeField = new TextComponent(0, 16, true, null);
			paent.companyTaxCodeField.setName("edCodFiscPGiur");
			paent.companyTaxCodeField.getAccessibleContext().setAccessibleDescription(paent.taxCodeLabel.getText());
			paent.companyTaxCodeField.setFont(new Font(AppUtils.defaultFontName, Font.PLAIN, AppUtils.defaultFontSize));
			// The company tax code takes the first name row, since a company has no first name.
			paent.companyTaxCodeField.setBounds(paent.companyNameField.getX(), paent.companyNameLabel.getY() + 35, 300, AppUtils.rowHeightBase);
			this.getContentPane().add(paent.companyTaxCodeField);
			// The party row is 70 px below the number row; it is moved by updateFieldVisibility
			// for SICSZC registers and moved back afterwards.
			partyLabel = AppUtils.createTextField("lbParte", "Cognome parte / controparte",  paent.pdaLabel.getX(), paent.numberField.getY() + 70, 185);
			this.getContentPane().add(partyLabel);
			partyField = new TextComponent(0, 0, true, null);
			partyField.setName("edParte");
			partyField.getAccessibleContext().setAccessibleDescription(partyLabel.getText());
			partyField.setFont(new Font(AppUtils.defaultFontName, Font.PLAIN, AppUtils.defaultFontSize));
			// Its X is the label width plus 10 (185 + 10 = 195), not an offset from the label's X.
			partyField.setBounds(partyLabel.getWidth() + 10, partyLabel.getY(), 270, AppUtils.rowHeightBase);
			this.getContentPane().add(partyField);
			
			// Judge, hearing, registration and deadline rows follow 30 px apart below the party
			// field.
			judgeLabel = AppUtils.createTextField("lbGiudice", "Cognome giudice",  paent.pdaLabel.getX(), partyField.getY() + 30, 140);
			this.getContentPane().add(judgeLabel);
			judgeField = new TextComponent(0, 0, true, null);
			judgeField.setName("edGiudice");
			judgeField.getAccessibleContext().setAccessibleDescription(judgeLabel.getText());
			judgeField.setFont(new Font(AppUtils.defaultFontName, Font.PLAIN, AppUtils.defaultFontSize));
			judgeField.setBounds(partyField.getX(), judgeLabel.getY(), 270, AppUtils.rowHeightBase);
			this.getContentPane().add(judgeField);

			hearingFromLabel = AppUtils.createTextField("lbDataUdiDal", "Data udienza dal",  paent.pdaLabel.getX(), judgeField.getY() + 30, 140);
			this.getContentPane().add(hearingFromLabel);
			hearingFromField = AppUtils.createDateField(null, null, "edDataUdiDal", partyField.getX(), hearingFromLabel.getY(), false);
			this.getContentPane().add(hearingFromField);
			
			// The "al" label is 95 px right of the "from" field; the registration and deadline
			// "al" labels reuse this X so the three "to" fields form one column.
			hearingToLabel = AppUtils.createTextField("lbDataUdiAl", "al",  hearingFromField.getX() + 95, hearingFromLabel.getY(), 20);
			this.getContentPane().add(hearingToLabel);
			hearingToField = AppUtils.createDateField(null, null, "edDataUdiAl", hearingToLabel.getX() + hearingToLabel.getWidth(), hearingToLabel.getY(), false);
			this.getContentPane().add(hearingToField);
			 
			registrationFromLabel = AppUtils.createTextField("lbDataIscrDal", "Data iscrizione dal",  paent.pdaLabel.getX(), judgeField.getY() + 60, 140);
			this.getContentPane().add(registrationFromLabel);
			registrationFromField = AppUtils.createDateField(null, null, "edDataIscrDal", partyField.getX(), registrationFromLabel.getY(), false);
			this.getContentPane().add(registrationFromField);
			
			registrationToLabel = AppUtils.createTextField("lbDataIscrAl", "al",  hearingToLabel.getX(), registrationFromLabel.getY(), 20);
			this.getContentPane().add(registrationToLabel);
			registrationToField = AppUtils.createDateField(null, null, "edDataIscrAl", registrationToLabel.getX() + registrationToLabel.getWidth(), registrationToLabel.getY(), false);
			this.getContentPane().add(registrationToField);

			deadlineFromLabel = AppUtils.createTextField("lbDataTermineDal", "Data termine dal",  paent.pdaLabel.getX(), judgeField.getY() + 90, 140);
			this.getContentPane().add(deadlineFromLabel);
			deadlineFromField = AppUtils.createDateField(null, null, "edDataTermineDal", partyField.getX(), deadlineFromLabel.getY(), false);
			this.getContentPane().add(deadlineFromField);
			
			deadlineToLabel = AppUtils.createTextField("lbDataTermineAl", "al",  hearingToLabel.getX(), deadlineFromLabel.getY(), 20);
			this.getContentPane().add(deadlineToLabel);
			
			deadlineToField = AppUtils.createDateField(null, null, "edDataTermineAl", deadlineToLabel.getX() + deadlineToLabel.getWidth(), deadlineToLabel.getY(), false);
			this.getContentPane().add(deadlineToField);
			
			// Placed 20 px above the deadline row; shown only for SICSZC registers in a
			// "costituiti" search, when the party row is moved 30 px below it.
			recourseNoticeLabel = AppUtils.createTextField("lbRicorsi105Giorni", "Elenco dei ricorsi iscritti 105 giorni lavorativi dalla data corrente",  paent.pdaLabel.getX(), deadlineToLabel.getY() - 20, 450);
			this.getContentPane().add(recourseNoticeLabel);
			
			topPanel = new ResizeAwarePanel();
			topPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ""));
			// Frames the number row, from 10 px above and left of the R.G. label, 600 by 50 px.
			topPanel.setBounds(paent.rgLabel.getX() - 10, paent.rgLabel.getY() - 10, 600,  50);

			bottomPanel = new ResizeAwarePanel();
			bottomPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), ""));
			// Starts 55 px below the R.G. label, directly under the top frame, with the same
			// width.
			bottomPanel.setBounds(topPanel.getX(), paent.rgLabel.getY() + 55, topPanel.getWidth(),  180);
			
			// Order matters: getClearButton calls getCancelButton, which calls getSearchNrgButton
			// and reads topPanel; getSearchNrgButton reads numberField and getSearchPartiButton
			// reads deadlineToLabel, so all of these must exist before this point.
			this.getContentPane().add(paent.getClearButton(), null);
			this.getContentPane().add(paent.getCancelButton(), null);
			this.getContentPane().add(paent.getSearchNrgButton(), null);
			this.getContentPane().add(paent.getSearchPartiButton(), null);
			// The frames are added after the fields; Swing paints components added earlier on top,
			// so the frames stay behind the controls.
			this.getContentPane().add(topPanel);
			this.getContentPane().add(bottomPanel);
			TextLabel searchIconLabel = new TextLabel();
			searchIconLabel.setBounds(560, 150, 64, 64);
			searchIconLabel.setIcon(AppUtils.loadIcon("images/Increase64.png"));
			this.getContentPane().add(searchIconLabel);
			
			// layout imported criteria
			paent.officeBox.setSelectedValue(paent.searchCriteria.officeCode);
			paent.registerBox.setSelectedValue(paent.searchCriteria.registerCode);
			paent.numberField.setText(paent.searchCriteria.number);
			paent.subField.setText(paent.searchCriteria.sub);
			paent.cciField.setText(paent.searchCriteria.cci);
			paent.yearField.setText(paent.searchCriteria.year);
			paent.plaintiffField.setText(paent.searchCriteria.plaintiff);
			paent.defendantField.setText(paent.searchCriteria.defendant);
			// These comparisons need both dates to be non-null; an empty comparison date and an
			// empty hearing date clear the date type, and when exactly one is filled it picks
			// index 0 or 1 and loads that date.
			if (paent.searchCriteria.comparisonDate.equals("") && paent.searchCriteria.hearingDate.equals(""))
				paent.dateTypeBox.setSelectedIndex(-1);
			if (!paent.searchCriteria.comparisonDate.equals("") && paent.searchCriteria.hearingDate.equals("")) {
				paent.dateTypeBox.setSelectedIndex(0);
				paent.dateField.setValue(paent.searchCriteria.comparisonDate );
			}
			if (paent.searchCriteria.comparisonDate.equals("") && !paent.searchCriteria.hearingDate.equals("")) {
				paent.dateTypeBox.setSelectedIndex(1);
				paent.dateField.setValue(paent.searchCriteria.hearingDate );
			}
			paent.companyNameField.setText(paent.searchCriteria.companyName);
			paent.surnameField.setText(paent.searchCriteria.surname);
			paent.firstNameField.setText(paent.searchCriteria.firstName);
			paent.personalTaxCodeField.setText(paent.searchCriteria.taxCode);
			paent.companyTaxCodeField.setText(paent.searchCriteria.companyTaxCode);
			paent.partyField.setText(paent.searchCriteria.party);
			paent.judgeField.setText(paent.searchCriteria.judge);
			paent.hearingFromField.setValue(paent.searchCriteria.hearingFrom);
			paent.hearingToField.setValue(paent.searchCriteria.hearingTo);
			paent.registrationFromField.setValue(paent.searchCriteria.registrationFrom);
			paent.registrationToField.setValue(paent.searchCriteria.registrationTo);
			paent.deadlineFromField.setValue(paent.searchCriteria.deadlineFrom);
			paent.deadlineToField.setValue(paent.searchCriteria.deadlineTo);

			// In test mode, when no stored office matched, a fixed test office code is selected.
			if (CourtCaseService.testMode && paent.officeBox.getSelectedIndex() < 0)
				paent.officeBox.setSelectedValue("987654321V");
			// Falls back to the first register so the visibility methods always have a code to
			// work with.
			if (paent.registerBox.getSelectedIndex() < 0)
				paent.registerBox.setSelectedIndex(0);
			// The radio selections are restored last; only numberType "SEN" selects the sentence
			// option, and any other value, including "RGN" or an empty one, selects NRG.
			paent.searchTypeGroup.setSelectedIndex(paent.searchCriteria.searchTypeIndex);
			if (paent.searchCriteria.numberType.equals("SEN"))
				paent.numberTypeGroup.setSelectedIndex(1);  // Sentenza
			else
				paent.numberTypeGroup.setSelectedIndex(0);  // NRG
			paent.debtorTypeGroup.setSelectedIndex(paent.searchCriteria.debtorType);
			
		} catch (java.lang.Throwable e) {
			AppUtils.showException(e);
		}
	}

	// Lazily creates the editable access point box with one item: CourtCaseService.baseUrl when it
	// is set, otherwise a fixed address chosen by test mode. The user may overwrite the text, and
	// confirmSearch stores the trimmed selected item back into baseUrl.
	final CodeComboBox getPdaBox() {
		if (pdaBox == null) {
			try {
				pdaBox = new CodeComboBox();
				pdaBox.setName("edPdA");
				pdaBox.setBounds(80, 10, 530, 23);
				pdaBox.setEditable(true);
				if (CourtCaseService.baseUrl != null && CourtCaseService.baseUrl.length() > 0)
					pdaBox.addItem(CourtCaseService.baseUrl);
				else if (CourtCaseService.testMode)
					pdaBox.addItem("https://ext.processotelematicotest.giustizia.it");
				else
					pdaBox.addItem("https://ext.processotelematico.giustizia.it");
				pdaBox.setSelectedIndex(0);

			} catch (java.lang.Throwable e) {
				AppUtils.showException(e);
			}
		}
		return pdaBox;
	}
	// Placed 135 px left of the cancel button on the same row; with the cancel button at x 480,
	// this button sits at 345 and ends at 455.
	private FontSizedButton getClearButton() {
		if (clearButton == null) {
			try {
				clearButton = new FontSizedButton();
				clearButton.setName("getBtPulisci");
				clearButton.setText("Nuova ricerca");
				clearButton.setBounds(getCancelButton().getX() - 135, getCancelButton().getY(), 110, 28);
				clearButton.addActionListener(new ClearButtonListener(this));
			} catch (java.lang.Throwable e) {
				AppUtils.showException(e);
			}
		}
		return clearButton;
	}

	// Placed at x 480, 5 px above the number row and 40 px tall, so it spans the number row inside
	// the top frame.
	private FontSizedButton getSearchNrgButton() {
		if (searchNrgButton == null) {
			try {
				searchNrgButton = new FontSizedButton();
				searchNrgButton.setName("btTrova_NRG");
				searchNrgButton.setText("Esegui ricerca");
				searchNrgButton.setBounds(480, numberField.getY() - 5, 110, 40);
				searchNrgButton.addActionListener(new NrgTypeListener(this));
			} catch (java.lang.Throwable e) {
				AppUtils.showException(e);
			}
		}
		return searchNrgButton;
	}

	// Same X and size as the NRG search button, aligned with the deadline row at the bottom of the
	// party search area.
	private FontSizedButton getSearchPartiButton() {
		if (searchPartiButton == null) {
			try {
				searchPartiButton = new FontSizedButton();
				searchPartiButton.setName("btTrova_PARTI");
				searchPartiButton.setText("Esegui ricerca");
				searchPartiButton.setBounds(getSearchNrgButton().getX(), deadlineToLabel.getY(), getSearchNrgButton().getWidth(), getSearchNrgButton().getHeight());
				searchPartiButton.addActionListener(new PartiTypeListener(this));
			} catch (java.lang.Throwable e) {
				AppUtils.showException(e);
			}
		}
		return searchPartiButton;
	}

	// Placed 260 px below the top frame, in the same column as the search buttons.
	private FontSizedButton getCancelButton() {
		if (cancelButton == null) {
			try {
				cancelButton = new FontSizedButton();
				cancelButton.setName("btAnnulla");
				cancelButton.setText("Annulla");
				cancelButton.setBounds(getSearchNrgButton().getX(), topPanel.getY() + 260, 110, 28);
				cancelButton.setIcon(AppUtils.loadIcon("images/dialog-cancel-2.png"));
				cancelButton.addActionListener(new CloseButtonListener(this));
			} catch (java.lang.Throwable e) {
				AppUtils.showException(e);
			}
		}
		return cancelButton;
	}
	
	// Applies the visibility rules for the current register and search type; does nothing when no
	// register is selected. Access role first, then two branches by search type: "costituiti"
	// shows the party, judge and date range fields, while "non costituiti" shows either the debtor
	// fields (SIECIC) or the plaintiff, defendant and date fields. SICSZC and test-mode fallimento
	// registers then override the office and layout.
	final void updateFieldVisibility() {
		int curIndex = registerBox.getSelectedIndex();
		if (curIndex < 0)
			return;
		String code = (String)registerBox.values.get(curIndex);
		// The access role is offered only for SIECIC registers, and only if the role feature flag
		// is on.
		if (CourtCaseService.isSiecic(code)) {
			if (PwSoapService.curRoleEnabled) {
				accessRoleLabel.setVisible(true);
				accessRoleBox.setVisible(true);
			}
		} else {
			accessRoleLabel.setVisible(false);
			accessRoleBox.setVisible(false);
		}
		if (searchTypeGroup.getSelectedIndex() == 0) {
			numberTypeGroup.setEnabled(true);
			numberLabel.setVisible(true);
			numberRequiredLabel.setVisible(false);
			yearLabel.setVisible(true);
			yearRequiredLabel.setVisible(false);
			// SIGP registers use the CCI pair in place of the sub pair, and hide CCI again when
			// searching by sentence number.
			if (CourtCaseService.isSigp(code)) {
				subLabel.setVisible(false);
				subField.setVisible(false);
				if (numberTypeGroup.getSelectedIndex() == 1) {
					cciLabel.setVisible(false);
					cciField.setVisible(false);
				} else {
					cciLabel.setVisible(true);
					cciField.setVisible(true);
				}
			} else {
				subLabel.setVisible(true);
				subField.setVisible(true);
				cciLabel.setVisible(false);
				cciField.setVisible(false);
			}
			// The sub number is editable only for volontaria and minorenni registers; for any
			// other register it is disabled and emptied so no stale value reaches the criteria.
			if (CourtCaseService.isVolontaria(code) || CourtCaseService.isMinorenni(code)) {
				subLabel.setEnabled(true);
				subField.setEnabled(true);
			} else {
				subLabel.setEnabled(false);
				subField.setEnabled(false);
				subField.setText("");
			}

			plaintiffLabel.setVisible(false);
			plaintiffField.setVisible(false);
			defendantLabel.setVisible(false);
			defendantField.setVisible(false);
			dateTypeLabel.setVisible(false);
			dateLabel.setVisible(false);
			dateTypeBox.setVisible(false);
			dateField.setVisible(false);
			appearanceDateLabel.setVisible(false);
			debtorLabel.setVisible(false);
			debtorTypeGroup.setVisible(false);
			companyNameLabel.setVisible(false);
			companyNameField.setVisible(false);
			companyTaxCodeField.setVisible(false);
			firstNameLabel.setVisible(false);
			firstNameField.setVisible(false);
			surnameLabel.setVisible(false);
			surnameField.setVisible(false);
			taxCodeLabel.setVisible(false);
			personalTaxCodeField.setVisible(false);
			
			partyLabel.setVisible(true);
			partyField.setVisible(true);
			judgeLabel.setVisible(true);
			judgeField.setVisible(true);
			hearingFromLabel.setVisible(true);
			hearingFromField.setVisible(true);
			hearingToLabel.setVisible(true);
			hearingToField.setVisible(true);
			registrationFromLabel.setVisible(true);
			registrationFromField.setVisible(true);
			registrationToLabel.setVisible(true);
			registrationToField.setVisible(true);
			deadlineFromLabel.setVisible(true);
			deadlineFromField.setVisible(true);
			deadlineToLabel.setVisible(true);
			deadlineToField.setVisible(true);
		} else {
			// In a "non costituiti" search, number and year become required, shown by the red
			// labels.
			numberLabel.setVisible(false);
			numberRequiredLabel.setVisible(true);
			yearLabel.setVisible(false);
			yearRequiredLabel.setVisible(true);
			cciLabel.setVisible(false);
			cciField.setVisible(false);
			// Volontaria, ESM and ESIM registers force an NRG search and lock the number type
			// choice.
			if (CourtCaseService.isVolontaria(code) || CourtCaseService.isEsm(code) || CourtCaseService.isEsim(code)) {
				numberTypeGroup.setSelectedIndex(0);
				numberTypeGroup.setEnabled(false);
			} else
				numberTypeGroup.setEnabled(true); 
			partyLabel.setVisible(false);
			partyField.setVisible(false);
			judgeLabel.setVisible(false);
			judgeField.setVisible(false);
			hearingFromLabel.setVisible(false);
			hearingFromField.setVisible(false);
			hearingToLabel.setVisible(false);
			hearingToField.setVisible(false);
			registrationFromLabel.setVisible(false);
			registrationFromField.setVisible(false);
			registrationToLabel.setVisible(false);
			registrationToField.setVisible(false);
			deadlineFromLabel.setVisible(false);
			deadlineFromField.setVisible(false);
			deadlineToLabel.setVisible(false);
			deadlineToField.setVisible(false);
			if (CourtCaseService.isSiecic(code)) {
				subLabel.setEnabled(false);
				subField.setEnabled(false);
				subField.setText("");
				plaintiffLabel.setVisible(false);
				plaintiffField.setVisible(false);
				defendantLabel.setVisible(false);
				defendantField.setVisible(false);
				dateTypeLabel.setVisible(false);
				dateLabel.setVisible(false);
				dateTypeBox.setVisible(false);
				dateField.setVisible(false);
				appearanceDateLabel.setVisible(false);
				// Only the fields for the selected debtor type are shown, and the tax code label
				// moves next to the matching tax code field.
				if (debtorTypeGroup.getSelectedIndex() == 0) {
					companyNameLabel.setVisible(false);
					companyNameField.setVisible(false);
					companyTaxCodeField.setVisible(false);
					surnameLabel.setVisible(true);
					surnameField.setVisible(true);
					firstNameLabel.setVisible(true);
					firstNameField.setVisible(true);
					taxCodeLabel.setBounds(companyNameLabel.getX(), personalTaxCodeField.getY(), 200, AppUtils.rowHeightBase);
					personalTaxCodeField.setVisible(true);
				}
				if (debtorTypeGroup.getSelectedIndex() == 1) {
					companyNameLabel.setVisible(true);
					companyNameField.setVisible(true);
					companyTaxCodeField.setVisible(true);
					surnameLabel.setVisible(false);
					surnameField.setVisible(false);
					firstNameLabel.setVisible(false);
					firstNameField.setVisible(false);
					taxCodeLabel.setBounds(companyNameLabel.getX(), companyTaxCodeField.getY(), 200, AppUtils.rowHeightBase);
					personalTaxCodeField.setVisible(false);
				}
			} else {
				subLabel.setEnabled(false);
				subField.setEnabled(false);
				subField.setText("");
				plaintiffLabel.setVisible(true);
				plaintiffField.setVisible(true);
				defendantLabel.setVisible(true);
				defendantField.setVisible(true);
				dateField.setVisible(true);
				// Fallimento registers show the fixed "Data di comparizione" label instead of the
				// date type selector.
				if (CourtCaseService.isFallimento(code)) {
					dateTypeLabel.setVisible(false);
					dateLabel.setVisible(false);
					dateTypeBox.setVisible(false);
					appearanceDateLabel.setVisible(true);
				} else {
					dateTypeLabel.setVisible(true);
					dateLabel.setVisible(true);
					dateTypeBox.setVisible(true);
					appearanceDateLabel.setVisible(false);
				}
				debtorTypeGroup.setVisible(false);
				debtorLabel.setVisible(false);
				companyNameLabel.setVisible(false);
				companyNameField.setVisible(false);
				companyTaxCodeField.setVisible(false);
				surnameLabel.setVisible(false);
				surnameField.setVisible(false);
				firstNameLabel.setVisible(false);
				firstNameField.setVisible(false);
				personalTaxCodeField.setVisible(false);
				taxCodeLabel.setVisible(false);
			}
		}
		// SICSZC registers override the layout computed above, whatever the search type.
		if (CourtCaseService.isSicszc(code)) {
			// switch the office without triggering the office listener
			ActionListener listener = officeBox.getActionListeners()[0];
			officeBox.removeActionListener(listener);
			if (CourtCaseService.testMode)
				officeBox.setSelectedValue("99999CSCMO");	
			else
				officeBox.setSelectedValue("80417740588");
			officeBox.addActionListener(listener);
			// The register code is stored in the criteria right away, before any confirmation.
			searchCriteria.registerCode = code;
			// In a "costituiti" search the search type is locked and the notice about recourses is
			// shown.
			if (searchTypeGroup.getSelectedIndex() == 0) {
				searchTypeGroup.setEnabled(false);
				recourseNoticeLabel.setVisible(true);
			}
			// Moves the party row 30 px below the notice; with the deadline row at Y, the notice
			// is at Y - 20 and the party row lands at Y + 10.
			Rectangle rect = partyLabel.getBounds();
			rect.y = recourseNoticeLabel.getY() + 30;
			partyLabel.setBounds(rect);
			rect = partyField.getBounds();
			rect.y = partyLabel.getY();
			partyField.setBounds(rect);
			judgeLabel.setVisible(false);
			judgeField.setVisible(false);
			hearingFromLabel.setVisible(false);
			hearingFromField.setVisible(false);
			hearingToLabel.setVisible(false);
			hearingToField.setVisible(false);
			registrationFromLabel.setVisible(false);
			registrationFromField.setVisible(false);
			registrationToLabel.setVisible(false);
			registrationToField.setVisible(false);
			deadlineFromLabel.setVisible(false);
			deadlineFromField.setVisible(false);
			deadlineToLabel.setVisible(false);
			deadlineToField.setVisible(false);
			debtorTypeGroup.setVisible(false);
			debtorLabel.setVisible(false);
			companyNameLabel.setVisible(false);
			companyNameField.setVisible(false);
			companyTaxCodeField.setVisible(false);
			surnameLabel.setVisible(false);
			surnameField.setVisible(false);
			firstNameLabel.setVisible(false);
			firstNameField.setVisible(false);
			taxCodeLabel.setVisible(false);
			personalTaxCodeField.setVisible(false);

			// SICSZC searches always use NRG numbers, so the number type is reset and locked.
			numberTypeGroup.setSelectedIndex(0);
			numberTypeGroup.setEnabled(false);
		} else {
			if (!searchTypeGroup.isEnabled())
				searchTypeGroup.setEnabled(true);
			// Undoes the SICSZC move: when the party row sits below the judge row it is put back
			// one scaled row above the judge.
			if (partyLabel.getY() > judgeLabel.getY()) {
				Rectangle rect = partyLabel.getBounds();
				rect.y = judgeLabel.getY() - AppUtils.scaleX(30);
				partyLabel.setBounds(rect);
				rect = partyField.getBounds();
				rect.y = partyLabel.getY();
				partyField.setBounds(rect);
			}
			recourseNoticeLabel.setVisible(false);
			searchPartiButton.setVisible(true);
			bottomPanel.setVisible(true);
		}
		// In test mode, fallimento registers switch to a test office, with the same silent
		// listener swap as above.
		if (CourtCaseService.isFallimento(code) && CourtCaseService.testMode) {
			ActionListener listener = officeBox.getActionListeners()[0];
			officeBox.removeActionListener(listener);
			officeBox.setSelectedValue("ES_MO_SIGP");
			officeBox.addActionListener(listener);
			searchCriteria.registerCode = code;
		}
	}
	// Recomputes the search-type-dependent fields without the access role, sub/CCI and SICSZC
	// rules; unlike updateFieldVisibility it also shows the debtor label, the debtor type group
	// and the tax code label for SIECIC registers. registerChanged calls it after
	// updateFieldVisibility, and searchTypeChanged calls it before, so the rules applied later
	// win.
	final void updateFieldsForRegister() {
		if (searchTypeGroup.getSelectedIndex() == 0) {
			numberLabel.setVisible(true);
			numberRequiredLabel.setVisible(false);
			yearLabel.setVisible(true);
			yearRequiredLabel.setVisible(false);

			plaintiffLabel.setVisible(false);
			plaintiffField.setVisible(false);
			defendantLabel.setVisible(false);
			defendantField.setVisible(false);
			dateTypeLabel.setVisible(false);
			dateLabel.setVisible(false);
			dateTypeBox.setVisible(false);
			dateField.setVisible(false);
			appearanceDateLabel.setVisible(false);
			debtorLabel.setVisible(false);
			debtorTypeGroup.setVisible(false);
			companyNameLabel.setVisible(false);
			companyNameField.setVisible(false);
			companyTaxCodeField.setVisible(false);
			surnameLabel.setVisible(false);
			surnameField.setVisible(false);
			firstNameLabel.setVisible(false);
			firstNameField.setVisible(false);
			taxCodeLabel.setVisible(false);
			personalTaxCodeField.setVisible(false);
			
			partyLabel.setVisible(true);
			partyField.setVisible(true);
			judgeLabel.setVisible(true);
			judgeField.setVisible(true);
			hearingFromLabel.setVisible(true);
			hearingFromField.setVisible(true);
			hearingToLabel.setVisible(true);
			hearingToField.setVisible(true);
			registrationFromLabel.setVisible(true);
			registrationFromField.setVisible(true);
			registrationToLabel.setVisible(true);
			registrationToField.setVisible(true);
			deadlineFromLabel.setVisible(true);
			deadlineFromField.setVisible(true);
			deadlineToLabel.setVisible(true);
			deadlineToField.setVisible(true);
		} else {
			numberLabel.setVisible(false);
			numberRequiredLabel.setVisible(true);
			yearLabel.setVisible(false);
			yearRequiredLabel.setVisible(true);

			partyLabel.setVisible(false);
			partyField.setVisible(false);
			judgeLabel.setVisible(false);
			judgeField.setVisible(false);
			hearingFromLabel.setVisible(false);
			hearingFromField.setVisible(false);
			hearingToLabel.setVisible(false);
			hearingToField.setVisible(false);
			registrationFromLabel.setVisible(false);
			registrationFromField.setVisible(false);
			registrationToLabel.setVisible(false);
			registrationToField.setVisible(false);
			deadlineFromLabel.setVisible(false);
			deadlineFromField.setVisible(false);
			deadlineToLabel.setVisible(false);
			deadlineToField.setVisible(false);

			// The register is checked only in this branch; with no selection the method returns
			// after hiding the range fields.
			int index = registerBox.getSelectedIndex();
			if (index < 0)
				return;
			String code = (String)registerBox.values.get(index);
			if (CourtCaseService.isSiecic(code)) {
				plaintiffLabel.setVisible(false);
				plaintiffField.setVisible(false);
				defendantLabel.setVisible(false);
				defendantField.setVisible(false);
				dateTypeLabel.setVisible(false);
				dateLabel.setVisible(false);
				dateTypeBox.setVisible(false);
				dateField.setVisible(false);
				appearanceDateLabel.setVisible(false);

				debtorLabel.setVisible(true);
				debtorTypeGroup.setVisible(true);
				if (debtorTypeGroup.getSelectedIndex() == 0) {
					companyNameLabel.setVisible(false);
					companyNameField.setVisible(false);
					companyTaxCodeField.setVisible(false);
					surnameLabel.setVisible(true);
					surnameField.setVisible(true);
					firstNameLabel.setVisible(true);
					firstNameField.setVisible(true);
					taxCodeLabel.setBounds(companyNameLabel.getX(), personalTaxCodeField.getY(), 200, AppUtils.rowHeightBase);
					personalTaxCodeField.setVisible(true);
				}
				if (debtorTypeGroup.getSelectedIndex() == 1) {
					companyNameLabel.setVisible(true);
					companyNameField.setVisible(true);
					companyTaxCodeField.setVisible(true);
					surnameLabel.setVisible(false);
					surnameField.setVisible(false);
					firstNameLabel.setVisible(false);
					firstNameField.setVisible(false);
					taxCodeLabel.setBounds(companyNameLabel.getX(), companyTaxCodeField.getY(), 200, AppUtils.rowHeightBase);
					personalTaxCodeField.setVisible(false);
				}
				taxCodeLabel.setVisible(true);
			} else {
				plaintiffLabel.setVisible(true);
				plaintiffField.setVisible(true);
				defendantLabel.setVisible(true);
				defendantField.setVisible(true);
				dateField.setVisible(true);
				if (CourtCaseService.isFallimento(code)) {
					dateTypeLabel.setVisible(false);
					dateLabel.setVisible(false);
					dateTypeBox.setVisible(false);
					appearanceDateLabel.setVisible(true);
				} else {
					dateTypeLabel.setVisible(true);
					dateLabel.setVisible(true);
					dateTypeBox.setVisible(true);
					appearanceDateLabel.setVisible(false);
				}
				debtorLabel.setVisible(false);
				debtorTypeGroup.setVisible(false);
				companyNameLabel.setVisible(false);
				companyNameField.setVisible(false);
				companyTaxCodeField.setVisible(false);
				surnameLabel.setVisible(false);
				surnameField.setVisible(false);
				firstNameLabel.setVisible(false);
				firstNameField.setVisible(false);
				personalTaxCodeField.setVisible(false);
				taxCodeLabel.setVisible(false);
			}
		}
	}
	// Shows the natural person fields for index 0 and the company fields for index 1, moving the
	// tax code label next to the matching tax code field; with no selection nothing changes. It
	// never changes the tax code label's visibility.
	final void updateDebtorFields() {
		if (debtorTypeGroup.getSelectedIndex() == 0) {
			companyNameLabel.setVisible(false);
			companyNameField.setVisible(false);
			companyTaxCodeField.setVisible(false);

			surnameLabel.setVisible(true);
			surnameField.setVisible(true);
			firstNameLabel.setVisible(true);
			firstNameField.setVisible(true);
			taxCodeLabel.setBounds(companyNameLabel.getX(), personalTaxCodeField.getY(), 200, AppUtils.rowHeightBase);
			personalTaxCodeField.setVisible(true);
		}
		if (debtorTypeGroup.getSelectedIndex() == 1) {
			companyNameLabel.setVisible(true);
			companyNameField.setVisible(true);
			companyTaxCodeField.setVisible(true);
			
			surnameLabel.setVisible(false);
			surnameField.setVisible(false);
			firstNameLabel.setVisible(false);
			firstNameField.setVisible(false);
			taxCodeLabel.setBounds(companyNameLabel.getX(), companyTaxCodeField.getY(), 200, AppUtils.rowHeightBase);
			personalTaxCodeField.setVisible(false);
		}
	}

	// Empties the input fields and the date type selection; the office, register and radio choices
	// are kept. Static like the other handlers, it takes the dialog explicitly, and event is not
	// read.
	static void clearFields(SearchFascicoliDialog dialog, ActionEvent event) {
		dialog.numberField.setText("");
		dialog.subField.setText("");
		dialog.yearField.setText("");
		dialog.partyField.setText("");
		dialog.judgeField.setText("");
		dialog.hearingFromField.setText("");
		dialog.hearingToField.setText("");
		dialog.registrationFromField.setText("");
		dialog.registrationToField.setText("");
		dialog.deadlineFromField.setText("");
		dialog.deadlineToField.setText("");
		dialog.plaintiffField.setText("");
		dialog.defendantField.setText("");
		dialog.dateTypeBox.setSelectedValue("");
		dialog.dateField.setText("");
		dialog.companyNameField.setText("");
		dialog.surnameField.setText("");
		dialog.firstNameField.setText("");
		dialog.personalTaxCodeField.setText("");
		dialog.companyTaxCodeField.setText("");
	}

	// validates the input for the current search type, clearing the fields it does not use
	private boolean checkInput() {
		// A null selection is treated as empty, so the same message covers both cases.
		String pda = (String) getPdaBox().getSelectedItem();
		if (pda == null)
			pda = "";
		if (pda.trim().length() == 0) {
			AppUtils.showMessage("Specificare il punto d'accesso per PolisWeb", JOptionPane.ERROR_MESSAGE);
			getPdaBox().requestFocus();
			return false;
		}
		if (roleBox.getSelectedIndex() < 0) {
			AppUtils.showMessage("Nessun ruolo utente selezionato", JOptionPane.ERROR_MESSAGE);
			roleBox.requestFocus();
			return false;
		}
		// The access role is required only while its box is visible.
		if (accessRoleBox.isVisible() && accessRoleBox.getSelectedIndex() < 0) {
			AppUtils.showMessage("Nessun ruolo di accesso selezionato", JOptionPane.ERROR_MESSAGE);
			accessRoleBox.requestFocus();
			return false;
		}
		int officeIndex = officeBox.getSelectedIndex();
		if (officeIndex < 0) {
			AppUtils.showMessage("Nessun ufficio selezionato", JOptionPane.ERROR_MESSAGE);
			officeBox.requestFocus();
			return false;
		}
		int registerIndex = registerBox.getSelectedIndex();
		if (registerIndex < 0) {
			AppUtils.showMessage("Nessun registro selezionato", JOptionPane.ERROR_MESSAGE);
			registerBox.requestFocus();
			return false;
		}
		String code = (String) registerBox.values.get(registerIndex);
		String label = (String) registerBox.labels.get(registerIndex);
		// SICSZC registers accept only the "costituiti" search types, C_NRG and C_PARTI.
		if (CourtCaseService.isSicszc(code) && searchCriteria.searchType != ProcedureType.C_NRG
				&& searchCriteria.searchType != ProcedureType.C_PARTI) {
			AppUtils.showMessage("Registro \"" + label + "\": ricerca anonima ancora non gestita", JOptionPane.ERROR_MESSAGE);
			registerBox.requestFocus();
			return false;
		}
		// Indexes roleCodes with the role box index, which relies on both having the same order.
		if (!CourtCaseService.isRoleAllowed(code, CourtCaseService.roleCodes[roleBox.getSelectedIndex()])) {
			AppUtils.showMessage("Registro \"" + label + "\" non compatibile con il ruolo utente selezionato", JOptionPane.ERROR_MESSAGE);
			registerBox.requestFocus();
			return false;
		}
		String officeCode = (String) officeBox.values.get(officeIndex);
		// When the office code is not found among the service offices, the register support and
		// NC_NRG checks below are skipped.
		OfficeEntry office = AppUtils.findServiceOffice(officeCode);
		if (office != null) {
			boolean supported = false;
			// An office with an empty register list supports no register, so supported stays false
			// and the search is refused.
			if (office.registers().size() > 0) {
				for (int i = 0; i < office.registers().size(); i++) {
					String officeRegister = (String) office.registers().get(i);
					if (officeRegister != null && officeRegister.equals(code)) {
						supported = true;
						break;
					}
				}
			}
			if (!supported) {
				AppUtils.showMessage("Registro \"" + label + "\" non supportato dall'ufficio selezionato", JOptionPane.ERROR_MESSAGE);
				registerBox.requestFocus();
				return false;
			}
			// NC_NRG searches are refused for fallimento and minorenni registers.
			if (searchCriteria.searchType.equals(ProcedureType.NC_NRG)
					&& (CourtCaseService.isFallimento(code) || CourtCaseService.isMinorenni(code))) {
				AppUtils.showMessage("Consultazione ancora non gestita per il registro \"" + label + "\"", JOptionPane.ERROR_MESSAGE);
				registerBox.requestFocus();
				return false;
			}
		}
		// The branch follows searchCriteria.searchType, not the radio group selection.
		switch (searchCriteria.searchType) {
			case C_NRG: {
				// Outside volontaria and minorenni registers the sub number is dropped.
				if (!CourtCaseService.isVolontaria(code) && !CourtCaseService.isMinorenni(code))
					subField.setText("");
				String year = yearField.getText().trim();
				// The year is optional here, but when present it must pass the field's own
				// validation.
				if (year != null && year.length() > 0 && !yearField.validate(null)) {
					AppUtils.showMessage("Anno non valido", JOptionPane.ERROR_MESSAGE);
					yearField.requestFocus();
					return false;
				}
				// For SICSZC registers number and year go together: a year with no number asks for
				// the number, and a number with no year asks for the year; both empty is accepted.
				if (CourtCaseService.isSicszc(code)) {
					String number = numberField.getText().trim();
					if (year != null && year.length() > 0) {
						if (number == null || number.length() <= 0) {
							AppUtils.showMessage("Specificare sia il numero che l'anno oppure lasciarli vuoti entrambi", JOptionPane.ERROR_MESSAGE);
							numberField.requestFocus();
							return false;
						}
					} else if (number != null && number.length() > 0) {
						AppUtils.showMessage("Specificare sia il numero che l'anno oppure lasciarli vuoti entrambi", JOptionPane.ERROR_MESSAGE);
						yearField.requestFocus();
						return false;
					}
				}
				// Every field that does not belong to an NRG search is blanked, so confirmSearch
				// copies only the number criteria.
				partyField.setText("");
				judgeField.setText("");
				hearingFromField.setText("");
				hearingToField.setText("");
				registrationFromField.setText("");
				registrationToField.setText("");
				deadlineFromField.setText("");
				deadlineToField.setText("");
				plaintiffField.setText("");
				defendantField.setText("");
				dateField.setText("");
				companyNameField.setText("");
				surnameField.setText("");
				firstNameField.setText("");
				personalTaxCodeField.setText("");
				companyTaxCodeField.setText("");
				return true;
			}
			// No checks for a party search; only the number fields and the "non costituiti" fields
			// are blanked, keeping the party, judge and date ranges.
			case C_PARTI:
				numberField.setText("");
				subField.setText("");
				yearField.setText("");
				plaintiffField.setText("");
				defendantField.setText("");
				dateField.setText("");
				companyNameField.setText("");
				surnameField.setText("");
				firstNameField.setText("");
				personalTaxCodeField.setText("");
				companyTaxCodeField.setText("");
				return true;
			case NC_NRG: {
				// For NC_NRG both number and year are required, and the messages name a role
				// number or a sentence according to the number type.
				subField.setText("");
				String number = numberField.getText().trim();
				if (number == null || number.length() == 0) {
					String kind = "ruolo";
					if (numberTypeGroup.getSelectedIndex() == 1)
						kind = "sentenza";
					AppUtils.showMessage("Specificare il numero di " + kind, JOptionPane.ERROR_MESSAGE);
					numberField.requestFocus();
					return false;
				}
				String year = yearField.getText().trim();
				if (year != null && year.length() > 0 && !yearField.validate(null)) {
					AppUtils.showMessage("Anno non valido", JOptionPane.ERROR_MESSAGE);
					yearField.requestFocus();
					return false;
				}
				if (year == null || year.length() == 0) {
					String kind = "del ruolo";
					if (numberTypeGroup.getSelectedIndex() == 1)
						kind = "della sentenza";
					AppUtils.showMessage("Specificare l'anno " + kind, JOptionPane.ERROR_MESSAGE);
					yearField.requestFocus();
					return false;
				}
				partyField.setText("");
				judgeField.setText("");
				hearingFromField.setText("");
				hearingToField.setText("");
				registrationFromField.setText("");
				registrationToField.setText("");
				deadlineFromField.setText("");
				deadlineToField.setText("");
				plaintiffField.setText("");
				defendantField.setText("");
				dateField.setText("");
				companyNameField.setText("");
				surnameField.setText("");
				firstNameField.setText("");
				personalTaxCodeField.setText("");
				companyTaxCodeField.setText("");
				return true;
			}
			case NC_PARTI:
				numberField.setText("");
				subField.setText("");
				yearField.setText("");
				partyField.setText("");
				judgeField.setText("");
				hearingFromField.setText("");
				hearingToField.setText("");
				registrationFromField.setText("");
				registrationToField.setText("");
				deadlineFromField.setText("");
				deadlineToField.setText("");
				// Non-SIECIC registers search by plaintiff, defendant and date, so the debtor
				// fields are blanked.
				if (!CourtCaseService.isSiecic(code)) {
					companyNameField.setText("");
					surnameField.setText("");
					firstNameField.setText("");
					personalTaxCodeField.setText("");
					companyTaxCodeField.setText("");
					String plaintiff = plaintiffField.getText().trim();
					String defendant = defendantField.getText().trim();
					// Both names need at least 3 characters after trimming; "Al " trims to "Al",
					// length 2, and is rejected.
					if (plaintiff.length() < 3) {
						AppUtils.showMessage("Specificare almeno " + 3 + " caratteri per l'Attore", JOptionPane.ERROR_MESSAGE);
						plaintiffField.requestFocus();
						return false;
					}
					if (defendant.length() < 3) {
						AppUtils.showMessage("Specificare almeno " + 3 + " caratteri per il Convenuto", JOptionPane.ERROR_MESSAGE);
						defendantField.requestFocus();
						return false;
					}
					// Fallimento registers hide the date type box, so the date is forced to count
					// as a comparison date.
					if (CourtCaseService.isFallimento(code))
						dateTypeBox.setSelectedIndex(0);
					if (dateTypeBox.getSelectedIndex() == -1) {
						AppUtils.showMessage("Selezionare un tipo di data", JOptionPane.ERROR_MESSAGE);
						dateTypeBox.requestFocus();
						return false;
					}
					// The normalized date must be non-empty before the full validation, whose
					// error text from error[0] is appended to the date type name.
					String date = DateUtil.normalize(dateField.getValue());
					if (date == null || date.length() == 0) {
						AppUtils.showMessage("La data \u00e8 un campo obbligatorio", JOptionPane.ERROR_MESSAGE);
						dateField.requestFocus();
						return false;
					}
					String[] error = new String[1];
					error[0] = "";
					if (!dateField.validate(error)) {
						if (dateTypeBox.getSelectedIndex() == 0) {
							AppUtils.showMessage("Data di comparizione" + error[0], JOptionPane.ERROR_MESSAGE);
							dateField.requestFocus();
							return false;
						}
						if (dateTypeBox.getSelectedIndex() == 1) {
							AppUtils.showMessage("Data udienza" + error[0], JOptionPane.ERROR_MESSAGE);
							dateField.requestFocus();
							return false;
						}
					}
					return true;
				}
				// SIECIC registers search by debtor, so the plaintiff, defendant and date fields
				// are blanked.
				plaintiffField.setText("");
				defendantField.setText("");
				dateField.setText("");
				// A natural person needs surname, first name and tax code; the company fields are
				// blanked first.
				if (debtorTypeGroup.getSelectedIndex() == 0) {
					companyNameField.setText("");
					companyTaxCodeField.setText("");
					String surname = surnameField.getText().trim();
					String firstName = firstNameField.getText().trim();
					String taxCode = personalTaxCodeField.getText().trim();
					if (surname == null || surname.length() == 0) {
						AppUtils.showMessage("Specificare il cognome", JOptionPane.ERROR_MESSAGE);
						surnameField.requestFocus();
						return false;
					}
					if (firstName == null || firstName.length() == 0) {
						AppUtils.showMessage("Specificare il nome", JOptionPane.ERROR_MESSAGE);
						firstNameField.requestFocus();
						return false;
					}
					if (taxCode == null || taxCode.length() == 0) {
						AppUtils.showMessage("Specificare il codice fiscale", JOptionPane.ERROR_MESSAGE);
						personalTaxCodeField.requestFocus();
						return false;
					}
				}
				// A company needs a name and a tax code; the natural person fields are blanked
				// first.
				if (debtorTypeGroup.getSelectedIndex() == 1) {
					surnameField.setText("");
					firstNameField.setText("");
					personalTaxCodeField.setText("");
					String companyName = companyNameField.getText().trim();
					String taxCode = companyTaxCodeField.getText().trim();
					if (companyName == null || companyName.length() == 0) {
						AppUtils.showMessage("Specificare la denominazione", JOptionPane.ERROR_MESSAGE);
						companyNameField.requestFocus();
						return false;
					}
					if (taxCode == null || taxCode.length() == 0) {
						AppUtils.showMessage("Specificare il codice fiscale", JOptionPane.ERROR_MESSAGE);
						companyTaxCodeField.requestFocus();
						return false;
					}
					return true;
				}
				// With no debtor type selected, neither block runs and the input is accepted.
				return true;
			// Any other search type is refused.
			default:
				AppUtils.showMessage("Tipo di ricerca non valido", JOptionPane.ERROR_MESSAGE);
				return false;
		}
	}

	// Runs checkInput and, if it passes, copies the dialog state into CourtCaseService, the
	// settings file and searchCriteria, then sets confirmed and hides the dialog. If checkInput
	// fails, the dialog stays open with focus on the offending field; an exception during copying
	// is shown and the dialog also stays open.
	static void confirmSearch(SearchFascicoliDialog dialog, ProcedureType searchType) {
		if (!dialog.checkInput())
			return;
		try {
			CourtCaseService.baseUrl = ((String) dialog.getPdaBox().getSelectedItem()).trim();
			int roleIndex = dialog.roleBox.getSelectedIndex();
			if (roleIndex >= 0) {
				// The user role becomes the default court id, and the PA codes are saved alongside
				// it together with titleSuffix.
				CourtCaseService.defaultCourtId = CourtCaseService.roleCodes[roleIndex];
				CourtCaseService.applicationRole = dialog.fiscalCodePaField.getText().trim();
				CourtCaseService.lastResponse = dialog.uniqueCodePaField.getText().trim();
				AppUtils.saveLawyer(dialog.titleSuffix, CourtCaseService.defaultCourtId, CourtCaseService.lastResponse);
			}
			// The operator id defaults to the user role and is replaced by the access role only
			// when that box is visible and has a selection.
			CourtCaseService.operatorId = CourtCaseService.defaultCourtId;
			int accessRoleIndex;
			if (dialog.accessRoleBox.isVisible() && (accessRoleIndex = dialog.accessRoleBox.getSelectedIndex()) >= 0)
				CourtCaseService.operatorId = CourtCaseService.roleCodes[accessRoleIndex];
			SearchCriteria criteria = dialog.searchCriteria;
			int officeIndex = dialog.officeBox.getSelectedIndex();
			// checkInput has already refused a negative office or register index, so these lookups
			// are in range.
			criteria.officeCode = (String) dialog.officeBox.values.get(officeIndex);
			criteria.officeName = (String) dialog.officeBox.labels.get(officeIndex);
			criteria.registerCode = (String) dialog.registerBox.values.get(dialog.registerBox.getSelectedIndex());
			criteria.searchTypeIndex = dialog.searchTypeGroup.getSelectedIndex();
			criteria.year = dialog.yearField.getText().trim();
			criteria.number = dialog.numberField.getText().trim();
			criteria.sub = dialog.subField.getText().trim();
			// A hidden CCI field yields an empty CCI even when it still holds text.
			if (dialog.cciField.isVisible())
				criteria.cci = dialog.cciField.getText().trim();
			else
				criteria.cci = "";
			if (dialog.numberTypeGroup.getSelectedIndex() == 1)
				criteria.numberType = "SEN";
			else
				criteria.numberType = "RGN";
			criteria.plaintiff = dialog.plaintiffField.getText().trim();
			criteria.defendant = dialog.defendantField.getText().trim();
			// The date goes into exactly one of the two criteria fields according to the date
			// type; with no date type selected, both keep their previous values.
			if (dialog.dateTypeBox.getSelectedIndex() == 0) {
				criteria.comparisonDate = dialog.dateField.getValue();
				criteria.hearingDate = "";
			}
			if (dialog.dateTypeBox.getSelectedIndex() == 1) {
				criteria.comparisonDate = "";
				criteria.hearingDate = dialog.dateField.getValue();
			}
			criteria.debtorType = dialog.debtorTypeGroup.getSelectedIndex();
			criteria.companyName = dialog.companyNameField.getText().trim();
			criteria.surname = dialog.surnameField.getText().trim();
			criteria.firstName = dialog.firstNameField.getText().trim();
			criteria.taxCode = dialog.personalTaxCodeField.getText().trim();
			criteria.companyTaxCode = dialog.companyTaxCodeField.getText().trim();
			criteria.party = dialog.partyField.getText().trim();
			criteria.judge = dialog.judgeField.getText().trim();
			criteria.hearingFrom = dialog.hearingFromField.getValue();
			criteria.hearingTo = dialog.hearingToField.getValue();
			criteria.registrationFrom = dialog.registrationFromField.getValue();
			criteria.registrationTo = dialog.registrationToField.getValue();
			criteria.deadlineFrom = dialog.deadlineFromField.getValue();
			criteria.deadlineTo = dialog.deadlineToField.getValue();
			// The settings file is re-read, updated with the last office code and written back, so
			// its other properties are kept.
			String settingsFile = AppUtils.settingsFilePath();
			Properties properties = AppUtils.loadProperties(settingsFile);
			AppUtils.lastOfficeCode = dialog.searchCriteria.officeCode;
			properties.setProperty("last-uff-cod", AppUtils.lastOfficeCode);
			AppUtils.storeProperties(settingsFile, properties);
			// The caller learns of a confirmed search through confirmed; the dialog is only
			// hidden, not disposed.
			dialog.confirmed = true;
			dialog.setVisible(false);
		} catch (Exception e) {
			AppUtils.showException(e);
		}
	}

	// The unique code pair is shown only for the "PARTE" role code and is hidden, together with
	// the fiscal code pair, for any other role; a negative index changes nothing.
	static void roleChanged(SearchFascicoliDialog dialog, ActionEvent event) {
		int index = dialog.roleBox.getSelectedIndex();
		if (index >= 0) {
			String code = (String) dialog.roleBox.values.get(index);
			if (code != null && code.equals("PARTE")) {
				dialog.uniqueCodePaField.setVisible(true);
				dialog.uniqueCodePaLabel.setVisible(true);
				return;
			}
			dialog.fiscalCodePaField.setVisible(false);
			dialog.fiscalCodePaLabel.setVisible(false);
			dialog.uniqueCodePaField.setVisible(false);
			dialog.uniqueCodePaLabel.setVisible(false);
		}
	}

	static void officeChanged(SearchFascicoliDialog dialog, ActionEvent event) {
		int index = dialog.officeBox.getSelectedIndex();
		String code;
		if (index >= 0 && (code = (String) dialog.officeBox.values.get(index)) != null) {
			// These two office codes always force the SICSZC register, whose visibility rules then
			// take over.
			if (code.equals("99999CSCMO") || code.equals("80417740588")) {
				dialog.registerBox.setSelectedValue("SICSZC");
				return;
			}
			if (code.equals("ES_MO_SIGP")) {
				dialog.registerBox.setSelectedValue("SIGP");
				return;
			}
			String officeName = (String) dialog.officeBox.labels.get(index);
			// Offices whose description starts with "GIUDICE DI PACE", ignoring case, select the
			// SIGP register; any other office leaves the register unchanged.
			if (officeName.toUpperCase().startsWith("GIUDICE DI PACE"))
				dialog.registerBox.setSelectedValue("SIGP");
		}
	}

	// Opens a list search over the combo box's labels, starting at its current selection, and
	// selects the chosen index only when that dialog is confirmed. The search dialog is disposed
	// and focus returns to the combo box in every case.
	static void searchOffice(SearchFascicoliDialog dialog, ActionEvent event) {
		FontSizedButton source = (FontSizedButton) event.getSource();
		if (source.tag != null && source.tag instanceof CodeComboBox) {
			CodeComboBox comboBox = (CodeComboBox) source.tag;
			try {
				SearchInListDialog searchDialog = new SearchInListDialog(comboBox.labels, 0, comboBox.getSelectedIndex());
				if (searchDialog.showDialog())
					comboBox.setSelectedIndex(searchDialog.selectedIndex);
				searchDialog.dispose();
			} catch (Throwable e) {
				AppUtils.showException(e);
			}
			comboBox.requestFocus();
		}
	}

	// Runs the full visibility rules, then, for "non costituiti" searches, the per-register pass
	// that also shows the debtor group and tax code label for SIECIC registers.
	static void registerChanged(SearchFascicoliDialog dialog, ActionEvent event) {
		dialog.updateFieldVisibility();
		if (dialog.searchTypeGroup.getSelectedIndex() == 1)
			dialog.updateFieldsForRegister();
	}

	// Calls updateFieldsForRegister before updateFieldVisibility so the SICSZC overrides and the
	// sub/CCI rules of the latter win; for SIECIC registers in "non costituiti" searches it then
	// redoes the debtor fields.
	static void searchTypeChanged(SearchFascicoliDialog dialog, ActionEvent event) {
		dialog.updateFieldsForRegister();
		dialog.updateFieldVisibility();
		int index;
		if (dialog.searchTypeGroup.getSelectedIndex() == 1 && (index = dialog.registerBox.getSelectedIndex()) >= 0
				&& CourtCaseService.isSiecic((String) dialog.registerBox.values.get(index)))
			dialog.updateDebtorFields();
	}

	// The sentence option renames the number row and always hides CCI; the NRG option restores the
	// label and shows CCI only for SIGP registers in "costituiti" searches. With no register
	// selected it returns early and leaves CCI as it was.
	static void numberTypeChanged(SearchFascicoliDialog dialog, ActionEvent event) {
		if (dialog.numberTypeGroup.getSelectedIndex() == 1) {
			dialog.rgLabel.setText("Sentenza:");
		} else {
			dialog.rgLabel.setText("R.G.:");
			int index = dialog.registerBox.getSelectedIndex();
			if (index < 0)
				return;
			String code = (String) dialog.registerBox.values.get(index);
			if (CourtCaseService.isSigp(code) && dialog.searchTypeGroup.getSelectedIndex() == 0) {
				dialog.cciLabel.setVisible(true);
				dialog.cciField.setVisible(true);
				return;
			}
		}
		dialog.cciLabel.setVisible(false);
		dialog.cciField.setVisible(false);
	}

	// Swaps the debtor fields; for the natural person option it also reruns the full visibility
	// rules.
	static void debtorTypeChanged(SearchFascicoliDialog dialog, ActionEvent event) {
		dialog.updateDebtorFields();
		if (dialog.debtorTypeGroup.getSelectedIndex() == 0)
			dialog.updateFieldVisibility();
	}
}
