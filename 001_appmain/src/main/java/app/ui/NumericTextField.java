/*
 * A right-aligned numeric field whose NumericDocument accepts digits, plus the decimal separator
 * only when decimals are allowed. A DecimalFormat built from the same separators converts between
 * the text and BigDecimal. setAllowNegative and setMaxLength build a new document and install it,
 * so text held in the old document does not carry over. validate checks the sign, then the
 * positive minimum and maximum, then DateUtil.isValidValue. It stops at the first failure and
 * writes an Italian message into errCode[0].
 */
package app.ui;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Vector;

import javax.swing.JTextField;

import appmain.DateUtil;

public final class NumericTextField extends FilteredTextField {

  private boolean allowNegative = false;
  @SuppressWarnings("unused")
  private boolean grouped = false;
  /**
   * Defaults come from the locale; the six-argument constructor overrides both.
   */
  private char decimalSeparator = NumericDocument.getLocaleDecimalSeparator();
  private char groupingSeparator = NumericDocument.getLocaleGroupingSeparator();
  private int decimals = 0;
  private int minDecimals = 0;
  /**
   * Handed to the document as its length cap; 32 unless setMaxLength is called.
   */
  private int maxLength = 32;
  /**
   * In validate, zero disables this bound and the one below; only positive values are enforced.
   */
  private int minValue = 0;
  private int maxValue = 0;

  /**
   * One shared instance that applyFormat reconfigures before each parse or format.
   */
  final DecimalFormat format = new DecimalFormat();

  @SuppressWarnings("unused")
  private Vector history = null;

  public NumericTextField() {
    super();
    applyDocument();
    installFocusListener(this);
  }

  public NumericTextField(int decimals, int minDecimals, char decimalSeparator, char groupingSeparator, int minValue, int maxValue) {
    super();
    this.decimals = decimals;
    this.minDecimals = minDecimals;
    this.decimalSeparator = decimalSeparator;
    this.groupingSeparator = groupingSeparator;
    this.minValue = minValue;
    this.maxValue = maxValue;
    applyDocument();
    installFocusListener(this);
  }

  private void applyDocument() {
    // Clamps the settings: decimals 2 with minDecimals 5 leaves minDecimals at 2, and negatives
    // become 0.
    if (decimals < 0) {
      decimals = 0;
    }
    if (minDecimals < 0) {
      minDecimals = 0;
    }
    if (minDecimals > decimals) {
      minDecimals = decimals;
    }
    setHorizontalAlignment(JTextField.RIGHT);
    NumericDocument doc = new NumericDocument("0123456789"
        +((decimals > 0) ? String.valueOf(decimalSeparator) : "")
        +(grouped ? String.valueOf(groupingSeparator) : ""));
    doc.setNegative(allowNegative);
    doc.setDecimalSeparator(decimalSeparator);
    doc.setMaxDecimals(decimals);
    doc.setMaxLength(maxLength);
    setDocument(doc);
  }

  private void applyFormat() {
    DecimalFormatSymbols symbols = new DecimalFormatSymbols();
    symbols.setDecimalSeparator(decimalSeparator);
    symbols.setGroupingSeparator(groupingSeparator);
    format.setDecimalFormatSymbols(symbols);
    if (decimals > 0) {
      format.setMinimumFractionDigits(minDecimals);
      format.setMaximumFractionDigits(decimals);
    }
    else {
      format.setMaximumFractionDigits(0);
    }
    // Formatted output never contains grouping separators.
    format.setGroupingUsed(false);
  }

  public final boolean validate(String[] errCode) {
    if (!allowNegative) {
      BigDecimal b = this.getValue();
      // Null (empty or unparsable text) yields r = 0, so it passes this check and the bounds
      // below.
      int r = (b == null) ? 0 : b.compareTo(BigDecimal.valueOf(0));
      if (r < 0) {
        if (errCode != null && errCode.length > 0) {
          errCode[0] = ": valore \""+this.getText()+"\" non valido: non può essere negativo";
        }
        return false;
      }
    }
    if (minValue > 0) {
      BigDecimal b = this.getValue();
      // Example: minValue 10 and text "7" give compareTo -1, so validation fails.
      int r = (b == null) ? 0 : b.compareTo(BigDecimal.valueOf(minValue));
      if (r < 0) {
        if (errCode != null && errCode.length > 0) {
          errCode[0] = ": valore \""+this.getText()+"\" non valido: non può essere inferiore a \""+minValue+"\"";
        }
        return false;
      }
    }
    if (maxValue > 0) {
      BigDecimal b = this.getValue();
      int r = (b == null) ? 0 : b.compareTo(BigDecimal.valueOf(maxValue));
      if (r > 0) {
        if (errCode != null && errCode.length > 0) {
          errCode[0] = ": valore \""+this.getText()+"\" non valido: non può essere superiore a \""+maxValue+"\"";
        }
        return false;
      }
    }
    // The raw text gets one last check, after all the numeric bounds pass.
    if (!DateUtil.isValidValue(this.getText(), null, errCode))
      return false;
    return true;
  }


  public final BigDecimal getValue() {
    String strValue = this.getText();
    BigDecimal bigValue = null;
    // Empty text maps to null rather than zero.
    if (strValue == null || strValue.equals(""))
      return bigValue;
    this.applyFormat();
    // Makes parse return a BigDecimal, which the cast below relies on.
    format.setParseBigDecimal(true);
    try {
      bigValue = (BigDecimal)format.parse(strValue);
    }
    catch (Exception e) {
      // Any parse failure also yields null.
      bigValue = null;
    }
    return bigValue;
  }

  public final void setValue(BigDecimal value) {
    if (value == null) {
      setText("");
    }
    else {
      this.applyFormat();
      // Example: with decimals 2 and minDecimals 1, 3.456 becomes "3.46" and 3 becomes "3.0".
      this.setText(format.format(value));
    }
  }

  public final void setValue(long value) {
    this.applyFormat();
    this.setText(format.format(value));
  }

  public final void setAllowNegative(boolean allowNegative) {
    this.allowNegative = allowNegative;
    applyDocument();
  }

  public final void setMaxLength(int maxLength) {
    this.maxLength = maxLength;
    applyDocument();
  }

  private static void installFocusListener(JTextField field) {
    field.addFocusListener(new NumericFocusListener(field));
  }

}
