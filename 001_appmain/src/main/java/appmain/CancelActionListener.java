package appmain;

/**
 * L'utente ha cliccato sul button Annulla
 */
final class CancelActionListener implements java.awt.event.ActionListener {

  private SearchInListDialog parent = null;

  /**
   * Crea un nuovo listener per l'annullo della scelta
   */
  CancelActionListener(SearchInListDialog parent) {
    super();
    this.parent = parent;
  }

  /**
   * L'utente ha clicato su Annulla.
   */
  @Override
  public final void actionPerformed(java.awt.event.ActionEvent evt) {
    parent.cancel();
  }

}
