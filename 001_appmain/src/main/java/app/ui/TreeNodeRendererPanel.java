/*
 * Panel with a margin-free check box on the west and a label filling the rest, plus a value field;
 * TreeNodeRenderer fills all three for each check row.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class TreeNodeRendererPanel extends JPanel {

  public final JLabel label = new JLabel();
  public final JCheckBox checkBox = new JCheckBox();
  public Object value = null;

  public TreeNodeRendererPanel() {
    checkBox.setMargin(new Insets(0, 0, 0, 0));
    setLayout(new BorderLayout());
    add(checkBox, BorderLayout.WEST);
    add(label, BorderLayout.CENTER);
  }

}
