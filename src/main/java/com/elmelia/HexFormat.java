/*
 * Static helpers that format numbers and byte arrays as fixed-width hex strings with
 * String.format, and wrap HexDumper for multi-line dumps. Each dump helper builds a fresh
 * HexDumper, so calls share no state.
 */
package com.elmelia;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class HexFormat {
	public static String byteToHexUpper(byte v) {
		return HexFormat.byteToHex(v);
	}

	/**
	 * %08X always yields eight digits, and a negative int shows as its two's-complement value, so
	 * -1 gives FFFFFFFF; longToHex does the same with sixteen digits.
	 */
	public static String intToHex(int v) {
		return String.format("%08X", v);
	}

	public static String longToHex(long v) {
		return String.format("%016X", v);
	}

	public static String bytesToHex(byte[] v) {
		StringBuilder sb = new StringBuilder();
		appendHex(sb, v);
		return sb.toString();
	}

	/**
	 * Appends two uppercase digits per byte with no separator, so {0x0A, -1} gives 0AFF. A null
	 * array throws NullPointerException from the loop.
	 */
	public static void appendHex(StringBuilder sb, byte[] v) {
		for (byte b : v) {
			sb.append(byteToHexUpper(b));
		}
	}

	public static String byteToLowerHex(byte v) {
		return String.format("%02x", v);
	}

	public static String byteToHex(byte v) {
		return String.format("%02X", v);
	}

	public static String hexDumpStream(String prefix, InputStream stream) throws IOException {
		HexDumper dumper = new HexDumper(prefix);
		return dumper.dumpStream(stream);
	}

	/**
	 * The string is dumped as UTF-16 code units, two bytes per char, low byte first.
	 */
	public static String hexDumpString(String prefix, String text) throws IOException {
		return hexDumpChars(prefix, text.toCharArray());
	}

	public static String hexDumpBytes(String prefix, byte[] bytes) throws UnsupportedEncodingException {
		HexDumper dumper = new HexDumper(prefix);
		return dumper.dumpBytes(bytes);
	}

	public static String hexDumpChars(String prefix, char[] chars) throws IOException {
		HexDumper dumper = new HexDumper(prefix);
		return dumper.dumpChars(chars);
	}

	public static String toHex(byte[] v) {
		return bytesToHex(v);
	}

	/**
	 * A hex dump of the bytes, each line starting with prefix; as hexDumpBytes.
	 */
	public static String decodeBytes(String prefix, byte[] bytes) throws java.io.UnsupportedEncodingException {
		return hexDumpBytes(prefix, bytes);
	}
}
