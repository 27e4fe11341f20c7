/*
 * Sends drafts diagnostics to the Track channel named Drafts, which also decides whether tracing
 * is enabled.
 */
package com.elmelia.drafts;

import com.jalnetor.commons.diagnostic.Track;

public class DraftsTrace {

	public static boolean isTraceEnabled() {
		return Track.isEnabled("Drafts");
	}

	public static void trace(String message, Object... args) {
		Track.me("Drafts", message, args);
	}
}
