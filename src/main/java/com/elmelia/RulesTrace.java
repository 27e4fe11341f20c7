/*
 * Turns file tracing for the "Rules" track on or off.
 */
package com.elmelia;

import com.jalnetor.commons.diagnostic.Track;

public class RulesTrace {
	public static void setEnabled(boolean value) {
		if (value) {
			Track.enableFileTrack("Rules");
		} else {
			Track.disableFileTrack("Rules");
		}
	}
}
