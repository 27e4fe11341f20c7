package com.elmelia.activity.account;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.PASSWORD;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.folderslist.FolderManagementTest;
import com.elmelia.activity.folderslist.FolderTab;
import com.elmelia.activity.folderslist.FoldersScreenActivity;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.ListActionsTest;
import com.elmelia.library.R;
import com.elmelia.mail.FolderUtils;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.providers.ProviderPair;
import com.elmelia.utils.AppUtils;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.jalnetor.commons.dependency.DependencyLocator;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A POP3 account through the wizard's manual route, validated against GreenMail's POP3 and saved;
 * the mail check then fetches the inbox's messages into the local store. The folders screen lists
 * the account's folders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class Pop3AccountTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void pop3AccountIsSavedAndItsInboxFetched() {
		GreenMailUtil.sendTextEmail(EMAIL, "bob@example.org", "Lunch on Friday", "See you at noon.", mail.server.getSmtp().getServerSetup());
		GreenMailUtil.sendTextEmail(EMAIL, "carol@example.org", "Minutes", "Attached.", mail.server.getSmtp().getServerSetup());
		AccountSetupTest.addAccount(mail.server, R.id.pop3_button, EMAIL, PASSWORD);
		ProviderPair servers = AppUtils.getProviderSettings2(EMAIL);
		assertEquals("pop3", servers.incoming.protocol);
		assertEquals(mail.server.getPop3().getPort(), servers.incoming.port);

		OfflineMailboxMessageRepository store = DependencyLocator.getInstance3(OfflineMailboxMessageRepository.class);
		checkMail();
		await(() -> store.findRawUidsPaged(EMAIL, FolderUtils.ROOT_ID, 10).length == 2);

		// POP3 shows a mailbox as it was at login: the next check logs in again and finds the new one.
		GreenMailUtil.sendTextEmail(EMAIL, "dave@example.org", "Later", "One more.", mail.server.getSmtp().getServerSetup());
		checkMail();
		await(() -> store.findRawUidsPaged(EMAIL, FolderUtils.ROOT_ID, 10).length == 3);

		// The folders screen, opened from the list's title, lists a folder made from its menu.
		FoldersScreenActivity screen = FolderManagementTest.openFolders(InboxSyncTest.openInbox());
		ListView folders = FolderManagementTest.tabList(screen, FolderTab.Remote);
		FolderManagementTest.chooseFromMenu(screen, Strings.newFolderTitle());
		FolderManagementTest.enterName("Reports");
		await(() -> ListActionsTest.folder(folders, "Reports") >= 0);
	}

	/**
	 * What pulling the message list down runs for one account.
	 */
	private static void checkMail() {
		AtomicBoolean done = new AtomicBoolean();
		AppUtils.refreshAccountWith(EMAIL, () -> done.set(true));
		await(done::get);
	}
}
