/*
 * Builds a modal settings window for the proxy, window zoom, the Desktop API flag, the home,
 * all-users and slpct paths and, on Windows, the keystore type, then writes the choices back to
 * AppUtils fields and to the settings properties file. Each control is created lazily by its
 * getter, and most getters place their control relative to another control's position, so the
 * first call to one getter can create a chain of others. The constructor seeds the controls from
 * AppUtils and keeps the pending paths in package fields, which the static browse and restore
 * handlers replace. onConfirm validates the proxy inputs, applies every setting, stores the
 * properties file and hides the dialog.
 */
package appmain;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import app.ui.CodeComboBox;
import app.ui.EnabledCheckBox;
import app.ui.FontSizedButton;
import app.ui.NumericTextField;
import app.ui.TextComponent;
import app.ui.TextLabel;

public final class OptionsDialog extends BaseDialog
{
  private EnabledCheckBox proxyCheck = null;
  private TextComponent proxyHostField = null;
  private NumericTextField proxyPortField = null;
  private TextComponent proxyUsernameField = null;
  private JTextField proxyPasswordField = null;
  private TextComponent homePathField = null;
  private TextComponent allUsersPathField = null;
  private TextComponent slpctPathField = null;
  private TextLabel proxyHostLabel = null;
  private TextLabel proxyPortLabel = null;
  private TextLabel proxyUsernameLabel = null;
  private TextLabel proxyPasswordLabel = null;
  private TextLabel homePathHint = null;
  private TextLabel allUsersPathHint = null;
  private TextLabel slpctPathHint = null;
  private TextLabel zoomLabel = null;
  private CodeComboBox zoomCombo = null;
  /**
   * Zoom percentages kept parallel to zoomLabels and filled by getZoomCombo. Index 0 holds 0, the
   * automatic setting, and onConfirm maps the combo's selected index back into this list.
   */
  Vector zoomValues = null;
  private Vector zoomLabels = null;
  /**
   * Combo index selected when the dialog opened. onConfirm compares it with the current index to
   * decide whether to show the restart notice.
   */
  int initialZoomIndex = -1;
  private EnabledCheckBox desktopApiCheck = null;
  private EnabledCheckBox disableHttpsCheck = null;
  private FontSizedButton exportUsersButton = null;
  private FontSizedButton importUsersButton = null;
  private FontSizedButton browseHomeButton = null;
  private FontSizedButton restoreHomeButton = null;
  private FontSizedButton browseAllUsersButton = null;
  private FontSizedButton restoreAllUsersButton = null;
  private FontSizedButton browseSlpctButton = null;
  private FontSizedButton restoreSlpctButton = null;
  private EnabledCheckBox keystoreCheck = null;
  private FontSizedButton confirmButton = null;
  private FontSizedButton exitButton = null;
  /**
   * Pending home path. It starts as AppUtils.homePath and is replaced by browseHomePath or
   * restoreHomePath. onConfirm compares it with AppUtils.homePath to decide whether to copy the
   * users file and warn about restarting.
   */
  String homePathValue = null;
  String allUsersPathValue = null;
  /**
   * Pending slpct path, read from the settings key slpct-nomefile-exe in the constructor. It stays
   * null when that key is absent.
   */
  String slpctPathValue = null;

  public OptionsDialog()
  {
    this(null);
  }

