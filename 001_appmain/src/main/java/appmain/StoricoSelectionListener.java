package appmain;

/**
 * Listener per il cambio di selezione di una lista del pannello principale
 */
final class StoricoSelectionListener implements javax.swing.event.ListSelectionListener {

  /** pannello a cui appartiene la lista */
  private PolisWebDialog parent = null;

  /**
   * Crea un nuovo listener per la selezione della riga nella lista
   */
  StoricoSelectionListener(PolisWebDialog parent) {
    super();
    this.parent = parent;
  }

  /**
   * cambiato il valore selezionato
   */
  @Override
  public final void valueChanged(javax.swing.event.ListSelectionEvent evt) {
    parent.refreshStorico();
  }

}
