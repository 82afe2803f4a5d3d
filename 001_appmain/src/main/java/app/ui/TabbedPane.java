/*
 * Declares a final JTabbedPane subclass that adds no members of its own.
 */
package app.ui;

import javax.swing.JTabbedPane;

public final class TabbedPane extends JTabbedPane {
}
