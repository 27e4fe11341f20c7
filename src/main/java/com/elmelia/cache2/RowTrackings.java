package com.elmelia.cache2;

/**
 * Registers row trackings by key; the same store as TrackingOperations.
 */
public class RowTrackings {
	public static void put(String key, RowTracking tracking) {
		TrackingOperations.track(key, tracking);
	}
}
