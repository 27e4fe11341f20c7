/*
 * Writes a CalendarEvent into the Android calendar provider. toContentValues maps the event's
 * fields and enums onto provider columns. insertEvent inserts that row, reads the new id from the
 * returned URI, and then inserts one attendee row per attendee under that id. The attendee rows
 * need the event id, so they can only be written after the event row. The code helpers throw
 * RuntimeException for null or unlisted enum values; inside toContentValues this stops the call
 * before anything is written.
 */
package calendar;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;

import events.AttendeeStatus;
import events.Availability;
import events.CalendarEvent;
import events.EventAttendee;
import events.Frequency;
import events.Visibility;
import app.calendar2.CalendarUris;

import java.util.List;

import net.fortuna.ical4j.model.Recur;

public class CalendarEventInserter {

	/**
	 * The organizer is matched by reference, so only that exact object gets relationship 2. If a
	 * status has no code, the loop throws partway through, and rows inserted before that stay in
	 * the provider.
	 */
	private void insertAttendees(final CalendarEvent e, final int eventId) {
		if (!e.hasAttendees()) {
			return;
		}
		List<EventAttendee> attendees = e.getAttendees(false);
		ContentResolver cr = DependencyLocator.getInstance3(Context.class).getContentResolver();
		Uri uri = CalendarUris.attendeesUri();
		for (EventAttendee a : attendees) {
			ContentValues parms = new ContentValues();
			parms.put("event_id", eventId);
			parms.put("attendeeEmail", a.email);
			if (a.name != null) {
				parms.put("attendeeName", a.name);
			}
			if (a == e.organizer) {
				// The attendee is the organizer of the event.
				parms.put("attendeeRelationship", 2);
			} else {
				// The attendee is a regular attendee.
				parms.put("attendeeRelationship", 1);
			}
			// The status is stored as its decimal string, for example "1" for Accepted.
			String sCode = attendeeStatusCode(a.status);
			parms.put("attendeeStatus", sCode);
			parms.put("attendeeType", 0);
			Track.me("Dev", "Attendee add values: %s", parms);
			cr.insert(uri, parms);
		}
	}

	/**
	 * calendar_id, dtstart, eventTimezone and hasAttendeeData are always written. Null text fields
	 * are left out rather than cleared. startDate, timeZone and repeat must be non-null.
	 */
	public static ContentValues toContentValues(final CalendarEvent e) {
		ContentValues parms = new ContentValues();
		parms.put("calendar_id", e.calendarId);
		if (e.title != null) {
			parms.put("title", e.title);
		}
		if (e.description != null) {
			parms.put("description", e.description);
		}
		if (e.location != null) {
			parms.put("eventLocation", e.location);
		}
		parms.put("dtstart", e.startDate.getTime());

		putTiming(e, parms);

		parms.put("eventTimezone", e.timeZone.getID());

		if (e.allDay) {
			parms.put("allDay", 1);
		}
		// replyParticipant must be set whenever attendees exist.
		if (e.hasAttendees()) {
			// When attendees exist, replyParticipant is dereferenced here, so a null value throws
			// before any insert.
			parms.put("selfAttendeeStatus", attendeeStatusCode(e.replyParticipant.status));
		}

		putRecurrence(parms, e.repeat.recur);

		if (e.availability != null) {
			parms.put("availability", availabilityCode(e.availability));
		}
		if (e.accessLevel != null) {
			parms.put("accessLevel", accessLevelCode(e.accessLevel));
		}
		// This flag is written even for events without attendees.
		parms.put("hasAttendeeData", 1);
		return parms;
	}

	// Maps an attendee status to the calendar provider's status code.
	private static String attendeeStatusCode(final AttendeeStatus status) {
		// Returns the code as a string, for example Tentative gives "4". A null status throws, and
		// so does any value not listed.
		int code = 0;
		if (status == AttendeeStatus.Accepted) {
			code = 1;
		} else if (status == AttendeeStatus.Declined) {
			code = 2;
		} else if (status == AttendeeStatus.Tentative) {
			code = 4;
		} else if (status == AttendeeStatus.NotReply) {
			code = 3;
		} else {
			throw new RuntimeException();
		}
		return Integer.toString(code);
	}

	/**
	 * Default, Private and Public give "0", "2" and "3". Null or any other value throws.
	 */
	private static String accessLevelCode(final Visibility visibility) {
		int code = 0;
		if (visibility == Visibility.Default) {
			code = 0;
		} else if (visibility == Visibility.Private) {
			code = 2;
		} else if (visibility == Visibility.Public) {
			code = 3;
		} else {
			throw new RuntimeException();
		}
		return Integer.toString(code);
	}

	/**
	 * Free gives "1" and Busy gives "0". Null throws, so callers such as toContentValues check for
	 * null first.
	 */
	public static String availabilityCode(final Availability availability) {
		int code = 0;
		if (availability == Availability.Free) {
			code = 1;
		} else if (availability == Availability.Busy) {
			code = 0;
		} else {
			throw new RuntimeException();
		}
		return Integer.toString(code);
	}

	// One-time events get an end time; repeating events get a duration instead.
	private static void putTiming(CalendarEvent appointment, ContentValues parms) {
		if (appointment.repeat.frequency == Frequency.OneTime) {
			parms.put("dtend", appointment.endDate.getTime());
		} else {
			if (appointment.allDay) {
				// Repeating all-day events last exactly one day, whatever endDate holds.
				parms.put("duration", String.format("P1D"));
			} else {
				// For example, a start at 10:00 and an end at 11:30 differ by 5400000 ms, which
				// gives 5400 seconds and the duration "P5400S". Any sub-second remainder is
				// dropped by the integer division.
				long durSec = (appointment.endDate.getTime() - appointment.startDate.getTime()) / 1000;
				parms.put("duration", String.format("P%dS", durSec));
			}
		}
	}

	private static void putRecurrence(ContentValues parms, Recur r) {
		// A null rule leaves the rrule column out entirely.
		if (r != null) {
			parms.put("rrule", r.toString());
		}
	}

	public int insertEvent(CalendarEvent appointment) {
		ContentValues parms = toContentValues(appointment);

		Track.me("Dev", "Event add values: %s", parms);

		Context context = DependencyLocator.getInstance3(Context.class);
		ContentResolver cr = context.getContentResolver();
		Uri uri = cr.insert(CalendarUris.eventsUri(), parms);

		Track.me("Dev", "Event add uri: %s", uri);

		// The provider's returned URI must end in the numeric row id. If insert returns null, this
		// line throws.
		int eventId = Integer.parseInt(uri.getLastPathSegment());

		insertAttendees(appointment, eventId);

		return eventId;
	}
}
