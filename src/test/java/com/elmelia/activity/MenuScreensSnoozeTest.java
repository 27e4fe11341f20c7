package com.elmelia.activity;

import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageslist.InboxSyncTest.row;
import static com.elmelia.activity.messageslist.SortFilterTest.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TimePicker;

import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.MessagesListFragment;
import com.elmelia.activity.messageslist.NavDrawerTest;
import com.elmelia.activity.messageslist.RowSwipeTest;
import com.elmelia.cache2.FolderCounter;
import com.elmelia.mail.FolderUtils;
import com.elmelia.newmail.NotificationsTest;
import com.elmelia.newmail.notifications.NotificationCache;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.preferences.SettingsTest;
import com.elmelia.snooze.SnoozeHelper;
import com.elmelia.utils.AppUtils;
import com.icegreen.greenmail.util.GreenMailUtil;

import app.render.MailboxEntry;

import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;


/**
 * The open message's Snooze for a time of the user's choice: the message leaves the inbox and
 * comes back when its time has passed. The program keeps the time by the device's clock (a timer
 * thread), so the test waits for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
// By name, so snoozedMessagesComeBackEachAtItsTime runs first: the program keeps its account store
// in statics for the JVM, and the accounts of a test before it would leave them stale.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuScreensSnoozeTest {
	@Rule
	public final MailServer mail = new MailServer();
	private static final String HOME = "home@example.com";
	private static final String WORK = "work@example.com";

	/**
	 * Two messages snoozed, one for a minute and one for three: each comes back at its own time.
	 */
	@Test
	public void snoozedMessagesComeBackEachAtItsTime() throws Exception {
		waitPastMidnight(4);
		InboxSyncTest.deliver(mail.server, "Bob Stone <bob@example.org>", "Report");
		InboxSyncTest.deliver(mail.server, "Bob Stone <bob@example.org>", "Plan");
		InboxSyncTest.addImapAccount(mail.server);
		MessagesHostActivity host = InboxSyncTest.openInbox();
		MessagesListFragment inbox = host.getCurrentListFragment();
		inbox.refreshMessages();
		ListView list = host.findViewById(android.R.id.list);

		snooze(host, list, "Report", 1);
		long first = AppUtils.getPocManager().findSnoozedUntilMin().getTime();
		snooze(host, list, "Plan", 3);

		sleepUntil(first);
		await(() -> shownAfterRefresh(inbox, list, "Report"));
		assertNull(row(list, "Plan"));
		sleepUntil(AppUtils.getPocManager().findSnoozedUntilMin().getTime());
		await(() -> shownAfterRefresh(inbox, list, "Plan"));
	}

	/**
	 * Unread mail of two accounts whose snoozes end together: each account's notification tells
	 * only its own message. Accounts of its own: added again, the first test's account is not
	 * fetched by the check in this JVM, whose statics keep that test's state.
	 */
	@Test
	public void unsnoozedMailIsToldOnlyToItsAccount() throws Exception {
		mail.server.setUser(HOME, HOME, AccountSetupTest.PASSWORD);
		mail.server.setUser(WORK, WORK, AccountSetupTest.PASSWORD);
		GreenMailUtil.sendTextEmail(HOME, "bob@example.org", "Report", "See you.", mail.server.getSmtp().getServerSetup());
		GreenMailUtil.sendTextEmail(WORK, "bob@example.org", "Plan", "See you.", mail.server.getSmtp().getServerSetup());
		AccountSetupTest.addImapAccount(mail.server, HOME, AccountSetupTest.PASSWORD);
		AccountSetupTest.addImapAccount(mail.server, WORK, AccountSetupTest.PASSWORD);
		NotificationsTest.fireCheckAlarm(RuntimeEnvironment.getApplication());
		OfflineMailboxMessageRepository store = AppUtils.getPocManager();
		await(() -> told(HOME).size() > 0 && told(WORK).size() > 0);
		// The check's notifications gone, as when the user dismisses them.
		NotificationCache.getInstance().clearAll();
		synchronized (FolderCounter.lock) {
			store.snoozeMessagesUntil(null, null, store.findAllIds().toArray(new String[0]), new Date(System.currentTimeMillis() - 1000));
		}
		SnoozeHelper.start();
		await(() -> told(HOME).size() > 0 && told(WORK).size() > 0);
		assertEquals(List.of("Report"), told(HOME));
		assertEquals(List.of("Plan"), told(WORK));
	}

	private static List<String> told(String email) {
		List<String> subjects = new ArrayList<>();
		for (MailboxEntry e : NotificationCache.getInstance().getNotifications(email, FolderUtils.ROOT_ID).entries) {
			subjects.add(e.subject);
		}
		return subjects;
	}

	/**
	 * The list refreshed, as the user pulls it: the subject's row is there.
	 */
	private static boolean shownAfterRefresh(MessagesListFragment inbox, ListView list, String subject) {
		inbox.refreshMessages();
		return row(list, subject) != null;
	}

	/**
	 * Snooze from the open message, with Desired Time set in the time picker to the minutes from now.
	 */
	private static void snooze(MessagesHostActivity host, ListView list, String subject, int minutes) {
		MenuScreensTest.open(host, list, subject);
		choose(host, "Snooze");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		desiredTime(dialog, minutes);
		NavDrawerTest.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		await(() -> row(list, subject) == null);
	}

	/**
	 * In the send-later dialog (Snooze's, compose's send delay), Desired Time set in its time picker
	 * to the minutes from now; gives that time.
	 */
	public static Calendar desiredTime(AlertDialog dialog, int minutes) {
		View desired = RowSwipeTest.labelled(dialog.getWindow().getDecorView(), "Desired Time");
		AccountSetupTest.tapScrolled(desired);
		// The date and the time follow the option, the time second.
		ViewGroup options = (ViewGroup) desired.getParent();
		View time = ((ViewGroup) options.getChildAt(options.indexOfChild(desired) + 1)).getChildAt(1);
		AccountSetupTest.tapScrolled(time);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		Calendar at = Calendar.getInstance();
		at.add(Calendar.MINUTE, minutes);
		TimePicker clock = SettingsTest.find(picker.getWindow().getDecorView(), TimePicker.class);
		clock.setHour(at.get(Calendar.HOUR_OF_DAY));
		clock.setMinute(at.get(Calendar.MINUTE));
		NavDrawerTest.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
		return at;
	}

	/**
	 * The picker keeps today's date with the time: past midnight first when the minutes from now would cross it.
	 */
	public static void waitPastMidnight(int minutes) throws InterruptedException {
		Calendar at = Calendar.getInstance();
		at.add(Calendar.MINUTE, minutes);
		if (at.get(Calendar.HOUR_OF_DAY) == 0 && at.get(Calendar.MINUTE) < minutes) {
			at.set(Calendar.MINUTE, 0);
			at.set(Calendar.SECOND, 1);
			sleepUntil(at.getTimeInMillis());
		}
	}

	public static void sleepUntil(long time) throws InterruptedException {
		Thread.sleep(Math.max(0, time - System.currentTimeMillis()));
	}
}
