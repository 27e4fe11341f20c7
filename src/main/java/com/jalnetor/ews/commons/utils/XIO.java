/*
 * Copies an input stream to an output stream through NIO channels, using one 16 KB direct buffer
 * and looping until the source reports end of stream.
 */
package com.jalnetor.ews.commons.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

public class XIO {
	public static void copy( InputStream inputStream, OutputStream outputStream ) throws IOException {
		fastChannelCopy( Channels.newChannel( inputStream ), Channels.newChannel( outputStream ) );
	}

	private static void fastChannelCopy( ReadableByteChannel src, WritableByteChannel dest ) throws IOException {
		ByteBuffer buffer = ByteBuffer.allocateDirect( 16 * 1024 );
		// compact keeps any bytes the destination did not take and frees room for the next read,
		// so partial writes lose nothing.
		while (src.read( buffer ) != -1) {
			((Buffer) buffer).flip();
			dest.write( buffer );
			buffer.compact();
		}
		((Buffer) buffer).flip();
		while (buffer.hasRemaining()) {
			dest.write( buffer );
		}
	}
}
