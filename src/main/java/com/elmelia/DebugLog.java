/*
 * Keeps the last 100 formatted debug lines in one static in-memory buffer and joins them with
 * newlines on request. log and add both go through the synchronized append, so writers and getText
 * on different threads never touch the list at the same time.
 */
package com.elmelia;

import com.jalnetor.pub.commons.utils.StringUtils;

import java.util.LinkedList;
import java.util.List;

public class DebugLog {
	public static LogBuffer buffer = new LogBuffer();

	public static class LogBuffer {
		private List<String> lines = new LinkedList<String>();

		public synchronized String getText() {
			return StringUtils.join(lines, "\n");
		}

		public void log(String format, Object... args) {
			append(format, args);
		}

		public void add(String format, Object... args) {
			append(format, args);
		}

		public synchronized void append(String format, Object... args) {
			lines.add(String.format(format, args));

			// Drops the oldest line once the count passes 100, which caps the buffer at 100 lines.
			if (lines.size() > 100) {
				lines.remove(0);
			}
		}
	}
}