  private OptionsDialog(Dialog owner)
  {
    super((java.awt.Dialog)null, true);
    try
    {
      setName("optionsDialog");
      hasChanges = true;
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      // The size must be set before getConfirmButton runs below, because that button's y is
      // getHeight()-70, which gives 540-70 = 470.
      setSize(new Dimension(630, 540));
      setResizable(false);
      setTitle("Impostazioni");
      // With no layout manager, controls are placed by explicit coordinates, and most getters
      // derive their x and y from another control's bounds.
      getContentPane().setLayout(null);
      getContentPane().add(getDesktopApiCheck(), null);
      getDesktopApiCheck().setSelected(AppUtils.useDesktop);
      getContentPane().add(getZoomCombo(), null);
      getContentPane().add(getDisableHttpsCheck(), null);
      getDisableHttpsCheck().setSelected(AppUtils.debugMode);
      getContentPane().add(getHomePathField(), null);
      getContentPane().add(getAllUsersPathField(), null);
      getContentPane().add(getSlpctPathField(), null);
      // The keystore check is added to the window only on Windows, but getProxyCheck also creates
      // it to use its position, so the object exists on every platform.
      if (AppUtils.windowsOs)
      {
        getContentPane().add(getKeystoreCheck(), null);
        getKeystoreCheck().setSelected(AppUtils.isKeystorePkcs11());
      }
      getContentPane().add(getProxyCheck(), null);
      getContentPane().add(getProxyHostField(), null);
      getContentPane().add(getProxyPortField(), null);
      getContentPane().add(getProxyUsernameField(), null);
      getContentPane().add(getProxyPasswordField(), null);
      zoomLabel = new TextLabel();
      zoomLabel.setText("Zoom finestre");
      // Sets the label 85 pixels left of the combo on the same row, so with the combo at x 490 and
      // y 10 the label sits at x 405, y 10.
      zoomLabel.setBounds(new Rectangle(getZoomCombo().getX()-85, getZoomCombo().getY(), 110, 20));
      zoomLabel.setFont(new Font(AppUtils.defaultFontName,Font.PLAIN,AppUtils.defaultFontSize));
      zoomLabel.setLabelFor(getZoomCombo());
      getContentPane().add(zoomLabel, null);
      // When scaling is automatic, index 0 is selected and the tooltip shows the percent currently
      // in effect.
      if (AppUtils.scalingReady)
      {
        getZoomCombo().setSelectedIndex(0);
        getZoomCombo().setToolTipText("valore corrente automatico " + (Integer.valueOf(AppUtils.scalePercent)).toString() + " %");
      }
      else
      {
        // A fixed percent is looked up in zoomValues by value. For example, 140 gives index 3.
        int index;
        if ((index = zoomValues.indexOf(AppUtils.scalePercent)) >= 0)
          getZoomCombo().setSelectedIndex(index);
        else
        {
          // A percent that is not in the list, such as 160, gets an extra item appended at index
          // 5, which is past the end of zoomValues. If that item stays selected, onConfirm's size
          // check leaves scalePercent unchanged.
          String alt = (Integer.valueOf(AppUtils.scalePercent)).toString() + " % (max)";
          getZoomCombo().addItem(alt);
          getZoomCombo().setSelectedItem(alt);
        }
        getZoomCombo().setToolTipText(null);
      }
      // Captured after the initial selection, so any later change of index, including to or from
      // an appended item, triggers the restart notice on confirm.
      initialZoomIndex = getZoomCombo().getSelectedIndex();
      proxyHostLabel = new TextLabel();
      proxyHostLabel.setText("Proxy: indirizzo");
      // Each proxy label sits at x 20, 5 pixels below its field's top, to the left of the fields
      // that start at x 130. Host and port labels are red, while username and password labels use
      // the default color.
      proxyHostLabel.setBounds(new Rectangle(20, getProxyHostField().getY()+5, 110, 15));
      proxyHostLabel.setFont(new Font(AppUtils.defaultFontName,Font.PLAIN,AppUtils.defaultFontSize));
      proxyHostLabel.setForeground(Color.RED);
      getContentPane().add(proxyHostLabel, null);
      proxyPortLabel = new TextLabel();
      proxyPortLabel.setText("Proxy: porta");
      proxyPortLabel.setBounds(new Rectangle(proxyHostLabel.getX(), getProxyPortField().getY()+5, proxyHostLabel.getWidth(), 15));
      proxyPortLabel.setFont(new Font(AppUtils.defaultFontName,Font.PLAIN,AppUtils.defaultFontSize));
      proxyPortLabel.setForeground(Color.RED);
      getContentPane().add(proxyPortLabel, null);
      proxyUsernameLabel = new TextLabel();
      proxyUsernameLabel.setText("Proxy: username");
      proxyUsernameLabel.setBounds(new Rectangle(proxyHostLabel.getX(), getProxyUsernameField().getY()+5, proxyHostLabel.getWidth(), 15));
      proxyUsernameLabel.setFont(new Font(AppUtils.defaultFontName,Font.PLAIN,AppUtils.defaultFontSize));
      getContentPane().add(proxyUsernameLabel, null);
      proxyPasswordLabel = new TextLabel();
      proxyPasswordLabel.setText("Proxy: password");
      proxyPasswordLabel.setBounds(new Rectangle(proxyHostLabel.getX(), getProxyPasswordField().getY()+5, proxyHostLabel.getWidth(), 15));
      proxyPasswordLabel.setFont(new Font(AppUtils.defaultFontName,Font.PLAIN,AppUtils.defaultFontSize));
      getContentPane().add(proxyPasswordLabel, null);
      homePathHint = new TextLabel();
      // The html markup with a line break splits the hint over two lines. This is why the label is
      // 30 pixels high and placed 35 pixels above its field.
      homePathHint.setText("<html>Percorso file delle impostazioni degli utenti (cod. fiscale, ruolo, uffici, google calendar)<br>(default: "+AppUtils.appDir+")</html>");
      homePathHint.setBounds(new Rectangle(getHomePathField().getX(), getHomePathField().getY()-35, 550, 30));
      homePathHint.setFont(new Font(AppUtils.defaultFontName,Font.PLAIN,AppUtils.defaultFontSize));
      homePathHint.setLabelFor(getHomePathField());
      getContentPane().add(homePathHint, null);
      allUsersPathHint = new TextLabel();
      allUsersPathHint.setText("<html>Percorso base per gli uffici giudiziari<br>(default: "+AppUtils.allUsersPathDef+")</html>");
      allUsersPathHint.setBounds(new Rectangle(getAllUsersPathField().getX(), getAllUsersPathField().getY()-35, 500, 30));
      allUsersPathHint.setFont(new Font(AppUtils.defaultFontName,Font.PLAIN,AppUtils.defaultFontSize));
      getContentPane().add(allUsersPathHint, null);
      slpctPathHint = new TextLabel();
      slpctPathHint.setText("Percorso dell'applicazione SLpct (se vuoto utilizza il percorso standard)");
      slpctPathHint.setBounds(new Rectangle(getSlpctPathField().getX(), getSlpctPathField().getY()-25, 500, 30));
      slpctPathHint.setFont(new Font(AppUtils.defaultFontName,Font.PLAIN,AppUtils.defaultFontSize));
      getContentPane().add(slpctPathHint, null);
      browseHomeButton = new FontSizedButton();
      browseHomeButton.setName("btSfogliaHomePath");
      // Places the browse button 5 pixels after the field's right edge and 1 pixel above its top.
      // With the field at x 20 and width 530 this gives x 555, and the restore button follows at
      // 555+25+5 = 585.
      browseHomeButton.setBounds(new Rectangle(getHomePathField().getX()+getHomePathField().getWidth()+5, getHomePathField().getY()-1, 25, 25));
      browseHomeButton.setToolTipText("Sfoglia");
      browseHomeButton.setIcon(AppUtils.loadIcon("images/folder-explore.png"));
      browseHomeButton.addActionListener(new BrowseHomeAction(this));
      getContentPane().add(browseHomeButton, null);
      restoreHomeButton = new FontSizedButton();
      restoreHomeButton.setName("btRestoreHomePath");
      restoreHomeButton.setBounds(new Rectangle(browseHomeButton.getX()+browseHomeButton.getWidth()+5, browseHomeButton.getY(), browseHomeButton.getWidth(), browseHomeButton.getHeight()));
      restoreHomeButton.setToolTipText("Ripristina default");
      restoreHomeButton.setIcon(AppUtils.loadIcon("images/back.png"));
      restoreHomeButton.addActionListener(new RestoreHomeAction(this));
      getContentPane().add(restoreHomeButton, null);
      exportUsersButton = new FontSizedButton();
      exportUsersButton.setName("btUserInfoExport");
      // Export and import buttons use the same two columns as browse and restore, 30 pixels
      // higher, which puts them beside the home path hint.
      exportUsersButton.setBounds(new Rectangle(browseHomeButton.getX(), browseHomeButton.getY()-30, browseHomeButton.getWidth(), browseHomeButton.getHeight()));
      exportUsersButton.setToolTipText("Esporta file contenente impostazioni utenti");
      exportUsersButton.setIcon(AppUtils.loadIcon("images/Save16.png"));
      exportUsersButton.addActionListener(new ExportUsersAction(this));
      getContentPane().add(exportUsersButton, null);
      importUsersButton = new FontSizedButton();
      importUsersButton.setName("btUserInfoImport");
      importUsersButton.setBounds(new Rectangle(exportUsersButton.getX()+exportUsersButton.getWidth()+5, exportUsersButton.getY(), exportUsersButton.getWidth(), exportUsersButton.getHeight()));
      importUsersButton.setToolTipText("Importa file contenente impostazioni utenti");
      importUsersButton.setIcon(AppUtils.loadIcon("images/Generate-tables16.png"));
      importUsersButton.addActionListener(new ImportUsersAction(this));
      getContentPane().add(importUsersButton, null);
      browseAllUsersButton = new FontSizedButton();
      browseAllUsersButton.setName("btSfogliaAllUsersPath");
      browseAllUsersButton.setBounds(new Rectangle(getAllUsersPathField().getX()+getAllUsersPathField().getWidth()+5, getAllUsersPathField().getY()-1, 25, 25));
      browseAllUsersButton.setToolTipText("Sfoglia");
      browseAllUsersButton.setIcon(AppUtils.loadIcon("images/folder-explore.png"));
      browseAllUsersButton.addActionListener(new BrowseAllUsersAction(this));
      getContentPane().add(browseAllUsersButton, null);
      restoreAllUsersButton = new FontSizedButton();
      restoreAllUsersButton.setName("btRestoreAllUsersPath");
      restoreAllUsersButton.setBounds(new Rectangle(browseAllUsersButton.getX()+browseAllUsersButton.getWidth()+5, browseAllUsersButton.getY(), browseAllUsersButton.getWidth(), browseAllUsersButton.getHeight()));
      restoreAllUsersButton.setToolTipText("Ripristina default");
      restoreAllUsersButton.setIcon(AppUtils.loadIcon("images/back.png"));
      restoreAllUsersButton.addActionListener(new RestoreAllUsersAction(this));
      getContentPane().add(restoreAllUsersButton, null);
      browseSlpctButton = new FontSizedButton();
      browseSlpctButton.setName("btSfogliaSLpctPath");
      browseSlpctButton.setBounds(new Rectangle(getSlpctPathField().getX()+getSlpctPathField().getWidth()+5, getSlpctPathField().getY()-1, 25, 25));
      browseSlpctButton.setToolTipText("Sfoglia");
      browseSlpctButton.setIcon(AppUtils.loadIcon("images/folder-explore.png"));
      browseSlpctButton.addActionListener(new BrowseSlpctAction(this));
      getContentPane().add(browseSlpctButton, null);
      restoreSlpctButton = new FontSizedButton();
      restoreSlpctButton.setName("btRestoreSLpctPath");
      restoreSlpctButton.setBounds(new Rectangle(browseSlpctButton.getX()+browseSlpctButton.getWidth()+5, browseSlpctButton.getY(), browseAllUsersButton.getWidth(), browseAllUsersButton.getHeight()));
      restoreSlpctButton.setToolTipText("Ripristina default");
      restoreSlpctButton.setIcon(AppUtils.loadIcon("images/back.png"));
      restoreSlpctButton.addActionListener(new RestoreSlpctAction(this));
      getContentPane().add(restoreSlpctButton, null);
      getContentPane().add(getConfirmButton());
      getContentPane().add(getExitButton());
      getProxyCheck().setSelected(AppUtils.useProxy);
      // Must run after all four proxy labels exist, because onProxyToggled enables or disables
      // them directly. proxyCheck is passed as the event source because the handler reads the
      // checkbox state from the source.
      onProxyToggled(new ActionEvent(proxyCheck,0,""));
      // The pending paths start equal to the values in effect, so onConfirm sees no path change
      // unless a browse or restore handler replaced them.
      homePathValue = AppUtils.homePath;
      allUsersPathValue = AppUtils.allUsersPath;
      // The slpct path is read fresh from the settings file each time the dialog is built, since
      // no AppUtils field is used for it here.
      slpctPathValue = AppUtils.loadProperties(AppUtils.settingsFilePath()).getProperty("slpct-nomefile-exe");
      if (slpctPathValue != null)
        getSlpctPathField().setText(slpctPathValue);
    }

    catch (Throwable exc)
    {
      // A failure anywhere in construction is only reported, leaving the dialog with whatever
      // controls had already been added.
      AppUtils.showException(exc);
    }
  }

