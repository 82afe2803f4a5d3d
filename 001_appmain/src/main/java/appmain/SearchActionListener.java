package appmain;

/**
 * Avvia la ricerca all'interno della lista
 */
final class SearchActionListener implements java.awt.event.ActionListener {

  private SearchInListDialog parent = null;

  /**
   * Crea un nuovo listener per l'avvio della ricerca
   */
  SearchActionListener(SearchInListDialog parent) {
    super();
    this.parent = parent;
  }

  /**
   * L'utente ha clicato su Button di ricerca
   */
  @Override
  public final void actionPerformed(java.awt.event.ActionEvent evt) {
    parent.searchNext(evt);
  }

}
