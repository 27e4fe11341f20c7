/*
 * Holds a list of device calendars with one event and a position. The fields are final, but the
 * list is stored as given, so its contents can still change.
 */
package app.model;

import events.CalendarEvent;

import java.util.List;

public class Batch {
	public final List<DeviceCalendar> items;
	public final CalendarEvent account;
	public final int position;

	public Batch(List<DeviceCalendar> items, CalendarEvent account, int position) {
		this.items = items;
		this.account = account;
		this.position = position;
	}

}
