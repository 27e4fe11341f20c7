package com.elmelia.newmail;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.PASSWORD;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.alarms.AlarmBroadcastReceiver;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.user.GreenMailUser;

import javax.mail.Flags;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The periodic check: the alarm armed at the start fires, the account is checked, the new message
 * is notified with sender and subject, and the notification's mark-as-read action reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class NotificationsTest {
	private GreenMail server;
	private GreenMailUser user;

	@Before
	public void startServer() {
		server = new GreenMail(ServerSetupTest.SMTP_POP3_IMAP);
		server.start();
		user = server.setUser(EMAIL, EMAIL, PASSWORD);
	}

	@After
	public void stopServer() {
		AccountSetupTest.removeAccount();
		server.stop();
	}

	@Test
	public void alarmChecksNotifiesAndMarkAsReadActs() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
		AccountSetupTest.addImapAccount(EMAIL, PASSWORD);
		GreenMailUtil.sendTextEmail(EMAIL, "Bob Stone <bob@example.org>", "Lunch on Friday", "See you at noon.", ServerSetupTest.SMTP);

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertNotNull(alarm);
		new AlarmBroadcastReceiver().onReceive(app, shadowOf(alarm.getOperation()).getSavedIntent());

		NotificationManager manager = app.getSystemService(NotificationManager.class);
		await(() -> find(manager) != null);
		Notification n = find(manager);
		assertTrue(n.extras.toString().contains("Bob Stone"));

		Notification.Action read = null;
		for (Notification.Action a : n.actions) {
			Intent i = shadowOf(a.actionIntent).getSavedIntent();
			if (i.getAction().startsWith("com.elmelia.notification.markAsRead")) {
				new NotificationBroadcastReceiver().onReceive(app, i);
				read = a;
			}
		}
		assertNotNull(read);
		MailFolder inbox = server.getManagers().getImapHostManager().getInbox(user);
		await(() -> inbox.getMessages().get(0).isSet(Flags.Flag.SEEN));
		await(() -> find(manager) == null);
	}

	private static Notification find(NotificationManager manager) {
		for (Notification n : shadowOf(manager).getAllNotifications()) {
			if (n.extras.toString().contains("Lunch on Friday")) {
				return n;
			}
		}
		return null;
	}
}
