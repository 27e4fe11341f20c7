package com.elmelia.activity;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.PASSWORD;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageslist.InboxSyncTest.row;
import static com.elmelia.activity.messageslist.SortFilterTest.choose;

import android.widget.ListView;

import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.ListActionsTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.MessagesListFragment;
import com.elmelia.activity.messageslist.NavDrawerTest;
import com.elmelia.library.R;
import com.elmelia.mime.Folders;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.jalnetor.commons.dependency.DependencyLocator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The open message's menu on a POP3 account: Delete from device and server takes the message off
 * the server, Spam moves it to the device's junk folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class MenuScreensPop3Test {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void deleteFromDeviceAndServerAndSpamDoAsLabelled() throws Exception {
		InboxSyncTest.deliver(mail.server, "Bob Stone <bob@example.org>", "Lunch on Friday");
		InboxSyncTest.deliver(mail.server, "Pill Shop <shop@pills.example>", "Cheap pills");
		AccountSetupTest.addAccount(mail.server, R.id.pop3_button, EMAIL, PASSWORD);
		MessagesHostActivity host = InboxSyncTest.openInbox();
		MessagesListFragment inbox = host.getCurrentListFragment();
		inbox.refreshMessages();
		ListView list = host.findViewById(android.R.id.list);

		MenuScreensTest.open(host, list, "Lunch on Friday");
		choose(host, Strings.deleteFromDeviceAndServerTitle());
		await(() -> row(list, "Lunch on Friday") == null);
		// POP3 deletes on the server in a session of its own: the next check.
		inbox.refreshMessages();
		await(() -> !ListActionsTest.serverState(mail.server).contains("Lunch on Friday"));

		MenuScreensTest.open(host, list, "Cheap pills");
		choose(host, Strings.spamTitle());
		// POP3 moves it to the device's junk folder at once: no prompt, no folder to pick.
		OfflineMailboxMessageRepository store = DependencyLocator.getInstance3(OfflineMailboxMessageRepository.class);
		await(() -> row(list, "Cheap pills") == null && store.findRawUidsPaged(EMAIL, Folders.JUNK_FOLDER, 10).length == 1);
	}
}
