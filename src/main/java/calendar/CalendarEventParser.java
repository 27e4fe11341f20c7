/*
 * Turns an iCalendar stream into a CalendarEvent and returns it in a Batch. The Batch also carries
 * the device calendar list and the index of the calendar that matched an attendee, or -1 when none
 * did. parse builds the Calendar with ical4j and reads only its first VEVENT. It then fills a new
 * event in steps: text fields, attendees and organizer, account match, reply participant, dates
 * and zone, availability, visibility and recurrence. The event's attendee list is the shared
 * state: matchAccount and takeMatchingParticipant remove entries from it, so the matched account's
 * attendee and a matching organizer end up outside the list.
 */
package calendar;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;

import app.calendar.RecurrenceClassifier;
import app.calendar2.CalendarUris;
import app.calendar2.ICalHelper;
import app.model.DeviceCalendar;
import app.model.Batch;
import app.model.Row;
import events.AttendeeStatus;
import events.Availability;
import events.CalendarEvent;
import events.EventAttendee;
import events.EventRepeat;
import events.Frequency;
import events.Visibility;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import net.fortuna.ical4j.data.CalendarBuilder;
import net.fortuna.ical4j.data.ParserException;
import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.ComponentList;
import net.fortuna.ical4j.model.Content;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.PropertyList;
import net.fortuna.ical4j.model.Recur;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.component.VTimeZone;
import net.fortuna.ical4j.model.property.Attendee;
import net.fortuna.ical4j.model.property.Clazz;
import net.fortuna.ical4j.model.property.Description;
import net.fortuna.ical4j.model.property.DtStart;
import net.fortuna.ical4j.model.property.Location;
import net.fortuna.ical4j.model.property.Organizer;
import net.fortuna.ical4j.model.property.RRule;
import net.fortuna.ical4j.model.property.Summary;
import net.fortuna.ical4j.model.property.Transp;

public class CalendarEventParser {

    /**
     * Calendars compared with attendees by name and label. Their order decides which one wins in
     * matchAccount, and the winner's position is the index handed to Batch. The list is kept as
     * given, so later changes to it are seen by the next parse.
     */
    private final List<DeviceCalendar> accounts;

    public CalendarEventParser(List<DeviceCalendar> accounts) {
        this.accounts = accounts;
    }

    /**
     * ParserException for malformed iCalendar text and IOException from reading both pass up
     * through parse unchanged.
     */
    private Calendar buildCalendar(InputStream stream) throws IOException, ParserException {
        return new CalendarBuilder().build(stream);
    }

    /**
     * Moves the organizer out of the attendee list and settles who replies. event.organizer may
     * be null, and then no organizer is matched. If no account matched, the reply participant is a new
     * NotReply attendee. If the reply participant shares the organizer's email, the organizer
     * object takes its place.
     */
    private List<EventAttendee> resolveReplyParticipant(CalendarEvent event) {
        List<EventAttendee> attendees = event.attendees;
        // takeMatchingParticipant hands back either an attendee it removed from the list or the
        // parsed organizer itself, so an organizer who is also listed as an attendee appears only
        // once.
        EventAttendee organizer = event.organizer == null ? null : takeMatchingParticipant(event.organizer, attendees);
        EventAttendee reply = event.replyParticipant;
        if (reply == null) {
            reply = new EventAttendee();
            reply.status = AttendeeStatus.NotReply;
            event.replyParticipant = reply;
        } else if (organizer != null && organizer.email.equals(reply.email)) {
            // Differing names resolve in the reply participant's favour: the organizer's name is
            // cleared and then refilled from the reply. Organizer "A" and reply "B" give "B", and
            // an organizer with no name takes "B". Equal names stay, and a reply with no name
            // leaves the organizer's name as it is.
            if (event.replyParticipant.name != null && organizer.name != null && !organizer.name.equals(event.replyParticipant.name))
                organizer.name = null;
            if (organizer.name == null)
                organizer.name = event.replyParticipant.name;
            // From here replyParticipant and organizer are one object, so the NotReply-to-Accepted
            // change at the end of parse applies to both.
            event.replyParticipant = organizer;
        }
        event.organizer = organizer;
        return attendees;
    }

