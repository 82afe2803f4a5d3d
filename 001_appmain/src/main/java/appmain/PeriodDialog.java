/*
 * Builds a modal form, laid out with absolute bounds, in which the user picks a role, an optional
 * access role and PA code, the offices to update and, when dates were passed in, a date range. The
 * office list is the matching Lawyer record's own list inside AppUtils.lawyers, so the add, change
 * and delete listeners edit it in place and persist it by saving the whole lawyers file. The two
 * update listeners call validateInput and then saveSelection, which writes the choices into static
 * CourtCaseService fields. They then copy offices into selectedOffices and call filterOfficeRoles
 * before setting confirmed and hiding the dialog.
 */
package appmain;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import app.ui.CodeComboBox;
import app.ui.DateTextField;
import app.ui.FontSizedButton;
import app.ui.TextComponent;
import app.ui.TextLabel;

/**
 * Dialog that selects the offices to update from PolisWeb.
 */
@SuppressWarnings({ "unchecked", "serial" })
public final class PeriodDialog extends BaseDialog {

  // Fiscal code of the owning lawyer. initUi looks up the Lawyer record whose fiscalCode equals
  // it, and saveSelection saves the role under it.
  private String                ownerCode            = null;

  // Read back by callers. The date fields are shown only when both dates are non-null at
  // construction, and validateInput overwrites both with the field values when those fields are
  // visible.
  public String                 startDate           = null;

  public String                 endDate             = null;

  // Start date captured by rememberStartDate; adjustEndDate compares against it to tell whether
  // the start date was changed.
  String                        previousStartDate   = null;

  private CodeComboBox          accessPointCombo     = null;

  // Its items follow CourtCaseService.roleCodes in order, so a selected index is used directly as
  // an index into that array. accessRoleCombo is built from the same lists and is indexed the same
  // way.
  CodeComboBox                  roleCombo            = null;
  private CodeComboBox          accessRoleCombo       = null;
  private TextLabel             accessRoleLabel       = null;

  TextComponent                 fiscalCodeField        = null;
  TextLabel                     fiscalCodeLabel         = null;

  TextComponent                 univocalCodeField       = null;
  TextLabel                     univocalCodeLabel        = null;

  // Lists the service offices after a blank first entry, so index 0 means no choice.
  CodeComboBox                  officeCombo          = null;

  private FontSizedButton       searchButton         = null;

  private FontSizedButton       addOfficeButton      = null;
  private FontSizedButton       changeOfficeButton   = null;
  private FontSizedButton       deleteOfficeButton   = null;

  // Shows one description per element of offices, in the same order, so a list index is also an
  // index into offices.
  JList                         officeList           = null;

  private TextLabel             startDateLabel      = null;
  private TextLabel             endDateLabel        = null;
  DateTextField                 startDateField       = null;
  DateTextField                 endDateField         = null;

  private FontSizedButton       updateAllButton       = null;
  private FontSizedButton       updateOfficeButton       = null;
  private FontSizedButton       cancelButton         = null;

  // Lawyer record matched by ownerCode in initUi; it stays null when none matched and a new record
  // is created instead.
  private Lawyer                currentRecord;

  // Same list object as the owner record's offices, not a copy, so edits made here reach
  // AppUtils.lawyers and are persisted when that is saved.
  ArrayList                     offices             = null;

  // Filled by the update listeners with office copies whose registers filterOfficeRoles then
  // narrows; callers read it after confirmation.
  public ArrayList              selectedOffices     = new ArrayList(); 


  public PeriodDialog(String code, String startDate, String endDate) {
    this(null, code, startDate, endDate);
  }


  // initUi runs last because it reads ownerCode and both dates.
  private PeriodDialog(Dialog owner, String code, String startDate, String endDate) {
    super(null, true);
    this.ownerCode = code;
    this.startDate = startDate;
    this.endDate = endDate;
    initUi();
  }


