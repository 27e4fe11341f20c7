package com.jalnetor.commons.diagnostic;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Tagged trace output. A tag is on when it is one of the tags given to init, one of the tracks
 * set from the logging settings, or one of the file tracks. Logcat tags go to the LogOutput given
 * to init, file tracks to FileLog.
 */
public class Track {
	public static final String GcShort = "GcShort";
	public static final String GcDeep = "GcDeep";
	private static final String STACK_TRACE = "StackTrace";

	private static LogOutput output;
	private static volatile Set<String> alwaysOn = new HashSet<String>();
	private static volatile Set<String> tracks = new HashSet<String>();
	private static volatile Set<String> fileTracks = new HashSet<String>();

	public static void init(LogOutput logOutput, String... tags) {
		output = logOutput;
		alwaysOn = toSet(tags);
	}

	public static void setTracks(Collection<String> items) {
		tracks = new HashSet<String>(items);
	}

	public static void setFileTracks(String... tags) {
		fileTracks = toSet(tags);
	}

	public static synchronized void enableFileTrack(String tag) {
		Set<String> set = new HashSet<String>(fileTracks);
		set.add(tag);
		fileTracks = set;
	}

	public static synchronized void disableFileTrack(String tag) {
		Set<String> set = new HashSet<String>(fileTracks);
		set.remove(tag);
		fileTracks = set;
	}

	public static boolean isEnabled(String tag) {
		return alwaysOn.contains(tag) || tracks.contains(tag) || fileTracks.contains(tag);
	}

	public static boolean isDisabled(String tag) {
		return !isEnabled(tag);
	}

	/**
	 * format goes through String.format only when args are given.
	 */
	public static void me(String tag, String format, Object... args) {
		if (isDisabled(tag)) {
			return;
		}
		String message = args == null || args.length == 0 ? format : String.format(format, args);
		write(tag, message);
	}

	/**
	 * The text is written once under each enabled tag; it is not a format string.
	 */
	public static void it(String text, String... tags) {
		for (String tag : tags) {
			if (isEnabled(tag)) {
				write(tag, text);
			}
		}
	}

	public static void it(Throwable e) {
		it(e, STACK_TRACE);
	}

	public static void it(Throwable e, String... tags) {
		for (String tag : tags) {
			it(e, tag);
		}
	}

	public static void it(Throwable e, String tag) {
		if (e == null || isDisabled(tag)) {
			return;
		}
		write(tag, stackTraceOf(e));
		if (fileTracks.contains(tag)) {
			FileLog.logError(e);
		}
	}

	/**
	 * Logs where the named method was called from.
	 */
	public static void location(String method, String tag) {
		if (isDisabled(tag)) {
			return;
		}
		write(tag, method + " at " + StackTraces.formatStackTrace(StackTraces.findCallerElements(3, Track.class)));
	}

	private static void write(String tag, String message) {
		if (output != null && (alwaysOn.contains(tag) || tracks.contains(tag))) {
			output.write(tag, message);
		}
		if (fileTracks.contains(tag)) {
			FileLog.log(tag, "%s", new Object[]{message});
		}
	}

	private static String stackTraceOf(Throwable e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	private static Set<String> toSet(String[] tags) {
		Set<String> set = new HashSet<String>();
		if (tags != null) {
			for (String tag : tags) {
				set.add(tag);
			}
		}
		return set;
	}
}
