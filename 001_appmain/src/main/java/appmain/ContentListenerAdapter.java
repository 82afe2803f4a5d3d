package appmain;

/**
 *
 * Listener per la selezione e il clic di una riga nella tabella
 *
 */

final class ContentListenerAdapter implements RowColumnListener {

  private PolisWebDialog parent = null;

  /**
   * Costruisce un listener per i click del mouse sulla tabella.
   *
   * @param parent il pannello in cui si trova la tabella
   */
  ContentListenerAdapter(PolisWebDialog parent) {
    super();
    this.parent = parent;
  }

  @Override
  public final void onCellSelected(int row, int column) {
    AgendaEvent activeEvent = null;
    // Tab 0 and any tab beyond 3 ignore the selection.
    switch (parent.getTabbedPane().getSelectedIndex()) {
      case 1:
        parent.showOtherData(null);
        break;
      case 2:
        // Only a click on the first column, with a non-empty history list, can open an event;
        // otherwise the other data is shown.
        if ((row >= 0) && (column == 0) && (parent.storicoList != null) && (parent.storicoList.size() > 0)) {
          activeEvent = (AgendaEvent) parent.storicoList.get(row);
          // se l'evento ha un allegato apre l'evento selezionato
          if (activeEvent.idDocumento.trim().length() > 0) {
            parent.openSelectedEvent(null);
            return;
          }
        }
        parent.showOtherData(null);
        break;
      case 3:
        if ((row >= 0) && (column == 0)) {
          parent.openSelectedDocument(null);
        }
        break;
    }
  }

}