    /**
     * Checks accounts in list order against attendees in list order, case-insensitively, comparing
     * the account's name and label with each attendee's name and email. The first hit is removed
     * from the attendees, becomes replyParticipant and fixes the index. The inner loop's
     * accountIndex test then skips every later account. With no hit it returns -1 and leaves
     * replyParticipant as it was.
     */
    private int matchAccount(CalendarEvent event) {
        int accountIndex = -1;
        for (int i = 0; i < accounts.size(); i++) {
            DeviceCalendar account = accounts.get(i);
            for (int j = 0; j < event.attendees.size() && accountIndex == -1; j++) {
                EventAttendee participant = event.attendees.get(j);
                if (sameIgnoreCase(account.name, participant.name) || sameIgnoreCase(account.name, participant.email) || sameIgnoreCase(account.label, participant.name) || sameIgnoreCase(account.label, participant.email)) {
                    // Removing by index and then breaking means the shifted list is never read
                    // again in this loop.
                    event.attendees.remove(j);
                    event.replyParticipant = participant;
                    accountIndex = i;
                    break;
                }
            }
        }
        return accountIndex;
    }

    /**
     * A null on either side gives false, so a missing name, label or email never matches.
     */
    private boolean sameIgnoreCase(String a, String b) {
        return a != null && b != null && a.toLowerCase().equals(b.toLowerCase());
    }

    /**
     * Returns null when CalendarUris.emailColumn is null. Otherwise only the Transp.TRANSPARENT
     * constant gives Free, and anything else, including a missing TRANSP, gives Busy.
     */
    private Availability readAvailability(VEvent vEvent) {
        if (CalendarUris.emailColumn == null)
            return null;
        Transp availability = vEvent.getTransparency();
        return availability != null && availability == Transp.TRANSPARENT ? Availability.Free : Availability.Busy;
    }

    /**
     * Returns null when CalendarUris.statusColumn is null. Otherwise the Clazz.PUBLIC and
     * Clazz.PRIVATE constants map to Public and Private, and any other classification or none maps
     * to Default, so on this path the result is never null.
     */
    private Visibility readVisibility(VEvent vEvent) {
        if (CalendarUris.statusColumn == null)
            return null;
        Visibility visibility = null;
        Clazz clazz = vEvent.getClassification();
        if (clazz != null) {
            if (clazz == Clazz.PUBLIC)
                visibility = Visibility.Public;
            else if (clazz == Clazz.PRIVATE)
                visibility = Visibility.Private;
        }
        if (visibility == null)
            visibility = Visibility.Default;
        return visibility;
    }

    /**
     * Requires a DTSTART, whose date is read without a check. Both dates are copied into new Date
     * objects, and without an end date the end equals the start. Only the first VTIMEZONE in the
     * calendar is consulted, and the zone is applied before the all-day flag and observance
     * recurrence are set.
     */
    private void readDates(CalendarEvent event, VEvent vEvent, Calendar calendar) {
        DtStart dtStart = vEvent.getStartDate();
        event.startDate = new Date(dtStart.getDate().getTime());
        if (vEvent.getEndDate() != null) {
            event.endDate = new Date(vEvent.getEndDate().getDate().getTime());
        } else {
            event.endDate = event.startDate;
        }
        VTimeZone vTimeZone = (VTimeZone) calendar.getComponent("VTIMEZONE");
        applyTimeZone(event, vTimeZone);
        // A VALUE=DATE parameter on DTSTART marks the event all-day.
        event.allDay = dtStart.getParameter("VALUE") != null && "DATE".equals(dtStart.getParameter("VALUE").getValue());
        // Without a VTIMEZONE, event.repeat is left untouched here; parse sets it afterwards in
        // either case.
        if (vTimeZone != null)
            applyObservanceRecurrence(event, vTimeZone);
    }

    /**
     * Takes the recurrence of the first observance that has an RRULE. parse then replaces it with
     * the event's own RRULE, or OneTime when the event has none.
     */
    private void applyObservanceRecurrence(CalendarEvent event, VTimeZone vTimeZone) {
        ComponentList list = vTimeZone.getObservances();
        // A VTIMEZONE with no observance list leaves event.repeat as it was.
        if (list == null)
            return;
        for (int i = 0; i < list.size(); i++) {
            Component component = (Component) list.get(i);
            RRule rRule = (RRule) component.getProperty("RRULE");
            if (rRule != null) {
                event.repeat = readRecurrence(event, component);
                break;
            }
        }
    }

