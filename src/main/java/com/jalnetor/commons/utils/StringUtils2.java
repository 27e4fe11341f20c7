package com.jalnetor.commons.utils;

import java.io.IOException;
import java.io.InputStream;

public class StringUtils2 {
	public static String append(String s, String suffix) {
		return s == null ? suffix : s + suffix;
	}

	/**
	 * Drops the suffix when the text ends with it; otherwise the text is returned as it is.
	 */
	public static String removeSuffix(String s, String suffix) {
		if (s != null && s.endsWith(suffix)) {
			return s.substring(0, s.length() - suffix.length());
		}
		return s;
	}

	/**
	 * Each line of the text with indent put before it.
	 */
	public static String indentLines(String indent, String text) {
		StringBuilder sb = new StringBuilder();
		String[] lines = text.split("\r?\n", -1);
		for (int i = 0; i < lines.length; i++) {
			if (i > 0) {
				sb.append('\n');
			}
			sb.append(indent).append(lines[i]);
		}
		return sb.toString();
	}

	public static String indentBytes(String indent, byte[] data) {
		return indentLines(indent, new String(data, Constants.DEFAULT_CHARSET));
	}

	public static String indentText(String indent, InputStream stream) throws IOException {
		return indentLines(indent, StreamUtils.readStreamTextWithCharset(stream, Constants.DEFAULT_CHARSET));
	}
}
