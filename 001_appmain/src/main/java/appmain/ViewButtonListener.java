/*
 * Opens the document on the selected leaf of a DocumentSelectionDialog tree. It walks from the
 * last selected tree node to the CheckItem it holds and then to its document, shows a notice for
 * duplicates, and otherwise passes the dialog's office, owner name and register with the document
 * id and file name to CourtCaseService.saveDocumentToFile.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

import app.ui.CheckItem;

final class ViewButtonListener implements ActionListener
{
    private DocumentSelectionDialog dialog;

    ViewButtonListener(DocumentSelectionDialog dialog)
    {
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        if (dialog.documents != null && dialog.documents.size() > 0)
        {
            Object cell = dialog.getTree().getLastSelectedPathComponent();
            if (cell != null && cell instanceof DefaultMutableTreeNode)
            {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) cell;
                // Only leaves carry documents; a selected folder or the root does nothing.
                if (node.isLeaf())
                {
                    Object val = node.getUserObject();
                    if (val instanceof CheckItem)
                    {
                        CheckItem item = (CheckItem) val;
                        ServerConfig doc = (ServerConfig) item.getData();
                        if (doc != null)
                        {
                            // Entries marked duplicate are refused with an information message;
                            // only copies are passed on.
                            if (doc.duplicate)
                                AppUtils.showMessage("Si possono visualizzare solo le copie informatiche",
                                                     JOptionPane.INFORMATION_MESSAGE);
                            else
                                CourtCaseService
                                    .saveDocumentToFile(dialog.agendaEntry.codUfficio,
                                                        dialog.ownerName,
                                                        dialog.agendaEntry.registro,
                                                        doc.id,
                                                        doc.fileName,
                                                        false);
                        }
                    }
                }
            }
        }
        // Focus returns to the tree in every case, whether or not anything was opened.
        dialog.getTree().requestFocusInWindow();
    }
}
