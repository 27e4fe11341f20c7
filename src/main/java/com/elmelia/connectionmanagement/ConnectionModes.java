/*
 * Defines the four integer connection-mode codes that the controller compares against, and turns a
 * code into a readable name for logging.
 */
package com.elmelia.connectionmanagement;

import com.elmelia.Strings;

public class ConnectionModes {
	public static final int MODE_STAY_CONNECTED = 1;
	public static final int MODE_CLOSE_ON_EXIT = 2;
	public static final int MODE_MANUALLY = 3;
	public static final int MODE_PERIODICALLY = 4;

	/**
	 * Known codes return text from Strings.keepText; any other code returns its decimal digits, so
	 * 7 becomes "7".
	 */
	public static Object modeName(int mode) {
		if (mode == MODE_STAY_CONNECTED) {
			return Strings.keepText("StayConnected");
		}

		if (mode == MODE_CLOSE_ON_EXIT) {
			return Strings.keepText("CloseWhenExitMailbox");
		}

		if (mode == MODE_MANUALLY) {
			return Strings.keepText("Manually");
		}

		if (mode == MODE_PERIODICALLY) {
			return Strings.keepText("Periodically");
		}

		return "" + mode;
	}
}
