/*
 * A file stream that reports the running total of bytes read, together with the file length, to an
 * UploadCounter after each read. When the counter's break flag has fired, it aborts the counter's
 * request instead of reporting.
 */
package com.jalnetor.clouds.utils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class CounterFileInputStream extends FileInputStream {
	private UploadCounter counter;
	private final long totalLength;
	private long bytesRead = 0;
	/**
	 * If one superclass read hands off to another overridden read, the inner call sees readDepth >
	 * 0 and skips reporting. Only the outermost call reports, so each byte is counted once.
	 */
	private int readDepth = 0;

	public CounterFileInputStream(File aFile, UploadCounter aCounter) throws FileNotFoundException {
		super(aFile);
		counter = aCounter;
		// The length is taken once, when the stream opens.
		totalLength = aFile.length();
	}

	/**
	 * A 10000-byte file read in 4096-byte chunks reports 4096, 8192 and then 10000 of 10000. The
	 * final -1 reports nothing. When a break is requested, it aborts instead of reporting, and the
	 * read count is still returned to the caller.
	 */
	private void reportRead(int aCount) throws IOException {
		if (readDepth > 0)
			return;
		// process
		if (counter.isBreakRequested()) {
			counter.abort();
			return;
		}
		if (aCount == -1) {
			// EOF
			return;
		}
		// report
		bytesRead += aCount;
		counter.reportProgress(bytesRead, totalLength);
	}

	@Override
	public int read(byte[] b) throws IOException {
		readDepth++;
		int count = super.read(b);
		readDepth--;
		reportRead(count);
		return count;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		readDepth++;
		int count = super.read(b, off, len);
		readDepth--;
		reportRead(count);
		return count;
	}

	@Override
	public int read() throws IOException {
		readDepth++;
		int count = super.read();
		readDepth--;
		// A single-byte read counts as 1; end of file is passed on as -1.
		reportRead(count == -1 ? -1 : 1);
		return count;
	}
}
