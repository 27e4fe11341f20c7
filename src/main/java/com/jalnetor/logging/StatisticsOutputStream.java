/*
 * Wraps an output stream and reports the number of bytes each write passes on to
 * DataStatistics.addOutgoing under the given name.
 */
package com.jalnetor.logging;

import java.io.IOException;
import java.io.OutputStream;

public class StatisticsOutputStream extends OutputStream {

	private String _name;
	private OutputStream _stream;

	public StatisticsOutputStream(String name, OutputStream stream) {
		_name = name;
		_stream = stream;
	}

	@Override
	public void write(int oneByte) throws IOException {
		_stream.write(oneByte);
		// Counting happens after the write, so a write that throws is not reported.
		statistics(1);
	}

	@Override
	public void write(byte[] buffer) throws IOException {
		_stream.write(buffer);
		statistics(buffer.length);
	}

	@Override
	public void write(byte[] buffer, int offset, int count) throws IOException {
		_stream.write(buffer, offset, count);
		statistics(count);
	}

	@Override
	public void flush() throws IOException {
		_stream.flush();
	}

	@Override
	public void close() throws IOException {
		_stream.close();
	}

	private int statistics(int count) {
		// A zero-length write, such as an empty array, reports nothing.
		if (count > 0) {
			DataStatistics.addOutgoing(_name, count);
		}
		return count;
	}
}
