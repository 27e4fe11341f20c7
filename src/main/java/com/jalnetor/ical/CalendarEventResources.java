package com.jalnetor.ical;

/**
 * Resource ids of the calendar event views, and the settings version of the theme, filled in by
 * the application at start-up.
 */
public class CalendarEventResources {
	public static int themeVersion;
	/**
	 * The event screen's theme; 0 keeps the theme the activity already has.
	 */
	public static int eventViewTheme;

	public static int eventAccessArrayId;
	public static int eventAccessId;
	public static int eventAccessTextId;
	public static int eventAvailabilityArrayId;
	public static int eventCalendarId;
	public static int eventCancelId;
	public static int eventDescId;
	public static int eventDoneId;
	public static int eventFromDateId;
	public static int eventFromTimeId;
	public static int eventGuestsId;
	public static int eventGuestsTextId;
	public static int eventLayoutId;
	public static int eventLocId;
	public static int eventMyStatusId;
	public static int eventMyStatusTextId;
	public static int eventNewStringId;
	public static int eventOrganizerId;
	public static int eventRepeatArrayId;
	public static int eventRepeatId;
	public static int eventStatusArrayId;
	public static int eventStatusId;
	public static int eventStatusTextId;
	public static int eventSumId;
	public static int eventToDateId;
	public static int eventToTimeId;
	public static int eventViewId;
	public static int eventViewLayout;
	public static int eventViewLayoutOnPhone;
	public static int eventWarningId;
	public static int eventWholeDayId;
	public static int eventZoneId;
	public static int eventZoneTextId;
	public static int illegalIcsString;
	public static int loadingCalendarEventString;
	public static int noCalendarFoundString;
	public static int timezoneValuesArrayId;
	public static int warningLinkColorId;
	public static int warningString;
}
