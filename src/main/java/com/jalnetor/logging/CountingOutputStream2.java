/*
 * Passes writes through to a wrapped OutputStream and reports the bytes written to
 * DataUsage.addWrite under a fixed tag; flush and close go straight to the delegate.
 */
package com.jalnetor.logging;

import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream2 extends OutputStream {

	private OutputStream os;
	private String tag;

	public CountingOutputStream2(String tag, OutputStream os) {
		this.tag = tag;
		this.os = os;
	}

	private int countWritten(int result) {
		if (result > 0) {
			DataUsage.addWrite(tag, result);
		}
		return result;
	}

	@Override
	public void write(int oneByte) throws IOException {
		os.write(oneByte);
		// Counted only after the delegate write returns, so a write that throws adds nothing to
		// the tally.
		countWritten(1);
	}

	@Override
	public void write(byte[] buffer) throws IOException {
		os.write(buffer);
		countWritten(buffer.length);
	}

	@Override
	public void write(byte[] buffer, int offset, int count) throws IOException {
		os.write(buffer, offset, count);
		// Counts the requested count, not buffer.length; a count of zero reports nothing because
		// countWritten skips non-positive values.
		countWritten(count);
	}

	@Override
	public void flush() throws IOException {
		os.flush();
	}

	@Override
	public void close() throws IOException {
		os.close();
	}

}
