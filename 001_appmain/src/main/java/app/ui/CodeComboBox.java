/*
 * Combo box that can pair shown labels with code values held in two parallel vectors, where index
 * i of values matches index i of labels, so the selection is read and set by code.
 */
package app.ui;

import java.util.Vector;

import javax.swing.JComboBox;

public final class CodeComboBox extends JComboBox {

  @SuppressWarnings("unused")
  private boolean modified = false;
  @SuppressWarnings("unused")
  private Object lastItem = null, pendingItem = null;

  public Vector values = null;
  public Vector labels = null;

  public CodeComboBox() {
  }

  public CodeComboBox(Vector items) {
    super(items);
  }

  /**
   * With values set, maps the selected index into values and returns null when nothing is selected
   * or the index is past the end; without values, returns the selected item itself.
   */
  public final String getSelectedValue() {
    if (values != null) {
      int index = getSelectedIndex();
      if ((index >= 0) && (index < values.size()))
        return (String)values.elementAt(index);
      else
        return null;
    }
    else {
      return (String)this.getSelectedItem();
    }
  }

  public final void setSelectedValue(String value) {
    if ((value == null) || (values == null) || (labels == null)) {
      setSelectedItem(value);
      return;
    }
    // Searches the codes in order; the first match selects the label at the same index, and no
    // match clears the selection.
    for (int i = 0; i < values.size(); i++) {
      if (((String)values.elementAt(i)).equals(value)) {
        setSelectedItem((String)labels.elementAt(i));
        return;
      }
    }
    setSelectedItem(null);
  }

  @Override
  public final void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
  }

}
