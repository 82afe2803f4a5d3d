/*
 * Plain document that filters numeric input. Each insert is checked against the allowed
 * characters, a total length limit, a single leading minus, at most one decimal separator and a
 * limit on decimal places. An insert that fails any check is dropped whole: length and separator
 * failures beep, while other failures are dropped silently. The decimal separator defaults to the
 * one for the default locale.
 */
package app.ui;

import java.awt.Toolkit;
import java.text.DecimalFormat;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public final class NumericDocument extends PlainDocument {

  private String allowedChars = null;
  private boolean negative = false;

  private char decimalSeparator = getLocaleDecimalSeparator();
  private int maxDecimals = 0;
  private int maxLength = 32;

  private boolean replaceSeparators = false;

  public NumericDocument(String allowedChars) {
    super();
    this.allowedChars = allowedChars;
  }

  public static char getLocaleDecimalSeparator() {
    return ((DecimalFormat)DecimalFormat.getInstance()).getDecimalFormatSymbols().getDecimalSeparator();
  }

  public static char getLocaleGroupingSeparator() {
    return ((DecimalFormat)DecimalFormat.getInstance()).getDecimalFormatSymbols().getGroupingSeparator();
  }

  public final void setNegative(boolean negative) {
    this.negative = negative;
    // When true, appends a minus sign to allowedChars so that insertString accepts it.
    if (this.negative) {
      allowedChars += "-";
    }
  }

  public final void setDecimalSeparator(char decimalSeparator) {
    this.decimalSeparator = decimalSeparator;
  }

  public final void setMaxDecimals(int maxDecimals) {
    this.maxDecimals = maxDecimals;
  }

  public final void setMaxLength(int maxLength) {
    this.maxLength = maxLength;
  }

  public final void setReplaceSeparators(boolean value) {
    replaceSeparators = value;
  }

  @Override
  public final void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
    if (str == null) {
      return;
    }

    // While this is on, a typed dot or comma is turned into whichever of the two is the decimal
    // separator; other separators are left as they are.
    if (replaceSeparators) {
      if (decimalSeparator == ',') {
        str = str.replace('.', ',');
      }
      else if (decimalSeparator == '.') {
        str = str.replace(',', '.');
      }
    }

    if (getLength()+str.length() > maxLength) {
      Toolkit.getDefaultToolkit().beep();
      return;
    }

    // Permette di scrivere solo i caratteri ammessi
    for (int i = 0; i < str.length(); i++) {
      if (allowedChars.indexOf(String.valueOf(str.charAt(i))) == -1)
        return;
    }

    // Permette il "-" a inizio stringa
    if (negative
        && (str.indexOf("-") != -1)
        && ((str.indexOf("-") != 0) || (offset != 0)))
      return;

    // Permette di inserire un solo separatore decimale
    int index = -1;
    index = getText(0, getLength()).indexOf(decimalSeparator);
    if ((index != -1) && (str.indexOf(decimalSeparator) != -1)) {
      Toolkit.getDefaultToolkit().beep();
      return;
    }

    // Permette di inserire max "maxDecimals" decimali
    if ((index != -1) && (offset > index)) {
      int precision = (getLength()-index-1)+str.length();
      if (precision > maxDecimals) {
        Toolkit.getDefaultToolkit().beep();
        return;
      }
    }
    // When str brings the separator, its digits after the separator plus the text after offset
    // must fit maxDecimals; inserting ,25 at offset 2 of 12 gives 2-2+3-0-1 = 2.
    if ((str.indexOf(decimalSeparator) != -1) && ((getLength()-offset+str.length()-str.indexOf(decimalSeparator)-1) > maxDecimals)) {
      Toolkit.getDefaultToolkit().beep();
      return;
    }

    // Inserisce la stringa
    super.insertString(offset, str, attr);
  }

}
