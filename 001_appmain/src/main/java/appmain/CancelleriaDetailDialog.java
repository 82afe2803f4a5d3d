/*
 * Shows a modal, fixed-size, read-only table of recipient details for one registry communication,
 * with a single exit button. The constructor builds the layout and fills the table from the list
 * it receives. The table and the button are created lazily on first request and take their bounds
 * from the dialog's size, so that size must be set before either getter runs. Closing through the
 * button calls cancel, which leaves the dialog unconfirmed.
 */
package appmain;

import java.awt.Dialog;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JDialog;

import app.ui.FontSizedButton;

public final class CancelleriaDetailDialog extends BaseDialog
{
    /**
     * List of AuthorInfo entries from the caller; the table casts each element, so a wrong type
     * raises a cast error that the constructor's catch reports.
     */
    private ArrayList items = null;
    private CancelleriaDetailTable detailPanel = null;
    private FontSizedButton closeButton = null;

    CancelleriaDetailDialog(Dialog owner, ArrayList detail, boolean focused)
    {
        super(owner, true);
        this.items = detail;
        try
        {
            this.setName("esPWComCancelleriaDetailDialog");
            this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            // Set before the getters run, because both derive their bounds from width and height:
            // 760x360 gives a 740x280 table and a button at x 640, y 295.
            this.setSize(new Dimension(760, 360));
            this.setResizable(false);
            this.setTitle("Dettagli comunicazione di cancelleria");
            // Null layout, so each component is placed only by the absolute bounds computed in its
            // getter.
            this.getContentPane().setLayout(null);
            this.getContentPane().add(this.getDetailPanel(), null);
            this.getContentPane().add(this.getCloseButton(), null);
            this.getDetailPanel().setRows(items, 0);
        }
        catch (Throwable e)
        {
            AppUtils.showException(e);
        }
    }

    private CancelleriaDetailTable getDetailPanel()
    {
        if (detailPanel == null)
        {
            try
            {
                detailPanel = new CancelleriaDetailTable("Dettagli comunicazione di cancelleria");
                detailPanel.setBounds(5, 10, this.getWidth() - 20, this.getHeight() - 80);
            }
            catch (Throwable e)
            {
                AppUtils.showException(e);
            }
        }
        return detailPanel;
    }

    private FontSizedButton getCloseButton()
    {
        if (closeButton == null)
        {
            try
            {
                closeButton = new FontSizedButton();
                closeButton.setName("btAnnulla");
                closeButton.setText("Esci");
                closeButton.setBounds(this.getWidth() - 120, this.getHeight() - 65, 100, 28);
                closeButton.setIcon(AppUtils.loadIcon("images/dialog-cancel-2.png"));
                closeButton.addActionListener(new CancelleriaCloseListener(this));
            }
            catch (Throwable e)
            {
                AppUtils.showException(e);
            }
        }
        return closeButton;
    }

    @Override
    protected final void cancel()
    {
        // Marks the dialog unconfirmed before hiding it, so a caller reading confirmed after the
        // modal show returns sees false.
        confirmed = false;
        this.setVisible(false);
    }
}
