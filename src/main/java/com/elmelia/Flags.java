package com.elmelia;

import com.jalnetor.commons.diagnostic.Track;

/**
 * Diagnostic switches, on when their Track tag is enabled.
 */
public class Flags {
	public static final String dataUsage = "DataUsage";

	public static boolean isSet(String flag) {
		return Track.isEnabled(flag);
	}
}
