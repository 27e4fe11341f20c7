/*
 * Holds the name of the last calendar an event was saved to, in the preference store named "ical".
 * The single instance is created lazily on the first getInstance call.
 */
package com.jalnetor.ical;

import com.jalnetor.commons.preferences.PreferenceStore;

public class CalendarPreferences extends PreferenceStore {
	
	private static CalendarPreferences instance;

	public static CalendarPreferences getInstance() {
		if (instance == null) {
			instance = new CalendarPreferences();
		}
		return instance;
	}
	
	private static String defaultCalendarKey = "default_calendar";
			
	@Override
	protected String getPreferencesName() {
		return "ical";
	}
	
	public String getDefaultCalendar() {
		return _string(defaultCalendarKey);
	}
	
	/**
	 * Commits at once, so the next AccountSpinnerAdapter bind can preselect this calendar.
	 */
	public void setDefaultCalendar(String value) {
		_writer.putString(defaultCalendarKey, value);
		_writer.commit();
	}

}
