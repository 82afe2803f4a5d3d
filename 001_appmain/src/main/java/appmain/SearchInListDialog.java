package appmain;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.Vector;

import app.ui.CompactScrollPane;
import app.ui.FontSizedButton;
import app.ui.TextComponent;
import app.ui.TextLabel;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * Dialogo di ricerca in lista
 */
public final class SearchInListDialog extends BaseDialog {

  /**
   * lista degli elementi in cui cercare
   */
  JList resultList = null;

  /** testo descrittivo del text di ricerca */
  private TextLabel searchLabel = null;

  /**
   * text di ricerca
   */
  TextComponent searchField = null;

  /**
   * Button che attiva la ricerca
   */
  private FontSizedButton searchButton = null;

  /** etichetta che mostra il numero di righe della lista */
  private TextLabel countLabel = null;

  /**
   * Button per confermare la scelta
   */
  private FontSizedButton confirmButton = null;

  /**
   * Button per annullare la scelta
   */
  private FontSizedButton cancelButton = null;

  private Vector items = null;
  private int firstIndex = 0;

  /**
   * riga selezionata alla chiusura; il valore -1 indica che nessuna riga è stata confermata
   */
  public int selectedIndex = -1;

  /**
   * Costruisce una nuova finestra modale di ricerca in lista.
   */
  public SearchInListDialog(Vector items, int firstIndex, int initialIndex) {
    this(null, items, firstIndex, initialIndex);
  }

  /**
   * Costruisce una nuova finestra modale, il cui contenuto è descritto in parametro.
   */
  private SearchInListDialog(Dialog parent, Vector items, int firstIndex, int initialIndex) {
    super(parent, true);
    this.items = items;
    this.firstIndex = firstIndex;
    this.selectedIndex = initialIndex;

    try {
      this.setName("esFormSearchInList");

      // imposta la finestra con le dimensioni iniziali previste
      this.setSize(new Dimension(760, 580));
      // impedisce il ridimensionamento
      this.setResizable(false);
      this.setTitle("Cerca");
      // usa un posizionamento assoluto dei componenti
      this.getContentPane().setLayout(null);

      // aggiunge una etichetta descrittiva del text di ricerca
      searchLabel = AppUtils.createTextField("lbCerca", "Cerca", 20, 10, 60);
      this.getContentPane().add(searchLabel);

      // aggiunge un text con l'espressione di ricerca
      searchField = new TextComponent();
      searchField.setName("edCerca");
      searchField.setBounds(80, searchLabel.getY(), 300, AppUtils.rowHeightBase);
      searchField.addKeyListener(new SearchEnterKeyAdapter(this));
      searchLabel.setLabelFor(searchField);
      this.getContentPane().add(searchField);

      // aggiunge un button per l'avvio della ricerca
      searchButton = new FontSizedButton();
      searchButton.setName("btCerca");
      searchButton.setText("Cerca");
      searchButton.setBounds(410, searchField.getY() - 2, 110, 28);
      searchButton.addActionListener(new SearchActionListener(this));
      this.getContentPane().add(searchButton);

      // aggiunge la lista degli elementi
      resultList = createResultList(this.getContentPane(), "", 20, 40, this.getWidth() - 40, this.getHeight() - 120);

      // aggiunge il button per la conferma della scelta
      this.getContentPane().add(this.getConfirmButton());

      // aggiunge il button per l'annullo della scelta
      this.getContentPane().add(this.getCancelButton());

      // aggiunge una etichetta descrittiva con il numero di righe
      countLabel = AppUtils.createTextField("lbNumRec", "n. righe: 0", 30, 40 + this.getHeight() - 120 + 10, 100);
      this.getContentPane().add(countLabel);

      DefaultListModel model = (DefaultListModel) resultList.getModel();
      model.clear();
      for (int j = this.firstIndex; j < this.items.size(); j++) {
        model.addElement(this.items.elementAt(j).toString());
      }
      if (countLabel != null) countLabel.setText("n. righe: " + new Integer(model.size()).toString());
    } catch (Throwable ex) {
      AppUtils.showException(ex);
    }
  }

  private static JList createResultList(Container parent, String name, int x, int y, int width, int height) {
    JList jList = null;
    try {
      // costruisce la lista con un modello vuoto
      DefaultListModel model = new DefaultListModel();
      jList = new JList(model);
      jList.setName(name);
      Font f2 = new Font(AppUtils.defaultFontName, Font.PLAIN, AppUtils.defaultFontSize);
      jList.setFont(f2);
      jList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      jList.setLayoutOrientation(JList.VERTICAL);
      jList.setVisibleRowCount(-1);
      // aggiunge la lista a un pannello di navigazione
      CompactScrollPane sp = new CompactScrollPane(jList, true);
      sp.setBounds(20, 40, width, height);
      parent.add(sp);
    } catch (Throwable ex) {
      AppUtils.showException(ex);
    }
    return jList;
  }

