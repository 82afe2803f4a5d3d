package appmain;

/**
 * Copia negli appunti il codice hash
 */
final class CopyActionListener implements java.awt.event.ActionListener {

  private HashViewDialog parent = null;

  /**
   * Crea un nuovo listener per la copia negli appunti
   */
  CopyActionListener(HashViewDialog parent) {
    super();
    this.parent = parent;
  }

  /**
   * L'utente ha clicato su Copia negli appunti.
   */
  @Override
  public final void actionPerformed(java.awt.event.ActionEvent evt) {
    parent.copyToClipboard(evt);
  }

}
