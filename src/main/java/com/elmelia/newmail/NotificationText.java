/*
 * Static pass-throughs to Strings for the notification title, text and summary, and for three
 * delete labels; basedOnPreferences returns Strings.deleteMessage().
 */
package com.elmelia.newmail;

import com.elmelia.Strings;

public class NotificationText {
	public static String getTitle() {
		return Strings.notificationTitle();
	}
	
	public static String getText() {
		return Strings.notificationText();
	}

	public static String getSummary() {
		return Strings.notificationSummary();
	}

	public static String deviceOnly() {
		return Strings.deleteFromDeviceOnly();
	}

	public static String deviceAndServer() {
		return Strings.deleteFromDeviceAndServer();
	}

	public static String basedOnPreferences() {
		return Strings.deleteMessage();
	}
}
