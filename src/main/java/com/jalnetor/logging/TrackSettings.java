/*
 * Merges a fixed base list of track names with the user tracks from LogSettings (only when logging
 * is enabled) and passes the result to Track.setTracks. init stores the base array that every
 * later applyTracks call reads.
 */
package com.jalnetor.logging;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AppUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TrackSettings {

	private static String[] tracks;

	public static void init(String[] tracks, String... tags) {
		TrackSettings.tracks = tracks;
		LogcatTags.setTags(tags);
		applyTracks();
	}

	public static Set<String> toSet(Collection<String> items) {
		return new HashSet<String>(items);
	}

	public static void applyTracks() {
		List<String> trackList = AppUtils.listOfArray(tracks);

		LogSettings settings = LogSettings.getInstance();
		if (settings.isEnabled()) {
			trackList.addAll(settings.getTracks());
		}

		Track.setTracks(trackList);
	}

}
