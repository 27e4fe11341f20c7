/*
 * Adds one '>' to each line that starts with zero or more '>' followed by "From ", so "From x" is
 * written as ">From x" and ">From x" as ">>From x". Bytes matching "From " at a line start are
 * held back and counted in matchCount. They are written from fromLine once the match completes or
 * breaks. The start of the stream counts as a line start.
 */
package com.elmelia.mbox.file;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MboxEscapingOutputStream extends FilterOutputStream {
	final byte[] fromLine = "From ".getBytes();
	int matchCount = 0;

	private boolean atLineStart = true;

	public MboxEscapingOutputStream(OutputStream out) {
		super(out);
	}

	private void flushPending() throws IOException {
		for (int i = 0; i < matchCount; i++) {
			super.write(fromLine[i]);
		}
		matchCount = 0;
	}

	private boolean isNewline(int b) {
		return b == 0x0A || b == 0x0D;
	}

	@Override
	public void flush() throws IOException {
		flushPending();
		super.flush();
	}

	@Override
	public void write(int b) throws IOException {
		// True means b belongs to a held match, so it is written later by flushPending and not
		// below.
		boolean shouldWrite = true;

		if (isNewline(b)) {
			resetMatch();
			atLineStart = true;
			shouldWrite = false;
		} else if (atLineStart) {
			if (b == '>') {
				if (matchCount != 0) {
					resetMatch();
				}
				shouldWrite = false;
			} else if (fromLine[matchCount] == b) {
				matchCount++;
				if (matchCount == fromLine.length) {
					// escape a "From " line start as ">From "
					super.write('>');
					resetMatch();
				}
			} else {
				resetMatch();
				shouldWrite = false;
			}
		} else {
			shouldWrite = false;
		}

		if (!shouldWrite) {
			super.write(b);
		}
	}

	private void resetMatch() throws IOException {
		flushPending();
		atLineStart = false;
	}
}