  // Creates a single-selection list backed by a DefaultListModel, wraps it in a scroll pane at the
  // given position and adds the pane to parent. Any error is shown rather than thrown.
  private static JList createList(Container parent, String name, int x, int y, int w, int h) {
    JList l = null;
    try {
      DefaultListModel m = new DefaultListModel();
      l = new JList(m);
      l.setName(name);
      l.setFont(new Font(AppUtils.defaultFontName, Font.PLAIN, AppUtils.defaultFontSize));
      l.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      l.setLayoutOrientation(JList.VERTICAL);
      l.setVisibleRowCount(-1);
      JScrollPane sp = new JScrollPane(l);
      sp.setBounds(x, y, w, 150);
      parent.add(sp);
    } catch (Throwable ex) {
      AppUtils.showException(ex);
    }
    return l;
  }


  // Lazily creates the access point combo with exactly one item. That item is
  // CourtCaseService.baseUrl when it is non-empty; otherwise it is a test or production address
  // chosen by testMode. initUi hides the combo, but validateInput and saveSelection still read its
  // item.
  private CodeComboBox getAccessPointCombo() {
    if (accessPointCombo == null) {
      try {
        accessPointCombo = new CodeComboBox();
        accessPointCombo.setName("edPdA");
        accessPointCombo.setBounds(70, 10, 535, 23);
        accessPointCombo.setEditable(true);
        if(CourtCaseService.baseUrl!=null && CourtCaseService.baseUrl.length()>0)
          accessPointCombo.addItem(CourtCaseService.baseUrl);
        else if(CourtCaseService.testMode)
          accessPointCombo.addItem("https://ext.processotelematicotest.giustizia.it");
        else
          accessPointCombo.addItem("https://ext.processotelematico.giustizia.it");
        accessPointCombo.setSelectedIndex(0);
      } catch (Throwable ex) {
        AppUtils.showException(ex);
      }
    }
    return accessPointCombo;
  }


  // Rebuilds the model from the descriptions in offices. It selects index and moves focus to the
  // list only when the list is non-empty; callers clamp index to the new size first.
  void refreshOfficeList(int index) {
    DefaultListModel m = (DefaultListModel)officeList.getModel();
    m.clear();
    int c = offices.size();
    for (int i=0; i<c; i++) {
      m.addElement(((Office)offices.get(i)).description);
    }
    if (m.getSize()>0) {
      officeList.setSelectedIndex(index);
      officeList.requestFocusInWindow();
    }
  }


  // Linear search by office code that returns the first match, or -1 when offices is null or holds
  // no such code. AddOfficeListener uses it to keep codes unique in the list.
  int indexOfOffice(String code) {
    if (offices!=null) {
      int c= offices.size();
      for (int i=0; i<c; i++) {
        Office x = (Office)offices.get(i);
        if (x.code.equals(code))
          return i;
      }
    }
    return -1;
  }


  // Positioned 30 pixels below officeCombo, so officeCombo must exist before the first call; the
  // change and delete buttons take their row and size from this button.
  private FontSizedButton getAddOfficeButton() {
    if (addOfficeButton == null) {
      try {
        addOfficeButton = new FontSizedButton();
        addOfficeButton.setName("btAddUfficio");
        addOfficeButton.setText("Aggiungi ufficio");
        addOfficeButton.setBounds(officeCombo.getX(), officeCombo.getY()+30, 130, 25);
        addOfficeButton.addActionListener(new AddOfficeListener(this));
      }
      catch (Throwable ex) {
        AppUtils.showException(ex);
      }
    }
    return addOfficeButton;
  }

