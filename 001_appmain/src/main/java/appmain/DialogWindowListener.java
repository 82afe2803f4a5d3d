package appmain;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogWindowListener extends WindowAdapter {
  private SmartCardDialog dialog;
  
  DialogWindowListener(SmartCardDialog paramSmartCardDialog) {
    this.dialog = paramSmartCardDialog;
  }
  
  @Override
  public final void windowOpened(WindowEvent paramWindowEvent) {
    Object item = this.dialog.fileCombo.getSelectedItem();
    if (item == null || item.toString().length() == 0) {
      this.dialog.browseButton.requestFocus();
    } else {
      this.dialog.pinField.requestFocus();
    } 
  }
}
