/*
 * When a date text field with a null or empty value is clicked, moves the caret to position 0 so
 * typing starts at the beginning of the field.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class ClickToStartListener extends MouseAdapter {

  public ClickToStartListener(DateTextField parent) {
  }

  @Override
  public final void mouseClicked(MouseEvent e) {
    DateTextField source = (DateTextField)e.getSource();
    if (source == null)
      return;
    String value = source.getValue();
    if (value == null || value.length() <= 0) {
      source.setCaretPosition(0);
    }
  }

}
