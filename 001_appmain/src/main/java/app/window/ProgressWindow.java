package app.window;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public final class ProgressWindow extends Window {
    private JLabel messageLabel = null;
    private JPanel panel = null;

    /**
     * Creates a new <code>Window</code> centered on the screen that shows a
     * progress message.
     *
     * @param owner the <code>Window</code> to act as this window's owner.
     * @param width Width of window
     * @param height Height of window
     * @param labelAlign Allineamento orizzontale della label
     * @param labelIndentLeft Indentamento sulla sinistra
     * @param labelIndentRight Indentamento sulla destra
     */
    public ProgressWindow(Window owner, int width, int height, int labelAlign, int labelIndentLeft, int labelIndentRight) {
        super(owner);
        initLayout(width, height, labelAlign, labelIndentLeft, labelIndentRight);
    }

    /**
     * Creates a new <code>Window</code> centered on the screen that shows a
     * progress message, owned by the most recently activated window.
     *
     * @param width Width of window
     * @param height Height of window
     * @param labelAlign Allineamento orizzontale della label
     * @param labelIndentLeft Indentamento sulla sinistra
     * @param labelIndentRight Indentamento sulla destra
     */
    public ProgressWindow(int width, int height, int labelAlign, int labelIndentLeft, int labelIndentRight) {
        super(WindowUtils.getCurrentWindow());
        initLayout(width, height, labelAlign, labelIndentLeft, labelIndentRight);
    }


    public final void setMessage(String messaggio) {
        messageLabel.setText(messaggio);
        messageLabel.paintImmediately(messageLabel.getVisibleRect());
    }

    public final void showMessage(boolean resetBar, String messaggio, Font font) {
        messageLabel.setFont(font);
        if (messaggio != null)
            messageLabel.setText(messaggio);

        this.setVisible(true);
        panel.paintImmediately(panel.getVisibleRect());
        messageLabel.paintImmediately(messageLabel.getVisibleRect());
    }

    /**
     * @param labelIndentLeft Indentamento sulla sinistra
     * @param labelIndentRight Indentamento sulla destra
     */
    private void initLayout(int width, int height, int labelAlign, int labelIndentLeft, int labelIndentRight) {
        panel = new JPanel();
        panel.setBackground(new Color(232,232,232));
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createLineBorder(Color.BLUE));

        messageLabel = new JLabel();
        messageLabel.setBackground(panel.getBackground());
        messageLabel.setForeground(Color.BLACK);
        messageLabel.setOpaque(true);
        messageLabel.setHorizontalAlignment(labelAlign);
        messageLabel.setVerticalAlignment(SwingConstants.CENTER);
        messageLabel.setText("");

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(0, labelIndentLeft, 0, labelIndentRight);
        panel.add(messageLabel, gridBagConstraints);
        this.add(panel, BorderLayout.CENTER);

        Dimension dim = WindowUtils.getScreenSize();
        this.setBounds((dim.width - width) / 2, (dim.height - height) / 2, width, height);

    }
}
