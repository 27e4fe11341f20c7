/*
 * Tracks screen on and off in the static screenState through a single receiver registered on the
 * Context from the dependency locator. A screen-on broadcast also sends a ScreenOnHandler event.
 * Calling registerReceiver2 again does nothing while a receiver exists.
 */
package com.elmelia.widget.commons;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;

import app.events.IntPairEvent;
import callbacks.ScreenOnHandler;

public class ScreenReceiver extends BroadcastReceiver {

	private static final String TRACK = "WidgetView";

	private static ScreenReceiver receiver = null;
	public static int SCREEN_OFF_STATE = 0;
	public static int SCREEN_ON_STATE = 1;
	public static int initialState = -1; // Unknown

	/**
	 * SCREEN_ON_STATE if the screen is on, SCREEN_OFF_STATE if the screen is off
	 */
	public static int screenState = -1; // Unknown

	public static void registerReceiver2() {
		// The static receiver field guards against registering twice.
		if (receiver != null) {
			return;
		}

		Track.me(TRACK, "Start screen receiver");

		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		receiver = new ScreenReceiver();
		Context context = DependencyLocator.getInstance3(Context.class);
		context.registerReceiver(receiver, filter);
	}

	public static void unregisterReceiver2() {
		// Resets to unknown even when no receiver is registered.
		screenState = initialState;
		if (receiver == null) {
			return;
		}

		try {
			Track.me(TRACK, "Stop screen receiver");
			Context context = DependencyLocator.getInstance3(Context.class);
			context.unregisterReceiver(receiver);
		} finally {
			// Cleared even if unregisterReceiver throws, so a later registerReceiver2 registers a
			// new receiver.
			receiver = null;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action.equals(Intent.ACTION_SCREEN_OFF)) {
			screenState = SCREEN_OFF_STATE;
		} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
			screenState = SCREEN_ON_STATE;
			IntPairEvent event = DependencyLocator.getInstance3(IntPairEvent.class);
			event.forClass(ScreenOnHandler.class).send();
		} else {
			Track.me(TRACK, "Unknown action: %s", action);
			// Other actions leave screenState as it was.
			return;
		}

		// Logs the numeric state for both branches: 0 for off, 1 for on.
		Track.me(TRACK, "Screen ON: %d", screenState);
	}
}
