package appmain;

/**
 * Listener che aggiorna l'archivio del pannello principale.
 */
final class AltriDatiActionListener implements java.awt.event.ActionListener {

  /** pannello a cui appartiene il button */
  private PolisWebDialog parent = null;

  /**
   * Crea un nuovo listener per l'aggiornamento dell'archivio
   */
  AltriDatiActionListener(PolisWebDialog parent) {
    super();
    this.parent = parent;
  }

  /**
   * Gestisce il button.
   */
  @Override
  public final void actionPerformed(java.awt.event.ActionEvent evt) {
    parent.showOtherData(evt);
  }

}
