package events;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import app.model.Row;

/**
 * A calendar event read from an invitation or from the event form. The invitation parser sets
 * visibility; the form and the calendar writer use accessLevel.
 */
public class CalendarEvent {
	public long calendarId;
	public String title;
	public String description;
	public String location;
	public Date startDate;
	public Date endDate;
	public boolean allDay;
	public TimeZone timeZone;
	public List<Row> timeZones;
	public Availability availability;
	public Visibility visibility;
	public Visibility accessLevel;
	public EventRepeat repeat = new EventRepeat();
	public EventAttendee organizer;
	/**
	 * This device's own participant, the one the invitation's reply is about.
	 */
	public EventAttendee replyParticipant;
	public List<EventAttendee> attendees = new ArrayList<EventAttendee>();

	public CalendarEvent() {
	}

	/**
	 * Copies every field; the attendee list is a new list holding the same attendees.
	 */
	public CalendarEvent(CalendarEvent other) {
		calendarId = other.calendarId;
		title = other.title;
		description = other.description;
		location = other.location;
		startDate = other.startDate;
		endDate = other.endDate;
		allDay = other.allDay;
		timeZone = other.timeZone;
		timeZones = other.timeZones;
		availability = other.availability;
		visibility = other.visibility;
		accessLevel = other.accessLevel;
		repeat = other.repeat;
		organizer = other.organizer;
		replyParticipant = other.replyParticipant;
		attendees = other.attendees == null ? null : new ArrayList<EventAttendee>(other.attendees);
	}

	public boolean hasAttendees() {
		return attendees != null && !attendees.isEmpty();
	}

	/**
	 * The device's own participant is the organizer, or there is no organizer.
	 */
	public boolean isOwner() {
		return organizer == null || organizer == replyParticipant;
	}

	/**
	 * A copy of the attendees; without includeSelf the own participant is left out.
	 */
	public List<EventAttendee> getAttendees(boolean includeSelf) {
		List<EventAttendee> list = new ArrayList<EventAttendee>();
		if (attendees != null) {
			for (EventAttendee a : attendees) {
				if (includeSelf || a != replyParticipant) {
					list.add(a);
				}
			}
		}
		return list;
	}
}
