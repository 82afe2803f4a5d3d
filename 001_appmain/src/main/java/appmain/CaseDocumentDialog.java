package appmain;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.apache.pdfbox.io.MemoryUsageSetting;
import org.apache.pdfbox.multipdf.PDFMergerUtility;

import app.ui.FontSizedButton;
import app.ui.TextLabel;

/**
 * Finestra che prepara il documento riepilogativo del deposito UNEP: i documenti PDF del fascicolo scaricati
 * nella cartella temporanea vengono concatenati, nell'ordine indicato dall'utente, in un unico file PDF
 * salvato nel percorso scelto.
 */
public final class CaseDocumentDialog extends BaseDialog
{
    String ownerName = null;
    CaseInfo caseInfo = null;
    String tempDir = null;
    ArrayList documents = null;
    JList documentList = null;
    private FontSizedButton upButton = null;
    private FontSizedButton downButton = null;
    private FontSizedButton confirmButton = null;
    private FontSizedButton cancelButton = null;

    public CaseDocumentDialog(String ownerName, ArrayList documents, String tempDir, CaseInfo caseInfo)
    {
        this(null, ownerName, documents, tempDir, caseInfo);
    }

    private CaseDocumentDialog(Dialog owner, String ownerName, ArrayList documents, String tempDir, CaseInfo caseInfo)
    {
        super(null, true);
        this.ownerName = ownerName;
        this.documents = documents;
        this.tempDir = tempDir;
        this.caseInfo = caseInfo;
        try
        {
            this.setName("esPWCaseDocumentDialog");
            this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            this.setSize(new Dimension(640, 420));
            this.setResizable(false);
            String title = "Documento riepilogativo";
            if (this.caseInfo != null)
                title += " del fascicolo " + CourtCaseService.buildPath(this.caseInfo.numeroRuolo, this.caseInfo.subProcedimento,
                                                                       this.caseInfo.annoRuolo, this.caseInfo.numeroUnitario);
            this.setTitle(title + " (" + this.ownerName + ")");
            this.getContentPane().setLayout(null);

            TextLabel label = new TextLabel();
            label.setText("Documenti da concatenare, nell'ordine:");
            label.setBounds(10, 10, 400, 20);
            this.getContentPane().add(label);

            DefaultListModel model = new DefaultListModel();
            for (int i = 0; i < this.documents.size(); i++)
                model.addElement(((ServerConfig) this.documents.get(i)).fileName);
            if (model.getSize() <= 0)
                model.addElement("<nessun documento da concatenare>");
            documentList = new JList(model);
            documentList.setName("lsDocumenti");
            documentList.setFont(new Font(AppUtils.defaultFontName, Font.PLAIN, AppUtils.defaultFontSize));
            documentList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            documentList.setSelectedIndex(0);
            JScrollPane pane = new JScrollPane(documentList);
            pane.setBounds(10, 35, 480, this.getHeight() - 115);
            this.getContentPane().add(pane);

            this.getContentPane().add(this.getUpButton());
            this.getContentPane().add(this.getDownButton());
            this.getContentPane().add(this.getConfirmButton());
            this.getContentPane().add(this.getCancelButton());
            if (this.documents.size() <= 1)
            {
                this.getUpButton().setEnabled(false);
                this.getDownButton().setEnabled(false);
            }
        }
        catch (Throwable e)
        {
            AppUtils.showException(e);
        }
    }

    private FontSizedButton getUpButton()
    {
        if (upButton == null)
        {
            upButton = new FontSizedButton();
            upButton.setName("btSposta1");
            upButton.setText("Sposta su");
            upButton.setBounds(500, 35, 120, 28);
            upButton.addActionListener(new MoveListener(this, -1));
        }
        return upButton;
    }

    private FontSizedButton getDownButton()
    {
        if (downButton == null)
        {
            downButton = new FontSizedButton();
            downButton.setName("btSposta2");
            downButton.setText("Sposta gi\u00f9");
            downButton.setBounds(500, getUpButton().getY() + 35, 120, 28);
            downButton.addActionListener(new MoveListener(this, 1));
        }
        return downButton;
    }

