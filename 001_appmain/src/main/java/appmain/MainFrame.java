package appmain;

import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * MainFrame, finestra principale della applicazione; in alto viene mantenuto il menu, mentre il contenuto
 * della finestra è fornito dal pannello restituito da getFrameContentPane.
 */
public final class MainFrame extends JFrame {

  /** il pannello del contenuto della finestra */
  private PolisWebDialog tableArea = null;

  /** riferimento alla voce di menu che permette l'aggiornamento archivio uffici giudiziari */
  public JMenuItem updateOfficesItem = null;

  public JMenuItem checkUpdatesItem = null;

  /**
   * Costruisce la finestra principale, con il suo menu e le sue icone.
   */
  public MainFrame() {
    super("SL pw 1.5.4");

    // Closing the window does nothing by itself, so every close goes through ClosingListener.
    this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    this.addWindowListener(new ClosingListener(this));

    try {
      // impedisce il ridimensionamento
      this.setResizable(false);
      // prepara la sezione di menu dell'applicazione, da inserire in alto
      this.buildMenuBar();
      // impone una icona specifica della finestra
      List<BufferedImage> icons = new ArrayList<BufferedImage>();
      BufferedImage img;
      // A missing resource makes ImageIO.read throw, which skips the remaining icons and
      // setIconImages; the catch below only reports it.
      img = ImageIO.read(AppUtils.class.getClassLoader().getResource("images/app1616.png"));
      // ImageIO.read returns null when no reader can decode the file, so that size is left out.
      if (img != null) icons.add(img);
      img = ImageIO.read(AppUtils.class.getClassLoader().getResource("images/app3232.png"));
      if (img != null) icons.add(img);
      img = ImageIO.read(AppUtils.class.getClassLoader().getResource("images/app4848.png"));
      if (img != null) icons.add(img);
      img = ImageIO.read(AppUtils.class.getClassLoader().getResource("images/app6464.png"));
      if (img != null) icons.add(img);
      img = ImageIO.read(AppUtils.class.getClassLoader().getResource("images/app9696.png"));
      if (img != null) icons.add(img);
      img = ImageIO.read(AppUtils.class.getClassLoader().getResource("images/app128128.png"));
      if (img != null) icons.add(img);
      this.setIconImages(icons);
    } catch (Throwable ex) {
      AppUtils.showException(ex);
    }

  }

  /**
   * Restituisce il pannello del contenuto della finestra, creandolo al primo utilizzo.
   */
  public final PolisWebDialog getFrameContentPane() {
    // Built on first call only; if construction throws, this returns null and the next call tries
    // again.
    if (tableArea == null) {
      try {
        tableArea = new PolisWebDialog(this, AppUtils.contentWidth, AppUtils.contentHeight);
        tableArea.setName("frameContentPane");
      } catch (Throwable ex) {
        AppUtils.showException(ex);
      }
    }
    return tableArea;
  }

    /**
   * Gestisce l'attività correlata al comando Esci del menu.
   */
  public final void exitApplication() {
    // chiude il keystore
    KeystoreManager.unload();
    AppUtils.logger.info("Chiusura applicazione\r\n\r\n");
    // chiude le varie finestre della applicazione
    this.dispose();
    // redirige err e out su un unico stream prima di terminare
    PrintStream stream = new PrintStream(new NullOutputStream(this));
    System.setErr(stream);
    System.setOut(stream);
    // Never returns, since the JVM terminates here.
    System.exit(0);
  }

  /**
   * Mostra la finestra modale delle impostazioni.
   */
  public static void showSettingsDialog() {
    try {
      // mostra la finestra modale di impostazioni
      OptionsDialog dialog = new OptionsDialog();
      dialog.showDialog();
      // Disposed after showDialog returns, so each call builds a new dialog.
      dialog.dispose();
    } catch (Throwable ex) {
      AppUtils.showException(ex);
    }
  }

  /**
   * Windows is checked before macOS; any other system only gets an error message.
   */
  public static void openRemoteSupport() {
    if (AppUtils.windowsOs) {
      AppUtils.browseUrl("https://www.software-vendor.example/download/supremo.exe");
    } else if (AppUtils.macOs) {
      AppUtils.browseUrl("http://login.livecare.net/liveletmaccustom/YOUR_LIVECARE_ID");
    } else {
      AppUtils.showMessage("Sistemi linux non supportati per questa funzionalità", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Mostra la finestra contenente le informazioni a proposito
   *
   */
  public static void showInfoDialog() {
    try {
      AboutDialog dialog = new AboutDialog();
      dialog.showDialog();
      dialog.dispose();
    } catch (Throwable ex) {
      AppUtils.showException(ex);
    }
  }

  /**
   * Prepara e aggiunge l'area del menu dell'applicazione, da inserire in alto nella finestra;
   * a tutti i menu e alle loro voci viene applicato il font della barra.
   */
  private void buildMenuBar() {
    JMenuBar menu = new JMenuBar();
    Font oldFont = menu.getFont();
    // Keeps the bar's font family but forces a plain style at the scaled default size.
    Font newFont = new Font(oldFont.getName(), Font.PLAIN, AppUtils.scaleFont(AppUtils.defaultFontSize));
    menu.setFont(newFont);
    menu.setName("menuBar");

    // aggiunge un menu File/Impostazioni
    JMenu fileMenu = new JMenu();
    fileMenu.setText("File");

    JMenuItem item = new JMenuItem();
    item.setText("Impostazioni");
    item.addActionListener(new SettingsListener(this));
    fileMenu.add(item);

    // aggiunge un menu File/Aggiorna Uffici Giudiziari
    updateOfficesItem = new JMenuItem();
    updateOfficesItem.setText("Aggiorna uffici giudiziari");
    updateOfficesItem.addActionListener(new UpdateOfficesListener(this));
    fileMenu.add(updateOfficesItem);
    // aggiunge un menu File/Controllo presenza aggiornamenti
    checkUpdatesItem = new JMenuItem();
    checkUpdatesItem.setText("Controllo presenza aggiornamenti");
    checkUpdatesItem.addActionListener(new CheckUpdatesListener(this));
    fileMenu.add(checkUpdatesItem);
    // aggiunge un menu File/Esci
    item = new JMenuItem();
    item.setText("Esci");
    item.addActionListener(new CloseListener(this));
    fileMenu.add(item);

    menu.add(fileMenu);

    // aggiunge un menu ?/Informazioni
    JMenu helpMenu = new JMenu();
    helpMenu.setText("?");

    item = new JMenuItem();
    item.setText("Teleassistenza in connessione remota");
    item.addActionListener(new RemoteSupportListener(this));
    helpMenu.add(item);
    item = new JMenuItem();
    item.setText("Informazioni su");
    item.addActionListener(new InfoListener(this));
    helpMenu.add(item);

    menu.add(helpMenu);

    // Must run after all menus and items are added; it sets the font only on top-level menus and
    // their direct items.
    for (int j=0; j<menu.getMenuCount(); j++) {
      JMenu mi = menu.getMenu(j);
      mi.setFont(menu.getFont());
      for (int k=0; k<mi.getMenuComponentCount();k++) {
        mi.getMenuComponent(k).setFont(menu.getFont());
      }
    }
    this.setJMenuBar(menu);
  }

}