  // Sits 20 pixels below the add button's top and 250 pixels right of officeCombo, and reuses the
  // add button's width and height.
  private FontSizedButton getChangeOfficeButton() {
    if (changeOfficeButton == null) {
      try {
        changeOfficeButton = new FontSizedButton();
        changeOfficeButton.setName("btVariaUfficio");
        changeOfficeButton.setText("Varia ufficio");
        changeOfficeButton.setBounds(officeCombo.getX()+250, getAddOfficeButton().getY()+20, getAddOfficeButton().getWidth(),
            getAddOfficeButton().getHeight());
        changeOfficeButton.addActionListener(new ChangeOfficeListener(this));
      }
      catch (Throwable ex) {
        AppUtils.showException(ex);
      }
    }
    return changeOfficeButton;
  }

  // Same row and size as the change button, 415 pixels right of officeCombo.
  private FontSizedButton getDeleteOfficeButton() {
    if (deleteOfficeButton == null) {
      try {
        deleteOfficeButton = new FontSizedButton();
        deleteOfficeButton.setName("btEliminaUfficio");
        deleteOfficeButton.setText("Elimina ufficio");
        deleteOfficeButton.setBounds(officeCombo.getX()+415, getAddOfficeButton().getY()+20, getAddOfficeButton().getWidth(),
            getAddOfficeButton().getHeight());
        deleteOfficeButton.addActionListener(new DeleteOfficeListener(this));
      }
      catch (Throwable ex) {
        AppUtils.showException(ex);
      }
    }
    return deleteOfficeButton;
  }

  // Placed on the update-office button's row, so endDateField must already exist.
  private FontSizedButton getUpdateAllButton() {
    if (updateAllButton == null) {
      try {
        updateAllButton = new FontSizedButton();
        updateAllButton.setName("btAggiornaTutto");
        updateAllButton.setText("Aggiorna tutto");
        updateAllButton.setBounds(310, getUpdateOfficeButton().getY(), 125, 28);
        updateAllButton.addActionListener(new UpdateAllListener(this));
      }
      catch (Throwable ex) {
        AppUtils.showException(ex);
      }
    }
    return updateAllButton;
  }


  // Copies the form's choices into static CourtCaseService fields and saves the lawyer's role and
  // PA code; it expects validateInput to have passed. The operator id starts as the user role and
  // is replaced by the access role only when that combo is shown. For example, user role index 2
  // with a visible access role at index 5 gives operatorId = roleCodes[5].
  final void saveSelection() {
    String s = (String)getAccessPointCombo().getSelectedItem();
    CourtCaseService.baseUrl = s.trim();
    int i = roleCombo.getSelectedIndex();
    if (i >= 0) {
      CourtCaseService.defaultCourtId = CourtCaseService.roleCodes[i];
      // Nothing in this class makes the fiscal code field visible, so applicationRole receives the
      // text loaded in initUi, trimmed.
      CourtCaseService.applicationRole = fiscalCodeField.getText().trim();
      CourtCaseService.lastResponse = univocalCodeField.getText().trim();
      AppUtils.saveLawyer(this.ownerCode, CourtCaseService.defaultCourtId, CourtCaseService.lastResponse);
    }
    CourtCaseService.operatorId = CourtCaseService.defaultCourtId;
    if (accessRoleCombo.isVisible()) {
      i = accessRoleCombo.getSelectedIndex();
      if(i>=0)
        CourtCaseService.operatorId = CourtCaseService.roleCodes[i];
    }
  }

  // Narrows the registers of each office in selectedOffices, in place, to those
  // CourtCaseService.isRoleAllowed accepts for the selected user role. It needs a selected role,
  // as validateInput ensures.
  final void filterOfficeRoles() {
    int i = roleCombo.getSelectedIndex();
    String s = CourtCaseService.roleCodes[i];
    for (i=0; i<selectedOffices.size(); i++) {
      Office x = (Office)selectedOffices.get(i);
      if(x.registers!=null) {
        int j = 0;
        // The index advances only when a register is kept, because a removal shifts the next
        // element into slot j. For registers [A,B,C] with B rejected, the loop visits A, then B,
        // then C at index 1.
        while (j < x.registers.size()) {
          String u = (String)x.registers.get(j);
          if(!CourtCaseService.isRoleAllowed(u, s))
            x.registers.remove(j);
          else
            j++;
        }
      }
    }
  }

