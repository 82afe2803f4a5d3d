package appmain;

import java.awt.event.KeyEvent;

/**
 * listener KeyPressed che attiva la ricerca quando viene premuto il tasto Invio nel text di ricerca
 */
public final class SearchEnterKeyAdapter extends java.awt.event.KeyAdapter {

  private SearchInListDialog parent = null;

  /**
   * Crea un nuovo listener keyPressed per l'Invio
   */
  public SearchEnterKeyAdapter(SearchInListDialog parent) {
    super();
    this.parent = parent;
  }

  @Override
  public final void keyPressed(java.awt.event.KeyEvent evt) {
    if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
      parent.searchNext(null);
    }
  }

}
