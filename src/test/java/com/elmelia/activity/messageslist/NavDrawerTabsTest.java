package com.elmelia.activity.messageslist;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.PASSWORD;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.library.R;
import com.elmelia.newmail.NotificationsTest;
import com.icegreen.greenmail.util.GreenMailUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The old navigation mode's drawer with two accounts: its New mail tab names each folder with new mail by its name
 * and account, and a touch opens that folder; its Recent tab lists the folders opened. Its own class: NavDrawerTest's
 * method has one account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" }, qualifiers = "h800dp")
public class NavDrawerTabsTest {
	private static final String SECOND = "ann@example.org";

	@Rule
	public final MailServer mail = new MailServer();

	@After
	public void removeSecondAccount() {
		CombinedInboxTest.removeAccount(SECOND);
	}

	/**
	 * The check brings a mail to each account (notified), then the user opens the app (the default account's Inbox,
	 * whose new mail is then seen) and the drawer's New mail tab.
	 */
	@Test
	public void newMailTabNamesEachAccountsInboxAndOpensIt() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		mail.server.setUser(SECOND, SECOND, PASSWORD);
		InboxSyncTest.addImapAccount(mail.server);
		AccountSetupTest.addImapAccount(mail.server, SECOND, PASSWORD);
		NavDrawerTest.setNewNavigationMode(false);
		InboxSyncTest.deliver(mail.server, "Bob Stone <bob@example.org>", "Lunch on Friday");
		GreenMailUtil.sendMimeMessage(GreenMailUtil.createTextEmail(SECOND, "Joe Hill <joe@example.org>", "Plan", "See you.", mail.server.getSmtp().getServerSetup()));
		NotificationsTest.fireCheckAlarm(app);
		await(() -> notified(app, "Lunch on Friday") && notified(app, "Plan"));
		MessagesHostActivity host = InboxSyncTest.openInbox();

		NavDrawerTest.openDrawer(host);
		NavDrawerTest.tap(tab(host, 3));
		ListView rows = host.findViewById(R.id.left_drawer_list);
		// The opened Inbox, seen at its top, has no new mail left; the other account's Inbox is named.
		await(() -> row(rows, EMAIL) == null && row(rows, SECOND) != null);
		// "Inbox (1) (account)": the folder's name, its unread count, the account.
		String named = ((TextView) row(rows, SECOND).findViewById(R.id.name)).getText().toString();
		assertEquals(Strings.inbox(), named.substring(0, named.indexOf(" (")));
		NavDrawerTest.tap(row(rows, SECOND));
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals(SECOND, open.getStringExtra("Email"));
		MessagesHostActivity inbox = Robolectric.buildActivity(MessagesHostActivity.class, open).setup().visible().get();
		await(() -> Strings.inbox().equals(((TextView) inbox.findViewById(R.id.location_folder)).getText().toString()));

		// The Recent tab lists the inbox of each account opened, and no row without a folder.
		NavDrawerTest.openDrawer(inbox);
		NavDrawerTest.tap(tab(inbox, 2));
		ListView recent = inbox.findViewById(R.id.left_drawer_list);
		await(() -> row(recent, EMAIL) != null && row(recent, SECOND) != null);
		for (int i = 0; i < recent.getChildCount(); i++) {
			TextView name = recent.getChildAt(i).findViewById(R.id.name);
			if (name != null && name.isShown()) {
				assertEquals(Strings.inbox(), name.getText().toString().split(" \\(")[0]);
			}
		}
	}

	private static boolean notified(Application app, String subject) {
		for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
			if (subject.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The drawer's tab icon (accounts, bookmarks, recent, new mail), between its dividers.
	 */
	private static View tab(MessagesHostActivity host, int index) {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) host.findViewById(R.id.left_drawer_tabs)).getChildAt(0);
		return tabs.getChildAt(2 * index);
	}

	/**
	 * The row on the screen whose account line reads the account.
	 */
	private static View row(ListView list, String email) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView account = list.getChildAt(i).findViewById(R.id.email);
			if (account != null && account.isShown() && email.equals(account.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}
}
