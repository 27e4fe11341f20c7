/*
 * Reacts to an idle-mode broadcast by telling the shared IdleModeMonitor to refresh, then logs the
 * light and deep idle flags it reports.
 */
package com.elmelia.idle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.idle.IdleModeMonitor;
import app.idle.IdleState;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;

public class IdleModeBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Logs under the "Sleep" tag with no enabled check here.
	 */
	private static void log(String s, Object... args) {
		Track.me("Sleep", "[IdleModeBroadcastReceiver] " + s, args);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		IdleModeMonitor idleModeMonitor = DependencyLocator.getInstance3(IdleModeMonitor.class);
		idleModeMonitor.onIdleModeChange();

		// Read after onIdleModeChange, so the log shows the refreshed state.
		IdleState state = idleModeMonitor.getIdleState();

		log("[onReceive] light idle = %s, idle = %s", state.isLight(), state.isDeep());
	}
}
