/*
 * Radio button subclass that adds no behaviour of its own.
 */
package app.ui;

import javax.swing.JRadioButton;

public final class RadioButton extends JRadioButton {
}
