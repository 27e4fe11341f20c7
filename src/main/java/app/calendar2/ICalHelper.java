/*
 * Builds and looks up time zone rows labelled like "(GMT+02:00) id" whose priority holds the raw
 * offset in minutes, and parses such labels back into TimeZone objects. It also maps an iCalendar
 * event STATUS or attendee PARTSTAT to an AttendeeStatus, with NotReply as the fallback. Finally
 * it reads a UTC offset out of a VTimeZone.
 */
package app.calendar2;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.filebrowser.utils.ResourceUtils;
import com.jalnetor.ical.CalendarEventResources;

import app.model.Row;
import events.AttendeeStatus;

import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.ComponentList;
import net.fortuna.ical4j.model.Parameter;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.PropertyList;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.component.VTimeZone;
import net.fortuna.ical4j.model.parameter.PartStat;
import net.fortuna.ical4j.model.property.Attendee;
import net.fortuna.ical4j.model.property.Status;
import net.fortuna.ical4j.model.property.TzOffsetTo;

public class ICalHelper {

	/**
	 * Matches the priority field, which holds a signed offset in minutes, against zoneId. Several
	 * zones can share one offset, so the first such row in list order wins. The result is null
	 * when no row matches.
	 */
	public static TimeZone findTimeZone(List<Row> list, int zoneId) {
		for (Row row : list) {
			if (row.priority != zoneId)
				continue;
			return parseTimeZone(row.name);
		}
		return null;
	}

	/**
	 * Returns the position of the first row that sameAs accepts for the label built from the
	 * zone's ID, or -1 when none does.
	 */
	public static int indexOfTimeZone(TimeZone timeZone, List<Row> list) {
		Row row1 = toTimeZoneEntry(timeZone.getID());
		if (row1 == null)
			return -1;
		for (int i = 0; i < list.size(); i++) {
			Row row2 = list.get(i);
			if (!row1.sameAs(row2))
				continue;
			Track.me("Dev", "Current timezone: %s (%d)", row1, i);
			return i;
		}
		return -1;
	}

	public static AttendeeStatus statusOf(VEvent event) {
		Status status = (Status) event.getProperty(Property.STATUS);
		if (status == null)
			return AttendeeStatus.NotReply;
		// CONFIRMED maps to Accepted, TENTATIVE to Tentative and CANCELLED to Declined. A missing
		// or any other status gives NotReply.
		if (status == Status.VEVENT_CONFIRMED)
			return AttendeeStatus.Accepted;
		if (status == Status.VEVENT_TENTATIVE)
			return AttendeeStatus.Tentative;
		if (status == Status.VEVENT_CANCELLED)
			return AttendeeStatus.Declined;
		return AttendeeStatus.NotReply;
	}

	public static AttendeeStatus partStatOf(Attendee property) {
		PartStat partStat = (PartStat) property.getParameter(Parameter.PARTSTAT);
		if (partStat == null)
			return AttendeeStatus.NotReply;
		if (partStat == PartStat.ACCEPTED)
			return AttendeeStatus.Accepted;
		if (partStat == PartStat.DECLINED)
			return AttendeeStatus.Declined;
		if (partStat == PartStat.TENTATIVE)
			return AttendeeStatus.Tentative;
		return AttendeeStatus.NotReply;
	}

	/**
	 * Keeps the text after the first ") ", so "(GMT+02:00) Europe/Berlin" yields "Europe/Berlin".
	 * Java's getTimeZone answers an unknown ID with GMT.
	 */
	public static TimeZone parseTimeZone(String rowName) {
		// (GMT+02:00) ...
		String s = rowName.substring(rowName.indexOf(") ") + 2);
		return TimeZone.getTimeZone(s);
	}

	public static Row toTimeZoneEntry(String id) {
		TimeZone tz = TimeZone.getTimeZone(id);
		// The raw offset leaves out daylight saving and is converted from milliseconds to minutes.
		// For example, -12600000 ms becomes -210, giving the sign '-', 3 hours and 30 minutes, and
		// the label "(GMT-03:30) id".
		int offset = tz.getRawOffset() / (60000);
		int absOffset;
		char sign;
		if (offset < 0) {
			sign = '-';
			absOffset = -offset;
		} else {
			sign = '+';
			absOffset = offset;
		}

		StringBuilder sb = new StringBuilder();
		sb.append("(GMT");
		sb.append(sign);

		int h = absOffset / 60;
		appendPadded(sb, 2, h);

		sb.append(':');

		int m = absOffset % 60;
		appendPadded(sb, 2, m);

		sb.append(") ").append(id);
		Row row = new Row();
		row.name = sb.toString();
		// The signed minute offset stored here is the value that findTimeZone compares against.
		row.priority = offset;
		return row;
	}

	/**
	 * Left-pads with zeros up to the given width. A value with more digits than that is appended
	 * whole.
	 */
	private static void appendPadded(StringBuilder sb, int digits, int value) {
		String s = Integer.toString(value);
		for (int j = 0; j < digits - s.length(); j++) {
			sb.append('0');
		}
		sb.append(s);
	}

	/**
	 * Resolves each ID from the resource array to a TimeZone and drops zones that compare equal.
	 * The default zone is added if it is not already present. Every zone is then turned into a row
	 * and the rows are sorted by Row's natural order.
	 */
	public static List<Row> getTimeZones() {
		List<Row> list = AndroidUtils.newArrayList();

		String[] names = ResourceUtils.getStringArray(CalendarEventResources.timezoneValuesArrayId);
		List<TimeZone> timeZones = AndroidUtils.newArrayList();

		// From 'timeZoneId' to 'TimeZone'
		for (String name : names) {
			TimeZone timeZone = TimeZone.getTimeZone(name);
			if (!timeZones.contains(timeZone)) {
				timeZones.add(timeZone);
			}
		}

		TimeZone tzCurrent = TimeZone.getDefault();
		if (!timeZones.contains(tzCurrent)) {
			timeZones.add(tzCurrent);
		}

		for (TimeZone timeZone : timeZones) {
			Row en = ICalHelper.toTimeZoneEntry(timeZone.getID());
			if (en != null) {
				list.add(en);
			}
		}
		Collections.sort(list);
		return list;
	}

	/**
	 * Returns the TZOFFSETTO value of the first observance that has one, as the long from
	 * UtcOffset cast to int. It returns 0 when no observance carries that property.
	 */
	public static int getOffset2(VTimeZone vTimeZone) {
		ComponentList cl = vTimeZone.getObservances();
		int offset = 0;
		for (int i = 0; i < cl.size(); i++) {
			Object o = cl.get(i);
			Component c = (Component) o;
			PropertyList pl = c.getProperties();
			Object p = pl.getProperty(Property.TZOFFSETTO);
			if (p != null) {
				TzOffsetTo tzot = (TzOffsetTo) p;
				offset = (int) tzot.getOffset().getOffset();
				break;
			}
		}
		return offset;
	}

	public static int getZoneOffset(net.fortuna.ical4j.model.component.VTimeZone vTimeZone) {
		return getOffset2(vTimeZone);
	}
}
