/*
 * Output stream wrapper that passes writes through but ignores flush calls, so flush never reaches
 * the underlying stream.
 */
package com.sun.mail.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class NoFlushOutputStream extends FilterOutputStream {

	public NoFlushOutputStream(OutputStream out) {
		super(out);
	}

	@Override
	public void flush() throws IOException {
	}
}