    /**
     * Keeps TimeZone.getDefault() when there is no VTIMEZONE or its offset equals the device's raw
     * offset. Otherwise the TZID's zone is used if it is in ICalHelper's list and its raw offset
     * matches. Failing that, a zone is sought by offset in minutes, and if none is found the miss
     * is logged and the default is kept. Example: device offset 0 and VTIMEZONE offset 3600000
     * with an unknown TZID lead to findTimeZone(allZones, 60).
     */
    private void applyTimeZone(CalendarEvent event, VTimeZone vTimeZone) {
        TimeZone defaultZone = TimeZone.getDefault();
        List<Row> allZones = ICalHelper.getTimeZones();
        TimeZone pickedZone = null;
        if (vTimeZone != null) {
            // TimeZone.getTimeZone returns GMT for an id it does not recognise, so the list lookup
            // and offset check below decide whether this zone is kept.
            TimeZone calendarZone = TimeZone.getTimeZone(vTimeZone.getTimeZoneId().getValue());
            int eventOffset = ICalHelper.getZoneOffset(vTimeZone);
            // Compared with getRawOffset, so the offset is in milliseconds. A match with the
            // device skips all lookup, even if the TZID names a different zone.
            if (eventOffset != defaultZone.getRawOffset()) {
                int index = ICalHelper.indexOfTimeZone(calendarZone, allZones);
                if (index != -1 && calendarZone.getRawOffset() == eventOffset)
                    pickedZone = calendarZone;
                // Unknown or mismatching zone id: look a zone up by its offset in minutes
                if (pickedZone == null) {
                    pickedZone = ICalHelper.findTimeZone(allZones, eventOffset / 60000);
                    if (pickedZone == null) {
                        pickedZone = null;
                        Track.me("Diagnostic", "Unknown zone: %s", vTimeZone);
                    }
                }
            }
        }
        // timeZones is set to the full list whatever zone was picked.
        event.timeZone = pickedZone != null ? pickedZone : defaultZone;
        event.timeZones = allZones;
    }

    /**
     * Serves both the VEVENT itself and time zone observances, returning a new EventRepeat each
     * call. When an RRULE with a recur is present, the recur is stored and RecurrenceClassifier,
     * built on the event, picks the frequency. OneTime is set whenever repeat.recur is still null
     * afterwards.
     */
    private EventRepeat readRecurrence(CalendarEvent event, Component component) {
        EventRepeat repeat = new EventRepeat();
        RRule rRule = (RRule) component.getProperty("RRULE");
        if (rRule != null) {
            Recur recur = rRule.getRecur();
            if (recur != null) {
                repeat.recur = recur;
                repeat.frequency = new RecurrenceClassifier(event).classify(recur);
            }
        }
        if (repeat.recur == null)
            repeat.frequency = Frequency.OneTime;
        return repeat;
    }

    /**
     * Attendees are read first because resolveReplyStatus searches them for the organizer's email.
     */
    private void readOrganizer(CalendarEvent event, VEvent vEvent) {
        event.attendees = readAttendees(vEvent);
        event.organizer = readOrganizerParticipant(vEvent);
        if (event.organizer != null && event.organizer.status == AttendeeStatus.NotReply)
            resolveReplyStatus(event);
    }

    /**
     * Copies the status of the first attendee whose email equals the organizer's, compared with
     * case. With no such attendee the status stays NotReply. The organizer's email must not be
     * null.
     */
    private void resolveReplyStatus(CalendarEvent event) {
        String organizerEmail = event.organizer.email;
        for (EventAttendee attendee : event.attendees) {
            if (organizerEmail.equals(attendee.email)) {
                event.organizer.status = attendee.status;
                return;
            }
        }
        event.organizer.status = AttendeeStatus.NotReply;
    }

    /**
     * toParticipant sets no status for an ORGANIZER, so the status here is EventAttendee's
     * default; when that is NotReply, ICalHelper.statusOf(vEvent) supplies one. Returns null when
     * the VEVENT has no ORGANIZER.
     */
    private EventAttendee readOrganizerParticipant(VEvent vEvent) {
        Organizer organizer = vEvent.getOrganizer();
        if (organizer == null)
            return null;
        EventAttendee participant = toParticipant(organizer);
        if (participant.status == AttendeeStatus.NotReply)
            participant.status = ICalHelper.statusOf(vEvent);
        return participant;
    }

    /**
     * One participant per ATTENDEE, in document order; with none the result is an empty list,
     * never null.
     */
    private List<EventAttendee> readAttendees(VEvent vEvent) {
        List<EventAttendee> participants = AndroidUtils.newArrayList();
        PropertyList attendees = vEvent.getProperties("ATTENDEE");
        if (attendees == null)
            return participants;
        for (int i = 0; i < attendees.size(); i++)
            participants.add(toParticipant((Attendee) attendees.get(i)));
        return participants;
    }

