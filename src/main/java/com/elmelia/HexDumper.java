/*
 * Builds a text hex dump one byte at a time. Each line holds up to 16 bytes as two-digit hex with
 * a divider after the eighth, preceded by the prefix and the 8-digit hex offset, and followed by
 * those bytes as ISO-8859-1 text. writeByte appends the hex and stages the printable form in line,
 * printing it when the next line starts. flushLine pads and prints the last line. output and
 * offset only grow, so a second dump call on one instance continues the first.
 */
package com.elmelia;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class HexDumper {
	private static final String CHARSET = "ISO-8859-1";
	private StringBuilder output = new StringBuilder();
	private int offset = 0;
	private String prefix;
	private byte[] line = new byte[16];

	public HexDumper(String prefix) {
		this.prefix = prefix;
	}

	private void flushLine() throws UnsupportedEncodingException {
		// Pads the unfinished line with three spaces per missing byte, plus the divider where it
		// crosses slot 8, so the text column lines up. For example, after 21 bytes the offset is
		// 21 and 5 bytes are staged, so slots 5 to 15 are padded with the divider before slot 8.
		int lineDataSize = (offset % 16 == 0 && offset != 0) ? 16 : offset % 16;
		while (offset % 16 != 0) {
			if (offset % 8 == 0)
				output.append("| ");
			offset++;
			output.append("   ");
		}
		output.append(" ");
		output.append(new String(line, 0, lineDataSize, CHARSET));
		output.append("\r\n");
	}

	private void writeByte(byte b) throws UnsupportedEncodingException {
		if (offset % 16 == 0) {
			if (offset != 0) {
				output.append(" ");
				output.append(new String(line, CHARSET));
				output.append("\r\n");
			}

			output.append(prefix);
			output.append(HexFormat.intToHex(offset));
			output.append(": ");
		} else if (offset % 8 == 0) {
			output.append("| ");
		}
		String s = String.format("%02X ", b);
		output.append(s);

		// Bytes are signed, so values 0x80 to 0xFF are negative and also pass b < 0x20. They and
		// every control character show as '.' in the text column, while the hex column keeps the
		// true value.
		if (b == '\n' || b == '\r' || b == '\t' || b < 0x20)
			b = '.';

		line[offset % 16] = b;

		offset += 1;
	}

	public String dumpStream(InputStream inputStream) throws UnsupportedEncodingException, IOException {
		while (true) {
			int value = inputStream.read();
			if (value == -1) {
				break;
			}

			writeByte((byte) value);
		}
		flushLine();
		return output.toString();
	}

	public String dumpBytes(byte[] buffer) throws UnsupportedEncodingException {
		if (buffer != null) {
			for (byte b : buffer) {
				writeByte(b);
			}
		}
		flushLine();
		return output.toString();
	}

	public String dumpChars(char[] data) throws UnsupportedEncodingException {
		for (char x : data) {
			// Each char is written as two bytes, low byte first; for example 'A' (0x0041) dumps as
			// 41 00.
			byte lo = (byte) (x & 0xff);
			writeByte(lo);

			byte hi = (byte) ((x >> 8) & 0xff);
			writeByte(hi);
		}
		flushLine();
		return output.toString();
	}
}
