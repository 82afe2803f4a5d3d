package appmain;

/**
 * Listener che apre il fascicolo selezionato.
 */
final class DettagliFascActionListener implements java.awt.event.ActionListener {

  /** pannello a cui appartiene il button */
  private PolisWebDialog parent = null;

  /**
   * Crea un nuovo listener per l'apertura del fascicolo selezionato
   */
  DettagliFascActionListener(PolisWebDialog parent) {
    super();
    this.parent = parent;
  }

  /**
   * Gestisce il button.
   */
  @Override
  public final void actionPerformed(java.awt.event.ActionEvent evt) {
    parent.viewSelectedCase(evt);
  }

}
