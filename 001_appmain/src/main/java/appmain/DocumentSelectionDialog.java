/*
 * Modal dialog that lets the user tick documents of a court case in a checkbox tree, view a single
 * copy, and confirm or cancel. The constructor titles the dialog from the case data, then builds
 * one node per folder with a checkable leaf per document that carries the document object.
 * ConfirmButtonListener and ViewButtonListener read the package-visible fields and the tree, and
 * getSelectedDocuments collects the ticked documents back out of the tree model. Components are
 * built lazily by their getters, whose bounds rely on the size set in the constructor.
 */
package appmain;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

import app.ui.CheckItem;
import app.ui.CheckTreeCellEditor;
import app.ui.CheckTreeModel;
import app.ui.FontSizedButton;
import app.ui.TreeNodeRenderer;

public final class DocumentSelectionDialog extends BaseDialog
{
    /**
     * Name passed on to the document download in ViewButtonListener.
     */
    String ownerName = null;
    /**
     * Case whose codes build the title and the tree root label; it is read in the constructor, so
     * a null case ends construction in the catch below.
     */
    CaseInfo agendaEntry = null;
    /**
     * List of ResultList folders; null or empty means nothing to select, which disables viewing
     * and lets confirm skip its checks.
     */
    ArrayList documents = null;
    private JTree tree = null;
    private FontSizedButton confirmButton = null;
    private FontSizedButton cancelButton = null;
    private FontSizedButton viewButton = null;

    public DocumentSelectionDialog(String ownerName, CaseInfo caseInfo, ArrayList folders)
    {
        this(null, ownerName, caseInfo, folders);
    }

    private DocumentSelectionDialog(Dialog owner, String ownerName, CaseInfo caseInfo, ArrayList folders)
    {
        super(null, true);
        this.ownerName = ownerName;
        this.agendaEntry = caseInfo;
        this.documents = folders;
        try
        {
            this.setName("esPWDocSelectionDialog");
            this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            // Must come before the getters, since the pane and buttons derive bounds from getWidth
            // and getHeight: 780x580 gives a 760x490 pane and a button row at y 510.
            this.setSize(new Dimension(780, 580));
            this.setResizable(false);
            this.setTitle("Documenti del fascicolo " +
                          CourtCaseService.buildPath(this.agendaEntry.numeroRuolo,
                                                     this.agendaEntry.subProcedimento,
                                                     this.agendaEntry.annoRuolo,
                                                     this.agendaEntry.numeroUnitario) +
                          " - " +
                          AppUtils.serviceOfficeName(this.agendaEntry.codUfficio) +
                          " - " +
                          CourtCaseService.categoryFor(this.agendaEntry.registro));
            this.getContentPane().setLayout(null);
            JScrollPane pane = new JScrollPane(this.getTree());
            pane.setBounds(10, 10, this.getWidth() - 20, this.getHeight() - 90);
            if (this.documents != null && this.documents.size() > 0)
            {
                // one node per folder, with a checkable leaf for each of its documents
                DefaultMutableTreeNode root = (DefaultMutableTreeNode) this.getTree().getModel().getRoot(); 
                for (int i = 0; i < documents.size(); i++)
                {
                    ResultList folder = (ResultList) documents.get(i);
                    DefaultMutableTreeNode folderNode =
                        new DefaultMutableTreeNode(DateUtil.formatDate(folder.date) + " - " + folder.title);
                    for (int z = 0; z < folder.documents.size(); z++)
                    {
                        ServerConfig doc = (ServerConfig) folder.documents.get(z);
                        // Leaf text adds the byte size and whether the entry is a duplicate or a
                        // copy; the document itself is stored as the node's data so the listeners
                        // and getSelectedDocuments can get it back.
                        String docName = doc.fileName + " (" + Integer.valueOf(doc.size).toString() + " bytes)";
                        if (doc.duplicate)
                            docName += " (duplicato informatico)";
                        else
                            docName += " (copia informatica)";
                        CheckTreeModel.addNode(folderNode, docName, false, doc);
                    }
                    root.add(folderNode);
                }
                AppUtils.setTreeExpanded(this.getTree(), true);
            }
            // Added to the dialog itself; JDialog forwards add to the content pane, whose null
            // layout uses the pane bounds set above.
            this.add(pane);
            this.getContentPane().add(this.getConfirmButton(), null);
            this.getContentPane().add(this.getCancelButton(), null);
            this.getContentPane().add(this.getViewButton(), null);
            // With no documents the view button is disabled and the tree shows only the
            // placeholder root.
            if (this.documents == null || this.documents.size() <= 0)
                this.getViewButton().setEnabled(false);
            this.cancelLocked = true;
        }
        catch (Throwable e)
        {
            AppUtils.showException(e);
        }
    }

