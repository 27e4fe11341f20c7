package com.jalnetor.ical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.providers.calendar.CalendarProvider;
import com.elmelia.attachmentcomponent.AttachmentOpener;
import com.elmelia.library.R;
import com.elmelia.models.Attachment2;
import com.jalnetor.activity.MyActivity;
import com.jalnetor.ical.activity.EventViewActivity;
import com.jalnetor.ical.adapter.EnumSpinnerAdapter;
import com.jalnetor.ical.adapter.RecurrenceSpinnerAdapter;
import com.jalnetor.ical.utils.ObjectExchanger;

import app.calendar2.CalendarReader;
import app.model.Batch;
import calendar.CalendarEventParser;
import events.AttendeeStatus;
import events.Frequency;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Calendar invitations as the started program handles them: an ICS attachment opened from a
 * message, the event form, saving into the calendar provider, replies and broken files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class InvitationTest {
	private static final String ME = "me@example.com";
	private static final long START = 1800007200000L; // 2027-01-15T10:00:00Z, a Friday
	private static final String HEAD = "BEGIN:VCALENDAR\r\nPRODID:-//t//t//EN\r\nVERSION:2.0\r\n";
	private static final String INVITE = HEAD + "METHOD:REQUEST\r\nBEGIN:VEVENT\r\nUID:1@t\r\nDTSTAMP:20270101T000000Z\r\n"
			+ "DTSTART:20270115T100000Z\r\nDTEND:20270115T110000Z\r\nSUMMARY:Team meeting\r\nLOCATION:Room 1\r\n"
			+ "DESCRIPTION:Weekly sync\r\nSTATUS:CONFIRMED\r\nRRULE:FREQ=WEEKLY;BYDAY=FR\r\nORGANIZER;CN=Me:mailto:" + ME + "\r\n"
			+ "ATTENDEE;CN=Me;PARTSTAT=ACCEPTED:mailto:" + ME + "\r\nATTENDEE;CN=Bob;PARTSTAT=NEEDS-ACTION:mailto:bob@example.com\r\n"
			+ "ATTENDEE;PARTSTAT=TENTATIVE:mailto:carol@example.com\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n";

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
		ContentValues calendar = new ContentValues();
		calendar.put("account_name", ME);
		calendar.put("calendar_displayName", "Work");
		calendar.put("ownerAccount", ME);
		app.getContentResolver().insert(uri("calendars"), calendar);
	}

	@Test
	public void invitationAttachmentOpensInTheCalendar() throws Exception {
		MyActivity message = Robolectric.buildActivity(MyActivity.class).setup().get();
		Attachment2 attachment = new Attachment2();
		attachment.fileName = "invite.ics";
		attachment.contentType = "text/calendar";
		attachment.contentUri = write(INVITE).getPath();
		new AttachmentOpener(message, message).openAttachment(attachment);

		Intent view = shadowOf(message).getNextStartedActivity();
		assertEquals(EventViewActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
		EventViewActivity screen = Robolectric.buildActivity(EventViewActivity.class, view).setup().get();
		Intent insert = awaitStarted(screen);
		assertTrue(screen.isFinishing());
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals("content://com.android.calendar/events", insert.getDataString());
		Bundle event = insert.getExtras();
		assertEquals("Team meeting", event.get("title"));
		assertEquals("Room 1", event.get("eventLocation"));
		assertEquals("Weekly sync", event.get("description"));
		assertEquals(START, ((Number) event.get("dtstart")).longValue());
		assertEquals("P3600S", event.get("duration"));
		assertEquals("FREQ=WEEKLY;BYDAY=FR", event.get("rrule"));
		assertEquals("1", event.get("selfAttendeeStatus"));
	}

	@Test
	public void doneOnTheInvitationFormInsertsEventWithGuests() throws Exception {
		EventViewActivity form = openForm(INVITE);
		assertEquals("Team meeting", text(form, R.id.event_sum));
		assertEquals("Room 1", text(form, R.id.event_loc));
		assertEquals("Weekly sync", text(form, R.id.event_desc));
		assertEquals("me", text(form, R.id.event_organizer));
		assertEquals(Frequency.Weekly, ((RecurrenceSpinnerAdapter) spinner(form, R.id.event_repeat).getAdapter()).getSelected());
		assertEquals(AttendeeStatus.Accepted, ((EnumSpinnerAdapter) spinner(form, R.id.event_mystatus).getAdapter()).getSelected());
		assertEquals(List.of("Bob", "bob@example.com", "carol@example.com"), labels(form.findViewById(R.id.event_guests)));

		form.findViewById(R.id.event_done).performClick();

		List<ContentValues> events = rows("events");
		assertEquals(1, events.size());
		ContentValues event = events.get(0);
		assertEquals("Team meeting", event.getAsString("title"));
		assertEquals(START, (long) event.getAsLong("dtstart"));
		assertEquals("P3600S", event.getAsString("duration"));
		assertEquals("FREQ=WEEKLY;WKST=MO", event.getAsString("rrule"));
		assertEquals(1, (int) event.getAsInteger("selfAttendeeStatus"));
		assertEquals(List.of("bob@example.com 3", "carol@example.com 4"), attendees());
		assertTrue(form.isFinishing());
		assertEquals("content://com.android.calendar/time/" + START, shadowOf(form).getNextStartedActivity().getDataString());
	}

	@Test
	public void replyKeepsTheAttendeesAnswersAndTheOwnStatus() throws Exception {
		String reply = INVITE.replace("METHOD:REQUEST", "METHOD:REPLY").replace("STATUS:CONFIRMED\r\n", "")
				.replace("CN=Me;PARTSTAT=ACCEPTED", "CN=Me;PARTSTAT=TENTATIVE").replace("PARTSTAT=NEEDS-ACTION", "PARTSTAT=DECLINED");
		EventViewActivity form = openForm(reply);
		assertEquals(AttendeeStatus.Tentative, ((EnumSpinnerAdapter) spinner(form, R.id.event_mystatus).getAdapter()).getSelected());

		form.findViewById(R.id.event_done).performClick();

		assertEquals(4, (int) rows("events").get(0).getAsInteger("selfAttendeeStatus"));
		assertEquals(List.of("bob@example.com 2", "carol@example.com 4"), attendees());
	}

	@Test
	public void calendarFileThatCannotBeUsedShowsTheError() throws Exception {
		EventViewActivity screen = view(write("this is not a calendar"));
		assertEquals("This is not a valid calendar (ICS) file", awaitToast());
		assertTrue(screen.isFinishing());
		assertTrue(rows("events").isEmpty());

		// With no calendar on the device there is nowhere to add the event.
		app.getContentResolver().delete(uri("calendars"), null, null);
		ShadowToast.reset();
		screen = view(write(INVITE));
		assertEquals("No calendar was found on this device", awaitToast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void recurrenceRulesMapToTheFormsChoices() throws Exception {
		String[][] cases = {
				{ "", "OneTime" },
				{ "RRULE:FREQ=DAILY\r\n", "Daily" },
				{ "RRULE:FREQ=WEEKLY;BYDAY=MO,TU,WE,TH,FR\r\n", "WeeklyMonFri" },
				{ "RRULE:FREQ=MONTHLY;BYMONTHDAY=15\r\n", "Monthly" },
				{ "RRULE:FREQ=MONTHLY;BYMONTHDAY=16\r\n", "Specific" },
				{ "RRULE:FREQ=MONTHLY;BYDAY=3FR\r\n", "MonthlyDayWeek" },
				{ "RRULE:FREQ=YEARLY\r\n", "Yearly" },
				{ "RRULE:FREQ=DAILY;COUNT=5\r\n", "Specific" } };
		for (String[] c : cases) {
			Batch batch = parse(INVITE.replace("RRULE:FREQ=WEEKLY;BYDAY=FR\r\n", c[0]));
			assertEquals(c[0], Frequency.valueOf(c[1]), batch.account.repeat.frequency);
		}

		// A rule the form has no choice for is kept as the invitation gives it; a one-time event
		// keeps its end.
		openForm(INVITE.replace("FREQ=WEEKLY;BYDAY=FR", "FREQ=DAILY;COUNT=5")).findViewById(R.id.event_done).performClick();
		openForm(INVITE.replace("RRULE:FREQ=WEEKLY;BYDAY=FR\r\n", "")).findViewById(R.id.event_done).performClick();
		List<ContentValues> events = rows("events");
		assertEquals("FREQ=DAILY;COUNT=5", events.get(0).getAsString("rrule"));
		assertEquals("P3600S", events.get(0).getAsString("duration"));
		assertNull(events.get(1).getAsString("rrule"));
		assertEquals(START + 3600000L, (long) events.get(1).getAsLong("dtend"));
	}

	private static Uri uri(String table) {
		return Uri.parse("content://com.android.calendar/" + table);
	}

	private static File write(String content) throws Exception {
		File file = File.createTempFile("invite", ".ics");
		try (FileWriter w = new FileWriter(file)) {
			w.write(content);
		}
		return file;
	}

	private static Batch parse(String ics) throws Exception {
		return new CalendarEventParser(CalendarReader.getCalendars()).parse(new ByteArrayInputStream(ics.getBytes("UTF-8")));
	}

	/**
	 * The event form as CalendarFileOpener shows it where the system has no insert screen.
	 */
	private EventViewActivity openForm(String ics) throws Exception {
		Intent intent = new Intent(app, EventViewActivity.class);
		ObjectExchanger.getInstance().store(intent, parse(ics));
		return Robolectric.buildActivity(EventViewActivity.class, intent).setup().get();
	}

	private static EventViewActivity view(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "text/calendar");
		return Robolectric.buildActivity(EventViewActivity.class, intent).setup().get();
	}

	private static Intent awaitStarted(Activity activity) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		throw new AssertionError(activity.getClass().getName() + " started nothing");
	}

	private static String awaitToast() throws InterruptedException {
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static Spinner spinner(Activity activity, int id) {
		return activity.findViewById(id);
	}

	private static List<String> labels(ViewGroup guests) {
		List<String> r = new ArrayList<String>();
		for (int i = 0; i < guests.getChildCount(); i++) {
			View child = guests.getChildAt(i);
			if (child instanceof CheckBox) {
				assertTrue(((CheckBox) child).isChecked());
			} else if (child instanceof TextView) {
				r.add(((TextView) child).getText().toString());
			}
		}
		return r;
	}

	private List<ContentValues> rows(String table) {
		List<ContentValues> r = new ArrayList<ContentValues>();
		try (Cursor c = app.getContentResolver().query(uri(table), null, null, null, "_id")) {
			while (c.moveToNext()) {
				ContentValues v = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(c, v);
				r.add(v);
			}
		}
		return r;
	}

	private List<String> attendees() {
		List<String> r = new ArrayList<String>();
		for (ContentValues a : rows("attendees")) {
			r.add(a.getAsString("attendeeEmail") + " " + a.getAsString("attendeeStatus"));
		}
		return r;
	}
}
