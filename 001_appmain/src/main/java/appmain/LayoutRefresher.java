/*
 * When a resize ends, this lays out the dialog's tab panels again: the fascicoli panel is sized
 * from the tabbed pane, and the other five panels copy its bounds. Each panel is scaled by the
 * shared AppUtils.scalePercent, and then the tabbed pane is repainted.
 */
package appmain;

import app.ui.ResizeCallback;

/**
 *
 * Callback che riposiziona e riscala i pannelli delle schede al termine di un ridimensionamento
 */
 final class LayoutRefresher implements ResizeCallback {

  /**
   * Dialog whose panels are laid out; onResized dereferences it, so it must be non-null.
   */
  private PolisWebDialog parent = null;

  /**
   * Crea un nuovo callback del tipo indicato.
   */
  LayoutRefresher(PolisWebDialog parent) {
    super();
    this.parent = parent;
  }

  /**
   * Gestisce la fine della operazione di resize.
   */
  @Override
  public final void onResized() {
    // Fixed margins against the tabbed pane: an 800x600 pane gives bounds (5, 10, 785, 565).
    parent.getFascicoliPanel().setBounds(5, 10, parent.getTabbedPane().getWidth() - 15, parent.getTabbedPane().getHeight() - 35);
    AppUtils.scaleComponent(parent.getFascicoliPanel(), AppUtils.scalePercent);
    // Must run after the fascicoli panel is placed, since its new bounds are copied here.
    parent.getAnonFascPanel().setBounds(parent.getFascicoliPanel().getX(), parent.getFascicoliPanel().getY(), parent.getFascicoliPanel().getWidth(), parent.getFascicoliPanel().getHeight());
    AppUtils.scaleComponent(parent.getAnonFascPanel(), AppUtils.scalePercent);
    parent.getAnonFascPartiPanel().setBounds(parent.getFascicoliPanel().getX(), parent.getFascicoliPanel().getY(), parent.getFascicoliPanel().getWidth(), parent.getFascicoliPanel().getHeight());
    AppUtils.scaleComponent(parent.getAnonFascPartiPanel(), AppUtils.scalePercent);
    parent.getAgendaPanel().setBounds(parent.getFascicoliPanel().getX(), parent.getFascicoliPanel().getY(), parent.getFascicoliPanel().getWidth(), parent.getFascicoliPanel().getHeight());
    AppUtils.scaleComponent(parent.getAgendaPanel(), AppUtils.scalePercent);
    parent.getStoricoPanel().setBounds(parent.getFascicoliPanel().getX(), parent.getFascicoliPanel().getY(), parent.getFascicoliPanel().getWidth(), parent.getFascicoliPanel().getHeight());
    AppUtils.scaleComponent(parent.getStoricoPanel(), AppUtils.scalePercent);
    parent.getArchivePanel().setBounds(parent.getFascicoliPanel().getX(), parent.getFascicoliPanel().getY(), parent.getFascicoliPanel().getWidth(), parent.getFascicoliPanel().getHeight());
    AppUtils.scaleComponent(parent.getArchivePanel(), AppUtils.scalePercent);

    // Repaints the visible area at once instead of queueing a repaint.
    parent.getTabbedPane().paintImmediately(parent.getTabbedPane().getVisibleRect());
  }

}
