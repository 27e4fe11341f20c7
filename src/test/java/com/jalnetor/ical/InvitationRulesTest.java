package com.jalnetor.ical;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.tapScrolled;
import static com.elmelia.activity.messageslist.NavDrawerTest.tap;
import static com.jalnetor.ical.InvitationTest.INVITE;
import static com.jalnetor.ical.InvitationTest.START;
import static com.jalnetor.ical.InvitationTest.addCalendar;
import static com.jalnetor.ical.InvitationTest.form;
import static com.jalnetor.ical.InvitationTest.parse;
import static com.jalnetor.ical.InvitationTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.elmelia.activity.messageslist.RowSwipeTest;
import com.elmelia.library.R;
import com.jalnetor.ical.activity.EventViewActivity;
import com.jalnetor.ical.adapter.RecurrenceSpinnerAdapter;

import app.model.Batch;
import events.Frequency;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The event form's rules: how an invitation's recurrence rule reaches its choices and the saved
 * event, and what an invitation from someone else offers. Apart from InvitationTest, whose
 * account must be the first this process sets up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class InvitationRulesTest {

	@Before
	public void setUp() {
		addCalendar();
	}

	@Test
	public void recurrenceRulesMapToTheFormsChoices() throws Exception {
		String[][] cases = {
				{ "", "OneTime" },
				{ "RRULE:FREQ=DAILY\r\n", "Daily" },
				{ "RRULE:FREQ=WEEKLY;BYDAY=MO,TU,WE,TH,FR\r\n", "WeeklyMonFri" },
				{ "RRULE:FREQ=WEEKLY;WKST=MO\r\n", "Weekly" },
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
		tap(form(parse(INVITE.replace("FREQ=WEEKLY;BYDAY=FR", "FREQ=DAILY;COUNT=5"))).findViewById(R.id.event_done));
		tap(form(parse(INVITE.replace("RRULE:FREQ=WEEKLY;BYDAY=FR\r\n", ""))).findViewById(R.id.event_done));
		List<ContentValues> events = rows("events");
		assertEquals("FREQ=DAILY;COUNT=5", events.get(0).getAsString("rrule"));
		assertEquals("P3600S", events.get(0).getAsString("duration"));
		assertNull(events.get(1).getAsString("rrule"));
		assertEquals(START + 3600000L, (long) events.get(1).getAsLong("dtend"));
	}

	/**
	 * The yearly daylight-saving rules of an invitation's time zone are no recurrence of its event:
	 * a one-time event stays one-time and is added with its end, and a weekly one stays weekly.
	 */
	@Test
	public void timeZoneDaylightRulesDoNotRepeatTheEvent() throws Exception {
		String zone = "BEGIN:VTIMEZONE\r\nTZID:W. Europe Standard Time\r\nBEGIN:STANDARD\r\nDTSTART:16010101T030000\r\n"
				+ "TZOFFSETFROM:+0200\r\nTZOFFSETTO:+0100\r\nRRULE:FREQ=YEARLY;INTERVAL=1;BYDAY=-1SU;BYMONTH=10\r\nEND:STANDARD\r\n"
				+ "BEGIN:DAYLIGHT\r\nDTSTART:16010101T020000\r\nTZOFFSETFROM:+0100\r\nTZOFFSETTO:+0200\r\n"
				+ "RRULE:FREQ=YEARLY;INTERVAL=1;BYDAY=-1SU;BYMONTH=3\r\nEND:DAYLIGHT\r\nEND:VTIMEZONE\r\nBEGIN:VEVENT";
		String invite = INVITE.replace("BEGIN:VEVENT", zone);
		assertEquals(Frequency.Weekly, parse(invite).account.repeat.frequency);

		EventViewActivity form = form(parse(invite.replace("RRULE:FREQ=WEEKLY;BYDAY=FR\r\n", "")));
		assertEquals(Frequency.OneTime, ((RecurrenceSpinnerAdapter) ((Spinner) form.findViewById(R.id.event_repeat)).getAdapter()).getSelected());
		tap(form.findViewById(R.id.event_done));
		ContentValues event = rows("events").get(0);
		assertNull(event.getAsString("rrule"));
		assertEquals(START + 3600000L, (long) event.getAsLong("dtend"));
	}

	/**
	 * Guests and the own answer are the organizer's to choose: an invitation from someone else
	 * shows its organizer, hides both, and adds the event alone.
	 */
	@Test
	public void invitationFromSomeoneElseAddsTheEventWithoutGuests() throws Exception {
		EventViewActivity form = form(parse(INVITE.replace("ORGANIZER;CN=Me:mailto:" + EMAIL, "ORGANIZER;CN=Bob:mailto:bob@example.com")));
		assertEquals("Bob", ((TextView) form.findViewById(R.id.event_organizer)).getText().toString());
		assertEquals(View.GONE, form.findViewById(R.id.event_guests).getVisibility());
		assertEquals(View.GONE, form.findViewById(R.id.event_mystatus).getVisibility());

		tap(form.findViewById(R.id.event_done));

		assertEquals("Team meeting", rows("events").get(0).getAsString("title"));
		assertNull(rows("events").get(0).getAsInteger("selfAttendeeStatus"));
		assertTrue(rows("attendees").isEmpty());
	}

	/**
	 * An invitation without an organizer, whose start is typed DATE-TIME, opens as a timed event
	 * and is added.
	 */
	@Test
	public void invitationWithoutOrganizerAndTypedStartIsATimedEvent() throws Exception {
		EventViewActivity form = form(parse(INVITE.replace("ORGANIZER;CN=Me:mailto:" + EMAIL + "\r\n", "").replace("DTSTART:", "DTSTART;VALUE=DATE-TIME:")));
		assertFalse(((CheckBox) form.findViewById(R.id.event_wholeday)).isChecked());

		tap(form.findViewById(R.id.event_done));

		assertEquals(START, (long) rows("events").get(0).getAsLong("dtstart"));
	}

	/**
	 * "Every month on the same weekday" counts the start's weekday in its month: Monday 2 August
	 * 2027 (the month begins on a Sunday) is the first Monday, Friday 31 December 2027 the last
	 * Friday.
	 */
	@Test
	public void monthlyOnTheSameWeekdayCountsTheWeekdayInItsMonth() throws Exception {
		EventViewActivity form = form(parse(INVITE.replace("20270115T", "20270802T").replace("FREQ=WEEKLY;BYDAY=FR", "FREQ=MONTHLY;BYDAY=1MO")));
		Spinner repeat = form.findViewById(R.id.event_repeat);
		assertEquals(Frequency.MonthlyDayWeek, ((RecurrenceSpinnerAdapter) repeat.getAdapter()).getSelected());

		form = form(parse(INVITE.replace("20270115T", "20271231T").replace("RRULE:FREQ=WEEKLY;BYDAY=FR\r\n", "")));
		repeat = form.findViewById(R.id.event_repeat);
		tapScrolled(repeat);
		tap(RowSwipeTest.labelled(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Every month on the same weekday"));
		tap(form.findViewById(R.id.event_done));
		assertEquals("FREQ=MONTHLY;WKST=MO;BYDAY=-1FR", rows("events").get(0).getAsString("rrule"));
	}

	/**
	 * "Every month" repeats on the day of the start the form holds, not the invitation's.
	 */
	@Test
	public void everyMonthRepeatsOnTheStartDaySetInTheForm() throws Exception {
		EventViewActivity form = form(parse(INVITE.replace("RRULE:FREQ=WEEKLY;BYDAY=FR\r\n", "")));
		tap(form.findViewById(R.id.event_from_date));
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(2027, 0, 20);
		tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		tapScrolled(form.findViewById(R.id.event_repeat));
		tap(RowSwipeTest.labelled(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Every month"));
		tap(form.findViewById(R.id.event_done));
		assertEquals("FREQ=MONTHLY;WKST=MO;BYMONTHDAY=20", rows("events").get(0).getAsString("rrule"));
	}

	/**
	 * A start time set past the end moves the end 30 minutes after it, into the next day when the
	 * start is late in the evening.
	 */
	@Test
	public void startTimeSetPastTheEndMovesTheEndAfterIt() throws Exception {
		EventViewActivity form = form(parse(INVITE.replace("RRULE:FREQ=WEEKLY;BYDAY=FR\r\n", "")));
		tap(form.findViewById(R.id.event_from_time));
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(23, 45);
		tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		tap(form.findViewById(R.id.event_done));

		ContentValues event = rows("events").get(0);
		assertEquals(START + 825 * 60000L, (long) event.getAsLong("dtstart"));
		assertEquals(START + 855 * 60000L, (long) event.getAsLong("dtend"));
	}
}
