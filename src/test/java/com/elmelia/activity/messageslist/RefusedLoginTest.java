package com.elmelia.activity.messageslist;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.PASSWORD;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageslist.InboxSyncTest.addImapAccount;
import static com.elmelia.activity.messageslist.InboxSyncTest.deliver;
import static com.elmelia.activity.messageslist.InboxSyncTest.openInbox;
import static com.elmelia.activity.messageslist.InboxSyncTest.row;

import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.library.R;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A refused IMAP login (the server now holds another password) ends in the list's "authentication
 * failed" status, not a crash; with the right password again the next check lists the mail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class RefusedLoginTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void aRefusedLoginShowsTheErrorAndTheNextCheckRecovers() throws Exception {
		addImapAccount(mail.server);
		MessagesHostActivity host = openInbox();
		ListView list = host.findViewById(android.R.id.list);
		// The server comes back on its ports with another password: the open session is gone and
		// the check logs in again.
		ServerSetup[] ports = { mail.server.getSmtp().getServerSetup(), mail.server.getImap().getServerSetup() };
		mail.server.stop();
		mail.server = new GreenMail(ports);
		mail.server.start();
		mail.server.setUser(EMAIL, EMAIL, "changed");
		deliver(mail.server, "Bob Stone <bob@example.org>", "Lunch on Friday");
		host.getCurrentListFragment().refreshMessages();
		await(() -> Strings.authenticationFailed().equals(status(list)));

		mail.server.getManagers().getUserManager().getUser(EMAIL).setPassword(PASSWORD);
		host.getCurrentListFragment().refreshMessages();
		await(() -> row(list, "Lunch on Friday") != null);
	}

	/**
	 * The status line the list shows in its first row.
	 */
	static String status(ListView list) {
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.sync_time)).getText().toString();
	}
}