  // Placed 60 pixels below endDateField, so that field must exist before the first call; the
  // update-all and cancel buttons reuse this row.
  private FontSizedButton getUpdateOfficeButton() {
    if (updateOfficeButton == null) {
      try {
        updateOfficeButton = new FontSizedButton();
        updateOfficeButton.setName("btAggiornaUff");
        updateOfficeButton.setText("Aggiorna ufficio");
        updateOfficeButton.setBounds(135, endDateField.getY()+60, 125, 28);
        updateOfficeButton.addActionListener(new UpdateOfficeListener(this));
      }
      catch (Throwable ex) {
        AppUtils.showException(ex);
      }
    }
    return updateOfficeButton;
  }


  // Checks, in order: the access point, the user role, the access role when shown, that at least
  // one office is listed, and each visible date. The first failure shows a message, focuses the
  // field concerned and returns false.
  final boolean validateInput() {
    String accessPoint = (String)getAccessPointCombo().getSelectedItem();
    if(accessPoint==null) accessPoint = "";
    if(accessPoint.trim().length()==0) {
      AppUtils.showMessage("Specificare il punto d'accesso per PolisWeb", JOptionPane.ERROR_MESSAGE);
      getAccessPointCombo().requestFocus();
      return false;
    }
    int i = roleCombo.getSelectedIndex();
    if (i < 0) {
      AppUtils.showMessage("Nessun ruolo utente selezionato", JOptionPane.ERROR_MESSAGE);
      roleCombo.requestFocus();
      return false;
    }
    if(accessRoleCombo.isVisible()) {
      i = accessRoleCombo.getSelectedIndex();
      if (i < 0) {
        AppUtils.showMessage("Nessun ruolo di accesso selezionato", JOptionPane.ERROR_MESSAGE);
        accessRoleCombo.requestFocus();
        return false;
      }
    }
    if(offices.isEmpty()) {
      AppUtils.showMessage("Nessun ufficio da aggiornare", JOptionPane.ERROR_MESSAGE);
      getAccessPointCombo().requestFocus();
      return false;
    }
    // One-element array through which DateTextField.validate hands back the reason that is
    // appended to the message.
    String[] mo = new String[1];
    if(startDateField.isVisible()) {
      String s = DateUtil.normalize(startDateField.getValue());
      if(s==null || s.length()==0) {
        AppUtils.showMessage("La data iniziale \u00e8 un campo obbligatorio", JOptionPane.ERROR_MESSAGE);
        startDateField.requestFocus();
        return false;
      }
      else {
        mo[0] = "";
        if(!startDateField.validate(mo)) {
          AppUtils.showMessage("Data iniziale"+mo[0], JOptionPane.ERROR_MESSAGE);
          startDateField.requestFocus();
          return false;
        }
      }
    }
    if(endDateField.isVisible()) {
      String s = DateUtil.normalize(endDateField.getValue());
      if(s==null || s.length()==0) {
        AppUtils.showMessage("La data finale \u00e8 un campo obbligatorio", JOptionPane.ERROR_MESSAGE);
        endDateField.requestFocus();
        return false;
      }
      else {
        mo[0] = "";
        if(!endDateField.validate(mo)) {
          AppUtils.showMessage("Data finale"+mo[0], JOptionPane.ERROR_MESSAGE);
          endDateField.requestFocus();
          return false;
        }
      }
    }
    // Both field values are stored in startDate and endDate before the order check, so those
    // fields change even when the range is rejected. The order check is a plain string comparison
    // of the two values.
    if(startDateField.isVisible() && endDateField.isVisible()) {
      startDate = startDateField.getValue();
      endDate = endDateField.getValue();
      if(startDate.compareTo(endDate)>0) {
        AppUtils.showMessage("Intervallo date non valido", JOptionPane.ERROR_MESSAGE);
        endDateField.requestFocus();
        return false;
      }
    }
    return true;
  }


