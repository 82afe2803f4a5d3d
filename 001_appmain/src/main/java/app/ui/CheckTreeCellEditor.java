/*
 * Lets a JTree toggle the check on nodes that hold a CheckItem. A mouse hit on such a node starts
 * editing, the editor component is drawn by this class's own TreeNodeRenderer, and the edited
 * value is rebuilt from that renderer's panel. The JTree given to the constructor is used only to
 * find which node lies under the mouse.
 */
package app.ui;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

/**
 * Editor dei nodi dell'albero con check, per gestire il click
 */

public final class CheckTreeCellEditor extends AbstractCellEditor implements TreeCellEditor {

    private final TreeNodeRenderer renderer = new TreeNodeRenderer();
    private final JTree tree;

    public CheckTreeCellEditor(JTree tree) {
        this.tree = tree;
    }

    @Override
    public final Object getCellEditorValue() {
        // Reads back from the renderer's panel, so the new CheckItem takes the checkbox state the
        // user left there, along with the panel's label text and stored value.
        TreeNodeRendererPanel checkitemrendererpanel = renderer.getRendererPanel();
        return new CheckItem(checkitemrendererpanel.label.getText(), checkitemrendererpanel.checkBox.isSelected(), checkitemrendererpanel.value);
    }

    @Override
    public final boolean isCellEditable(EventObject eventobject) {
        // Keyboard and other non-mouse triggers are refused; editing starts only when a click
        // lands on a DefaultMutableTreeNode whose user object is a CheckItem.
        if (!(eventobject instanceof MouseEvent)) {
            return false;
        }
        MouseEvent mouseevent = (MouseEvent)eventobject;
        TreePath treepath;
        if((treepath = tree.getPathForLocation(mouseevent.getX(), mouseevent.getY())) == null) {
            return false;
        }
        Object obj;
        if(!((obj = treepath.getLastPathComponent()) instanceof DefaultMutableTreeNode)) {
            return false;
        }
        return ((DefaultMutableTreeNode)obj).getUserObject() instanceof CheckItem;
    }

    @Override
    public final Component getTreeCellEditorComponent(JTree tree_, Object obj, boolean isSelected, boolean expanded, boolean leaf, int row) {
        Component comp;
        // The cell is always drawn as selected and focused, whatever isSelected says. A new
        // CheckBoxEditorListener bound to this editor is hooked to the checkbox on each call, but
        // only when the renderer returned a TreeNodeRendererPanel.
        comp = renderer.getTreeCellRendererComponent(tree_, obj, true, expanded, leaf, row, true);
        CheckBoxEditorListener checkboxeditorlistener = new CheckBoxEditorListener(this);
        if(comp instanceof TreeNodeRendererPanel) {
            ((TreeNodeRendererPanel)comp).checkBox.addItemListener(checkboxeditorlistener);
        }
        return comp;
    }
}
