/*
 * Turns the dialog's view button on only when the dialog holds documents and the newly selected
 * tree node is a leaf, and off otherwise.
 */
package appmain;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

final class DocumentTreeSelectionListener implements TreeSelectionListener
{
    private DocumentSelectionDialog dialog;

    DocumentTreeSelectionListener(DocumentSelectionDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void valueChanged(TreeSelectionEvent event)
    {
        // With a null or empty document list, the button is disabled whatever node is selected.
        if (dialog.documents != null && dialog.documents.size() > 0)
        {
            // only leaves (documents) can be viewed
            Object cell = event.getPath().getLastPathComponent();
            // If the last path component is not a DefaultMutableTreeNode, the button keeps its
            // previous state.
            if (cell instanceof DefaultMutableTreeNode)
            {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) cell;
                if (node.isLeaf())
                    dialog.getViewButton().setEnabled(true);
                else
                    dialog.getViewButton().setEnabled(false);
            }
        }
        else
            dialog.getViewButton().setEnabled(false);
    }
}