    /**
     * Builds the tree on first call: the root text is the case path with office and category when
     * documents exist, else a placeholder. A CheckTreeModel with a check-box cell editor makes the
     * leaves tickable.
     */
    final JTree getTree()
    {
        if (tree == null)
        {
            try
            {
                String desc = "<nessun documento presente>";
                if (this.documents != null && this.documents.size() > 0)
                {
                    desc = CourtCaseService.buildPath(this.agendaEntry.numeroRuolo,
                                                      this.agendaEntry.subProcedimento,
                                                      this.agendaEntry.annoRuolo,
                                                      this.agendaEntry.numeroUnitario);
                    desc += " - " + AppUtils.serviceOfficeName(this.agendaEntry.codUfficio) +
                            " - " + CourtCaseService.categoryFor(this.agendaEntry.registro);
                }
                DefaultMutableTreeNode root = new DefaultMutableTreeNode(desc);
                CheckTreeModel model = new CheckTreeModel(root);
                this.tree = new JTree(model);
                this.tree.setCellRenderer(new TreeNodeRenderer());
                // Single selection, so the view button acts on at most one node, the last selected
                // one.
                this.tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
                this.tree.setCellEditor(new CheckTreeCellEditor(this.tree));
                // Editing must be on for the tree to hand clicks to the check-box cell editor.
                this.tree.setEditable(true);
                Font f = this.tree.getFont();
                // Keeps the font face but uses plain style at the shared small size.
                f = new Font(f.getName(), Font.PLAIN, AppUtils.smallFontSize);
                this.tree.setFont(f);
                this.tree.addTreeSelectionListener(new DocumentTreeSelectionListener(this));
            }
            catch (Throwable e)
            {
                AppUtils.showException(e);
            }
        }
        return tree;
    }

    private FontSizedButton getConfirmButton()
    {
        if (confirmButton == null)
        {
            try
            {
                confirmButton = new FontSizedButton();
                confirmButton.setName("btConferma");
                confirmButton.setText("Conferma");
                confirmButton.setBounds(520, getHeight() - 70, 110, 28);
                confirmButton.setIcon(AppUtils.loadIcon("images/dialog-ok-2.png"));
                confirmButton.addActionListener(new ConfirmButtonListener(this));
            }
            catch (Throwable e)
            {
                AppUtils.showException(e);
            }
        }
        return confirmButton;
    }

    /**
     * Returns the data objects of the ticked items as ServerConfig documents, skipping items whose
     * data is null; returns null, not an empty list, when nothing is ticked, which
     * ConfirmButtonListener checks for.
     */
    public final ArrayList getSelectedDocuments()
    {
        ArrayList selDocs = null;
        ArrayList checkedItems = CheckTreeModel.getCheckedItems(this.getTree());
        if (checkedItems != null && checkedItems.size() > 0)
        {
            selDocs = new ArrayList();
            for (int i = 0; i < checkedItems.size(); i++)
            {
                CheckItem item = (CheckItem) checkedItems.get(i);
                ServerConfig doc = (ServerConfig) item.getData();
                if (doc != null)
                    selDocs.add(doc);
            }
        }
        return selDocs;
    }

    private FontSizedButton getCancelButton()
    {
        if (cancelButton == null)
        {
            try
            {
                cancelButton = new FontSizedButton();
                cancelButton.setName("btAnnulla");
                cancelButton.setText("Annulla");
                // Takes the confirm button's row and height, so getConfirmButton builds that
                // button first if needed; x 665 plus width 100 ends at 765, inside the 780 dialog.
                cancelButton.setBounds(665, getConfirmButton().getY(), 100, getConfirmButton().getHeight());
                cancelButton.setIcon(AppUtils.loadIcon("images/dialog-cancel-2.png"));
                cancelButton.addActionListener(new DialogCancelListener(this));
            }
            catch (Throwable e)
            {
                AppUtils.showException(e);
            }
        }
        return cancelButton;
    }

    final FontSizedButton getViewButton()
    {
        if (viewButton == null)
        {
            try
            {
                viewButton = new FontSizedButton();
                viewButton.setName("btDocView");
                viewButton.setText("Visualizza");
                viewButton.setIcon(AppUtils.loadIcon("images/zoom-3.png"));
                // Left edge at x 10, on the same row and with the same height as confirm.
                viewButton.setBounds(10, getConfirmButton().getY(), 120, getConfirmButton().getHeight());
                viewButton.addActionListener(new ViewButtonListener(this));
            }
            catch (Throwable e)
            {
                AppUtils.showException(e);
            }
        }
        return viewButton;
    }
}
