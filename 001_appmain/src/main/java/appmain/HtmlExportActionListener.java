package appmain;

/**
 * Listener che apre la pagina selezionata.
 */
final class HtmlExportActionListener implements java.awt.event.ActionListener {

  /** pannello a cui appartiene il button */
  private PolisWebDialog parent = null;

  /**
   * Crea un nuovo listener per l'apertura della pagina selezionata
   */
  HtmlExportActionListener(PolisWebDialog parent) {
    super();
    this.parent = parent;
  }

  /**
   * Gestisce il button.
   */
  @Override
  public final void actionPerformed(java.awt.event.ActionEvent evt) {
    parent.exportHtml(evt);
  }

}
