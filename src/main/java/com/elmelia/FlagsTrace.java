/*
 * Writes trace lines to the "UpdateFlags" track. Each line is prefixed with one static indent
 * shared by all callers. The enter/indent methods grow that indent by two spaces, and the
 * exit/leave/unindent methods shrink it, so nested calls should be paired to keep the indent
 * matching the depth. begin, end and logState do nothing.
 */
package com.elmelia;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.StringHelper;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.utils.AppUtils;

import javax.mail.Flags;

public class FlagsTrace {
	public static boolean isEnabled() {
		return Track.isEnabled("UpdateFlags");
	}

	private static String indent = "";
	private static final String INDENT = "  ";

	public static void increaseIndent() {
		indent = StringHelper.append(indent, INDENT);
	}

	public static void decreaseIndent() {
		indent = StringHelper.removeSuffix(indent, INDENT);
	}

	public static void begin() {
	}

	public static void end() {
	}

	public static void logState(BundleState state) {
	}

	public static void log(String message, Object... args) {
		Track.me("UpdateFlags", indent + message, args);
	}

	public static void logFlagUpdate(String operation, String messageID, String messageDescription, String[] uids, Flags.Flag flag, boolean value) {
		// Returns early so that the flag string and the joined uids are not built while the track
		// is off.
		if (!isEnabled()) {
			return;
		}

		// messageID is not part of the output, e.g. "Set. flag = true, uids = 4, 7, description"
		// with the joined uids.
		log("%s. %s = %s, uids = %s, %s", operation, AppUtils.flagToString(flag), value, StringUtils.join(uids, ", "), messageDescription);
	}
	public static void enter() {
		increaseIndent();
	}

	public static void exit() {
		decreaseIndent();
	}

	public static void leave() {
		decreaseIndent();
	}

	public static void indent() {
		increaseIndent();
	}

	public static void unindent() {
		decreaseIndent();
	}

	public static void trace(String operation, String messageID, String messageDescription, String[] uids, Flags.Flag flag, boolean value) {
		logFlagUpdate(operation, messageID, messageDescription, uids, flag, value);
	}

	public static void trace(String message, Object... args) {
		log(message, args);
	}

	public static void traceValues(String operation, String messageID, String messageDescription, String[] uids, Flags.Flag flag, boolean value) {
		logFlagUpdate(operation, messageID, messageDescription, uids, flag, value);
	}
}
