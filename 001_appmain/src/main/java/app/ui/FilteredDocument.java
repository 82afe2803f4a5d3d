/*
 * A plain-text document base class that caps total length and can upper-case inserted text.
 * Subclasses receive a hasSelection flag and the owning component through setters. stripUnmappable
 * sends a string through ISO-8859-15 and back, dropping characters that charset cannot encode.
 */
package app.ui;

import java.awt.Toolkit;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

public abstract class FilteredDocument extends PlainDocument {

  /**
   * Zero or less means no length limit.
   */
  private int maxLength = 0;
  private boolean uppercase = false;

  protected boolean hasSelection = false;
  protected JTextComponent component = null;

  public FilteredDocument() {
    this(0, false);
  }

  public FilteredDocument(int maxLength, boolean uppercase) {
    this.component = null;
    this.maxLength = maxLength;
    this.uppercase = uppercase;
  }

  public static String stripUnmappable(String str) {
    Charset charset = Charset.forName("iso-8859-15");
    CharsetDecoder decoder = charset.newDecoder();
    CharsetEncoder encoder = charset.newEncoder();
    // IGNORE makes the encoder skip characters it cannot encode instead of failing, so they vanish
    // from the decoded result.
    encoder.onUnmappableCharacter(CodingErrorAction.IGNORE);
    encoder.onMalformedInput(CodingErrorAction.IGNORE);
    try {
      CharBuffer uCharBuffer = decoder.decode(encoder.encode(CharBuffer.wrap(str)));
      str = uCharBuffer.toString();
    }
    catch (CharacterCodingException e) {
      String s = e.getMessage().toString();
      System.out.println(s);
    }
    return str;
  }

  @Override
  public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
    // A null insert is silently ignored.
    if (str == null) {
      return;
    }
    if (maxLength > 0) {
      // Example: with maxLength 5, 3 chars present and 4 inserted, 7 > 5 so it beeps and rejects.
      // Into an empty document, a 7-char paste is cut to its first 5.
      if (getLength() + str.length() > maxLength) {
        if (getLength() > 0) {
          Toolkit.getDefaultToolkit().beep();
          return;
        }
        else {
          str = str.substring(0, maxLength);
        }
      }
    }
    // Upper-casing happens after the length check.
    if (uppercase) {
      str = str.toUpperCase();
    }
    super.insertString(offset, str, attr);
  }

  public final void setHasSelection(boolean hasSelection) {
    this.hasSelection = hasSelection;
  }

  public final void setComponent(JTextComponent component) {
    this.component = component;
  }
}
