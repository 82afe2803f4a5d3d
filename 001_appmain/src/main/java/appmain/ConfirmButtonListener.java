/*
 * Validates the document selection before closing a DocumentSelectionDialog as confirmed. It first
 * asks whether to go on when documents exist but none is ticked, then rejects any selection
 * holding two files whose names match ignoring case. The dialog is hidden with confirmed set only
 * when both checks pass; otherwise focus returns to the tree and the dialog stays open.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import app.ui.CheckTreeModel;

final class ConfirmButtonListener implements ActionListener
{
    private DocumentSelectionDialog dialog;

    ConfirmButtonListener(DocumentSelectionDialog dialog)
    {
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event)
    {
        boolean confirm = true;
        // The empty-selection question is asked only when there were documents to pick; with none
        // the check is skipped.
        if (dialog.documents != null && dialog.documents.size() > 0)
        {
            ArrayList checkedItems = CheckTreeModel.getCheckedItems(dialog.getTree());
            if (checkedItems == null || checkedItems.size() <= 0)
            {
                int response = AppUtils.askYesNo(dialog, "ATTENZIONE\r\n"+
                                     "Nessun documento selezionato: proseguire comunque?",
                                     JOptionPane.YES_NO_OPTION);
                // Any answer but yes keeps the dialog open.
                if (response != JOptionPane.YES_OPTION)
                {
                    confirm = false;
                    dialog.getTree().requestFocusInWindow();
                }
            }
        }
        if (confirm)
        {
            // selected files must have distinct names (case-insensitive)
            ArrayList docs = dialog.getSelectedDocuments();
            if (docs != null && docs.size() > 1)
            {
                // Compares each pair once, since k starts after i: for Atto.pdf and atto.PDF the
                // lowercased names match, an error is shown and the labelled break leaves both
                // loops at the first clash.
                duplicateCheck:
                for (int i = 0; i < docs.size(); i++)
                {
                    ServerConfig doc1 = (ServerConfig) docs.get(i);
                    for (int k = i + 1; k < docs.size(); k++)
                    {
                        ServerConfig doc2 = (ServerConfig) docs.get(k);
                        if (doc1.fileName.toLowerCase().equals(doc2.fileName.toLowerCase()))
                        {
                            AppUtils.showMessage("Sono stati selezionati file con lo stesso nome\r\n" +
                                                 doc1.fileName + ":\r\n" +
                                                 "impossibile proseguire", JOptionPane.ERROR_MESSAGE);
                            confirm = false;
                            dialog.getTree().requestFocusInWindow();
                            break duplicateCheck;
                        }
                    }
                }
            }
        }
        if (confirm)
        {
            // Set before hiding so the code that showed the modal dialog reads true once it
            // returns.
            dialog.confirmed = true;
            dialog.setVisible(false);
        }
    }
}
