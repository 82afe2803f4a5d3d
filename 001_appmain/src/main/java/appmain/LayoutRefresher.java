package appmain;

import app.ui.ResizeCallback;

/**
 *
 * Callback che riposiziona e riscala i pannelli delle schede al termine di un ridimensionamento
 */
 final class LayoutRefresher implements ResizeCallback {

  private CaseListPanel parent = null;

  /**
   * Crea un nuovo callback del tipo indicato.
   */
  LayoutRefresher(CaseListPanel parent) {
    super();
    this.parent = parent;
  }

  /**
   * Gestisce la fine della operazione di resize.
   */
  @Override
  public final void onResized() {
    parent.getFascicoliPanel().setBounds(5, 10, parent.getTabbedPane().getWidth() - 15, parent.getTabbedPane().getHeight() - 35);
    AppConfig.scaleComponent(parent.getFascicoliPanel(), AppConfig.scalePercent);
    parent.getAnonFascPanel().setBounds(parent.getFascicoliPanel().getX(), parent.getFascicoliPanel().getY(), parent.getFascicoliPanel().getWidth(), parent.getFascicoliPanel().getHeight());
    AppConfig.scaleComponent(parent.getAnonFascPanel(), AppConfig.scalePercent);
    parent.getAnonFascPartiPanel().setBounds(parent.getFascicoliPanel().getX(), parent.getFascicoliPanel().getY(), parent.getFascicoliPanel().getWidth(), parent.getFascicoliPanel().getHeight());
    AppConfig.scaleComponent(parent.getAnonFascPartiPanel(), AppConfig.scalePercent);
    parent.getAgendaPanel().setBounds(parent.getFascicoliPanel().getX(), parent.getFascicoliPanel().getY(), parent.getFascicoliPanel().getWidth(), parent.getFascicoliPanel().getHeight());
    AppConfig.scaleComponent(parent.getAgendaPanel(), AppConfig.scalePercent);
    parent.getStoricoPanel().setBounds(parent.getFascicoliPanel().getX(), parent.getFascicoliPanel().getY(), parent.getFascicoliPanel().getWidth(), parent.getFascicoliPanel().getHeight());
    AppConfig.scaleComponent(parent.getStoricoPanel(), AppConfig.scalePercent);
    parent.getArchivePanel().setBounds(parent.getFascicoliPanel().getX(), parent.getFascicoliPanel().getY(), parent.getFascicoliPanel().getWidth(), parent.getFascicoliPanel().getHeight());
    AppConfig.scaleComponent(parent.getArchivePanel(), AppConfig.scalePercent);

    parent.getTabbedPane().paintImmediately(parent.getTabbedPane().getVisibleRect());
  }

}