  // Placed on the update-office row, so it too depends on endDateField.
  private FontSizedButton getCancelButton() {
    if (cancelButton == null) {
      try {
        cancelButton = new FontSizedButton();
        cancelButton.setName("btAnnulla");
        cancelButton.setText("Annulla");
        cancelButton.setBounds(485, getUpdateOfficeButton().getY(), 110, 28);
        cancelButton.setIcon(AppUtils.loadIcon("images/dialog-cancel-2.png"));
        cancelButton.addActionListener(new PeriodCancelListener(this));
      }
      catch (Throwable ex) {
        AppUtils.showException(ex);
      }
    }
    return cancelButton;
  }


  // Builds every control in a fixed order, since many are positioned from earlier ones, and then
  // loads the owner's offices and fills the list. Any exception is shown and stops the rest of the
  // build.
  private void initUi() {
    try {
      setName("esPWAggiornaDialog");
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      setSize(new Dimension(640, 480));
      setResizable(false);
      setTitle("Aggiornamento PolisWeb ("+this.ownerCode+")");
      getContentPane().setLayout(null);

      getContentPane().add(getAccessPointCombo());
      // The access point combo and its label are added but kept hidden; the label's x still
      // anchors the other labels.
      TextLabel label = AppUtils.createTextField("", "PdA", 20, getAccessPointCombo().getY(), 30);
      getContentPane().add(label);
      label.setVisible(false);
      accessPointCombo.setVisible(false);

      // v holds the role codes and k the matching descriptions, index for index.
      Vector v = new Vector();
      Vector k = new Vector();
      for (int i=0; i<CourtCaseService.roleCodes.length; i++) {
        v.add(CourtCaseService.roleCodes[i]);
        k.add(CourtCaseService.roleDescriptions[i]);
      }
      roleCombo = AppUtils.createComboBox("cbRuoloSender", getAccessPointCombo().getX()+60, getAccessPointCombo().getY(),
          getAccessPointCombo().getWidth()-60, v, k, -1, false);
      roleCombo.setMaximumRowCount(13);
      roleCombo.addActionListener(new ActionListenerRoleChange(this));
      getContentPane().add(roleCombo);
      getContentPane().add(AppUtils.createTextField("lbRuoloSender", "Ruolo utente", label.getX(),
          roleCombo.getY(), 100));

      accessRoleCombo = AppUtils.createComboBox("cbRuoloSender2", roleCombo.getX(), getAccessPointCombo().getY()+30,
          roleCombo.getWidth(), v, k, -1, false);
      accessRoleCombo.setMaximumRowCount(13);
      getContentPane().add(accessRoleCombo);
      accessRoleLabel = AppUtils.createTextField("lbRuoloSender2", "Ruolo di accesso", label.getX(),
          accessRoleCombo.getY(), 100);
      getContentPane().add(accessRoleLabel);
      // A missing operator id falls back to the default role before the access role entry is
      // chosen.
      if (CourtCaseService.operatorId==null || CourtCaseService.operatorId.length()<=0)
        CourtCaseService.operatorId = CourtCaseService.defaultCourtId;
      accessRoleCombo.setSelectedIndex(CourtCaseService.indexOfRole(CourtCaseService.operatorId));
      // Without curRoleEnabled the access role row is hidden, and saveSelection and validateInput
      // then ignore it.
      if(!PwSoapService.curRoleEnabled) {
        accessRoleLabel.setVisible(false);
        accessRoleCombo.setVisible(false);
      }

      fiscalCodeLabel = AppUtils.createTextField("lbCodFiscalePA", "Cod. fiscale PA", accessRoleLabel.getX(),
          accessRoleLabel.getY()+30, 90);
      getContentPane().add(fiscalCodeLabel);
      fiscalCodeField = new TextComponent(0, 0, false, null);
      fiscalCodeField.setName("edCodFiscalePA");
      fiscalCodeField.getAccessibleContext().setAccessibleDescription(fiscalCodeLabel.getText());
      fiscalCodeField.setFont(new Font(AppUtils.defaultFontName, Font.PLAIN, AppUtils.defaultFontSize));
      fiscalCodeField.setBounds(roleCombo.getX(), fiscalCodeLabel.getY(), 170, AppUtils.rowHeightBase);
      fiscalCodeField.setToolTipText("Codice fiscale per le Pubbliche Amministrazioni");
      fiscalCodeField.setText(CourtCaseService.applicationRole);
      getContentPane().add(fiscalCodeField);

      univocalCodeLabel = AppUtils.createTextField("lbCodUnivocoPA", "Cod. univoco PA", fiscalCodeField.getX()+fiscalCodeField.getWidth()+45,
          fiscalCodeLabel.getY(), fiscalCodeLabel.getWidth());
      getContentPane().add(univocalCodeLabel);
      univocalCodeField = new TextComponent(0, 0, false, null);
      univocalCodeField.setName("edCodUnivocoPA");
      univocalCodeField.getAccessibleContext().setAccessibleDescription(univocalCodeLabel.getText());
      univocalCodeField.setFont(new Font(AppUtils.defaultFontName, Font.PLAIN, AppUtils.defaultFontSize));
      univocalCodeField.setBounds(univocalCodeLabel.getX()+univocalCodeLabel.getWidth()+10, univocalCodeLabel.getY(),
          fiscalCodeField.getWidth(), AppUtils.rowHeightBase);
      univocalCodeField.setToolTipText("Codice univoco per le Pubbliche Amministrazioni");
      univocalCodeField.setText(CourtCaseService.lastResponse);
      // The fiscal code controls stay hidden, and the univocal code label and field are moved into
      // their place on the row below the access role.
      fiscalCodeField.setVisible(false);
      fiscalCodeLabel.setVisible(false);
      univocalCodeLabel.setBounds(accessRoleLabel.getX(), accessRoleLabel.getY()+30, 90, AppUtils.rowHeightBase);
      univocalCodeField.setBounds(roleCombo.getX(), fiscalCodeLabel.getY(), 170, AppUtils.rowHeightBase);
      getContentPane().add(univocalCodeField);

      // Selected only after the PA fields exist, because roleComboChanged, which reads them, can
      // run on a selection change.
      roleCombo.setSelectedIndex(CourtCaseService.indexOfRole(CourtCaseService.defaultCourtId));

      v = new Vector();
      k = new Vector();
      // Blank first entry: index 0 means no office chosen, and real codes start at index 1.
      v.add("");
      k.add("");
      for (int i=0; i<AppUtils.serviceOffices.size(); i++) {
        v.add(((OfficeEntry)AppUtils.serviceOffices.elementAt(i)).code);
        k.add(((OfficeEntry)AppUtils.serviceOffices.elementAt(i)).description);
      }
      officeCombo = AppUtils.createComboBox("", getAccessPointCombo().getX(), univocalCodeField.getY()+30, getAccessPointCombo().getWidth()-15,
          v, k, 0, false);
      officeCombo.setMaximumRowCount(12);
      getContentPane().add(officeCombo);
      getContentPane().add(AppUtils.createTextField("", "Ufficio", label.getX(), officeCombo.getY(), 100));

      // searchOffice expects the pressed button's tag to be the combo it searches, here
      // officeCombo.
      searchButton = AppUtils.createButton(officeCombo, "btCercaUfficio", officeCombo.getX()+officeCombo.getWidth()+2, officeCombo.getY(),
          AppUtils.rowHeightBase, "Cerca", "folder-explore.png", new SearchOfficeListener(this));
      getContentPane().add(searchButton);

      getContentPane().add(getAddOfficeButton());
      getContentPane().add(getChangeOfficeButton());
      getContentPane().add(getDeleteOfficeButton());

      // The caption above the list is placed from the scroll pane, which is the list's parent's
      // parent.
      officeList = createList(getContentPane(), "", getAccessPointCombo().getX(), officeCombo.getY()+80,
          officeCombo.getWidth(), 150);
      getContentPane().add(AppUtils.createTextField("", "Uffici da aggiornare", getAccessPointCombo().getX(),
          officeList.getParent().getParent().getY()-AppUtils.rowHeightBase, officeCombo.getWidth()));

      startDateLabel = AppUtils.createTextField("lbData1", "Dal", label.getX()+10, officeCombo.getY()+officeList.getParent().getParent().getHeight()+100, 30);
      getContentPane().add(startDateLabel);
      startDateField = AppUtils.createDateField(null, null, "edData1", getAccessPointCombo().getX(), startDateLabel.getY(), false);
      startDateField.addFocusListener(new StartDateFocusListener(this));
      getContentPane().add(startDateField);
      endDateLabel= AppUtils.createTextField("lbData2", "al", startDateField.getX()+120, startDateLabel.getY(), 30);
      getContentPane().add(endDateLabel);
      endDateField = AppUtils.createDateField(null, null, "edData2", endDateLabel.getX()+20, endDateLabel.getY(), false);
      getContentPane().add(endDateField);
      // The range needs both dates; with either one missing, all four date controls are hidden and
      // validateInput skips them.
      if(startDate!=null && endDate!=null) {
        startDateField.setValue(startDate);
        endDateField.setValue(endDate);
      }
      else {
        startDateLabel.setVisible(false);
        startDateField.setVisible(false);
        endDateLabel.setVisible(false);
        endDateField.setVisible(false);
      }

      // The update and cancel buttons are added after endDateField exists, since their positions
      // derive from it.
      getContentPane().add(getUpdateOfficeButton());
      getContentPane().add(getUpdateAllButton());
      getContentPane().add(getCancelButton());

      TextLabel lbIcon = new TextLabel();
      lbIcon.setBounds(525, endDateField.getY()-10, 64, 64);
      lbIcon.setIcon(AppUtils.loadIcon("images/Increase64.png"));
      getContentPane().add(lbIcon);

      // Only the first Lawyer record whose fiscal code equals ownerCode is used.
      boolean modified = false;
      for(int i=0; i<AppUtils.lawyers.size(); i++) {
        Lawyer record = (Lawyer)AppUtils.lawyers.elementAt(i);
        if (!record.fiscalCode.equals(ownerCode))
          continue;
        currentRecord = record;
        if (currentRecord.offices==null)
          currentRecord.offices = new ArrayList();
        Office r;
        // offices no longer known are marked first, then removed
        for (int j=0; j<currentRecord.offices.size(); j++) {
          r = (Office)currentRecord.offices.get(j);
          if (AppUtils.findServiceOffice(r.code) == null)
            r.code = null;
        }
        int j = 0;
        // The manual index advances only past kept entries, so adjacent offices with null codes
        // are all removed.
        while (j < currentRecord.offices.size()) {
          r = (Office)currentRecord.offices.get(j);
          if (r.code == null) {
            currentRecord.offices.remove(j);
            modified = true;
          } else
            j++;
        }
        // The lawyers file is rewritten only when something was removed.
        if (modified)
          LawyerXmlStore.saveLawyers(AppUtils.dataDir+"Avvocati.xml", AppUtils.lawyers);
        offices = currentRecord.offices;
        break;
      }
      // With no matching record, a new Lawyer with empty names and the default role is added to
      // AppUtils.lawyers, sharing the new offices list. It reaches the file only when a listener
      // later saves it.
      if (offices==null) {
        offices = new ArrayList();
        Lawyer record = new Lawyer();
        record.pwRole = CourtCaseService.defaultCourtId;
        record.surname = "";
        record.name = "";
        record.fiscalCode = ownerCode;
        record.offices = offices;
        AppUtils.lawyers.add(record);
      }

      refreshOfficeList(0);
    } catch (Throwable ex) {
      AppUtils.showException(ex);
    }
  }