  final EnabledCheckBox getProxyCheck()
  {
    if (proxyCheck == null)
    {
      try
      {
        proxyCheck = new EnabledCheckBox();
        proxyCheck.setName("edProxyEnabled");
        proxyCheck.setText("Usa connessione proxy");
        // The y is the keystore check's y plus 40, which forces creation of the whole chain from
        // desktopApiCheck down to keystoreCheck. Traced: 10, then 45, 90, 160, 210, and 250 for
        // the keystore check, which gives 290 here.
        proxyCheck.setBounds(new Rectangle(getDesktopApiCheck().getX(), getKeystoreCheck().getY() + 40, 300, 23));
        proxyCheck.setFont(new Font(AppUtils.defaultFontName,Font.PLAIN,AppUtils.defaultFontSize));
        proxyCheck.addActionListener(new ProxyToggleAction(this));
      }
      catch (Throwable exc)
      {
        AppUtils.showException(exc);
      }
    }
    return proxyCheck;
  }

  public final void onProxyToggled(ActionEvent e)
  {
    // The source is cast, so any caller must pass an event whose source is an EnabledCheckBox. The
    // labels are used without a null check, so they must already exist.
    boolean selected = ((EnabledCheckBox)e.getSource()).isSelected();
    proxyHostLabel.setEnabled(selected);
    getProxyHostField().setEnabled(selected);
    proxyPortLabel.setEnabled(selected);
    getProxyPortField().setEnabled(selected);
    proxyUsernameLabel.setEnabled(selected);
    getProxyUsernameField().setEnabled(selected);
    proxyPasswordLabel.setEnabled(selected);
    getProxyPasswordField().setEnabled(selected);
  }

