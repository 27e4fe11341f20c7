/*
 * Turns the event edit form back into a CalendarEvent. buildEvent copies the previous event, then
 * overwrites it from the form's views: the text fields, availability, access level, times,
 * recurrence, attendees and the user's own reply status. Times are read before recurrence because
 * the rule is built from the new start date. All-day events are stored in UTC at whole-day
 * boundaries; timed events use the zone chosen in the spinner.
 */
package calendar;

import android.text.Editable;
import android.widget.EditText;

import com.jalnetor.ical.adapter.AvailabilitySpinnerAdapter;
import com.jalnetor.ical.adapter.EnumSpinnerAdapter;
import com.jalnetor.ical.adapter.RecurrenceSpinnerAdapter;
import com.jalnetor.ical.adapter.TimeZoneSpinnerAdapter;
import com.jalnetor.ical.adapter.VisibilitySpinnerAdapter;
import com.jalnetor.ical.utils.CalendarUtils;

import events.AttendeeStatus;
import events.Availability;
import events.CalendarEvent;
import events.EventAttendee;
import events.EventRepeat;
import events.Frequency;
import events.Visibility;
import app.ui.holders2.EventFormViews;
import app.calendar2.CalendarUris;
import app.calendar.RecurrenceBuilder;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class EventFormReader {

	private Visibility readAccessLevel(EventFormViews holder) {
		// Returns null when this provider column is absent, and toContentValues then leaves
		// accessLevel out.
		if (CalendarUris.statusColumn == null) {
			return null;
		}
		VisibilitySpinnerAdapter adapter = (VisibilitySpinnerAdapter) holder.busySpinner.getAdapter();
		Visibility selected = adapter.getSelected();
		return selected;
	}

	private Availability readAvailability(EventFormViews holder) {
		// A null result here likewise makes toContentValues skip the availability column.
		if (CalendarUris.emailColumn == null) {
			return null;
		}
		AvailabilitySpinnerAdapter adapter = (AvailabilitySpinnerAdapter) holder.reminderUnitSpinner.getAdapter();
		Availability selected = adapter.getSelected();
		return selected;
	}

	private Date adjustDate(TimeZone targetTimeZone, Date date, boolean allDay, boolean forEnd) {
		// Truncate time and add up to a day for end date + time
		if (allDay) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			// All-day events are for one day. End times are the following
			// midnight, not the same as start.
			// Consequently, the end day must be one day after the start day.
			int day = cal.get(Calendar.DAY_OF_MONTH);
			int month = cal.get(Calendar.MONTH);
			int year = cal.get(Calendar.YEAR);
			// The date parts are read in the device's default zone and rebuilt as midnight in the
			// target zone. For example, 5 March 14:30 local becomes 5 March 00:00 UTC as a start,
			// or 6 March 00:00 UTC as an end.
			cal = Calendar.getInstance(targetTimeZone);
			cal.set(year, month, day, 0, 0, 0);
			cal.set(Calendar.MILLISECOND, 0);

			if (forEnd) {
				cal.add(Calendar.DAY_OF_MONTH, 1);
			}
			return cal.getTime();
		}
		// Timed events are passed to CalendarUtils together with the chosen zone.
		return CalendarUtils.truncateToMinuteInZone(date, targetTimeZone);
	}

	private List<EventAttendee> readAttendees(EventFormViews holder) {
		CheckedAttendees w = new CheckedAttendees(holder.detailsLayout);
		List<EventAttendee> attendees = w.getCheckedAttendees();
		return attendees;
	}

	private EventRepeat readRecurrence(Date startDate, EventFormViews holder) {
		RecurrenceSpinnerAdapter adapter = (RecurrenceSpinnerAdapter) holder.privacySpinner.getAdapter();
		Frequency freq = adapter.getSelected();
		return new RecurrenceBuilder().buildRecurrence(startDate, freq);
	}

	private String readText(EditText view) {
		Editable editable = view.getText();
		// An empty field yields "" rather than null, so toContentValues still writes that column.
		if (editable == null) {
			return null;
		}
		return editable.toString();
	}

	private TimeZone readTimeZone(EventFormViews holder, boolean allDay) {
		if (allDay) {
			// All-day events ignore the zone spinner.
			return TimeZone.getTimeZone("UTC");
		}

		TimeZoneSpinnerAdapter adapter = (TimeZoneSpinnerAdapter) holder.reminderSpinner.getAdapter();
		return adapter.getSelectedZone();
	}

	private void fillTimes(EventFormViews holder, CalendarEvent c) {
		boolean allDay = holder.allDayCheckBox.isChecked();
		c.allDay = allDay;

		TimeZone timeZone = readTimeZone(holder, allDay);
		c.startDate = CalendarUtils.combineDateAndTime(holder.startDatePicker, holder.startTimePicker).getTime();
		c.endDate = CalendarUtils.combineDateAndTime(holder.endDatePicker, holder.endTimePicker).getTime();

		c.startDate = adjustDate(timeZone, c.startDate, allDay, false);
		c.endDate = adjustDate(timeZone, c.endDate, allDay, true);
		c.timeZone = timeZone;
	}

	public CalendarEvent buildEvent(final CalendarEvent oldEvent, EventFormViews holder) {
		CalendarEvent c = new CalendarEvent(oldEvent);
		c.title = readText(holder.titleEdit);
		c.description = readText(holder.descriptionEdit);
		c.location = readText(holder.locationEdit);
		c.availability = readAvailability(holder);
		c.accessLevel = readAccessLevel(holder);

		// The form's times are read first, so the rule follows the start the form holds.
		fillTimes(holder, c);
		c.repeat = readRecurrence(c.startDate, holder);
		// For Specific, the old event's rule replaces the one built from the spinner, so oldEvent
		// and its repeat must be non-null here.
		if (c.repeat.frequency == Frequency.Specific) {
			c.repeat.recur = oldEvent.repeat.recur;
		}

		c.attendees = readAttendees(holder);
		if (c.hasAttendees()) {
			EnumSpinnerAdapter statusAdapter = (EnumSpinnerAdapter) holder.statusSpinner.getAdapter();
			// replyParticipant is dereferenced in both branches, so the copied event must already
			// carry one.
			c.replyParticipant.status = statusAdapter.getSelected();
		} else {
			// With no attendees, the own status defaults to Accepted. replyParticipant must be
			// non-null either way.
			c.replyParticipant.status = AttendeeStatus.Accepted;
		}

		return c;
	}
}
