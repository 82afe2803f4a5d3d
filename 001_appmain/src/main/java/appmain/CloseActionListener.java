package appmain;

/**
 * L'utente ha cliccato sul button Chiudi
 */
final class CloseActionListener implements java.awt.event.ActionListener {

  private HashViewDialog parent = null;

  /**
   * Crea un nuovo listener per la chiusura della finestra
   */
  CloseActionListener(HashViewDialog parent) {
    super();
    this.parent = parent;
  }

  /**
   * L'utente ha clicato su Chiudi.
   */
  @Override
  public final void actionPerformed(java.awt.event.ActionEvent evt) {
    parent.cancel();
  }

}
