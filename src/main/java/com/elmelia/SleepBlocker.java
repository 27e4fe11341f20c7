/*
 * Neither method changes any wake state; each only logs a line under the Sleep tag. The injected
 * constructor ignores the context it is given.
 */
package com.elmelia;

import android.content.Context;

import com.jalnetor.commons.diagnostic.Track;
import com.google.inject.Inject;

public class SleepBlocker {
	@Inject
	public SleepBlocker(Context context) {
	}

	private void log(String format, Object... args) {
		Track.me("Sleep", "[SleepBlocker] " + format, args);
	}

	public synchronized void allowSleep() {
		log("allowToSleep / nop");
	}

	public synchronized void stayAwake() {
		log("stayAwake / nop");
	}

}