  /** Shows the PA code fields only for the "PARTE" role. */
  static void roleComboChanged(PeriodDialog dialog, ActionEvent event) {
    // values holds the codes given to the combo. A code of PARTE shows the univocal code controls
    // and leaves the fiscal code ones as they were; any other role hides all four.
    int index = dialog.roleCombo.getSelectedIndex();
    if (index >= 0) {
      String role = (String)dialog.roleCombo.values.get(index);
      if (role != null && role.equals("PARTE")) {
        dialog.univocalCodeField.setVisible(true);
        dialog.univocalCodeLabel.setVisible(true);
        return;
      }
      dialog.fiscalCodeField.setVisible(false);
      dialog.fiscalCodeLabel.setVisible(false);
      dialog.univocalCodeField.setVisible(false);
      dialog.univocalCodeLabel.setVisible(false);
    }
  }


  /** Opens the search list for the combo box linked to the pressed button. */
  static void searchOffice(PeriodDialog dialog, ActionEvent event) {
    FontSizedButton source = (FontSizedButton)event.getSource();
    if (source.tag != null && source.tag instanceof CodeComboBox) {
      CodeComboBox combo = (CodeComboBox)source.tag;
      try {
        // The selection is passed one lower and the result is set one higher: combo index 5 opens
        // the dialog at 4, and a returned 4 selects combo index 5.
        SearchInListDialog dlg = new SearchInListDialog(combo.labels, 1, combo.getSelectedIndex() - 1);
        if (dlg.showDialog())
          combo.setSelectedIndex(dlg.selectedIndex + 1);
        dlg.dispose();
      } catch (Throwable ex) {
        AppUtils.showException(ex);
      }
      // Focus returns to the combo whether a choice was made, the dialog was cancelled or an error
      // was shown.
      combo.requestFocus();
    }
  }


