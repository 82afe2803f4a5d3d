package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener2 implements ActionListener {
  private PolisWebDialog2 dialog;

  CancelListener2(PolisWebDialog2 dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.cancel();
  }
  
}
