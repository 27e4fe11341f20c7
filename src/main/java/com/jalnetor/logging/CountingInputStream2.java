/*
 * Passes reads through to a wrapped InputStream unchanged and reports how many bytes each read
 * returned to DataUsage.addRead, under the tag given at construction.
 */
package com.jalnetor.logging;

import java.io.IOException;
import java.io.InputStream;

public class CountingInputStream2 extends InputStream {

	private InputStream is;
	private String tag;

	public CountingInputStream2(String tag, InputStream is) {
		this.tag = tag;
		this.is = is;
	}

	/**
	 * Counts only positive results, so end of stream (-1) and zero-length reads add nothing to the
	 * tally.
	 */
	private int countRead(int result) {
		if (result > 0) {
			DataUsage.addRead(tag, result);
		}
		return result;
	}

	@Override
	public int read() throws IOException {
		int result = is.read();
		// read() returns the byte value (0 to 255) rather than a count, so any non-EOF result is
		// tallied as exactly one byte.
		if (result != -1) {
			countRead(1);
		}
		return result;
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		int result = is.read(buffer);
		return countRead(result);
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		int result;

		result = is.read(buffer, offset, length);
		return countRead(result);
	}

	@Override
	public void close() throws IOException {
		is.close();
	}

}