  final TextComponent getProxyHostField()
  {
    if (proxyHostField == null)
    {
      try
      {
        proxyHostField = new TextComponent();
        proxyHostField.setName("edProxyHost");
        proxyHostField.setFont(new Font(AppUtils.defaultFontName,Font.PLAIN,AppUtils.defaultFontSize));
        // The host field starts at x 130, 30 pixels below the checkbox, which is y 320. The port,
        // username and password fields each follow 30 pixels lower, at 350, 380 and 410.
        proxyHostField.setBounds(new Rectangle(130, getProxyCheck().getY() + 30, 480, 23));
        proxyHostField.setText(AppUtils.proxyHost);
      }
      catch (Throwable exc)
      {
        AppUtils.showException(exc);
      }
    }
    return proxyHostField;
  }

  final NumericTextField getProxyPortField()
  {
    if (proxyPortField == null)
    {
      try
      {
        proxyPortField = new NumericTextField(0, 0, ',', '.', 0, 65535);
        proxyPortField.setAllowNegative(false);
        proxyPortField.setName("edProxyPort");
        proxyPortField.setFont(new Font(AppUtils.defaultFontName,Font.PLAIN,AppUtils.defaultFontSize));
        proxyPortField.setBounds(new Rectangle(getProxyHostField().getX(), getProxyHostField().getY()+30, 50, getProxyHostField().getHeight()));
        // The int port is widened to long for setValue, and onConfirm reads it back with
        // getValue().intValue().
        proxyPortField.setValue((long) AppUtils.proxyPort);
      }
      catch (Throwable exc)
      {
        AppUtils.showException(exc);
      }
    }
    return proxyPortField;
  }

  final TextComponent getProxyUsernameField()
  {
    if (proxyUsernameField == null)
    {
      try
      {
        proxyUsernameField = new TextComponent();
        proxyUsernameField.setName("edProxyUsername");
        proxyUsernameField.setFont(new Font(AppUtils.defaultFontName,Font.PLAIN,AppUtils.defaultFontSize));
        proxyUsernameField.setBounds(new Rectangle(getProxyHostField().getX(), getProxyPortField().getY()+30, 200, getProxyHostField().getHeight()));
        proxyUsernameField.setText(AppUtils.proxyUser);
      }
      catch (Throwable exc)
      {
        AppUtils.showException(exc);
      }
    }
    return proxyUsernameField;
  }

  final JTextField getProxyPasswordField()
  {
    if (proxyPasswordField == null)
    {
      try
      {
        // Built as a JPasswordField but held as a JTextField, so onConfirm reads it with getText.
        proxyPasswordField = new JPasswordField();
        proxyPasswordField.setName("edProxyPassword");
        proxyPasswordField.setFont(new Font(AppUtils.defaultFontName,Font.PLAIN,AppUtils.defaultFontSize));
        proxyPasswordField.setBounds(new Rectangle(getProxyHostField().getX(), getProxyUsernameField().getY()+30, 200, getProxyHostField().getHeight()));
        proxyPasswordField.setText(AppUtils.proxyPassword);
      }
      catch (Throwable exc)
      {
        AppUtils.showException(exc);
      }
    }
    return proxyPasswordField;
  }

  final CodeComboBox getZoomCombo()
  {
    if (zoomCombo == null)
    {
      try
      {
        // Two parallel vectors: zoomValues holds the percentages and zoomLabels the matching
        // display texts. Their indexes must stay aligned, because onConfirm and the constructor
        // use combo indexes to address zoomValues.
        zoomValues = new Vector();
        zoomLabels = new Vector();
        zoomValues.add(0); zoomLabels.add("automatico");
        zoomValues.add(100); zoomLabels.add("nessuno");
        zoomValues.add(120); zoomLabels.add("120 %");
        zoomValues.add(140); zoomLabels.add("140 %");
        zoomValues.add(180); zoomLabels.add("180 %");
        // Placed at x 490 on the same row as desktopApiCheck, 120 pixels wide.
        zoomCombo = AppUtils.createComboBox("cbZoom", 490, getDesktopApiCheck().getY(), 120, zoomValues, zoomLabels, -1, false);
        zoomCombo.setEditable(false);
      }
      catch (Throwable exc)
      {
        AppUtils.showException(exc);
      }
    }
    return zoomCombo;
  }

