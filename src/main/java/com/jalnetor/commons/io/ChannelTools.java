package com.jalnetor.commons.io;

import com.jalnetor.commons.exceptions.PausedException;
import com.jalnetor.pub.commons.flags.BreakFlag;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

public final class ChannelTools {

	/**
	 * Copies until src reports end of stream, through one 16 KiB direct buffer.
	 */
	public static void fastChannelCopy(ReadableByteChannel src, WritableByteChannel dest) throws IOException {
		ByteBuffer buffer = ByteBuffer.allocateDirect(16 * 1024);
		while (src.read(buffer) != -1) {
			// prepare the buffer to be drained
			((Buffer) buffer).flip();
			// write to the channel, may block
			dest.write(buffer);
			// If partial transfer, shift remainder down
			// If buffer is empty, same as doing clear()
			buffer.compact();
		}
		// EOF will leave buffer in fill state
		((Buffer) buffer).flip();
		// make sure the buffer is fully drained.
		while (buffer.hasRemaining()) {
			dest.write(buffer);
		}
	}

	/**
	 * A null listener means no progress is reported.
	 */
	private static void fireOnCopy(OnCopyProgress progress, ByteBuffer buffer) {
		if (progress == null) {
			return;
		}
		// Counts what is about to be written, including bytes left over from a partial earlier
		// write.
		int size = buffer.remaining();
		progress.onCopy(size);
	}

	public static void fastChannelCopy(ReadableByteChannel src, WritableByteChannel dest, OnCopyProgress progress, BreakFlag breakFlag) throws IOException, PausedException {
		fastChannelCopy(src, dest, progress, breakFlag, 16 * 1024);
	}

	/**
	 * size is the buffer capacity in bytes; the two-flag overload passes 16 KiB.
	 */
	public static void fastChannelCopy(ReadableByteChannel src, WritableByteChannel dest, OnCopyProgress progress, BreakFlag breakFlag, int size) throws IOException, PausedException {
		ByteBuffer buffer = ByteBuffer.allocateDirect(size);
		while (src.read(buffer) != -1) {
			// prepare the buffer to be drained
			((Buffer) buffer).flip();
			fireOnCopy(progress, buffer);

			// write to the channel, may block
			dest.write(buffer);
			// If partial transfer, shift remainder down
			// If buffer is empty, same as doing clear()
			buffer.compact();

			// Checked only after a chunk is written, so a pause never cuts a chunk in the middle.
			if (breakFlag != null && breakFlag.fired())
				throw new PausedException();
		}
		// EOF will leave buffer in fill state
		((Buffer) buffer).flip();
		// make sure the buffer is fully drained.
		while (buffer.hasRemaining()) {
			fireOnCopy(progress, buffer);
			dest.write(buffer);
		}
	}

}
