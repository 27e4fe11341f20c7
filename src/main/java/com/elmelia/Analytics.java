package com.elmelia;

/**
 * Usage events: which folders users open and when they see new mail. Callers reach it through the
 * event bus (AndroidUtils.getDependency), which hands each event to the registered listeners.
 */
public interface Analytics {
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

	void track(AnalyticsEvent e);

	void report(AnalyticsEvent e);
}