  /**
   * Restituisce il button per la conferma della scelta
   */
  private FontSizedButton getConfirmButton() {
    if (confirmButton == null) {
      confirmButton = new FontSizedButton();
      try {
        confirmButton.setName("btConferma");
        confirmButton.setText("Conferma");
        confirmButton.setBounds(460, this.getHeight() - 65, 110, 28);
        confirmButton.setIcon(AppUtils.loadIcon("images/dialog-ok-2.png"));
        confirmButton.addActionListener(new ConfirmActionListener(this));
      } catch (Throwable ex) {
        AppUtils.showException(ex);
      }
    }
    return confirmButton;
  }

  /**
   * Restituisce il button per l'annullo della scelta
   */
  private FontSizedButton getCancelButton() {
    if (cancelButton == null) {
      cancelButton = new FontSizedButton();
      try {
        cancelButton.setName("btAnnulla");
        cancelButton.setText("Annulla");
        cancelButton.setBounds(600, this.getConfirmButton().getY(), 110, 28);
        cancelButton.setIcon(AppUtils.loadIcon("images/dialog-cancel-2.png"));
        cancelButton.addActionListener(new CancelActionListener(this));
      } catch (Throwable ex) {
        AppUtils.showException(ex);
      }
    }
    return cancelButton;
  }

  /**
   * Prepara la selezione iniziale della lista.
   */
  @Override
  protected final void beforeShow() {
    // se c'è almeno un elemento nella lista
    DefaultListModel model = (DefaultListModel) this.resultList.getModel();
    if (model.getSize() > 0) {
      // senza una riga iniziale valida seleziona la prima
      if (this.selectedIndex < 0) this.selectedIndex = 0;
      this.resultList.setSelectedIndex(this.selectedIndex);
      this.resultList.scrollRectToVisible(resultList.getCellBounds(this.selectedIndex,this.selectedIndex));
    } else {
      // disabilita il comando di conferma della ricerca
      this.getConfirmButton().setEnabled(false);
    }
  }

  /**
   * Registra la riga selezionata e, se valida, conferma e nasconde la finestra.
   */
  void confirmSelection(ActionEvent evt) {
    // determina se ha qualcosa di selezionato e se sì registra l'indice della selezione
    this.selectedIndex = this.resultList.getSelectedIndex();
    if (this.selectedIndex >= 0) {
      // ha una selezione valida e conferma
      this.confirmed = true;
      this.setVisible(false);
    }
  }

  /**
   * Seleziona la prima riga che contiene il testo di ricerca, senza distinzione fra maiuscole e minuscole,
   * partendo dalla riga successiva a quella selezionata e ripartendo dall'inizio se non la trova.
   */
  void searchNext(ActionEvent evt) {
    String searchValue = this.searchField.getText();
    int fromIndex = this.resultList.getSelectedIndex() + 1;
    int size = 0;
    DefaultListModel model = (DefaultListModel) this.resultList.getModel();
    String searchMask = searchValue;
    // la riga trovata; il valore -1 indica nessuna riga trovata
    int rissel = -1;
    if (searchMask == null) return;
    searchMask = searchMask.trim().toLowerCase();
    if (searchMask.length() == 0) rissel = -1;
    else {
      if (fromIndex < 0) fromIndex = 0;
      if (fromIndex >= model.size()) fromIndex = 0;
      size = model.size();
      for (int k=fromIndex; k<size; k++) {
        Object obj = model.elementAt(k);
        String nodes = obj.toString();
        if ((nodes != null) && (nodes.toLowerCase().indexOf(searchMask) >= 0)) {
          rissel = k;
          break;
        }
      }
      // se non ha trovato riparte dall'inizio, ma solo se la ricerca non è partita dalla prima riga
      if ((rissel < 0) && (fromIndex > 0)) {
        size = model.size();
        for (int k=0; k<size; k++) {
          Object obj = model.elementAt(k);
          String nodes = obj.toString();
          if ((nodes != null) && (nodes.toLowerCase().indexOf(searchMask) >= 0)) {
            rissel = k;
            break;
          }
        }
      }
    }
    if (rissel >= 0) {
      // seleziona la riga trovata
      this.resultList.setSelectedIndex(rissel);
      // richiede lo scorrimento fino alla cella selezionata
      this.resultList.scrollRectToVisible(this.resultList.getCellBounds(rissel,rissel));
    }
  }

}
