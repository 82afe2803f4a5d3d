/*
 * Detects the operating system and JVM, sets the look and feel and turns away unsupported
 * runtimes. It derives the working, temporary, per-user and shared folders into static AppUtils
 * fields and creates them when missing. It then turns on optional file logging and reads the
 * settings file, copying each known key into static fields of AppUtils, WsSettings,
 * CourtCaseService and PwSoapService, and picks a scale from the screen size. Last, it builds and
 * shows MainFrame, works out the content size from the frame's insets, and on this same thread
 * refreshes the office list and checks for updates when their last run is old enough. Each early
 * return happens before the window is created.
 */
package appmain;

import esjna.PrintAppDataDir;

import app.ui.FontSizedButton;
import app.window.WindowUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.swing.ToolTipManager;
import javax.swing.UIManager;

public class ESFormAvvio {

    public static void main(String args[]) {
        // The three flags are cleared first, and the if/else-if/else below then sets exactly one
        // of them.
        AppUtils.windowsOs = false;
        AppUtils.macOs = false;
        AppUtils.isOtherOs = false;

        // Windows is matched case-insensitively, while "Mac" is matched case-sensitively against
        // the raw os.name; anything else, Linux included, counts as other.
        if (System.getProperty("os.name").toLowerCase().contains("windows")) {
            AppUtils.windowsOs = true;
        } else if (System.getProperty("os.name").contains("Mac")) {
            AppUtils.macOs = true;
        } else {
            AppUtils.isOtherOs = true;
        }
        
        String s;
        int pos = 0;
        
        // appearance
        try {
            // Other systems get the cross-platform look and feel, and Windows and Mac get the
            // native one; a failure anywhere in this block is only shown, and startup goes on.
            if (AppUtils.isOtherOs) {
                UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
            } else {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            }

            if (AppUtils.macOs) {
                System.setProperty("apple.laf.useScreenMenuBar", "true");
            }
            
            // Tooltips stay visible for 12000 ms, that is 12 seconds.
            ToolTipManager.sharedInstance().setDismissDelay(12000);

        } catch (Exception ex) {
            AppUtils.showException(ex);
        }
        
        // check command line arguments
        if (!DateUtil.checkArguments(args)) {
            // Rejected command line arguments end startup here; main itself shows no message for
            // them.
            return;
        }

        // check java architecture and version
        s = System.getProperty("sun.arch.data.model", "?");
        // sun.arch.data.model gives "32" or "64" on JVMs that set it; when it is missing ("?") or
        // holds another value, the VM name is searched for "64-bit" instead.
        if (s.equals("32")) {
            AppUtils.is64Bit = false;
        } else if (s.equals("64")) {
            AppUtils.is64Bit = true;
        } else {
            s = System.getProperty("java.vm.name", "?");
            AppUtils.is64Bit = (s.toLowerCase().indexOf("64-bit") >= 0);
        }

        // On Windows a 64-bit JVM is refused outright, whatever its version.
        if (AppUtils.windowsOs && AppUtils.is64Bit) {
            AppUtils.showMessage("Per poter eseguire questo programma è prima necessario\ninstallare java runtime (JRE) a 32 bit da www.java.com\n", javax.swing.JOptionPane.WARNING_MESSAGE);
            return;
        }

        s = System.getProperty("java.runtime.version");

        // Example: "1.8.0_292-b10" is cut at '-' to "1.8.0_292", trimmed to 8 characters as
        // "1.8.0_29", and on non-Windows systems cut at '_' to "1.8.0".
        pos = s.indexOf("-");
        if (pos > 0) {
            s = s.substring(0, pos);
        }

        if (s.length() > 8) {
            s = s.substring(0, 8);
        }

        // Only non-Windows systems strip the update suffix and enforce the 1.6.0 floor; versions
        // are compared as plain strings with compareTo.
        if (!AppUtils.windowsOs) {
            pos = s.indexOf("_");
            if (pos > 0) {
                s = s.substring(0, pos);
            }
            
            if (s.compareTo("1.6.0") < 0) {
                AppUtils.showMessage("Versione di Java runtime installato su questa macchina non sufficiente:\nè necessario aggiornarlo alla versione 1.6.0 o successive", javax.swing.JOptionPane.WARNING_MESSAGE);
                return;
            }
        }
                
        // required java version
        if ((AppUtils.windowsOs || AppUtils.macOs) && s.compareTo("1.8.0") < 0 && AppUtils.is64Bit) {
            // Reached on Windows or Mac when the JVM is 64-bit and its shortened version string
            // sorts below "1.8.0".
            AppUtils.showMessage("Versione di Java runtime installato su questa macchina non sufficiente:\nè necessario aggiornarlo alla versione 1.8.0 o successive\noppure installare java runtime (JRE) a 32 bit", javax.swing.JOptionPane.WARNING_MESSAGE);
            return;
        }
        
        // std paths
        java.io.File f = new java.io.File("");
        // An empty File resolves to the current working directory, so exePath becomes that
        // directory with a trailing separator.
        AppUtils.exePath = f.getAbsolutePath() + File.separatorChar;

        if (AppUtils.windowsOs || AppUtils.macOs) {
            // Windows and Mac use java.io.tmpdir, while other systems always use /tmp/.
            AppUtils.tmpPath = AppUtils.withTrailingSeparator(System.getProperty("java.io.tmpdir"));
        } else {
            AppUtils.tmpPath = "/tmp/";
        }

        // A preset appDir only loses its trailing separator; otherwise it is built from the user
        // documents folder, falling back to user.home, plus the SLpw subfolder, so both branches
        // end without a separator and the one added after the folder check is not doubled.
        if (AppUtils.appDir != null && AppUtils.appDir.length() > 0) {
            AppUtils.appDir = AppUtils.withoutTrailingSeparator(AppUtils.appDir);
        } else {
            AppUtils.appDir = PrintAppDataDir.getUserDocDir();
            
            if(AppUtils.appDir == null || AppUtils.appDir.length() == 0) {
                AppUtils.appDir = System.getProperty("user.home");
            }

            AppUtils.appDir = AppUtils.withTrailingSeparator(AppUtils.appDir) + "SLpw";
        }

        f = new java.io.File(AppUtils.appDir);

        if (!f.exists()) {
            try{
                // mkdir creates only the last folder level, so a missing parent makes it fail, and
                // startup ends once the error is shown.
                if(!f.mkdir()){ 
                    throw new Exception("Impossibile creare la cartella\r\n" + f);
                }
            } catch (Throwable ex) {
                AppUtils.showException(ex);
                return;
            }             
        }

        // From here on appDir ends with a separator, and homePath starts equal to it until the
        // home-path setting overrides it.
        AppUtils.appDir += File.separatorChar;
        AppUtils.homePath = AppUtils.appDir;

        AppUtils.keystorePkcs11 = AppUtils.isKeystorePkcs11();

        // On Windows the '_' update part was never stripped from s, so this comparison with
        // javaVersionString sees the whole 8-character version; declining the prompt ends startup,
        // and accepting sets keystorePkcs11 to true.
        if (AppUtils.windowsOs && !AppUtils.keystorePkcs11 && s.compareTo(AppUtils.javaVersionString) < 0) {
            AppUtils.showMessage("Versione di Java runtime installato su questa macchina non sufficiente:\nè necessario aggiornarlo alla versione 1.6.0 update 18 o successive,\n\noppure da File - Impostazioni spuntare 'Keystore PKCS11'\nper forzare un utilizzo dell'interfaccia PKCS11 durante la firma dei file.", javax.swing.JOptionPane.WARNING_MESSAGE);

            if (AppUtils.askYesNo((Component) null, "Proseguendo verrà forzato un utilizzo dell'interfaccia PKCS11 durante la firma dei file.\nProseguire comunque?", javax.swing.JOptionPane.YES_NO_OPTION) != javax.swing.JOptionPane.YES_OPTION) {
                return;
            }

            AppUtils.keystorePkcs11 = true; // forza
        }

        // The shared folder is chosen in order: a preset value with a separator added; on Windows
        // the all-users documents folder plus SLpw; on Mac the per-user appDir; elsewhere the
        // working directory.
        if (AppUtils.allUsersPathDef != null && AppUtils.allUsersPathDef.length() > 0) {
            AppUtils.allUsersPathDef = AppUtils.withTrailingSeparator(AppUtils.allUsersPathDef);
        } else if (AppUtils.windowsOs) {
            AppUtils.allUsersPathDef = AppUtils.withTrailingSeparator(PrintAppDataDir.getAllUsersDocDir());

            if(AppUtils.allUsersPathDef == null || AppUtils.allUsersPathDef.length() == 0) {
                s = System.getProperty("user.home");

                f = new java.io.File(s);

                // With no all-users documents folder, an "All Users" folder beside the home folder
                // is used, e.g. home C:\Users\me gives C:\Users\All Users\.
                AppUtils.allUsersPathDef = f.getParent() + File.separatorChar + "All Users" + File.separatorChar;
            }

            AppUtils.allUsersPathDef += "SLpw" + File.separatorChar;
        } else if (AppUtils.macOs) {
            AppUtils.allUsersPathDef = AppUtils.appDir;
        } else {
            AppUtils.allUsersPathDef = AppUtils.exePath;
        }

        // allUsersPath starts from the default and may be replaced by the allusers-path setting.
        AppUtils.allUsersPath = AppUtils.allUsersPathDef;

        f = new java.io.File(AppUtils.allUsersPath);

        if (!f.exists()) {
            try{
                // Unlike the per-user folder, mkdirs also creates missing parents; a failure still
                // ends startup.
                if(!f.mkdirs()){ 
                    throw new Exception("Impossibile creare la cartella\r\n" + f);
                }
            } catch (Throwable ex) {
                AppUtils.showException(ex);
                return;
            }               
        }

        AppUtils.dataDir = AppUtils.appDir; // before loading properties

        try {
            if (AppUtils.logToFile) {
                // With the %g pattern, a limit of 2097150 bytes and a count of 2,
                // java.util.logging rotates between slpwlog0.log and slpwlog1.log in appDir,
                // appending to an existing file.
                Handler handler = new FileHandler(AppUtils.appDir + "slpwlog%g.log", 2097150, 2, true);
                handler.setFormatter(new SimpleFormatter());
                handler.setLevel(AppUtils.logLevel);
                Logger.getLogger("").addHandler(handler);
            }

            // Each key below replaces the current value only when it is present, and flag keys
            // take effect only for the exact value "S".
            Properties p = AppUtils.loadProperties(AppUtils.settingsFilePath());

            s = p.getProperty("home-path");

            if (s != null && s.length() > 0) {
                AppUtils.homePath = AppUtils.withTrailingSeparator(s);
            }

            s = p.getProperty("allusers-path");

            if (s != null && s.length() > 0) {
                AppUtils.allUsersPath = AppUtils.withTrailingSeparator(s);
            }

            s = p.getProperty("test-mode");

            if (s != null && s.equals("S")) {
                AppUtils.testMode = true;
            }

            s = p.getProperty("debug-mode");

            if (s != null && s.equals("S")) {
                AppUtils.verboseMode = true;
            }

            s = p.getProperty("debug-sign");

            // debug-sign is the only flag that "N" can also turn off; any other value keeps the
            // current setting.
            if (s != null) {
                if (s.equals("S")) {
                    AppUtils.debugSign = true;
                } else if (s.equals("N")) {
                    AppUtils.debugSign = false;
                }
            }

            s = p.getProperty("pda");

            if (s != null && s.trim().length() > 0) {
                CourtCaseService.baseUrl = s;
            }

            s = p.getProperty("vendor-url");

            if (s != null && s.trim().length() > 0) {
                // The URL is trimmed and given a single trailing slash, e.g. " abc " becomes
                // "abc/", before both download paths are appended to it.
                AppUtils.vendorUrl = s.trim().endsWith("/") ? s.trim() : s.trim() + "/";
                AppUtils.downloadUrlPw = AppUtils.vendorUrl + "software/slpw/Area_download/";
                AppUtils.downloadUrlCt = AppUtils.vendorUrl + "software/slpct/Area_download/";
            }

            s = p.getProperty("last-uff-cod");

            if (s != null) {
                AppUtils.lastOfficeCode = s;
            }

            s = p.getProperty("proxy-enabled");

            if (s != null && s.equals("S")) {
                AppUtils.useProxy = true;
            }

            s = p.getProperty("proxy-host");

            if (s != null) {
                AppUtils.proxyHost = s;
            }

            s = p.getProperty("proxy-port");

            if (s != null) {
                // Numeric keys are parsed into n, which stays 0 when parsing fails, and only a
                // positive result replaces the current value, so "0", "-5" or "abc" leave
                // proxyPort unchanged.
                int n = 0;

                try {
                    n = new Integer(s);
                } catch (Exception e) {}

                if (n > 0) {
                    AppUtils.proxyPort = n;
                }
            }

            s = p.getProperty("proxy-username");

            if (s != null) {
                AppUtils.proxyUser = s;
            }

            s = p.getProperty("proxy-password");

            if (s != null) {
                AppUtils.proxyPassword = AppUtils.decodeText(s);
            }
            
            s = p.getProperty("ws-connect-timeout");

            if (s != null) {
                int n = 0;

                try {
                    n = new Integer(s);
                } catch (Exception e) {}

                if (n > 0) {
                    WsSettings.connectTimeout = n;
                }
            }

            s = p.getProperty("ws-read-timeout");

            if (s != null) {
                int n = 0;

                try {
                    n = new Integer(s);
                } catch (Exception e) {}

                if (n > 0) {
                    WsSettings.readTimeout = n;
                }
            }

            s = p.getProperty("ws-debug-soap-request");

            if (s != null && s.equals("S")) {
                WsSettings.debugSoapRequest= true;
            }
            			            
            s = p.getProperty("pw-retry-count");

            if (s != null) {
                int n = 0;

                try {
                    n = new Integer(s);
                } catch (Exception e) {}

                if (n > 0) {
                    CourtCaseService.maxRetries = n;
                }
            }

            s = p.getProperty("pw-retry-interval");

            if (s != null) {
                int n = 0;

                try {
                    n = new Integer(s);
                } catch (Exception e) {}

                if (n > 0) {
                    CourtCaseService.retryDelaySeconds = n;
                }
            }

            s = p.getProperty("scale-factor-no-auto");
            
            // scale-factor-no-auto=S turns off automatic scaling, and only then are the manual
            // scale-factor and scale-factor-font read; values of 100 or less are ignored.
            if (s != null && s.equals("S")) {
                AppUtils.scalingReady = false;
            }

            if (!AppUtils.scalingReady) {
                s = p.getProperty("scale-factor");

                if (s != null) {
                    int n = 0;

                    try {
                        n = new Integer(s);
                    } catch (Exception e) {}

                    if (n > 100) {
                        AppUtils.scalePercent = n;
                    }
                }

                s = p.getProperty("scale-factor-font");

                if (s != null) {
                    int n = 0;

                    try {
                        n = new Integer(s);
                    } catch (Exception e) {}

                    if (n > 100) {
                        AppUtils.fontScalePercent = n;
                    }
                }
            }
            
            s = p.getProperty("desktop-api");
            
            if (s != null && s.equals("S")) {
                AppUtils.useDesktop = true;
            }

            s = p.getProperty("gmail-reset-nowarning");
            
            if (s != null && s.equals("S")) {
                AppUtils.gmailResetNoWarning = true;
            }
            
            s = p.getProperty("multiruolo");
            
            if (s != null && s.equals("S")) {
                PwSoapService.curRoleEnabled = true;
            }
            
            s = p.getProperty("zip-split-size");
            
            if (s != null) {
                int n = 0;
                
                try {
                    n = new Integer(s);
                } catch (Exception e) {}
                
                // Unlike the other numbers, zip-split-size is assigned even when it isn't
                // positive, so an unparsable value sets zipSplitSize to 0.
                AppUtils.zipSplitSize = n;
            }
            
            s = p.getProperty("last-checkupdate");

            if (s != null) {
                AppUtils.lastCheckUpdate = s;
            }
            
            s = p.getProperty("last-checkupdateuffici");

            if (s != null) {
                AppUtils.lastOfficeUpdate = s;
            }
            
            s = p.getProperty("app-curr-version");

            if (s == null) {
                s = "";
            }

            // A missing or different app-curr-version deletes the office catalog files and writes
            // 1.5.4 back to the settings, so this runs once after each version change.
            if (!s.equals("1.5.4")) {
                OfficeCatalog.deleteCatalogFiles();                
                AppUtils.logger.log(Level.INFO, "cambio di versione: da {0} a 1.5.4", s);
                p.setProperty("app-curr-version", "1.5.4");
                AppUtils.storeProperties(AppUtils.settingsFilePath(), p);
            }

            boolean dirOk = AppUtils.dirExists(AppUtils.homePath);

            // When the home folder, possibly taken from settings, exists, it becomes dataDir and
            // the lawyers load from its Avvocati.xml; otherwise the list starts empty and dataDir
            // stays appDir.
            if (dirOk) {
                AppUtils.dataDir = AppUtils.homePath; // cartella ok
                AppUtils.lawyers = LawyerXmlStore.loadLawyers(AppUtils.homePath + "Avvocati.xml");
            } else {
                // crea elenco vuoto
                AppUtils.lawyers = new Vector<>();

                AppUtils.showMessage("Cartella base \"" + AppUtils.homePath + "\" non presente.\r\nVerificare eventualmente se le connessioni di rete sono attive e funzionanti.\r\n\r\nNon sarà possibile salvare le impostazioni degli utenti, alternativamente ripristinare\r\nil percorso base di default dal menu File - Impostazioni", javax.swing.JOptionPane.ERROR_MESSAGE);
            }

            // A missing shared folder only brings a warning, and startup goes on.
            dirOk = AppUtils.dirExists(AppUtils.allUsersPath);

            if (!dirOk) {
                AppUtils.showMessage("Cartella base per gli uffici giudiziari \"" + AppUtils.allUsersPath + "\" non presente.\r\nVerificare eventualmente se le connessioni di rete sono attive e funzionanti.\r\n\r\nL'elenco degli uffici resterà vuoto, alternativamente ripristinare\r\nil percorso di default per gli uffici dal menu File - Impostazioni", javax.swing.JOptionPane.ERROR_MESSAGE);
            }
        } catch (IOException ex) {
            // An IOException raised anywhere in this block is shown, and startup goes on with
            // whatever values were set before it.
            AppUtils.showException(ex);
        }

        // The test mode read from the settings is also passed on to CourtCaseService.
        if (AppUtils.testMode) {
            CourtCaseService.testMode = true;
        }
        
        FontSizedButton.fontSize = AppUtils.smallFontSize;

        try {
            // With automatic scaling on a screen of at least 1440x900, the scale grows with the
            // width: 1920 wide gives 1920*120/1440 = 160 percent, and exactly 1440 gives 120; the
            // font scale is then derived from it.
            Dimension screenDim = WindowUtils.getScreenSize();

            // risoluzione non minima specificata
            if (AppUtils.scalingReady && screenDim.width >= 1440 && screenDim.height >= 900) {
                // adatta in base alla larghezza
                AppUtils.scalePercent = screenDim.width * 120 / 1440;
                AppUtils.computeFontScale();
            }

            // A screen shorter than baseHeight shrinks the base window to the screen size and
            // resets both scales to 100, overriding any scale set above.
            if (screenDim.getHeight() < AppUtils.baseHeight) {
                AppUtils.baseWidth = screenDim.width;
                AppUtils.baseHeight = screenDim.height;
                AppUtils.scalePercent = 100;
                AppUtils.fontScalePercent = 100;
            }

            AppUtils.applyScaling();
        } catch (Throwable ex) {
            // Any failure while sizing or applying the scale ends startup.
            AppUtils.showException(ex);
            return;
        } 
        
        s = System.getProperty("java.runtime.version");

        // jre6Mode looks at the unshortened runtime version and is only ever switched on here.
        boolean jre6Mode = s.startsWith("1.6");

        if (jre6Mode) {
            AppUtils.jre6Mode = true;
        }

        AppUtils.logger.info("Avvio applicazione SL pw 1.5.4");        
        AppUtils.logger.log(Level.INFO, "sun.arch.data.model: {0}", System.getProperty("sun.arch.data.model"));
        AppUtils.logger.log(Level.INFO, "java.vm.name: {0}", System.getProperty("java.vm.name"));
        AppUtils.logger.log(Level.INFO, "java.runtime.version: {0}", System.getProperty("java.runtime.version"));
        AppUtils.logger.log(Level.INFO, "os.name: {0}", System.getProperty("os.name"));
        
        AppUtils.logger.log(Level.INFO, "GExePath: {0}", AppUtils.exePath);
        AppUtils.logger.log(Level.INFO, "GHomePathDef: {0}", AppUtils.appDir);
        AppUtils.logger.log(Level.INFO, "GHomePath: {0}", AppUtils.homePath);
        AppUtils.logger.log(Level.INFO, "GTmpPath: {0}", AppUtils.tmpPath);
        AppUtils.logger.log(Level.INFO, "GAllUsersPathDef: {0}", AppUtils.allUsersPathDef);
        AppUtils.logger.log(Level.INFO, "GAllUsersPath: {0}", AppUtils.allUsersPath);
        
        String[] params;
        
        // The scales are logged only when the layout scale is above 100.
        if (AppUtils.scalePercent > 100) {
            AppUtils.logger.log(Level.INFO, "GScaleFactor: {0} - GScaleFactorFont: {1}", new String[]{Integer.valueOf(AppUtils.scalePercent).toString(), Integer.valueOf(AppUtils.fontScalePercent).toString()});
        }

        // The frame is shown before its insets and menu bar height are read, because a frame that
        // isn't displayable yet reports zero insets.
        final MainFrame form1 = new MainFrame();
        form1.setSize(new Dimension(AppUtils.scaleX(AppUtils.baseWidth), AppUtils.scaleX(AppUtils.baseHeight)));

        WindowUtils.centerWindow(form1);
        form1.setVisible(true);

        AppUtils.menuBarHeight = form1.getJMenuBar().getHeight();

        // The content size uses the unscaled base dimensions minus the insets and, for the height,
        // the menu bar.
        AppUtils.contentWidth = AppUtils.baseWidth - form1.getInsets().left - form1.getInsets().right;

        AppUtils.contentHeight = AppUtils.baseHeight - AppUtils.menuBarHeight - form1.getInsets().top - form1.getInsets().bottom;

        AppUtils.contentTopOffset = form1.getInsets().top - 25;
        
        // The content pane is set only after those sizes are stored, and pack then applies the
        // preferred size.
        form1.setContentPane(form1.getFrameContentPane());
        form1.setPreferredSize(new Dimension(AppUtils.scaleX(AppUtils.baseWidth), AppUtils.scaleX(AppUtils.baseHeight)));

        form1.pack();
        // paintImmediately draws the content at once, before the office refresh and update check
        // below hold up this thread.
        form1.getFrameContentPane().paintImmediately(form1.getFrameContentPane().getVisibleRect());
        
        // check for new offices
        boolean officeListDue = true;
        Date date;
        
        // The office list is refreshed unless the last refresh plus 7 days, formatted by DateUtil,
        // compares as a string later than today's date; with no stored date it is always
        // refreshed.
        if (AppUtils.lastOfficeUpdate!= null && AppUtils.lastOfficeUpdate.length() > 0) {
            date = DateUtil.parseDate(AppUtils.lastOfficeUpdate);
            date = DateUtil.addDays(date, 7);
            
            s = DateUtil.format(date);
            
            if (s.compareTo(DateUtil.currentDate()) > 0) {
                officeListDue = false;
            }
        }
        
        if (officeListDue) {      
            try {
                AppUtils.updateOfficeList(false);
            } catch (Exception ex) {
                // A failed office refresh is only logged as a warning.
                params = new String[] { ex.toString() };
                
                AppUtils.logger.warning(params[0]);
            }
            
            form1.getFrameContentPane().paintImmediately(form1.getFrameContentPane().getVisibleRect());            
        }

        // check for updates
        boolean updDue = true;
        
        // The update check follows the same rule with a 1-day interval.
        if (AppUtils.lastCheckUpdate != null && AppUtils.lastCheckUpdate.length() > 0) {
            date = DateUtil.parseDate(AppUtils.lastCheckUpdate);
            date = DateUtil.addDays(date, 1);
            
            s = DateUtil.format(date);
            
            if (s.compareTo(DateUtil.currentDate()) > 0) {
                updDue = false;
            }
        }
        
        if (updDue) {      
            AppUtils.setWaitCursor(true, form1);
        
            // When checkForUpdates returns true, the frame's exitApplication is called.
            if (AppUtils.checkForUpdates(false)) {
                form1.exitApplication();
            }

            AppUtils.setWaitCursor(false, form1);
            form1.getFrameContentPane().paintImmediately(form1.getFrameContentPane().getVisibleRect());
        }

        // The office list is read after any refresh above, so it sees that refresh's result.
        AppUtils.readOfficeList();
        
        form1.getFrameContentPane().repaint();
    }

}
