/*
 * Wraps an input stream and reports the number of bytes each read returns to
 * DataStatistics.addIncoming under the given name.
 */
package com.jalnetor.logging;

import java.io.IOException;
import java.io.InputStream;

public class StatisticsInputStream extends InputStream {

	private String _name;
	private InputStream _stream;

	public StatisticsInputStream(String name, InputStream stream) {
		_name = name;
		_stream = stream;
	}

	@Override
	public int read() throws IOException {
		int result = _stream.read();
		// A result of -1 marks the end of the stream, so only a byte actually read is counted as
		// 1.
		if (result != -1) {
			statistics(1);
		}
		return result;
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		return statistics(_stream.read(buffer));
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		return statistics(_stream.read(buffer, offset, length));
	}

	@Override
	public void close() throws IOException {
		_stream.close();
	}

	private int statistics(int count) {
		// A read that returns -1 at the end of the stream, or 0, is not reported.
		if (count > 0) {
			DataStatistics.addIncoming(_name, count);
		}
		return count;
	}
}
