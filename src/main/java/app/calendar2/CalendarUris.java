/*
 * Resolves, once at class load, the calendar column names used by the readers, and builds content
 * URIs for calendars, events, attendees and reminders. Each URI method uses the
 * com.android.calendar authority when sdkVersion is 8 or more, and the plain calendar authority
 * below that.
 */
package app.calendar2;

import android.net.Uri;

import app.calendar.CalendarColumnFinder;
import com.jalnetor.filebrowser.utils.FileBrowserDefaults;

public class CalendarUris {

	public static final String idColumn;
	public static final String nameColumn;
	public static final String eventIdColumn;
	public static final String statusColumn;
	public static final String emailColumn;

	static {
		// The finder runs once when the class loads, and every column constant is picked from its
		// single result by index.
		CalendarColumnFinder finder = new CalendarColumnFinder();
		String[] arr = finder.findColumns();
		idColumn = arr[CalendarColumnFinder.idColumnIndex];
		nameColumn = arr[CalendarColumnFinder.displayNameColumnIndex];
		// eventIdColumn is filled from the owner-account index, so queries that name it read that
		// column.
		eventIdColumn = arr[CalendarColumnFinder.ownerAccountColumnIndex];
		statusColumn = arr[CalendarColumnFinder.accessLevelColumnIndex];
		emailColumn = arr[CalendarColumnFinder.availabilityColumnIndex];
	}

	public static Uri calendarsUri() {
		if (FileBrowserDefaults.sdkVersion() >= 8) {
			return Uri.parse("content://com.android.calendar/calendars");
		}
		return Uri.parse("content://calendar/calendars");
	}

	public static Uri calendarUri() {
		if (FileBrowserDefaults.sdkVersion() >= 8) {
			return Uri.parse("content://com.android.calendar");
		}
		return Uri.parse("content://calendar");
	}

	public static Uri eventsUri() {
		if (FileBrowserDefaults.sdkVersion() < 8) {
			return Uri.parse("content://calendar/events");
		}
		return Uri.parse("content://com.android.calendar/events");
	}

	public static Uri attendeesUri() {
		if (FileBrowserDefaults.sdkVersion() < 8) {
			return Uri.parse("content://calendar/attendees");
		}
		return Uri.parse("content://com.android.calendar/attendees");
	}

	public static Uri remindersUri() {
		if (FileBrowserDefaults.sdkVersion() < 8) {
			return Uri.parse("content://calendar/reminders");
		}
		return Uri.parse("content://com.android.calendar/reminders");
	}
}
