package com.elmelia.activity;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static org.junit.Assert.assertNotNull;

import android.view.MenuItem;
import android.widget.ListView;

import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messageactivity.ReadMessageTest;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.icegreen.greenmail.imap.ImapHostManager;
import com.icegreen.greenmail.store.MailFolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

import javax.mail.Flags;

/**
 * Entries of the screens' menus, chosen as a user does from the inbox the start opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class MenuScreensTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void setFlagInTheOpenMessagesMenuFlagsItOnTheServer() throws Exception {
		InboxSyncTest.deliver(mail.server, "Bob Stone <bob@example.org>", "Lunch on Friday");
		InboxSyncTest.addImapAccount(mail.server);
		MessagesHostActivity host = InboxSyncTest.openInbox();
		host.getCurrentListFragment().refreshMessages();
		ListView list = host.findViewById(android.R.id.list);
		InboxSyncTest.openMessage(list, "Lunch on Friday");
		ReadMessageTest.awaitBody(host, "See you.");

		// With the message shown beside the list, the host's menu is the message's.
		RoboMenu menu = new RoboMenu(host);
		host.onCreateOptionsMenu(menu);
		MenuItem flag = null;
		for (int i = 0; i < menu.size(); i++) {
			if (Strings.setFlagTitle().contentEquals(menu.getItem(i).getTitle())) {
				flag = menu.getItem(i);
			}
		}
		assertNotNull(flag);
		host.onOptionsItemSelected(flag);

		ImapHostManager imap = mail.server.getManagers().getImapHostManager();
		MailFolder inbox = imap.getInbox(mail.server.getManagers().getUserManager().getUser(EMAIL));
		await(() -> inbox.getMessages().get(0).getFlags().contains(Flags.Flag.FLAGGED));
	}
}
