package appmain;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

/**
 * Scrive la formula di autentica in un documento pdf:
 * in calce all'ultima pagina (appendFormula) o in una nuova pagina (overlayFormula).
 */
public final class PdfFormulaWriter {

	private static final float MARGIN = 40;
	private static final float FONT_SIZE = 9;
	private static final float LEADING = 11;

	private PDFont font = PDType1Font.HELVETICA;

	public PdfFormulaWriter() {
	}

	/**
	 * Scrive il testo in calce all'ultima pagina del documento
	 */
	public final void appendFormula(String fileName, String text) throws IOException {
		PDDocument doc = PDDocument.load(new File(fileName));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			PDPage page = doc.getPage(doc.getNumberOfPages() - 1);
			PDRectangle box = page.getMediaBox();
			ArrayList lines = wrapText(text, box.getWidth() - 2 * MARGIN);
			writeLines(doc, page, lines, box.getLowerLeftX() + MARGIN, box.getLowerLeftY() + MARGIN + (lines.size() - 1) * LEADING);
			doc.save(out);
		} finally {
			doc.close();
		}
		// il documento e' letto dal file stesso: lo riscrive dopo averlo chiuso
		Files.write(new File(fileName).toPath(), out.toByteArray());
	}

	/**
	 * Aggiunge al documento una nuova pagina, delle dimensioni dell'ultima, con il testo
	 */
	public final void overlayFormula(String fileName, String text) throws IOException {
		PDDocument doc = PDDocument.load(new File(fileName));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			PDRectangle box = doc.getPage(doc.getNumberOfPages() - 1).getMediaBox();
			PDPage page = new PDPage(new PDRectangle(box.getWidth(), box.getHeight()));
			doc.addPage(page);
			ArrayList lines = wrapText(text, box.getWidth() - 2 * MARGIN);
			writeLines(doc, page, lines, MARGIN, box.getHeight() - MARGIN - FONT_SIZE);
			doc.save(out);
		} finally {
			doc.close();
		}
		// il documento e' letto dal file stesso: lo riscrive dopo averlo chiuso
		Files.write(new File(fileName).toPath(), out.toByteArray());
	}

	// divide il testo in righe che stanno nella larghezza data
	private ArrayList wrapText(String text, float width) throws IOException {
		ArrayList lines = new ArrayList();
		String[] paragraphs = text.replace("\r\n", "\n").replace('\r', '\n').split("\n");
		for (int i = 0; i < paragraphs.length; i++) {
			String[] words = paragraphs[i].replace('\t', ' ').split(" ");
			String line = "";
			for (int k = 0; k < words.length; k++) {
				String next = line.length() > 0 ? line + " " + words[k] : words[k];
				if (line.length() > 0 && font.getStringWidth(next) / 1000 * FONT_SIZE > width) {
					lines.add(line);
					line = words[k];
				} else {
					line = next;
				}
			}
			lines.add(line);
		}
		return lines;
	}

	// scrive le righe a partire dalla posizione (x, y) della prima
	private void writeLines(PDDocument doc, PDPage page, ArrayList lines, float x, float y) throws IOException {
		PDPageContentStream cs = new PDPageContentStream(doc, page, PDPageContentStream.AppendMode.APPEND, true, true);
		try {
			cs.beginText();
			cs.setFont(font, FONT_SIZE);
			cs.setLeading(LEADING);
			cs.newLineAtOffset(x, y);
			for (int i = 0; i < lines.size(); i++) {
				cs.showText((String) lines.get(i));
				cs.newLine();
			}
			cs.endText();
		} finally {
			cs.close();
		}
	}
}
