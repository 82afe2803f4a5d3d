/*
 * Text area whose replaceSelection tells a FilteredDocument whether a non-empty selection is being
 * replaced, inserts the content after passing it through stripUnmappable, and then clears the
 * flag.
 */
package app.ui;

import javax.swing.JTextArea;

public final class FilteredTextArea extends JTextArea {

  @SuppressWarnings("unused")
  private Object marker = null;

  public FilteredTextArea() {
  }

  @Override
  public final void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
  }

  @Override
  public final void replaceSelection(String content) {
    if (getDocument() instanceof FilteredDocument)
      ((FilteredDocument)getDocument()).setHasSelection((getSelectedText() != null) && (getSelectedText().length() > 0));
    super.replaceSelection(FilteredDocument.stripUnmappable(content));
    // Clearing the flag keeps later single removals and inserts from being handled as part of a
    // selection replacement.
    if (getDocument() instanceof FilteredDocument)
      ((FilteredDocument)getDocument()).setHasSelection(false);
  }

}
