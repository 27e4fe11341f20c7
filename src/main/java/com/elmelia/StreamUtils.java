/*
 * Copies an input stream to an output stream by wrapping both as NIO channels and handing them to
 * ChannelCopy.copy; IOExceptions propagate to the caller.
 */
package com.elmelia;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

public class StreamUtils {

	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		ReadableByteChannel from = Channels.newChannel(in);
		WritableByteChannel to = Channels.newChannel(out);
		ChannelCopy.copy(from, to);
	}

}
