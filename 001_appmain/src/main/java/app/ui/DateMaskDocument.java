/*
 * Text document that keeps a fixed date mask of two pad characters, separator, two pads, separator
 * and four pads, so the field always holds ten characters and digits overwrite pad positions in
 * place. An insert either rewrites the whole mask, when a full date is pasted with or without
 * separators, or overwrites positions one at a time. A removal puts pads or separators back
 * instead of shortening the text. It relies on the inherited hasSelection flag, which the owning
 * text field sets around replaceSelection, and on the component field to move the caret. A removal
 * made while hasSelection is set is stored in lastLength, and the next insert uses it.
 */
package app.ui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public final class DateMaskDocument extends FilteredDocument {

  private char separator = '/';
  private char padChar = ' ';

  /**
   * Length of the removal recorded while hasSelection was set; the next insertString deletes that
   * many characters and rewrites that many positions.
   */
  private int lastLength = 0;

  public DateMaskDocument() {
    this('/', ' ');
  }

  private DateMaskDocument(char separator, char padChar) {
    super();
    this.separator = separator;
    this.padChar = padChar;
    // Fills the empty document with the blank template through the parent insert, bypassing this
    // class's masking, and then clears hasSelection.
    try {
      super.insertString(0, template(), null);
      hasSelection = false;
    }
    catch (BadLocationException e) {
    }
  }

  public final char getPadChar() {
    return padChar;
  }

  private String blankDay() {
    char[] ca = {padChar, padChar};
    return String.copyValueOf(ca);
  }

  private String blankMonth() {
    char[] ca = {padChar, padChar};
    return String.copyValueOf(ca);
  }

  private String blankYear() {
    char[] ca = {padChar, padChar, padChar, padChar};
    return String.copyValueOf(ca);
  }

  private String template() {
    StringBuilder buf = new StringBuilder();
    buf.append(blankDay());
    buf.append(separator);
    buf.append(blankMonth());
    buf.append(separator);
    buf.append(blankYear());
    return buf.toString();
  }

  private static boolean isDigits(String s) {
    for (int i = 0; i < s.length(); i++) {
      if (!Character.isDigit(s.charAt(i)))
        return false;
    }
    return true;
  }

  private static int indexOfDigit(int from, String s) {
    for (int i = from; i < s.length(); i++) {
      if (Character.isDigit(s.charAt(i)))
        return i;
    }
    return -1;
  }

  /**
   * Offset of the second separator, 2 + 1 + 2 = 5; the first separator sits at
   * blankDay().length(), which is 2.
   */
  private int secondSeparatorIndex() {
    return blankDay().length()+1/*separator*/
        +blankMonth().length();
  }

  @Override
  public final void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
    if (str == null)
      return;
    // Offsets more than one past the mask length, that is beyond 11, are ignored.
    if (offset > template().length()+1)
      return;
    str = str.trim();
    // A 10-character paste such as 12/05/2024, whose characters at 2 and 5 are not digits, has
    // both separators cut, which gives 12052024.
    if (str.length() == template().length()) {
      // cerca i separatori
      if (!Character.isDigit(str.charAt(blankDay().length()))
          && !Character.isDigit(str.charAt(secondSeparatorIndex()))) {
        StringBuilder buf = new StringBuilder(str);
        buf.delete(blankDay().length(), blankDay().length()+1);
        // Uses index 4 because the first delete shifted the original index 5 one place to the
        // left.
        buf.delete(secondSeparatorIndex()-1, secondSeparatorIndex());
        str = buf.toString();
      }
    }
    // An 8-character string is read as ddmmyyyy. Each part that is neither all digits nor all pads
    // becomes pads, so 12ab2024 gives day 12, a blank month and year 2024, and the whole mask is
    // rewritten.
    if (str.length() == blankDay().length()+blankMonth().length()+blankYear().length()) {
      // la stringa ha la struttura del template (secondo l'algoritmo precedente oppure passata come totale)
      String day = str.substring(0, 2);
      String month = str.substring(2, 4);
      String year = str.substring(4);
      if (!DateMaskDocument.isDigits(day) && !day.equals(blankDay())) {
        day = blankDay();
      }
      if (!DateMaskDocument.isDigits(month) && !month.equals(blankMonth())) {
        month = blankMonth();
      }
      if (!DateMaskDocument.isDigits(year) && !year.equals(blankYear())) {
        year = blankYear();
      }
      super.remove(0, getLength());
      super.insertString(0, day+separator+month+separator+year, a);
    }
    else {
      // toglie il contenuto per l'estensione della selezione con un carattere
      int realStrLength = str.length();
      // When a selection is being replaced, the deferred span is deleted now and exactly that many
      // positions are written back, so the text returns to ten characters.
      if (hasSelection) {
        super.remove(offset, lastLength);
        realStrLength = lastLength;
      }

      // sostituisce la lunghezza selezionata con la nuova stringa
      int ri = 0;
      // Each target position gets its separator if it is a separator slot. Otherwise it gets the
      // next digit of str, skipping non-digits, or a pad once str has no digits left. ri runs
      // separately from i because separator slots take no input.
      for (int i = offset; i < offset+realStrLength; i++) {
        if ((i == blankDay().length())
            || (i == secondSeparatorIndex())) {
          putChar(i, String.valueOf(separator), hasSelection);
        }
        else {
          if (ri < str.length()) {
            if (Character.isDigit(str.charAt(ri)))
              putChar(i, String.valueOf(str.charAt(ri)), hasSelection);
            else {
              ri = DateMaskDocument.indexOfDigit(ri, str);
              if (ri >= 0) {
                putChar(i, String.valueOf(str.charAt(ri)), hasSelection);
              }
              else {
                putChar(i, String.valueOf(padChar), hasSelection);
              }
            }
            ri++;
          }
          else {
            putChar(i, String.valueOf(padChar), hasSelection);
          }
        }
      }
      // A single character typed at 1 or 4 would leave the caret just before the separator at 2 or
      // 5, so the caret jumps one further; a digit typed at offset 1 puts the caret at 3.
      if ((offset+1 < template().length())
          && ((offset+1 == blankDay().length())
          || (offset+1 == secondSeparatorIndex()))) {
        // se dopo il carattere appena inserito si va a un separatore,
        // sposta subito il cursore oltre il separatore
        component.setCaretPosition(offset+str.length()+1);
      }
      else {
        component.setCaretPosition(offset+str.length());
      }
    }
  }

  /**
   * With no pending selection this overwrites, removing as many characters as it inserts; with a
   * selection the span is already gone, so it only inserts.
   */
  private void putChar(int offset, String ch, boolean hasSelection) throws BadLocationException {
    if (!hasSelection) {
      super.remove(offset, ch.length());
    }
    super.insertString(offset, ch, null);
  }

  @Override
  public final void remove(int offset, int len) throws BadLocationException {
    int caretPos = component.getCaretPosition();
    // Only records the length here; insertString performs the actual deletion of lastLength
    // characters.
    if (hasSelection) {
      lastLength = len;
      return;
    }
    else {
      super.remove(offset, len);
      // Removing all the text, as when the field is cleared, restores the blank template with the
      // caret at 0.
      if (getLength() == 0) {
        super.insertString(0, template(), null);
        component.setCaretPosition(0);
      }
      else {
        // A one-character removal refills its slot. A separator slot gets its separator back, and
        // the caret moves past it only if the caret sat at the slot. A digit slot gets a pad, and
        // the caret moves onto that slot if it was after it.
        if (len == 1) {
          if ((offset == blankDay().length())
              || (offset == secondSeparatorIndex())) {
            super.insertString(offset, String.valueOf(separator), null);
            if (caretPos == offset)
              component.setCaretPosition(offset+1);
            else
              component.setCaretPosition(offset);
          }
          else {
            super.insertString(offset, String.valueOf(padChar), null);
            if (caretPos > offset)
              component.setCaretPosition(offset);
          }
        }
        else {
          // A longer removal refills every position in the range with a pad or a separator and
          // leaves the caret at the start of the range.
          for (int i = 0; i < len; i++) {
            if ((offset+i == blankDay().length())
                || (offset+i == secondSeparatorIndex())) {
              super.insertString(offset+i, String.valueOf(separator), null);
            }
            else {
              super.insertString(offset+i, String.valueOf(padChar), null);
            }
            component.setCaretPosition(offset);
          }
        }
      }
    }
  }

}