  final EnabledCheckBox getDesktopApiCheck()
  {
    if (desktopApiCheck == null)
    {
      try
      {
        desktopApiCheck = new EnabledCheckBox();
        desktopApiCheck.setName("edUseDesktopAPI");
        desktopApiCheck.setText("Usa Desktop API per visualizzare i file");
        desktopApiCheck.setBounds(new Rectangle(20, 10, 300, 23));
        desktopApiCheck.setFont(new Font(AppUtils.defaultFontName,Font.PLAIN,AppUtils.defaultFontSize));
      }
      catch (Throwable exc)
      {
        AppUtils.showException(exc);
      }
    }
    return desktopApiCheck;
  }

  final EnabledCheckBox getDisableHttpsCheck()
  {
    if (disableHttpsCheck == null)
    {
      try
      {
        disableHttpsCheck = new EnabledCheckBox();
        disableHttpsCheck.setName("edDisableHTTPS");
        disableHttpsCheck.setText("Scarica aggiornamenti da connessione non sicura");
        disableHttpsCheck.setBounds(new Rectangle(160, getDesktopApiCheck().getY() + 35, 400, 23));
        disableHttpsCheck.setFont(new Font(AppUtils.defaultFontName,Font.PLAIN,AppUtils.defaultFontSize));
        // The control is hidden, so the user cannot change it. It only carries the debugMode value
        // set in the constructor through to onConfirm.
        disableHttpsCheck.setVisible(false);
      }
      catch (Throwable exc)
      {
        AppUtils.showException(exc);
      }
    }
    return disableHttpsCheck;
  }

  final TextComponent getHomePathField()
  {
    if (homePathField == null)
    {
      try
      {
        homePathField = new TextComponent();
        homePathField.setName("edHomePath");
        homePathField.setFont(new Font(AppUtils.defaultFontName,Font.PLAIN,AppUtils.defaultFontSize));
        homePathField.setBounds(new Rectangle(getDesktopApiCheck().getX(), getDisableHttpsCheck().getY() + 45, 530, 23));
        homePathField.setEditable(false);
        // The field is left empty when the home path equals appDir. An empty field therefore means
        // the default path, and onConfirm removes the home-path key in that case.
        if (!AppUtils.homePath.equals(AppUtils.appDir))
          homePathField.setText(AppUtils.homePath);
      }
      catch (Throwable exc)
      {
        AppUtils.showException(exc);
      }
    }
    return homePathField;
  }

  final TextComponent getAllUsersPathField()
  {
    if (allUsersPathField == null)
    {
      try
      {
        allUsersPathField = new TextComponent();
        allUsersPathField.setName("edAllUsersPath");
        allUsersPathField.setFont(new Font(AppUtils.defaultFontName,Font.PLAIN,AppUtils.defaultFontSize));
        // Starts 70 pixels below the home field, which leaves room for its two-line hint. It
        // copies the home field's width and height.
        allUsersPathField.setBounds(new Rectangle(20, getHomePathField().getY() + 70, getHomePathField().getWidth(), getHomePathField().getHeight()));
        allUsersPathField.setEditable(false);
        // As with the home field, the text is shown only when it differs from the default, so an
        // empty field stands for allUsersPathDef.
        if (!AppUtils.allUsersPath.equals(AppUtils.allUsersPathDef))
          allUsersPathField.setText(AppUtils.allUsersPath);
      }
      catch (Throwable exc)
      {
        AppUtils.showException(exc);
      }
    }
    return allUsersPathField;
  }

  final TextComponent getSlpctPathField()
  {
    if (slpctPathField == null)
    {
      try
      {
        slpctPathField = new TextComponent();
        slpctPathField.setName("edSLpctPath");
        slpctPathField.setFont(new Font(AppUtils.defaultFontName,Font.PLAIN,AppUtils.defaultFontSize));
        slpctPathField.setBounds(new Rectangle(20, getAllUsersPathField().getY() + 50, getAllUsersPathField().getWidth(), getAllUsersPathField().getHeight()));
        // Read-only, so this field changes only through browseSlpctPath or restoreSlpctPath. The
        // constructor fills it afterwards from the settings file.
        slpctPathField.setEditable(false);
      }
      catch (Throwable exc)
      {
        AppUtils.showException(exc);
      }
    }
    return slpctPathField;
  }

  final EnabledCheckBox getKeystoreCheck()
  {
    if (keystoreCheck == null)
    {
      try
      {
        keystoreCheck = new EnabledCheckBox();
        keystoreCheck.setName("edKeystorePKCS11");
        keystoreCheck.setText("Keystore PKCS11");
        // Placed 40 pixels below the slpct field, which is y 250 by the chain of getter positions.
        keystoreCheck.setBounds(new Rectangle(getDesktopApiCheck().getX(), getSlpctPathField().getY()+40, 150, 23));
        keystoreCheck.setFont(new Font(AppUtils.defaultFontName,Font.PLAIN,AppUtils.defaultFontSize));
      }
      catch (Throwable exc)
      {
        AppUtils.showException(exc);
      }
    }
    return keystoreCheck;
  }

  private FontSizedButton getConfirmButton() 
  {
    if (confirmButton == null) 
    {
      try 
      {
        confirmButton = new FontSizedButton();
        confirmButton.setName("btConferma");
        confirmButton.setText("Conferma");
        confirmButton.setBounds(new java.awt.Rectangle(360, getHeight()-70, 110, 28));
        confirmButton.setIcon(AppUtils.loadIcon("images/dialog-ok-2.png"));
        confirmButton.addActionListener(new OptionsConfirmAction(this));
      }
      catch (java.lang.Throwable exc) 
      {
        AppUtils.showException(exc);
      }
    }
    return confirmButton;
  }

