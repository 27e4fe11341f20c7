package com.elmelia.newmail;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.PASSWORD;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elmelia.NotificationAction;
import com.elmelia.PairKey;
import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.ListMenusTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.RowSwipeTest;
import com.elmelia.alarms.AlarmBroadcastReceiver;
import com.elmelia.alarms.AlarmListener;
import com.elmelia.library.R;
import com.elmelia.newmail.receiver.NotificationActivityReceiver;
import com.elmelia.poc.MessageFlagsRow;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.preferences.NotificationActionsSettingsActivity;
import com.elmelia.preferences.PreferencesDao;
import com.elmelia.preferences.PreloadAndIndexTest;
import com.elmelia.preferences.SettingsTest;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.google.common.util.concurrent.Uninterruptibles;
import com.jalnetor.commons.dependency.DependencyLocator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.mail.Flags;

import app.events.IntPairEvent;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The periodic check: the alarm armed at the start fires, the account is checked and the new
 * message is notified with sender and subject; the notification's actions (chosen by touch on the
 * Notification actions settings screen, and offered in that order) open the reply screen (with the quick
 * answer picked on the watch), mark the message read and delete it, locally and on the server; a
 * dismissed or opened notification's mail is not told again with the next one; a mail read in the app leaves its
 * notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
// By name, so alarmCheckNotifiesAndActionsAct runs first: the program keeps statics (AccountHelper's
// store) for the JVM, and a start before it would leave them stale.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NotificationsTest {
	@Rule
	public final MailServer mail = new MailServer();
	private GreenMail server;
	private Application app;
	private GreenMailUser user;

	@Before
	public void startServer() {
		server = mail.server;
		user = server.getManagers().getUserManager().getUser(EMAIL);
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void alarmCheckNotifiesAndActionsAct() throws Exception {
		AccountSetupTest.addImapAccount(server, EMAIL, PASSWORD);
		// Settings, Notification actions: the three slots get Reply, Mark as read and Delete from device and server
		// by touch, and are stored so (each pick is, not only the first), as a start again reads them.
		List<String> chosen = Arrays.asList(Strings.reply(), Strings.markAsRead(), Strings.deleteFromDeviceAndServer());
		chooseActions(chosen);
		PreferencesDao dao = DependencyLocator.getInstance3(PreferencesDao.class);
		await(() -> Arrays.asList(NotificationAction.Reply, NotificationAction.MarkAsRead, NotificationAction.DeleteDeviceAndServer).equals(dao.load().notificationActions));
		GreenMailUtil.sendTextEmail(EMAIL, "Bob Stone <bob@example.org>", "Lunch on Friday", "See you.", server.getSmtp().getServerSetup());

		fireCheckAlarm(app);
		await(() -> notification("Lunch on Friday") != null);
		Notification n = notification("Lunch on Friday");
		assertEquals("Bob Stone", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
		List<String> offered = new ArrayList<>();
		for (Notification.Action a : new Notification.WearableExtender(n).getActions()) {
			offered.add(String.valueOf(a.title));
		}
		assertEquals(chosen, offered);

		assertEquals(NotificationReplyActivity.class.getName(), act(n, "com.elmelia.notification.replyAction").getComponent().getClassName());
		// On the watch the Reply action offers quick answers: the one picked reaches the reply screen.
		assertEquals("Yes", String.valueOf(quickAnswer(n, "Yes").getCharSequenceExtra("VoiceReply")));
		String id = PairKey.parse(act(n, "com.elmelia.notification.markAsRead").getStringExtra("Uid")).value;
		await(() -> notification("Lunch on Friday") == null);
		OfflineMailboxMessageRepository store = DependencyLocator.getInstance3(OfflineMailboxMessageRepository.class);
		assertTrue(store.findSyncEntries(MessageFlagsRow.class, Arrays.asList(id)).get(0).seen);
		await(() -> stored("Lunch on Friday").isSet(Flags.Flag.SEEN));

		// The account stays connected (IDLE): the next message is notified on arrival; its delete action removes it on the server.
		GreenMailUtil.sendTextEmail(EMAIL, "Ann Lee <ann@example.org>", "Budget", "Figures.", server.getSmtp().getServerSetup());
		await(() -> notification("Budget") != null);
		act(notification("Budget"), "com.elmelia.notification.delete2");
		await(() -> notification("Budget") == null && stored("Budget") == null);
		// Mail arriving after the delete is notified too.
		GreenMailUtil.sendTextEmail(EMAIL, "Ann Lee <ann@example.org>", "Agenda", "Items.", server.getSmtp().getServerSetup());
		await(() -> notification("Agenda") != null && notification("Budget") == null);
		// Dismissed (the system takes it off and runs its delete intent), its mail is not told again with the next one.
		Notification agenda = notification("Agenda");
		app.getSystemService(NotificationManager.class).cancelAll();
		Robolectric.buildActivity(NotificationActivityReceiver.class, shadowOf(agenda.deleteIntent).getSavedIntent()).setup();
		GreenMailUtil.sendTextEmail(EMAIL, "Ann Lee <ann@example.org>", "Minutes", "Notes.", server.getSmtp().getServerSetup());
		await(() -> notification("Minutes") != null);
		// Opened, it shows the Inbox and goes; the next notification tells only the mail after it.
		Intent open = shadowOf(notification("Minutes").contentIntent).getSavedIntent();
		ListView list = Robolectric.buildActivity(MessagesHostActivity.class, open).setup().visible().get().findViewById(android.R.id.list);
		await(() -> InboxSyncTest.shown(list, "Minutes") != null && notification("Minutes") == null);
		GreenMailUtil.sendTextEmail(EMAIL, "Ann Lee <ann@example.org>", "Report", "Totals.", server.getSmtp().getServerSetup());
		await(() -> notification("Report") != null);
		// Read in the app (the Inbox opened from the start, the mail's row touched), its notification goes.
		InboxSyncTest.openMessage(InboxSyncTest.openInbox().findViewById(android.R.id.list), "Report");
		await(() -> notification("Report") == null);
	}

	/**
	 * The alarm's broadcast stays open until the check it starts has run, so the system keeps the
	 * process in the background for it.
	 */
	@Test
	public void checkAlarmBroadcastLastsUntilCheckRan() throws Exception {
		CountDownLatch checking = new CountDownLatch(1);
		DependencyLocator.getInstance3(IntPairEvent.class).add(this, (AlarmListener) alarmId -> Uninterruptibles.awaitUninterruptibly(checking));
		Future<?> finished = shadowOf(shadowOf(fireCheckAlarm(app)).getOriginalPendingResult()).getFuture();
		assertFalse(finished.isDone());
		checking.countDown();
		finished.get(60, TimeUnit.SECONDS);
	}

	/**
	 * The inbox's Settings, the Notification actions row; each slot in turn is touched and then the row of its action
	 * in the list that opens; Back leaves the screen.
	 */
	private static void chooseActions(List<String> labels) {
		PreloadAndIndexTest.touchSettingsRow(InboxSyncTest.openInbox(), "Notification actions");
		Activity screen = SettingsTest.open(ListMenusTest.started(NotificationActionsSettingsActivity.class));
		ViewGroup slots = screen.findViewById(R.id.slots);
		for (int i = 0; i < labels.size(); i++) {
			AccountSetupTest.tapScrolled(slots.getChildAt(i));
			AccountSetupTest.tapScrolled(RowSwipeTest.labelled(screen.findViewById(R.id.options), labels.get(i)));
		}
		screen.onBackPressed();
	}

	private StoredMessage stored(String subject) {
		try {
			for (StoredMessage m : server.getManagers().getImapHostManager().getInbox(user).getNonDeletedMessages()) {
				if (subject.equals(m.getMimeMessage().getSubject())) {
					return m;
				}
			}
			return null;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Fires the check-mail alarm (id 1) that the start armed: its broadcast reaches a receiver as
	 * the system delivers it (the tests' manifest has no receivers); gives that receiver.
	 */
	public static AlarmBroadcastReceiver fireCheckAlarm(Application app) {
		AlarmBroadcastReceiver receiver = new AlarmBroadcastReceiver();
		app.registerReceiver(receiver, new IntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (intent.getIntExtra("AlarmName", -1) == 1) {
				app.sendBroadcast(intent);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		app.unregisterReceiver(receiver);
		return receiver;
	}

	/**
	 * Runs the notification action as the system would (its intent opens NotificationActivityReceiver);
	 * gives the action's intent, or for a reply the screen it starts.
	 */
	private Intent act(Notification n, String action) {
		for (Notification.Action a : new Notification.WearableExtender(n).getActions()) {
			Intent intent = shadowOf(a.actionIntent).getSavedIntent();
			if (intent.getAction().startsWith(action)) {
				// Screens started before (the inbox's release notes) are not the action's.
				while (shadowOf(app).getNextStartedActivity() != null) {
				}
				Robolectric.buildActivity(NotificationActivityReceiver.class, intent).setup();
				Intent started = shadowOf(app).getNextStartedActivity();
				return started != null ? started : intent;
			}
		}
		throw new AssertionError("no action " + action);
	}

	/**
	 * Picks the answer on the watch, where the action that offers quick answers adds it to its intent;
	 * gives the screen that the action starts.
	 */
	private Intent quickAnswer(Notification n, String answer) throws Exception {
		for (Notification.Action a : new Notification.WearableExtender(n).getActions()) {
			if (a.getRemoteInputs() != null) {
				Bundle answers = new Bundle();
				answers.putCharSequence(a.getRemoteInputs()[0].getResultKey(), answer);
				Intent fillIn = new Intent();
				RemoteInput.addResultsToIntent(a.getRemoteInputs(), fillIn, answers);
				while (shadowOf(app).getNextStartedActivity() != null) {
				}
				a.actionIntent.send(app, 0, fillIn);
				Robolectric.buildActivity(NotificationActivityReceiver.class, shadowOf(app).getNextStartedActivity()).setup();
				return shadowOf(app).getNextStartedActivity();
			}
		}
		throw new AssertionError("no quick answers");
	}

	private Notification notification(String subject) {
		for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
			if (subject.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
				return n;
			}
		}
		return null;
	}
}
