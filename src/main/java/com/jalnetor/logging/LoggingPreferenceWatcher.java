/*
 * Re-applies Track settings through TrackSettings.applyTracks whenever the IntPairEvent instance
 * from DependencyLocator reports a change. The constructor subscribes, so creating an instance is
 * enough to start watching.
 */
package com.jalnetor.logging;

import app.events.IntPairEvent;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.elmelia.eventing.EventBus2;

public class LoggingPreferenceWatcher {

	private EventBus2 subscriber = new EventBus2();
	private IntPairEvent preferences;

	public LoggingPreferenceWatcher() {
		preferences = DependencyLocator.getInstance3(IntPairEvent.class);
		subscribe();
	}

	private void subscribe() {
		preferences.addListener(subscriber, new ChangeListener() {
			@Override
			public void onChanged() {
				// Passes the outer instance to a static helper.
				handleChange(LoggingPreferenceWatcher.this);
			}
		});
	}

	static void handleChange(LoggingPreferenceWatcher it) {
		it.applyTracks();
	}

	private void applyTracks() {
		TrackSettings.applyTracks();
	}

}