  private FontSizedButton getExitButton() 
  {
    if (exitButton == null) 
    {
      try 
      {
        exitButton = new FontSizedButton();
        exitButton.setName("btAnnulla");
        exitButton.setText("Esci");
        // Offset 140 pixels right of the confirm button, so at x 500 on the same row.
        exitButton.setBounds(new java.awt.Rectangle(getConfirmButton().getX() + 140, getConfirmButton().getY(), 110, 28));
        exitButton.setIcon(AppUtils.loadIcon("images/dialog-cancel-2.png"));
        exitButton.addActionListener(new ExitAction(this));
      }
      catch (java.lang.Throwable exc) 
      {
        AppUtils.showException(exc);
      }
    }
    return exitButton;
  }

  // validates the proxy fields, then applies and saves all settings
  static void onConfirm(OptionsDialog dialog, ActionEvent e)
  {
    // Validation runs only when the proxy is enabled. On any failure, an error is shown, focus
    // moves to the offending field, and nothing is applied, so the dialog stays open.
    boolean valid;
    if (dialog.getProxyCheck().isSelected())
    {
      // Text that is only spaces counts as empty.
      if (dialog.getProxyHostField().getText().trim().length() == 0)
      {
        AppUtils.showMessage("L'indirizzo del proxy e' un campo obbligatorio", JOptionPane.ERROR_MESSAGE);
        dialog.getProxyHostField().requestFocus();
        valid = false;
      }
      else if (dialog.getProxyPortField().getText().trim().length() == 0)
      {
        AppUtils.showMessage("La porta del proxy e' un campo obbligatorio", JOptionPane.ERROR_MESSAGE);
        dialog.getProxyPortField().requestFocus();
        valid = false;
      }
      else
      {
        // The one-element array is an out-parameter that validate fills with the message shown to
        // the user.
        String[] error = new String[1];
        if (!dialog.getProxyPortField().validate(error))
        {
          AppUtils.showMessage("Porta proxy: " + error[0], JOptionPane.ERROR_MESSAGE);
          dialog.getProxyPortField().requestFocus();
          valid = false;
        }
        else
          valid = true;
      }
    }
    else
      valid = true;
    if (valid)
    {
      try
      {
        // From here on, AppUtils fields are assigned directly. The proxy values are taken from the
        // fields even when the proxy is disabled.
        AppUtils.useProxy = dialog.getProxyCheck().isSelected();
        AppUtils.proxyHost = dialog.getProxyHostField().getText();
        // Falls back to 8080 when the port field has no value, for example when the proxy is
        // disabled and the field was left empty.
        if (dialog.getProxyPortField().getValue() != null)
          AppUtils.proxyPort = dialog.getProxyPortField().getValue().intValue();
        else
          AppUtils.proxyPort = 8080;
        AppUtils.proxyUser = dialog.getProxyUsernameField().getText();
        AppUtils.proxyPassword = dialog.getProxyPasswordField().getText();
        // Maps the index back to a setting. Index 0 means automatic, a positive index means a
        // fixed scale, and -1 changes nothing.
        if (dialog.getZoomCombo().getSelectedIndex() >= 0)
        {
          if (dialog.getZoomCombo().getSelectedIndex() > 0)
          {
            AppUtils.scalingReady = false;
            // The size check skips an appended item beyond the list, such as the "(max)" entry, so
            // scalePercent keeps its current value.
            if (dialog.getZoomCombo().getSelectedIndex() < dialog.zoomValues.size())
            {
              AppUtils.scalePercent = (Integer) dialog.zoomValues.get(dialog.getZoomCombo().getSelectedIndex());
              // Runs after scalePercent is set, so the fontScalePercent written to the properties
              // below matches the new scale.
              AppUtils.computeFontScale();
            }
          }
          else
            AppUtils.scalingReady = true;
        }
        AppUtils.useDesktop = dialog.getDesktopApiCheck().isSelected();
        // the users settings file follows the new home path
        if (!dialog.homePathValue.equals(AppUtils.homePath))
        {
          // The source path is formed by plain concatenation, while the target path goes through
          // withTrailingSeparator, because the pending value may come from the constructor without
          // a separator.
          String source = AppUtils.homePath + "Avvocati.xml";
          String target = AppUtils.withTrailingSeparator(dialog.homePathValue) + "Avvocati.xml";
          // If the old home has no users file, nothing is copied. If the target exists, it is
          // overwritten only when the user answers yes.
          if (AppUtils.fileExists(source))
          {
            boolean copy = true;
            if (AppUtils.fileExists(target) && AppUtils.showChoiceDialog(dialog,
                "Il file " + target + "\r\nrisulta gi\u00e0 esistente: sovrascriverlo con il file \r\n" + source + "?", JOptionPane.YES_NO_OPTION, 0) != JOptionPane.YES_OPTION)
              copy = false;
            if (copy)
              AppUtils.copyFile(source, target);
          }
        }
        // AppUtils.homePath and allUsersPath are not reassigned here. The new paths reach only the
        // settings file, so changes to them, or to the zoom index, need a restart to take effect.
        if (!dialog.homePathValue.equals(AppUtils.homePath) || !dialog.allUsersPathValue.equals(AppUtils.allUsersPath)
            || dialog.initialZoomIndex != dialog.getZoomCombo().getSelectedIndex())
          AppUtils.showMessage("Per rendere effettive le modifiche \u00e8 necessario chiudere e riaprire SL pw.", JOptionPane.WARNING_MESSAGE);
        // The hidden check decides whether the update download bases use plain http or https.
        AppUtils.debugMode = dialog.getDisableHttpsCheck().isSelected();
        if (AppUtils.debugMode)
        {
          AppUtils.downloadUrlCt = "http://www.software-house.example/software/slpct/Area_download/";
          AppUtils.downloadUrlPw = "http://www.software-house.example/software/slpw/Area_download/";
        }
        else
        {
          AppUtils.downloadUrlCt = "https://www.software-house.example/software/slpct/Area_download/";
          AppUtils.downloadUrlPw = "https://www.software-house.example/software/slpw/Area_download/";
        }
        // A non-empty vendorUrl overrides both download bases, whatever the check chose above.
        if (AppUtils.vendorUrl.length() > 0)
        {
          AppUtils.downloadUrlCt = AppUtils.vendorUrl + "software/slpct/Area_download/";
          AppUtils.downloadUrlPw = AppUtils.vendorUrl + "software/slpw/Area_download/";
        }
        String settingsPath = AppUtils.settingsFilePath();
        // The file is reloaded and then modified, so keys this dialog does not manage are kept
        // when it is stored.
        Properties properties = AppUtils.loadProperties(settingsPath);
        properties.setProperty("proxy-enabled", AppUtils.useProxy ? "S" : "N");
        properties.setProperty("proxy-host", AppUtils.proxyHost);
        properties.setProperty("proxy-port", (Integer.valueOf(AppUtils.proxyPort)).toString());
        properties.setProperty("proxy-username", AppUtils.proxyUser);
        // The password is written through encodeText rather than as entered.
        properties.setProperty("proxy-password", AppUtils.encodeText(AppUtils.proxyPassword));
        // Automatic scaling removes only the no-auto flag. The scale-factor keys from an earlier
        // fixed setting are left in the file.
        if (AppUtils.scalingReady)
          properties.remove("scale-factor-no-auto");
        else
        {
          properties.setProperty("scale-factor-no-auto", "S");
          properties.setProperty("scale-factor", (Integer.valueOf(AppUtils.scalePercent)).toString());
          properties.setProperty("scale-factor-font", (Integer.valueOf(AppUtils.fontScalePercent)).toString());
        }
        properties.setProperty("desktop-api", AppUtils.useDesktop ? "S" : "N");
        properties.setProperty("disable-https", AppUtils.debugMode ? "S" : "N");
        // An empty field removes the key, so the default path applies on the next start. This
        // matches the restore handlers, which clear the field.
        if (dialog.getHomePathField().getText() != null && dialog.getHomePathField().getText().length() > 0)
          properties.setProperty("home-path", dialog.getHomePathField().getText());
        else
          properties.remove("home-path");
        if (dialog.getAllUsersPathField().getText() != null && dialog.getAllUsersPathField().getText().length() > 0)
          properties.setProperty("allusers-path", dialog.getAllUsersPathField().getText());
        else
          properties.remove("allusers-path");
        if (dialog.getSlpctPathField().getText() != null && dialog.getSlpctPathField().getText().length() > 0)
          properties.setProperty("slpct-nomefile-exe", dialog.getSlpctPathField().getText());
        else
          properties.remove("slpct-nomefile-exe");
        if (AppUtils.windowsOs)
        {
          String keystoreFlag = dialog.getKeystoreCheck().isSelected() ? "S" : "N";
          // The change must be computed before keystorePkcs11 is overwritten on the next lines.
          // Otherwise the reload below would never run.
          boolean keystoreChanged = AppUtils.keystorePkcs11 != dialog.getKeystoreCheck().isSelected();
          properties.setProperty("keystore-pkcs11", keystoreFlag);
          AppUtils.keystorePkcs11 = dialog.getKeystoreCheck().isSelected();
          // reload the keystore with the new type
          if (keystoreChanged)
          {
            KeystoreManager.unload();
            System.gc();
            // The keystore is reloaded immediately with the new type, unlike the path and zoom
            // changes, which wait for a restart.
            KeystoreManager.load(AppUtils.getKeystoreLibrary(), AppUtils.keystorePkcs11, null, null, null, null, -1);
          }
        }
        // The file is stored before the dialog is marked confirmed, so a failing store leaves
        // confirmed unset and the dialog still visible.
        AppUtils.storeProperties(settingsPath, properties);
        dialog.confirmed = true;
        dialog.setVisible(false);
      }
      catch (Exception exc)
      {
        // AppUtils fields assigned before the failure keep their new values, even though the file
        // was not stored.
        AppUtils.showException(exc);
      }
    }
  }

