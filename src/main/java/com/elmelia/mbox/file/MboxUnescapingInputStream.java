/*
 * Reverses the '>From ' escaping while reading: a line starting with one or more '>' and then
 * "From " loses one '>', so ">From x" reads as "From x" and ">>From x" as ">From x". Bytes that
 * may still belong to such a line wait in pending. Settled bytes wait in ready, which read()
 * drains before pulling more from the wrapped stream.
 */
package com.elmelia.mbox.file;

import app.buffer.ByteRingBuffer;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MboxUnescapingInputStream extends FilterInputStream {
	final byte[] fromLine = "From ".getBytes();
	int matchCount = 0;

	private boolean atLineStart = true;

	ByteRingBuffer pending = new ByteRingBuffer(50);
	ByteRingBuffer ready = new ByteRingBuffer(50);

	public MboxUnescapingInputStream(InputStream in) {
		super(in);
	}

	private int nextOutputByte() {
		return ready.getSize() == 0 ? -1 : ready.readByte() & 0xFF;
	}

	private boolean isNewline(int b) {
		return b == 0x0A || b == 0x0D;
	}

	private void processByte(int b) throws IOException {
		boolean shouldWrite = true;

		if (isNewline(b)) {
			flushPending();
			atLineStart = true;
			shouldWrite = false;
		} else if (atLineStart) {

			// the first '>' at a line start is held in pending until it is known
			// whether it escapes a "From " line
			if (b == '>') {
				if (matchCount != 0) {
					flushPending();
					shouldWrite = false;
				} else if (pending.getSize() != 0) {
					shouldWrite = false;
				}
			} else if (fromLine[matchCount] == b) {
				matchCount++;
				if (matchCount == fromLine.length) {
					// drop the held '>' that escaped this "From " line
					if (pending.readByte() != '>') {
						// A bare "From " line has no held '>', so the byte read is put back and
						// the line passes through unchanged.
						pending.unreadByte();
					}
					flushPending();

					shouldWrite = false;
				}
			} else {
				flushPending();
				shouldWrite = false;
			}

		} else {
			shouldWrite = false;
		}

		if (shouldWrite) {
			pending.writeByte((byte) b);
		} else {
			ready.writeByte((byte) b);
		}
	}

	private void flushPending() throws IOException {
		while (pending.getSize() != 0) {
			ready.writeByte(pending.readByte());
		}
		atLineStart = false;
		matchCount = 0;
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		return read(buffer, 0, buffer.length);
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		int i = 0;
		for (; i < length; i++) {
			int value = read();

			if (value == -1) {
				break;
			}
			buffer[offset + i] = (byte) value;
		}

		if (i == 0) {
			return -1;
		}

		return i;
	}

	@Override
	public int read() throws IOException {
		while (true) {
			int b = nextOutputByte();
			if (b != -1) {
				return b;
			}
			b = super.read();
			// At end of input, held bytes such as a trailing partial "From" are released before -1
			// is returned.
			if (b == -1) {
				if (pending.getSize() == 0) {
					return b;
				}
				flushPending();
				continue;
			}
			processByte(b);
		}
	}
}
