/*
 * Button that uses its default font's name in plain style at the shared fontSize, which is 11
 * unless changed before the button is constructed.
 */
package app.ui;

import java.awt.Font;

import javax.swing.JButton;

public final class FontSizedButton extends JButton {

  public static int fontSize = 11;
  public Object tag = null;

  public FontSizedButton() {
    Font font = getFont();
    setFont(new Font(font.getName(), Font.PLAIN, fontSize));
  }

}
