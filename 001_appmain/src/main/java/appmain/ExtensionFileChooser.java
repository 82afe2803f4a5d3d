package appmain;

import javax.swing.JFileChooser;

// Scelta di un file con le estensioni date ("" = qualsiasi file).
public class ExtensionFileChooser extends JFileChooser {

	public ExtensionFileChooser(String[] extensions, String description) {
		super();
		boolean anyFile = false;
		for (int i = 0; i < extensions.length; i++) {
			if (extensions[i].length() <= 0) {
				anyFile = true;
			}
		}
		if (!anyFile) {
			setAcceptAllFileFilterUsed(false);
			setFileFilter(new PkcsFileFilter(extensions, description));
		}
	}
}
