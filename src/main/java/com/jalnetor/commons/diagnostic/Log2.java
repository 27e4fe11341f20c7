/*
 * Static logging front that formats messages and passes them, and thrown errors, to a single
 * LogSink built on first use from writerFactory; with no sink, both calls return silently. It
 * keeps its own factory and sink, separate from FileLog's, so each must be set up on its own.
 */
package com.jalnetor.commons.diagnostic;

public class Log2 {
	public interface LogSink {
		void write(String tag, String message);

		void writeError(Throwable e);
	}

	public interface LogSinkFactory {
		LogSink create();
	}

	public static LogSinkFactory writerFactory;

	private static LogSink writer;
	private static boolean initialized;

	/**
	 * Same one-shot setup as FileLog: writerFactory must be set before the first call, or output
	 * is dropped permanently.
	 */
	private static LogSink getWriter() {
		if (initialized) {
			return writer;
		}
		synchronized (Log2.class) {
			// Rechecked under the lock so only one thread calls create.
			if (initialized) {
				return writer;
			}
			if (writerFactory != null) {
				writer = writerFactory.create();
			}
			initialized = true;
			return writer;
		}
	}

	public static void log(String tag, String message, Object[] args) {
		final var writer = getWriter();
		if (writer == null) {
			return;
		}

		// Formatting happens only once a sink exists, so with no sink no format work is done and a
		// bad pattern raises nothing.
		writer.write(tag, String.format(message, args));
	}

	public static void logError(Throwable e) {
		final var writer = getWriter();
		if (writer == null) {
			return;
		}

		// Errors go to the sink as the Throwable itself, with no tag or formatting.
		writer.writeError(e);
	}
}
