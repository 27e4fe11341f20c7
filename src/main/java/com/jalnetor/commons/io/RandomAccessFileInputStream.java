/*
 * Reads a fixed window of a RandomAccessFile as an InputStream and keeps its own position relative
 * to the window start. Every read seeks the file to offset plus position while holding the file's
 * lock, so several streams over one file can interleave without moving each other's place. Mark,
 * reset, skip and the public seek change only the position field.
 */
package com.jalnetor.commons.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class RandomAccessFileInputStream extends InputStream {

	private RandomAccessFile _raf;
	private long _offset;
	private long _length;
	private long _pos;
	private long _markedPos;

	public RandomAccessFileInputStream(RandomAccessFile raf) throws IOException {
		this(raf, 0, raf.length());
	}

	public RandomAccessFileInputStream(RandomAccessFileInputStream rafis, long length) throws IOException {
		_markedPos = -1;
		_raf = rafis._raf;
		// The window begins at the shared file's current pointer, wherever its last read or seek
		// left it.
		_offset = _raf.getFilePointer();
		_length = length;
	}

	public RandomAccessFileInputStream(RandomAccessFile raf, long offset, long length) {
		_markedPos = -1;
		_raf = raf;
		_offset = offset;
		_length = length;
	}

	@Override
	public int available() throws IOException {
		return (int) (_length - _pos);
	}

	@Override
	public void close() throws IOException {
	}

	@Override
	public void mark(int readLimit) {
		_markedPos = _pos;
	}

	@Override
	public boolean markSupported() {
		return true;
	}

	@Override
	public int read() throws IOException {
		if (available() <= 0) {
			return -1;
		}
		int read;
		synchronized (_raf) {
			seek();
			read = _raf.read();
			if (read != -1) {
				_pos++;
			}
		}
		return read;
	}

	@Override
	public int read(byte b[], int off, int len) throws IOException {
		// Clamps the request to the bytes left in the window; with none left the stream reports
		// end with -1.
		len = Math.min(len, available());
		if (len == 0) {
			return -1;
		}
		int read;
		synchronized (_raf) {
			seek();
			read = _raf.read(b, off, len);
		}
		if (read > 0) {
			_pos += read;
		}
		return read;
	}

	@Override
	public synchronized void reset() throws IOException {
		long pos = _markedPos;
		if (pos == -1) {
			pos = 0;
		}
		if (_pos != pos) {
			_pos = pos;
		}
	}

	public void seek(int pos) throws IOException {
		if (pos < 0) {
			throw new RuntimeException("Seek offset is less then 0: " + pos);
		}
		if (pos > _length) {
			throw new RuntimeException("Seek offset is larger then length: " + pos);
		}
		this._pos = pos;
	}

	@Override
	public long skip(long skip) throws IOException {
		skip = Math.min(skip, available());
		if (skip != 0) {
			_pos += skip;
		}
		return skip;
	}

	/**
	 * Example: with offset 100 and position 10 the file is placed at byte 110.
	 */
	private void seek() throws IOException {
		_raf.seek(_offset + _pos);
	}
}
