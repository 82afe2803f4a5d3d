package appmain;

import java.io.File;

import javax.swing.filechooser.FileFilter;

// Filtro dei file per estensione (librerie PKCS#11, file PKCS#12).
public class PkcsFileFilter extends FileFilter {
	private final String[] extensions;
	private final String description;

	public PkcsFileFilter(String[] extensions, String description) {
		this.extensions = extensions;
		this.description = description;
	}

	@Override
	public boolean accept(File file) {
		return file.isDirectory() || AppUtils.hasExtension(file, extensions);
	}

	@Override
	public String getDescription() {
		return description;
	}
}
