package events;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import app.model.Row;

/**
 * A calendar event read from an invitation or from the event form. The invitation parser fills
 * summary, startDate, endDate and visibility; the form and the calendar writer use title,
 * startTime, endTime and accessLevel.
 */
public class CalendarEvent {
	public long calendarId;
	public String title;
	public String summary;
	public String description;
	public String location;
	public Date startTime;
	public Date endTime;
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
	 * The participant the invitation's reply is about.
	 */
	public EventAttendee replyParticipant;
	/**
	 * This device's own participant.
	 */
	public EventAttendee selfAttendee = new EventAttendee();
	public List<EventAttendee> attendees = new ArrayList<EventAttendee>();

	public boolean hasAttendees() {
		return attendees != null && !attendees.isEmpty();
	}

	/**
	 * A copy of the attendees; without includeSelf the own participant is left out.
	 */
	public List<EventAttendee> getAttendees(boolean includeSelf) {
		List<EventAttendee> list = new ArrayList<EventAttendee>();
		if (attendees != null) {
			for (EventAttendee a : attendees) {
				if (includeSelf || a != selfAttendee) {
					list.add(a);
				}
			}
		}
		return list;
	}
}
