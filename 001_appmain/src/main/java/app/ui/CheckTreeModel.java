/*
 * Tree model plus static helpers for trees of CheckItem nodes. addNode builds the tree by wrapping
 * each entry in a DefaultMutableTreeNode under a parent. getCheckedItems walks the whole tree from
 * the model root to gather the checked entries.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Modello di albero i cui nodi riportano un check
 */
public final class CheckTreeModel extends DefaultTreeModel {

    public CheckTreeModel(DefaultMutableTreeNode defaultmutabletreenode) {
        super(defaultmutabletreenode);
    }

    /**
     * Returns the new node so the caller can pass it as the parent for further children.
     */
    public static DefaultMutableTreeNode addNode(DefaultMutableTreeNode parent, String text, boolean checked, Object data) {
        CheckItem checkItem;
        checkItem = new CheckItem(text, checked, data);
        DefaultMutableTreeNode node;
        node = new DefaultMutableTreeNode(checkItem);
        parent.add(node);
        return node;
    }

    /**
     * Depth-first pre-order walk in which a node is added before its descendants. Nodes that hold
     * no CheckItem, or are unchecked, are skipped, but their children are still visited. Example:
     * an unchecked root with checked A (which has checked child B) and checked C yields [A, B, C].
     */
    private static void collectChecked(TreeNode treenode, ArrayList arraylist) {
        if(treenode instanceof DefaultMutableTreeNode) {
            Object obj;
            if((obj = ((DefaultMutableTreeNode)treenode).getUserObject()) instanceof CheckItem) {
                CheckItem checkItem;
                if((checkItem = (CheckItem)obj).isChecked()) {
                    arraylist.add(checkItem);
                }
            }
        }
        if(treenode.getChildCount() >= 0) {
            Enumeration enumeration = treenode.children();
            do {
                if(!enumeration.hasMoreElements()) {
                    break;
                }
                collectChecked((TreeNode)enumeration.nextElement(), arraylist);
            } while(true);
        }
    }

    public static ArrayList getCheckedItems(JTree tree) {
        DefaultMutableTreeNode defaultmutabletreenode;
        // The root must be a DefaultMutableTreeNode, otherwise this cast throws
        // ClassCastException.
        defaultmutabletreenode = (DefaultMutableTreeNode)tree.getModel().getRoot();
        ArrayList arraylist;
        arraylist = new ArrayList();
        collectChecked(defaultmutabletreenode, arraylist);
        return arraylist;
    }
}
