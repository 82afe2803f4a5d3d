/*
 * Discards every byte written to it, so output sent here is silently dropped; each of the three
 * write forms does nothing.
 */
package appmain;

import java.io.OutputStream;

final class NullOutputStream extends OutputStream {

	NullOutputStream(MainFrame mf) {
	}

	public final void write(int b) {

	}

	public final void write(byte[] bytes) {

	}

	public final void write(byte[] b, int off, int len) {

	}
}
