/*
 * Ends editing in the check tree cell editor as soon as a check box it listens to changes state,
 * so the toggle is committed at once.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class CheckBoxEditorListener implements ItemListener {

  private CheckTreeCellEditor editor;

  CheckBoxEditorListener(CheckTreeCellEditor editor) {
    this.editor = editor;
  }

  @Override
  public final void itemStateChanged(ItemEvent e) {
    editor.stopCellEditing();
  }

}
