/*
 * Focus listener for numeric text fields. On focus gain it turns on separator replacement in the
 * document and shows the value formatted without grouping, with all the text selected. On focus
 * loss it turns replacement off and writes the value back through setValue. Fields that are not
 * editable, are disabled or are not NumericTextField are ignored, and any exception while reading
 * or formatting the value empties the field.
 */
package app.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;

import javax.swing.JTextField;

final class NumericFocusListener extends FocusAdapter {

  private JTextField field;

  NumericFocusListener(JTextField field) {
    super();
    this.field = field;
  }

  @Override
  public final void focusGained(FocusEvent e) {
    if (!field.isEditable() || !field.isEnabled())
      return;
    NumericTextField nfield = null;
    if (field instanceof NumericTextField)
      nfield = (NumericTextField)field;
    else
      return;
    ((NumericDocument)nfield.getDocument()).setReplaceSeparators(true);
    BigDecimal value;
    try {
      value = nfield.getValue();
      nfield.format.setGroupingUsed(false);
      nfield.setText(nfield.format.format(value.doubleValue()));
      nfield.selectAll();
    }
    catch (Exception ex) {
      nfield.setText("");
    }
  }

  @Override
  public final void focusLost(FocusEvent e) {
    if (!field.isEditable() || !field.isEnabled())
      return;
    NumericTextField nfield = null;
    if (field instanceof NumericTextField)
      nfield = (NumericTextField)field;
    else
      return;
    ((NumericDocument)nfield.getDocument()).setReplaceSeparators(false);
    BigDecimal value;
    try {
      value = nfield.getValue();
      nfield.setValue(value);
    }
    catch (Exception ex) {
      nfield.setText("");
    }
  }

}