  /** Remembers the start date before it is edited. */
  static void rememberStartDate(PeriodDialog dialog) {
    // Only a start date that normalizes to a non-empty value is remembered; an empty field keeps
    // the earlier value.
    String s = DateUtil.normalize(dialog.startDateField.getValue());
    if (s != null && s.length() > 0)
      dialog.previousStartDate = dialog.startDateField.getValue();
  }


  /** Moves the end date after a changed start date when needed. */
  static void adjustEndDate(PeriodDialog dialog) {
    // Acts only on a non-empty, valid start date. An end date that is empty or invalid is always
    // replaced by the day after the start. A valid end date is replaced only when the start
    // changed since rememberStartDate and the end now sorts before it as a string.
    String s = DateUtil.normalize(dialog.startDateField.getValue());
    if (s != null && s.length() > 0) {
      String[] mo = new String[1];
      mo[0] = "";
      if (dialog.startDateField.validate(mo)) {
        String end = null;
        String e = DateUtil.normalize(dialog.endDateField.getValue());
        if (e != null && e.length() > 0 && dialog.endDateField.validate(mo))
          end = dialog.endDateField.getValue();
        // end stays null when the end field is empty or fails validation, and that alone satisfies
        // both halves of the condition.
        if ((!dialog.startDateField.getValue().equals(dialog.previousStartDate) || end == null)
            && (end == null || dialog.endDateField.getValue().compareTo(dialog.startDateField.getValue()) < 0))
          dialog.endDateField.setValue(DateUtil.format(DateUtil.addDays(DateUtil.parseDate(dialog.startDateField.getValue()), 1)));
      }
    }
  }
  
}