    private FontSizedButton getConfirmButton()
    {
        if (confirmButton == null)
        {
            confirmButton = new FontSizedButton();
            confirmButton.setName("btConferma");
            confirmButton.setText("Conferma");
            confirmButton.setBounds(380, getHeight() - 70, 110, 28);
            confirmButton.setIcon(AppUtils.loadIcon("images/dialog-ok-2.png"));
            confirmButton.addActionListener(new SaveListener(this));
        }
        return confirmButton;
    }

    private FontSizedButton getCancelButton()
    {
        if (cancelButton == null)
        {
            cancelButton = new FontSizedButton();
            cancelButton.setName("btAnnulla");
            cancelButton.setText("Annulla");
            cancelButton.setBounds(510, getConfirmButton().getY(), 110, getConfirmButton().getHeight());
            cancelButton.setIcon(AppUtils.loadIcon("images/dialog-cancel-2.png"));
            cancelButton.addActionListener(new CancelListener(this));
        }
        return cancelButton;
    }

    // sposta il documento selezionato di una posizione in su (-1) o in giu' (+1)
    final void moveSelected(int step)
    {
        int i = documentList.getSelectedIndex();
        int j = i + step;
        if (i < 0 || j < 0 || j >= documents.size())
            return;
        documents.add(j, documents.remove(i));
        DefaultListModel model = (DefaultListModel) documentList.getModel();
        model.add(j, model.remove(i));
        documentList.setSelectedIndex(j);
        documentList.requestFocusInWindow();
    }

    // concatena i documenti nel file scelto dall'utente
    final void saveDocument()
    {
        if (documents.size() > 0)
        {
            String fileName = "Riepilogo.pdf";
            if (caseInfo != null)
                fileName = "Riepilogo-" + caseInfo.numeroRuolo + "-" + caseInfo.annoRuolo + ".pdf";
            if (AppUtils.lastDialogPath != null && AppUtils.lastDialogPath.length() > 0)
                fileName = AppUtils.withTrailingSeparator(AppUtils.lastDialogPath) + fileName;
            String savePath = AppUtils.chooseSaveFile(this, fileName);
            if (savePath == null || savePath.length() <= 0)
                return;
            AppUtils.setWaitCursor(true, this);
            try
            {
                PDFMergerUtility merger = new PDFMergerUtility();
                for (int i = 0; i < documents.size(); i++)
                    merger.addSource(new File(tempDir + ((ServerConfig) documents.get(i)).fileName));
                merger.setDestinationFileName(savePath);
                merger.mergeDocuments(MemoryUsageSetting.setupMainMemoryOnly());
                AppUtils.lastDialogPath = new File(savePath).getParentFile().toString();
                AppUtils.saveLastDialogPath();
            }
            catch (Throwable th)
            {
                AppUtils.setWaitCursor(false, this);
                AppUtils.showException(th);
                return;
            }
            AppUtils.setWaitCursor(false, this);
        }
        confirmed = true;
        setVisible(false);
    }

    private static final class MoveListener implements ActionListener
    {
        private CaseDocumentDialog dialog;
        private int step;

        MoveListener(CaseDocumentDialog dialog, int step)
        {
            this.dialog = dialog;
            this.step = step;
        }

        @Override
        public final void actionPerformed(ActionEvent event)
        {
            dialog.moveSelected(step);
        }
    }

    private static final class SaveListener implements ActionListener
    {
        private CaseDocumentDialog dialog;

        SaveListener(CaseDocumentDialog dialog)
        {
            this.dialog = dialog;
        }

        @Override
        public final void actionPerformed(ActionEvent event)
        {
            dialog.saveDocument();
        }
    }

    private static final class CancelListener implements ActionListener
    {
        private CaseDocumentDialog dialog;

        CancelListener(CaseDocumentDialog dialog)
        {
            this.dialog = dialog;
        }

        @Override
        public final void actionPerformed(ActionEvent event)
        {
            dialog.cancel();
        }
    }
}
