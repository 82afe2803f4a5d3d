/*
 * Base text field that registers itself with any FilteredDocument it is given. Like
 * FilteredTextArea, it sets the document's selection flag around each selection replacement and
 * passes the content through stripUnmappable.
 */
package app.ui;

import javax.swing.JTextField;
import javax.swing.text.Document;

public abstract class FilteredTextField extends JTextField {

  @SuppressWarnings("unused")
  private Object attachment = null;

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
  }

  @Override
  public void replaceSelection(String content) {
    if (getDocument() instanceof FilteredDocument) {
      ((FilteredDocument)getDocument()).setHasSelection((getSelectedText() != null) && (getSelectedText().length() > 0));
    }
    super.replaceSelection(FilteredDocument.stripUnmappable(content));
    if (getDocument() instanceof FilteredDocument) {
      ((FilteredDocument)getDocument()).setHasSelection(false);
    }
  }

  @Override
  public void setDocument(Document doc) {
    // The document receives this field as its component before it is installed, so the document's
    // edit methods can refer back to the field, for example to move the caret.
    if (doc instanceof FilteredDocument) {
      ((FilteredDocument)doc).setComponent(this);
    }
    super.setDocument(doc);
  }

}
