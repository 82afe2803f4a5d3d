/*
 * Tree cell renderer that draws nodes carrying a CheckItem as a check box next to a label and
 * hands every other node to a standard DefaultTreeCellRenderer. One TreeNodeRendererPanel is
 * reused for every check row, so each call resets its colours, text, checked state and value
 * before returning it. The label font, check box focus painting and the selected and normal
 * colours come from look-and-feel defaults read once in the constructor.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public final class TreeNodeRenderer implements TreeCellRenderer {

  private final TreeNodeRendererPanel rendererPanel = new TreeNodeRendererPanel();

  protected final TreeNodeRendererPanel getRendererPanel() {
    return rendererPanel;
  }

  private final DefaultTreeCellRenderer defaultRenderer = new DefaultTreeCellRenderer();

  private Color selectedForeground, selectedBackground;

  private Color textForeground, textBackground;

  public TreeNodeRenderer() {

    Font fontValue;
    if ((fontValue = UIManager.getFont("Tree.font")) != null) {
      rendererPanel.label.setFont(fontValue);
    }
    Boolean booleanValue = (Boolean)UIManager.get("Tree.drawsFocusBorderAroundIcon");
    // A missing Tree.drawsFocusBorderAroundIcon entry counts as false.
    rendererPanel.checkBox.setFocusPainted((booleanValue != null) && booleanValue.booleanValue());

    selectedForeground = UIManager.getColor("Tree.selectionForeground");
    selectedBackground = UIManager.getColor("Tree.selectionBackground");
    textForeground = UIManager.getColor("Tree.textForeground");
    textBackground = UIManager.getColor("Tree.textBackground");

  }

  @Override
  public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

    DefaultMutableTreeNode node;
    Object userObject;
    CheckItem checkItem = null;

    // A CheckItem is found only as the user object of a DefaultMutableTreeNode; any other value or
    // user object goes to the default renderer.
    if (value instanceof DefaultMutableTreeNode) {
      node = (DefaultMutableTreeNode)value;
      if ((userObject = node.getUserObject()) instanceof CheckItem) {
        checkItem = (CheckItem)userObject;
      }
    }

    if (checkItem == null) {
      return defaultRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    }

    rendererPanel.setEnabled(tree.isEnabled());

    // Colours are set on both the panel and its label on every call, because the shared panel may
    // still hold the previous row's selection colours.
    if (selected) {
      rendererPanel.setForeground(selectedForeground);
      rendererPanel.setBackground(selectedBackground);
      rendererPanel.label.setForeground(selectedForeground);
      rendererPanel.label.setBackground(selectedBackground);
    }
    else {
      rendererPanel.setForeground(textForeground);
      rendererPanel.setBackground(textBackground);
      rendererPanel.label.setForeground(textForeground);
      rendererPanel.label.setBackground(textBackground);
    }

    rendererPanel.label.setText(checkItem.getText());
    rendererPanel.checkBox.setSelected(checkItem.isChecked());
    // Copies the item's data into the panel's value field, next to the text and check state
    // already set.
    rendererPanel.value = checkItem.getData();

    return rendererPanel;

  }

}
