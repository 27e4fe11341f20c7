package com.jalnetor.clouds.helpers;

import com.jalnetor.commons.diagnostic.Track;

/**
 * Base of the helpers a cloud hands each operation to; the track name labels their log lines.
 */
public abstract class CloudHelper {
	private final String _track;

	protected CloudHelper(String trackName) {
		_track = trackName;
	}

	protected void track(String message, Object... args) {
		Track.me(_track, message, args);
	}
}
