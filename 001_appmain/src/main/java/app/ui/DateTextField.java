/*
 * A date input field whose model is a DateMaskDocument. Values go in through DateUtil.formatDate
 * and come out through DateUtil.fromDisplayFormat. validate checks that output against the pattern
 * given at construction.
 */
package app.ui;

import javax.swing.text.Document;

import appmain.DateUtil;

public final class DateTextField extends FilteredTextField {
  
  private String pattern = null;
  private String fieldName = null;

  public DateTextField(String pattern, String fieldName) {
    super();
    this.pattern = pattern;
    this.fieldName = fieldName;
    this.addMouseListener(new ClickToStartListener(this));
  }
  
  @Override
  protected final Document createDefaultModel() {
    return new DateMaskDocument();
  }
  
  public final String getValue() {
    String strValue = getText();
    // The mask's pad characters become spaces, so the final trim drops unfilled positions at
    // either end.
    strValue = strValue.replace(((DateMaskDocument)getDocument()).getPadChar(), ' ');
    strValue = DateUtil.fromDisplayFormat(strValue);
    return strValue.trim();
  }
  
  public final void setValue(String strValue) {
    // Null or blank input clears the field instead of being formatted.
    if (strValue != null && strValue.trim().length() > 0){
      strValue = DateUtil.formatDate(strValue);
      this.setText(strValue);
    }
    else {
      this.setText("");
    }
  }
  
  public final boolean validate(String[] errCode) {
    String strValue = getValue();
    if (!DateUtil.isValidDate(strValue, pattern, fieldName, errCode))
      return false;
    return true;
  }

}
