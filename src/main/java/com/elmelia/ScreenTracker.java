package com.elmelia;

import com.jalnetor.commons.diagnostic.Track;

/**
 * Counts the screens created in this process.
 */
public class ScreenTracker {
	private static final ScreenTracker instance = new ScreenTracker();

	private int createdCount;

	public static ScreenTracker get() {
		return instance;
	}

	public synchronized void onScreenCreated() {
		createdCount++;
		Track.me("Screens", "screen created, %s so far", createdCount);
	}
}
