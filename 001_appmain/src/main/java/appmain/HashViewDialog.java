package appmain;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.JDialog;

import app.ui.FontSizedButton;
import app.ui.TextComponent;

/**
 * Dialogo che visualizza un codice hash e consente di copiarlo negli appunti
 */
public final class HashViewDialog extends BaseDialog {

  /**
   * text zone in cui è visualizzato il codice hash
   */
  TextComponent hashField = null;

  /**
   * Button per copiare il codice hash
   */
  private FontSizedButton copyButton = null;

  /**
   * Button per chiudere la finestra
   */
  private FontSizedButton closeButton = null;

  /**
   * stringa che contiene il codice hash
   */
  String hash = null;

  /**
   * Costruisce una nuova finestra modale con la vista del codice hash
   */
  public HashViewDialog(String code) {
    this(null, code);
  }

  /**
   * Costruisce una nuova finestra modale, il cui contenuto è descritto in parametro.
   */
  private HashViewDialog(Dialog parent, String code) {
    super(parent, true);
    this.hash = code;

    try {
      this.setName("esHashViewDialog");

      this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      // imposta la finestra con le dimensioni iniziali previste
      this.setSize(new Dimension(520, 160));
      // impedisce il ridimensionamento
      this.setResizable(false);
      this.setTitle("Codice hash");
      // usa un posizionamento assoluto dei componenti
      this.getContentPane().setLayout(null);

      // aggiunge l'area di testo con il codice hash 
      hashField = new TextComponent();
      hashField.setName("edHash");
      Font f = hashField.getFont();
      Font f2 = new Font(f.getName(), Font.PLAIN, AppUtils.smallFontSize);
      hashField.setFont(f2);
      hashField.setBounds(10, 10, 490, 20);
      hashField.setEditable(false);
      hashField.setText(this.hash);
      this.getContentPane().add(hashField);

      // aggiunge il button per la copia negli appunti
      this.getContentPane().add(this.getCopyButton());

      // aggiunge il button per la chiusura
      this.getContentPane().add(this.getCloseButton());
    
    } catch (Throwable ex) {
      AppUtils.showException(ex);
    }
  }

  /**
   * Restituisce il button per la copia negli appunti del codice hash
   */
  private FontSizedButton getCopyButton() {
    if (copyButton == null) {
      try {
        copyButton = new FontSizedButton();
        copyButton.setName("btCopy");
        copyButton.setText("Copia negli appunti");
        copyButton.setBounds(330, 40, 170, 28);
        copyButton.setIcon(AppUtils.loadIcon("images/Copy_16x16.png"));
        copyButton.addActionListener(new CopyActionListener(this));
      } catch (Throwable ex) {
        AppUtils.showException(ex);
      }
    }
    return copyButton;
  }

  /**
   * Restituisce il button per la chiusura della finestra
   */
  private FontSizedButton getCloseButton() {
    if (closeButton == null) {
      try {
        closeButton = new FontSizedButton();
        closeButton.setName("btAnnulla");
        closeButton.setText("Chiudi");
        closeButton.setBounds(220, 100, 110, 28);
        closeButton.setIcon(AppUtils.loadIcon("images/dialog-cancel-2.png"));
        closeButton.addActionListener(new CloseActionListener(this));
      } catch (Throwable ex) {
        AppUtils.showException(ex);
      }
    }
    return closeButton;
  }

  /**
   * Copia negli appunti il codice hash, se presente, e riporta il focus sul campo del codice.
   */
  void copyToClipboard(ActionEvent evt) {
    // controlla che ci sia una stringa valida da memorizzare
    if ((this.hash != null) && (this.hash.length() > 0)) {
      StringSelection stringSelection = new StringSelection(this.hash);
      Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
      clpbrd.setContents(stringSelection,null);
    }
    // e rende il controllo di visualizzazione attivo
    this.hashField.requestFocusInWindow();
  }

}