    /**
     * Accepts only Attendee or Organizer, and any other property fails the cast. The email is the
     * scheme-specific part of the CAL-ADDRESS URI, so a mailto: address loses its mailto: prefix.
     * A CN equal to the email is dropped, leaving name null.
     */
    private EventAttendee toParticipant(Property property) {
        EventAttendee participant = new EventAttendee();
        Content cn = property.getParameter("CN");
        if (cn != null)
            participant.name = cn.getValue();
        if (property instanceof Attendee) {
            Attendee attendee = (Attendee) property;
            participant.status = ICalHelper.partStatOf(attendee);
            participant.email = attendee.getCalAddress().getSchemeSpecificPart();
        } else {
            Organizer organizer = (Organizer) property;
            participant.email = organizer.getCalAddress().getSchemeSpecificPart();
        }
        if (participant.name != null && participant.name.equals(participant.email))
            participant.name = null;
        return participant;
    }

    /**
     * Title, description and location each become null when their property is missing or empty as
     * AndroidUtils.isEmptyString judges it.
     */
    private void readTextFields(CalendarEvent event, VEvent vEvent) {
        event.title = readSummary(vEvent.getSummary());
        event.description = readDescription(vEvent.getDescription());
        event.location = readLocation(vEvent.getLocation());
    }

    private String readSummary(Summary summary) {
        return summary == null ? null : nullIfBlank(summary.getValue());
    }

    private String readDescription(Description description) {
        return description == null ? null : nullIfBlank(description.getValue());
    }

    private String readLocation(Location location) {
        return location == null ? null : nullIfBlank(location.getValue());
    }

    private String nullIfBlank(String value) {
        return AndroidUtils.isEmptyString(value) ? null : value;
    }

    /**
     * Uses exact, case-sensitive comparison, unlike matchAccount. An attendee matches when its
     * name or email equals the organizer's email or, if the organizer has a name, equals that
     * name. The first match in list order is removed and returned. With none, the organizer itself
     * comes back and the list is untouched. organizer.email must be non-null.
     */
    private EventAttendee takeMatchingParticipant(EventAttendee organizer, List<EventAttendee> attendees) {
        EventAttendee result = null;
        for (int i = 0; i < attendees.size(); i++) {
            EventAttendee attendee = attendees.get(i);
            if (organizer.email.equals(attendee.name) || organizer.email.equals(attendee.email))
                result = attendee;
            if (result == null && organizer.name != null && (organizer.name.equals(attendee.name) || organizer.name.equals(attendee.email)))
                result = attendee;
            if (result != null) {
                attendees.remove(i);
                return result;
            }
        }
        return organizer;
    }

    /**
     * Step order matters. Attendees and organizer are read before matchAccount removes the matched
     * account's attendee, and resolveReplyParticipant runs after that. The event's own RRULE sets
     * repeat, over any that readDates took from a time zone observance.
     */
    public Batch parse(InputStream stream) throws IOException, ParserException {
        Calendar calendar = buildCalendar(stream);
        CalendarEvent event = new CalendarEvent();
        // Any VEVENT after the first is ignored, and a calendar without one makes get(0) throw.
        VEvent vEvent = (VEvent) calendar.getComponents("VEVENT").get(0);
        readTextFields(event, vEvent);
        readOrganizer(event, vEvent);
        int accountIndex = matchAccount(event);
        event.attendees = resolveReplyParticipant(event);
        readDates(event, vEvent, calendar);
        event.availability = readAvailability(vEvent);
        event.visibility = readVisibility(vEvent);
        // accessLevel gets the same value as visibility, null included.
        event.accessLevel = event.visibility;
        // Runs after readDates, so the event given to RecurrenceClassifier already has its dates
        // and zone.
        event.repeat = readRecurrence(event, vEvent);
        EventAttendee reply = event.replyParticipant;
        // replyParticipant is non-null here because resolveReplyParticipant fills it. A NotReply
        // status, including that of the placeholder it creates, becomes Accepted.
        if (reply.status == AttendeeStatus.NotReply)
            reply.status = AttendeeStatus.Accepted;
        // accountIndex is -1 when matchAccount found no account.
        return new Batch(accounts, event, accountIndex);
    }

    /**
     * The stream is closed in finally, after parse returns or throws.
     */
    public Batch parseFile(String path) throws IOException, ParserException {
        InputStream stream = new FileInputStream(path);
        try {
            return parse(stream);
        } finally {
            stream.close();
        }
    }

}