  /**
   * Opens a folder chooser preset to the current field text. On approval, the path gets a trailing
   * separator and is stored both as the pending value and as the field text. Cancel leaves both
   * unchanged.
   */
  static void browseHomePath(OptionsDialog dialog, ActionEvent e)
  {
    JFileChooser chooser = new JFileChooser();
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    if (dialog.getHomePathField().getText() != null && dialog.getHomePathField().getText().length() > 0)
      chooser.setSelectedFile(new File(dialog.getHomePathField().getText()));
    if (chooser.showOpenDialog(dialog) == JFileChooser.APPROVE_OPTION)
    {
      dialog.homePathValue = AppUtils.withTrailingSeparator(chooser.getSelectedFile().getAbsolutePath());
      dialog.getHomePathField().setText(dialog.homePathValue);
    }
    dialog.getHomePathField().requestFocusInWindow();
  }

  /**
   * Only a yes answer resets anything. The pending value becomes appDir while the field is
   * cleared, matching the empty-field-means-default rule used when the dialog opens and on
   * confirm.
   */
  static void restoreHomePath(OptionsDialog dialog, ActionEvent e)
  {
    if (AppUtils.askYesNo(dialog, "Confermare ripristino percorso di default?", 0) == JOptionPane.YES_OPTION)
    {
      dialog.homePathValue = AppUtils.appDir;
      dialog.getHomePathField().setText("");
    }
    dialog.getHomePathField().requestFocusInWindow();
  }

