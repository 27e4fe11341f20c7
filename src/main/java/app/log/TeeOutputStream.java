/*
 * Output stream that copies every write and flush to a primary stream and, when one is given, to a
 * secondary PrintStream. A null secondary turns it into a plain pass-through. Each override writes
 * to the primary first. A PrintStream records its own write errors instead of throwing them, so
 * only failures on the primary stream reach the caller.
 */
package app.log;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

public class TeeOutputStream extends FilterOutputStream {
	private OutputStream primary;
	private PrintStream secondary;

	public TeeOutputStream(OutputStream primary, PrintStream secondary) {
		// Every override calls primary directly and bypasses FilterOutputStream's byte-by-byte
		// writes.
		super(primary);
		this.primary = primary;
		this.secondary = secondary;
	}

	@Override
	public void close() throws IOException {
		primary.close();
		if (secondary != null) {
			secondary.close();
		}
	}

	@Override
	public void flush() throws IOException {
		primary.flush();
		if (secondary != null) {
			secondary.flush();
		}
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		primary.write(b, off, len);
		if (secondary != null) {
			secondary.write(b, off, len);
		}
	}

	@Override
	public void write(int oneByte) throws IOException {
		primary.write(oneByte);
		if (secondary != null) {
			secondary.write(oneByte);
		}
	}

	@Override
	public void write(byte[] b) throws IOException {
		primary.write(b);
		if (secondary != null) {
			secondary.write(b);
		}
	}
}
