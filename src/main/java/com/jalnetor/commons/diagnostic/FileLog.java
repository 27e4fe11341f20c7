/*
 * Static logging front whose writer is created once, lazily, from writerFactory on the first log
 * or logError call; with no writer, both calls return without output. Once initialized is set, a
 * null writer stays null and later assignments of writerFactory are ignored, so the factory must
 * be set before the first call.
 */
package com.jalnetor.commons.diagnostic;

public class FileLog {
	public interface LogWriter {
		void write(String tag, String message);

		void writeError(Throwable e);
	}

	public interface LogWriterFactory {
		LogWriter create();
	}

	public static LogWriterFactory writerFactory;

	private static LogWriter writer;
	private static volatile boolean initialized;

	private static LogWriter getWriter() {
		// The volatile flag lets the unlocked fast path skip locking after setup; the second check
		// inside the lock stops two threads from both calling the factory.
		if (initialized) {
			return writer;
		}
		synchronized (FileLog.class) {
			if (initialized) {
				return writer;
			}
			if (writerFactory != null) {
				writer = writerFactory.create();
			}
			// initialized is written after writer, so a thread that reads it as true through the
			// volatile field also sees the writer.
			initialized = true;
			return writer;
		}
	}

	public static void log(String tag, String message, Object[] args) {
		final var writer = getWriter();
		if (writer == null) {
			return;
		}

		// message is a String.format pattern filled from args, so ("%d items", {3}) writes "3
		// items".
		writer.write(tag, String.format(message, args));
	}

	public static void logError(Throwable e) {
		final var writer = getWriter();
		if (writer == null) {
			return;
		}

		writer.writeError(e);
	}
}