  /**
   * Exports the users file from the home path currently in effect, not from a pending one chosen
   * in this dialog. Nothing happens if the user cancels the folder choice.
   */
  static void exportUserSettings(OptionsDialog dialog, ActionEvent e)
  {
    String source = AppUtils.homePath + "Avvocati.xml";
    if (AppUtils.fileExists(source))
    {
      JFileChooser chooser = new JFileChooser();
      chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      chooser.setDialogTitle("Selezionare la cartella in cui esportare");
      if (chooser.showOpenDialog(dialog) == JFileChooser.APPROVE_OPTION)
      {
        String target = AppUtils.withTrailingSeparator(chooser.getSelectedFile().getAbsolutePath()) + "Avvocati.xml";
        boolean copy = true;
        if (AppUtils.fileExists(target) && AppUtils.showChoiceDialog(dialog,
            "Il file " + target + "\r\nrisulta gi\u00e0 esistente: sovrascriverlo?", JOptionPane.YES_NO_OPTION, 1) != JOptionPane.YES_OPTION)
          copy = false;
        if (copy)
          AppUtils.copyFile(source, target);
      }
    }
    else
      AppUtils.showMessage("File da esportare " + source + " non presente", JOptionPane.WARNING_MESSAGE);
    dialog.getHomePathField().requestFocusInWindow();
  }

  /**
   * Imports into the home path currently in effect. A chosen folder without the users file only
   * produces an error message.
   */
  static void importUserSettings(OptionsDialog dialog, ActionEvent e)
  {
    String target = AppUtils.homePath + "Avvocati.xml";
    JFileChooser chooser = new JFileChooser();
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    chooser.setDialogTitle("Selezionare la cartella da cui importare");
    if (chooser.showOpenDialog(dialog) == JFileChooser.APPROVE_OPTION)
    {
      String source = AppUtils.withTrailingSeparator(chooser.getSelectedFile().getAbsolutePath()) + "Avvocati.xml";
      if (AppUtils.fileExists(source))
      {
        boolean copy = true;
        if (AppUtils.fileExists(target) && AppUtils.showChoiceDialog(dialog,
            "Il file " + target + "\r\nrisulta gi\u00e0 esistente: sovrascriverlo?", JOptionPane.YES_NO_OPTION, 1) != JOptionPane.YES_OPTION)
          copy = false;
        if (copy)
          AppUtils.copyFile(source, target);
      }
      else
        AppUtils.showMessage("File da importare " + source + " non presente", JOptionPane.ERROR_MESSAGE);
    }
    dialog.getHomePathField().requestFocusInWindow();
  }

  static void browseAllUsersPath(OptionsDialog dialog, ActionEvent e)
  {
    JFileChooser chooser = new JFileChooser();
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    if (dialog.getAllUsersPathField().getText() != null && dialog.getAllUsersPathField().getText().length() > 0)
      chooser.setSelectedFile(new File(dialog.getAllUsersPathField().getText()));
    if (chooser.showOpenDialog(dialog) == JFileChooser.APPROVE_OPTION)
    {
      dialog.allUsersPathValue = AppUtils.withTrailingSeparator(chooser.getSelectedFile().getAbsolutePath());
      dialog.getAllUsersPathField().setText(dialog.allUsersPathValue);
    }
    dialog.getAllUsersPathField().requestFocusInWindow();
  }

  static void restoreAllUsersPath(OptionsDialog dialog, ActionEvent e)
  {
    if (AppUtils.askYesNo(dialog, "Confermare ripristino percorso di default?", 0) == JOptionPane.YES_OPTION)
    {
      dialog.allUsersPathValue = AppUtils.allUsersPathDef;
      dialog.getAllUsersPathField().setText("");
    }
    dialog.getAllUsersPathField().requestFocusInWindow();
  }

  /**
   * The chooser filters on ".exe" on Windows, ".app" on macOS and an empty extension elsewhere.
   * The selected path is kept without a trailing separator.
   */
  static void browseSlpctPath(OptionsDialog dialog, ActionEvent e)
  {
    String extension = "";
    if (AppUtils.windowsOs)
      extension = ".exe";
    else if (AppUtils.macOs)
      extension = ".app";
    ExtensionFileChooser chooser = new ExtensionFileChooser(new String[]{extension}, "applicazione");
    if (dialog.getSlpctPathField().getText() != null && dialog.getSlpctPathField().getText().length() > 0)
      chooser.setSelectedFile(new File(dialog.getSlpctPathField().getText()));
    if (chooser.showOpenDialog(dialog) == JFileChooser.APPROVE_OPTION)
    {
      dialog.slpctPathValue = chooser.getSelectedFile().getAbsolutePath();
      dialog.getSlpctPathField().setText(dialog.slpctPathValue);
    }
    dialog.getSlpctPathField().requestFocusInWindow();
  }

  /**
   * An empty pending value and an empty field make onConfirm remove the slpct-nomefile-exe key.
   */
  static void restoreSlpctPath(OptionsDialog dialog, ActionEvent e)
  {
    if (AppUtils.askYesNo(dialog, "Confermare ripristino percorso di default?", 0) == JOptionPane.YES_OPTION)
    {
      dialog.slpctPathValue = "";
      dialog.getSlpctPathField().setText("");
    }
    dialog.getSlpctPathField().requestFocusInWindow();
  }
}
