package com.elmelia;

import com.jalnetor.commons.diagnostic.Track;

/**
 * Traces what the user does on the messages list under the "Usage" category.
 */
public class UsageTracker {
	public static void composeClicked() {
		Track.me("Usage", "[List] compose clicked");
	}

	public static void itemClicked() {
		Track.me("Usage", "[List] item clicked");
	}

	public static void messageOpened(OpenMessageArgs args) {
		Track.me("Usage", "[List] message opened: %s, %s, %s", args.email, args.path, args.uid);
	}
}
