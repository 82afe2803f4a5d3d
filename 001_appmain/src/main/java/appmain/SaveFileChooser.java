package appmain;

import java.awt.Component;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

// Salvataggio di un file: chiede conferma prima di sovrascriverne uno esistente.
public class SaveFileChooser extends JFileChooser {
	private final Component owner;

	public SaveFileChooser(Component owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void approveSelection() {
		if (getSelectedFile().exists() && AppUtils.confirmOverwrite(owner, getSelectedFile()) != JOptionPane.YES_OPTION) {
			return;
		}
		super.approveSelection();
	}
}
