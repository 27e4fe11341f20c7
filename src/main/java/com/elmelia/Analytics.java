package com.elmelia;

import com.jalnetor.commons.diagnostic.Track;

/**
 * Usage events: which folders users open and when they see new mail. Events are written to the
 * "Analytics" log; no event leaves the device.
 */
public class Analytics {
	public enum EventType {
		OpenFolderByUser, UserSawNewMailsInList
	}

	/**
	 * The same event types, under the name the new-mail notifier uses.
	 */
	public enum AnalyticsEventType {
		OpenFolderByUser, UserSawNewMailsInList, ReadOnOtherDevice
	}

	public static class AnalyticsEvent {
		/**
		 * An EventType or AnalyticsEventType constant.
		 */
		public Enum<?> type;
		public String account;
		public String folder;

		@Override
		public String toString() {
			return String.format("%s (account = %s, folder = %s)", type, account, folder);
		}
	}

	public void track(AnalyticsEvent e) {
		Track.me("Analytics", "%s", e);
	}

	public void report(AnalyticsEvent e) {
		track(e);
	}
}
