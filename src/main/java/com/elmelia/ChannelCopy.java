package com.elmelia;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.exceptions.PausedException;
import com.jalnetor.commons.io.OnCopyProgress;
import com.jalnetor.pub.commons.flags.BreakFlag;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

/**
 * Copies through one 16 KiB direct buffer until the source read returns -1.
 */
public final class ChannelCopy {
	public static void copy(final ReadableByteChannel src, final WritableByteChannel dest) throws IOException {
		final ByteBuffer buffer = ByteBuffer.allocateDirect(16 * 1024);

		// A read of 0 bytes does not end the loop; only -1 does.
		while (src.read(buffer) != -1) {
			// Prepare the buffer to be drained.
			((Buffer) buffer).flip();
			// Write to the channel; may block.
			dest.write(buffer);
			// If partial transfer, shift remainder down.
			// If buffer is empty, same as doing clear().
			buffer.compact();
		}

		// EOF will leave buffer in fill state.
		((Buffer) buffer).flip();
		// Make sure that the buffer is fully drained.
		while (buffer.hasRemaining()) {
			dest.write(buffer);
		}
	}

	/**
	 * Same copy, but it reports chunk sizes and throws PausedException once breakFlag fires. The
	 * callback and the flag may both be null.
	 */
	public static void copyWithProgress(final ReadableByteChannel src, final WritableByteChannel dest, final OnCopyProgress onCopyProgress, BreakFlag breakFlag) throws IOException, PausedException {
		final ByteBuffer buffer = ByteBuffer.allocateDirect(16 * 1024);

		while (src.read(buffer) != -1) {
			// Prepare the buffer to be drained.
			((Buffer) buffer).flip();

			// Reports the bytes pending in the buffer before the write.
			reportProgress(onCopyProgress, buffer);

			// Write to the channel; may block.
			dest.write(buffer);

			// If partial transfer, shift remainder down.
			// If buffer is empty, same as doing clear().
			buffer.compact();

			// Checked after compact, so bytes not yet written stay in the buffer and are not
			// written when pausing.
			if (breakFlag != null && breakFlag.fired()) {
				Track.it("fast copy paused", "Attachments");
				throw new PausedException();
			}
		}

		// EOF will leave buffer in fill state.
		((Buffer) buffer).flip();
		// Make sure that the buffer is fully drained.
		while (buffer.hasRemaining()) {
			reportProgress(onCopyProgress, buffer);
			dest.write(buffer);
		}
	}

	private static void reportProgress(final OnCopyProgress onCopyProgress, final ByteBuffer buffer) {
		if (onCopyProgress != null) {
			onCopyProgress.onCopy(buffer.remaining());
		}
	}

}
