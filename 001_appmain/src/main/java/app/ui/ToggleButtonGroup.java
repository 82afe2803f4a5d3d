/*
 * Button group subclass that adds no members of its own.
 */
package app.ui;

import javax.swing.ButtonGroup;

public final class ToggleButtonGroup extends ButtonGroup {
}
