package com.elmelia.activity.messageslist;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.PASSWORD;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageslist.InboxSyncTest.addImapAccount;
import static com.elmelia.activity.messageslist.InboxSyncTest.deliver;
import static com.elmelia.activity.messageslist.InboxSyncTest.openInbox;
import static com.elmelia.activity.messageslist.InboxSyncTest.row;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messageactivity.ReadMessageTest;
import com.elmelia.library.R;
import com.icegreen.greenmail.imap.ImapHostManager;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A refused IMAP login (the server now holds another password) ends in the list's "authentication
 * failed" status, not a crash; with the right password again the next check lists the mail. A
 * check that fails on the server then shows the sync-error icon on the open list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class RefusedLoginTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void aRefusedLoginShowsTheErrorTheNextCheckRecoversAndAFailedCheckShowsTheSyncErrorIcon() throws Exception {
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

		// A check that fails on the server (the account's INBOX is gone from it) shows the
		// sync-error icon on the open list; touching it shows the error.
		View icon = host.findViewById(R.id.icons_bar_sync_error);
		assertFalse(icon.isShown());

		// The server comes back on its ports without the account's INBOX.
		mail.server.stop();
		mail.server = new GreenMail(ports);
		mail.server.start();
		GreenMailUser user = mail.server.setUser(EMAIL, EMAIL, PASSWORD);
		ImapHostManager folders = mail.server.getManagers().getImapHostManager();
		folders.getStore().deleteMailbox(folders.getInbox(user));
		host.getCurrentListFragment().refreshMessages();
		await(icon::isShown);

		NavDrawerTest.tap(icon);
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		String shown = ReadMessageTest.text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(shown, shown.contains("INBOX not found"));
	}

	/**
	 * The status line the list shows in its first row.
	 */
	static String status(ListView list) {
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.sync_time)).getText().toString();
	}
}
