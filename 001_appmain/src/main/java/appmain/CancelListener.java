package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener implements ActionListener {
  private SmartCardDialog dialog;
  
  CancelListener(SmartCardDialog paramSmartCardDialog) {
    this.dialog = paramSmartCardDialog;
  }
  
  @Override
  public final void actionPerformed(ActionEvent paramActionEvent) {
    this.dialog.cancel();
  }
}
