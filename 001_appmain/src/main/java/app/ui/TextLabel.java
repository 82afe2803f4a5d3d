/*
 * Label with the two standard constructors, one empty and one with initial text.
 */
package app.ui;

import javax.swing.JLabel;

public final class TextLabel extends JLabel {

  public TextLabel() {
    super();
  }

  public TextLabel(String text) {
    super(text);
  }

}
