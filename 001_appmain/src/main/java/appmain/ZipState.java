package appmain;

import java.util.zip.ZipOutputStream;

// Stato della creazione di uno zip diviso in volumi (AppUtils.zipDirectory).
public class ZipState {
	public ZipOutputStream zipOut;
	public String outputPath;
	public String baseName;
	public int partIndex = 1;
	public long written = 0;
}
