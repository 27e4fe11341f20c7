/*
 * Copies all bytes from an input stream to an output stream. It wraps each stream in an NIO
 * channel and passes both channels to ChannelTools.fastChannelCopy.
 */
package com.elmelia;

import com.jalnetor.commons.io.ChannelTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

public class IoUtils {

	public static void copy(InputStream inputStream, OutputStream outputStream)
			throws IOException {
		// Neither the channels nor the streams are closed here, so the caller keeps ownership of
		// both streams.
		ReadableByteChannel source = Channels.newChannel(inputStream);
		WritableByteChannel target = Channels.newChannel(outputStream);
		ChannelTools.fastChannelCopy(source, target);
	}

}
