package com.elmelia.activity.messageslist;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.PASSWORD;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.library.R;
import com.elmelia.preferences.SettingsTest;
import com.icegreen.greenmail.util.GreenMailUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The new navigation mode's drawer with two accounts: the Combined inbox row (after the accounts)
 * opens a level whose rows each read a name, and its Inbox opens the combined list of both
 * accounts' mails; an account's level reads names too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" }, qualifiers = "h800dp")
public class NavDrawerCombinedTest {
	private static final String SECOND = "ann@example.org";

	@Rule
	public final MailServer mail = new MailServer();

	@After
	public void removeSecondAccount() {
		CombinedInboxTest.removeAccount(SECOND);
	}

	@Test
	public void combinedInboxLevelNamesItsRowsAndItsInboxListsBothAccounts() throws Exception {
		mail.server.setUser(SECOND, SECOND, PASSWORD);
		InboxSyncTest.deliver(mail.server, "Bob Stone <bob@example.org>", "Lunch on Friday");
		GreenMailUtil.sendMimeMessage(GreenMailUtil.createTextEmail(SECOND, "Joe Hill <joe@example.org>", "Plan", "See you.", mail.server.getSmtp().getServerSetup()));
		InboxSyncTest.addImapAccount(mail.server);
		AccountSetupTest.addImapAccount(mail.server, SECOND, PASSWORD);
		NavDrawerTest.setNewNavigationMode(true);
		MessagesHostActivity host = InboxSyncTest.openInbox();
		NavDrawerTest.openDrawer(host);
		NavDrawerTest.tap(host, Strings.combinedInbox());
		assertRowsNamed(host);
		NavDrawerTest.tap(host, Strings.rootFolder());
		MessagesHostActivity combined = Robolectric.buildActivity(MessagesHostActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible().get();
		ListView list = combined.findViewById(android.R.id.list);
		await(() -> InboxSyncTest.row(list, "Lunch on Friday") != null && InboxSyncTest.row(list, "Plan") != null);

		NavDrawerTest.openDrawer(combined);
		NavDrawerTest.tap(combined, EMAIL);
		assertRowsNamed(combined);
	}

	/**
	 * The drawer's rows as the screen shows them: each reads a name, none a raw id.
	 */
	private static void assertRowsNamed(MessagesHostActivity host) {
		ListView rows = SettingsTest.find(host.findViewById(R.id.left_drawer), ListView.class);
		assertTrue(rows.getChildCount() > 0);
		for (int i = 0; i < rows.getChildCount(); i++) {
			String text = ((TextView) rows.getChildAt(i)).getText().toString();
			assertFalse("row reads " + text, text.isEmpty() || text.contains("{"));
		}
	}
}
