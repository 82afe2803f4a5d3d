/*
 * Password field that returns its characters as a String, or an empty string when getPassword
 * gives null.
 */
package app.ui;

import javax.swing.JPasswordField;

public final class PasswordField extends JPasswordField {

  public final String getPasswordString() {
    char[] passField = this.getPassword();
    if (passField != null) {
      return new String(passField);
    }
    return "";
  }

}
