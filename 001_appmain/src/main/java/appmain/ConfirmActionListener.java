package appmain;

final class ConfirmActionListener implements java.awt.event.ActionListener {

  private SearchInListDialog parent = null;

  /**
   * Crea un nuovo listener per la conferma della scelta
   */
  ConfirmActionListener(SearchInListDialog parent) {
    super();
    this.parent = parent;
  }

  /**
   * L'utente ha clicato su Conferma.
   */
  @Override
  public final void actionPerformed(java.awt.event.ActionEvent evt) {
    parent.confirmSelection(evt);
  }

}
