package com.jalnetor.ical;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageactivity.ReadMessageTest.awaitBody;
import static com.elmelia.activity.messageslist.InboxSyncTest.addImapAccount;
import static com.elmelia.activity.messageslist.InboxSyncTest.openInbox;
import static com.elmelia.activity.messageslist.InboxSyncTest.openMessage;
import static com.elmelia.activity.messageslist.InboxSyncTest.row;
import static com.elmelia.activity.messageslist.NavDrawerTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Environment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.providers.calendar.CalendarProvider;
import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.attachmentcomponent.SaveToFolderTest;
import com.elmelia.library.R;
import com.icegreen.greenmail.util.GreenMailUtil;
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
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.activation.DataHandler;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Calendar invitations as a user meets them: an ICS attachment of a message received on an IMAP
 * account, tapped on the message screen; the event form, saving into the calendar provider,
 * replies and broken files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class InvitationTest {
	static final long START = 1800007200000L; // 2027-01-15T10:00:00Z, a Friday
	private static final String HEAD = "BEGIN:VCALENDAR\r\nPRODID:-//t//t//EN\r\nVERSION:2.0\r\n";
	static final String INVITE = HEAD + "METHOD:REQUEST\r\nBEGIN:VEVENT\r\nUID:1@t\r\nDTSTAMP:20270101T000000Z\r\n"
			+ "DTSTART:20270115T100000Z\r\nDTEND:20270115T110000Z\r\nSUMMARY:Team meeting\r\nLOCATION:Room 1\r\n"
			+ "DESCRIPTION:Weekly sync\r\nSTATUS:CONFIRMED\r\nRRULE:FREQ=WEEKLY;BYDAY=FR\r\nORGANIZER;CN=Me:mailto:" + EMAIL + "\r\n"
			+ "ATTENDEE;CN=Me;PARTSTAT=ACCEPTED:mailto:" + EMAIL + "\r\nATTENDEE;CN=Bob;PARTSTAT=NEEDS-ACTION:mailto:bob@example.com\r\n"
			+ "ATTENDEE;PARTSTAT=TENTATIVE:mailto:carol@example.com\r\nBEGIN:VALARM\r\nTRIGGER:-PT15M\r\nACTION:DISPLAY\r\n"
			+ "DESCRIPTION:Reminder\r\nEND:VALARM\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n";

	@Rule
	public final MailServer mail = new MailServer();

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		addCalendar();
	}

	/**
	 * The device's calendar holding one calendar of the account's owner.
	 */
	static void addCalendar() {
		Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
		ContentValues calendar = new ContentValues();
		calendar.put("account_name", EMAIL);
		calendar.put("calendar_displayName", "Work");
		calendar.put("ownerAccount", EMAIL);
		RuntimeEnvironment.getApplication().getContentResolver().insert(uri("calendars"), calendar);
	}

	/**
	 * Three messages arrive: an invitation, an attendee's reply to it and a broken file. Each
	 * attachment is tapped on the message screen. A fourth holds a calendar part without a file
	 * name, which is listed and saved.
	 */
	@Test
	public void receivedInvitationOpensInTheCalendarItsFormAddsItAndAReplyShowsTheAnswers() throws Exception {
		String reply = INVITE.replace("METHOD:REQUEST", "METHOD:REPLY").replace("STATUS:CONFIRMED\r\n", "")
				.replace("CN=Me;PARTSTAT=ACCEPTED", "CN=Me;PARTSTAT=TENTATIVE").replace("PARTSTAT=NEEDS-ACTION", "PARTSTAT=DECLINED");
		// A calendar part without a file name, beside the message's text.
		MimeMessage agm = GreenMailUtil.createTextEmail(EMAIL, "bob@example.org", "Boat club AGM", "", mail.server.getSmtp().getServerSetup());
		MimeBodyPart text = new MimeBodyPart();
		text.setText("About Boat club AGM.");
		MimeBodyPart ics = new MimeBodyPart();
		ics.setDataHandler(new DataHandler(new ByteArrayDataSource(INVITE, "text/calendar; charset=UTF-8")));
		agm.setContent(new MimeMultipart(text, ics));
		GreenMailUtil.sendMimeMessage(agm);
		MessagesHostActivity host = inbox(INVITE, reply, "this is not a calendar");

		// SDK 21 and later: the system calendar's insert screen gets the event.
		Intent view = tapAttachment(host, "Invitation 1");
		assertEquals(EventViewActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
		EventViewActivity screen = Robolectric.buildActivity(EventViewActivity.class, view).setup().get();
		Intent insert = awaitStarted(screen);
		assertTrue(screen.isFinishing());
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals("content://com.android.calendar/events", insert.getDataString());
		Bundle extras = insert.getExtras();
		assertEquals("Team meeting", extras.get("title"));
		assertEquals("Room 1", extras.get("eventLocation"));
		assertEquals("Weekly sync", extras.get("description"));
		assertEquals(START, ((Number) extras.get("dtstart")).longValue());
		assertEquals("P3600S", extras.get("duration"));
		assertEquals("FREQ=WEEKLY;BYDAY=FR", extras.get("rrule"));
		assertEquals("1", extras.get("selfAttendeeStatus"));

		// The same file shared from another app (a file manager's Share): the chooser offers the
		// calendar screen, which hands the event to the system calendar likewise.
		File shared = new File(Environment.getExternalStorageDirectory(), "invite.ics");
		Files.write(shared.toPath(), INVITE.getBytes("UTF-8"));
		Intent share = new Intent(Intent.ACTION_SEND).setType("text/calendar").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));
		List<String> offered = new ArrayList<>();
		for (ResolveInfo info : app.getPackageManager().queryIntentActivities(share, 0)) {
			offered.add(info.activityInfo.name);
		}
		assertTrue(offered.toString(), offered.contains(EventViewActivity.class.getName()));
		EventViewActivity fromShare = Robolectric.buildActivity(EventViewActivity.class, share).setup().get();
		Intent shareInsert = awaitStarted(fromShare);
		assertEquals(Intent.ACTION_INSERT, shareInsert.getAction());
		assertEquals("Team meeting", shareInsert.getExtras().get("title"));

		// The program's own form (its pre-21 branch): Done adds the event with the checked guests.
		EventViewActivity form = form(view);
		assertEquals("Team meeting", text(form, R.id.event_sum));
		assertEquals("Room 1", text(form, R.id.event_loc));
		assertEquals("Weekly sync", text(form, R.id.event_desc));
		assertEquals("me", text(form, R.id.event_organizer));
		assertEquals(Frequency.Weekly, ((RecurrenceSpinnerAdapter) spinner(form, R.id.event_repeat).getAdapter()).getSelected());
		assertEquals(AttendeeStatus.Accepted, ((EnumSpinnerAdapter) spinner(form, R.id.event_mystatus).getAdapter()).getSelected());
		assertEquals(List.of("Bob", "bob@example.com", "carol@example.com"), labels(form.findViewById(R.id.event_guests)));
		tap(form.findViewById(R.id.event_done));
		ContentValues event = rows("events").get(0);
		assertEquals("Team meeting", event.getAsString("title"));
		assertEquals(START, (long) event.getAsLong("dtstart"));
		assertEquals("P3600S", event.getAsString("duration"));
		assertEquals("FREQ=WEEKLY;WKST=MO", event.getAsString("rrule"));
		assertEquals(1, (int) event.getAsInteger("selfAttendeeStatus"));
		assertEquals(List.of("bob@example.com 3", "carol@example.com 4"), attendees(event));
		assertTrue(form.isFinishing());
		assertEquals("content://com.android.calendar/time/" + START, shadowOf(form).getNextStartedActivity().getDataString());

		// The reply: the attendees' answers and the own status.
		form = form(tapAttachment(host, "Invitation 2"));
		assertEquals(AttendeeStatus.Tentative, ((EnumSpinnerAdapter) spinner(form, R.id.event_mystatus).getAdapter()).getSelected());
		tap(form.findViewById(R.id.event_done));
		event = rows("events").get(1);
		assertEquals(4, (int) event.getAsInteger("selfAttendeeStatus"));
		assertEquals(List.of("bob@example.com 2", "carol@example.com 4"), attendees(event));

		// A file that is no calendar, then a good one on a device without a calendar.
		screen = Robolectric.buildActivity(EventViewActivity.class, tapAttachment(host, "Invitation 3")).setup().get();
		assertEquals("This is not a valid calendar (ICS) file", awaitToast());
		assertTrue(screen.isFinishing());
		assertEquals(2, rows("events").size());
		app.getContentResolver().delete(uri("calendars"), null, null);
		ShadowToast.reset();
		screen = Robolectric.buildActivity(EventViewActivity.class, view).setup().get();
		assertEquals("No calendar was found on this device", awaitToast());
		assertTrue(screen.isFinishing());

		// The nameless part is listed under the subject with its type's extension and saves under that name.
		openMessage(host.findViewById(android.R.id.list), "Boat club AGM");
		awaitBody(host, "About Boat club AGM.");
		View panel = find(host.getWindow().getDecorView(), "1 attachment");
		await(panel::isShown);
		Dialog before = ShadowDialog.getLatestDialog();
		tap(panel);
		await(() -> ShadowDialog.getLatestDialog() != before && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Boat club AGM.ics") != null);
		Dialog files = ShadowDialog.getLatestDialog();
		menu(files, Strings.getSaveLabel());
		menu(files, Strings.getOkLabel());
		await(() -> String.valueOf(SaveToFolderTest.downloaded("Boat club AGM.ics")).contains("SUMMARY:Team meeting"));
	}

	/**
	 * The dialog's options item with that label, chosen.
	 */
	private static void menu(Dialog dialog, String label) {
		RoboMenu menu = new RoboMenu(dialog.getContext());
		dialog.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			if (label.equals(String.valueOf(menu.getItem(i).getTitle()))) {
				dialog.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
				return;
			}
		}
		throw new AssertionError("no item " + label);
	}

	static Uri uri(String table) {
		return Uri.parse("content://com.android.calendar/" + table);
	}

	static Batch parse(String ics) throws Exception {
		return new CalendarEventParser(CalendarReader.getCalendars()).parse(new ByteArrayInputStream(ics.getBytes("UTF-8")));
	}

	/**
	 * Each file arrives as the attachment of its own message, "Invitation 1", "Invitation 2", ...;
	 * then the account is set up and the start shows the inbox holding them.
	 */
	private MessagesHostActivity inbox(String... files) {
		for (int i = 0; i < files.length; i++) {
			String subject = "Invitation " + (i + 1);
			GreenMailUtil.sendAttachmentEmail(EMAIL, "bob@example.org", subject, "About " + subject + ".", files[i].getBytes(), "text/calendar",
					"invite.ics", "invitation", mail.server.getSmtp().getServerSetup());
		}
		addImapAccount(mail.server);
		MessagesHostActivity host = openInbox();
		host.getCurrentListFragment().refreshMessages();
		ListView list = host.findViewById(android.R.id.list);
		for (int i = 1; i <= files.length; i++) {
			String subject = "Invitation " + i;
			await(() -> row(list, subject) != null);
		}
		return host;
	}

	private static Intent tapAttachment(MessagesHostActivity host, String subject) {
		Intent view = tapAttachment(host, subject, "invite.ics");
		assertEquals("text/calendar", view.getType());
		return view;
	}

	/**
	 * Opens the message (its body "About [subject].") from the list and taps the file in the list
	 * the attachments panel opens; returns what the program starts for it.
	 */
	public static Intent tapAttachment(MessagesHostActivity host, String subject, String file) {
		openMessage(host.findViewById(android.R.id.list), subject);
		awaitBody(host, "About " + subject + ".");
		View panel = find(host.getWindow().getDecorView(), "1 attachment");
		await(panel::isShown);
		// Drops what the start opened before (release notes and the like).
		while (shadowOf(host).getNextStartedActivity() != null) {
		}
		Dialog shown = ShadowDialog.getLatestDialog();
		tap(panel);
		await(() -> ShadowDialog.getLatestDialog() != shown && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), file) != null);
		View item = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), file);
		while (!item.hasOnClickListeners()) {
			item = (View) item.getParent();
		}
		tap(item);
		Intent view = awaitStarted(host);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		return view;
	}

	/**
	 * The event form as CalendarFileOpener's pre-21 branch opens it (on the host's SDK 35 the
	 * opener hands the event to the system calendar instead): the file the message screen handed
	 * on, parsed as the opener parses it, travels to the form through ObjectExchanger.
	 */
	private static EventViewActivity form(Intent view) throws Exception {
		try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(view.getData())) {
			return form(new CalendarEventParser(CalendarReader.getCalendars()).parse(in));
		}
	}

	static EventViewActivity form(Batch batch) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventViewActivity.class);
		ObjectExchanger.getInstance().store(intent, batch);
		intent.putExtra(EventViewActivity.EXTRA_IS_LARGE_SCREEN, CalendarFileOpener.isLargeScreen);
		return Robolectric.buildActivity(EventViewActivity.class, intent).setup().visible().get();
	}

	private static Intent awaitStarted(Activity activity) {
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String awaitToast() {
		await(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	public static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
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

	static List<ContentValues> rows(String table) {
		List<ContentValues> r = new ArrayList<ContentValues>();
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri(table), null, null, null, "_id")) {
			while (c.moveToNext()) {
				ContentValues v = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(c, v);
				r.add(v);
			}
		}
		return r;
	}

	private static List<String> attendees(ContentValues event) {
		List<String> r = new ArrayList<String>();
		for (ContentValues a : rows("attendees")) {
			if (a.getAsLong("event_id").equals(event.getAsLong("_id"))) {
				r.add(a.getAsString("attendeeEmail") + " " + a.getAsString("attendeeStatus"));
			}
		}
		return r;
	}
}
