/*
 * Scans a stream once and returns, in order, the byte offset of each "From " whose F is at offset
 * 0 or directly after a CR or LF byte. A line escaped as ">From " is not matched, because its
 * first byte is '>'.
 */
package com.elmelia.mbox.file;

import com.jalnetor.commons.utils.AndroidUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MboxOffsetFinder {

	public static List<Integer> findFromLineOffsets(InputStream in) throws IOException {
		List<Integer> offsets = AndroidUtils.newArrayList();

		byte[] fromLine = "From ".getBytes();
		int matchCount = 0;
		int offset = 0;
		boolean atLineStart = false;

		for (int read = in.read(); read != -1; read = in.read()) {
			byte c = (byte) read;

			if (c == 0x0D || c == 0x0A) { // line separator?
				atLineStart = true;
			} else {
				if (c == fromLine[matchCount]) {
					if (matchCount != 0 || atLineStart || offset == 0) {
						matchCount++;
					} else {
						// "From" out of line start can't be the "From " pattern
						matchCount = 0;
					}
					if (matchCount == fromLine.length) {
						// offset points at the matched space here: F at 2 and space at 6 give 6 -
						// 5 + 1 = 2.
						int offst = offset - fromLine.length + 1;
						offsets.add(offst);
						matchCount = 0;
					}
				} else {
					matchCount = 0;
				}

				atLineStart = false;
			}

			offset++;
		}

		return offsets;
	}
}
