package com.jalnetor.commons.io;

import org.apache.commons.io.input.BoundedInputStream;

import java.io.InputStream;

/**
 * Reads at most the given number of bytes from the stream underneath; past them it reports the
 * end of the stream.
 */
public class ConstrainedInputStream extends BoundedInputStream {

	public ConstrainedInputStream(InputStream in, long length) {
		super(in, length);
		// Closing only ends this view: the stream underneath stays open for the next one (the mbox
		// reader reads every message through a new view over the same file channel).
		setPropagateClose(false);
	}
}
