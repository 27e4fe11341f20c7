package com.elmelia.activity.account;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.PASSWORD;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.AccountUtils;
import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.folderslist.FolderManagementTest;
import com.elmelia.activity.folderslist.FolderTab;
import com.elmelia.activity.folderslist.FoldersScreenActivity;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.ListActionsTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.NavDrawerTest;
import com.elmelia.activity.messageslist.RowSwipeTest;
import com.elmelia.dependency.ServiceLocator;
import com.elmelia.library.R;
import com.elmelia.mail.FolderUtils;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.preferences.SettingsTest;
import com.elmelia.providers.ProviderPair;
import com.elmelia.utils.AppUtils;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.jalnetor.commons.dependency.DependencyLocator;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A POP3 account through the wizard's manual route, validated against GreenMail's POP3 and saved;
 * the mail check then fetches the inbox's messages into the local store. The folders screen's server
 * tab lists the account's device folders: one made from its menu takes a moved mail, is renamed and deleted.
 * A mail archived from the list shows in the Local tab's Archive; the drawer's account level then
 * still reads each of its rows' names once. The content cleanup run from its settings screen drops an
 * old inbox mail and keeps an archived one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
// The program keeps the first test's account store in static fields.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class Pop3AccountTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Before
	@After
	public void forgetAccountStore() throws Exception {
		AccountSetupTest.forgetAccountStore();
	}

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
		MessagesHostActivity host = InboxSyncTest.openInbox();
		FoldersScreenActivity screen = FolderManagementTest.openFolders(host);
		ListView folders = FolderManagementTest.tabList(screen, FolderTab.Remote);
		FolderManagementTest.chooseFromMenu(screen, Strings.newFolderTitle());
		FolderManagementTest.enterName("Reports");
		await(() -> ListActionsTest.folder(folders, "Reports") >= 0);

		// A mail moved into that device folder shows there.
		ListView messages = host.findViewById(android.R.id.list);
		host.getCurrentListFragment().refreshMessages();
		ListActionsTest.select(messages, "Minutes");
		ListActionsTest.chooseForSelection(host, "Move");
		ListActionsTest.pickFolder(host, "Reports");
		await(() -> InboxSyncTest.row(messages, "Minutes") == null);
		NavDrawerTest.tap(ListActionsTest.child(folders, ListActionsTest.folder(folders, "Reports")));
		MessagesHostActivity reports = Robolectric.buildActivity(MessagesHostActivity.class, shadowOf(screen).getNextStartedActivity()).setup().visible().get();
		ListView moved = reports.findViewById(android.R.id.list);
		await(() -> InboxSyncTest.row(moved, "Minutes") != null);

		// Its long-press menu renames it and deletes it.
		ListView again = FolderManagementTest.tabList(FolderManagementTest.openFolders(host), FolderTab.Remote);
		FolderManagementTest.longPress(again, "Reports", Strings.renameFolderTitle());
		FolderManagementTest.enterName("Plans");
		await(() -> ListActionsTest.folder(again, "Plans") >= 0 && ListActionsTest.folder(again, "Reports") < 0);
		FolderManagementTest.longPress(again, "Plans", Strings.deleteFolderTitle());
		NavDrawerTest.tap(FolderManagementTest.shown().getButton(DialogInterface.BUTTON_POSITIVE));
		await(() -> ListActionsTest.folder(again, "Plans") < 0);

		// A mail archived from the list shows in the Archive row's list, on the folders screen's Local tab.
		ListActionsTest.select(messages, "Lunch on Friday");
		ListActionsTest.chooseForSelection(host, Strings.archive());
		await(() -> InboxSyncTest.row(messages, "Lunch on Friday") == null);
		FoldersScreenActivity system = FolderManagementTest.openFolders(host);
		NavDrawerTest.tap(((ViewGroup) ((ViewGroup) system.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(2));
		ListView local = FolderManagementTest.tabList(system, FolderTab.Local);
		await(() -> ListActionsTest.folder(local, Strings.archive()) >= 0);
		NavDrawerTest.tap(ListActionsTest.child(local, ListActionsTest.folder(local, Strings.archive())));
		MessagesHostActivity archive = Robolectric.buildActivity(MessagesHostActivity.class, shadowOf(system).getNextStartedActivity()).setup().visible().get();
		ListView archived = archive.findViewById(android.R.id.list);
		await(() -> InboxSyncTest.shown(archived, "Lunch on Friday") != null);

		// The drawer's account level (new navigation mode) then shows each folder once: every row reads
		// a name and no two read the same, the device's Archive only as the level's own row.
		NavDrawerTest.setNewNavigationMode(true);
		MessagesHostActivity nav = InboxSyncTest.openInbox();
		NavDrawerTest.openDrawer(nav);
		NavDrawerTest.tap(nav, EMAIL);
		await(() -> RowSwipeTest.labelled(nav.findViewById(R.id.left_drawer), Strings.inbox()) != null);
		ListView rows = SettingsTest.find(nav.findViewById(R.id.left_drawer), ListView.class);
		assertEquals(rows.getAdapter().getCount(), rows.getChildCount());
		Set<String> names = new HashSet<>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			String text = ((TextView) rows.getChildAt(i)).getText().toString();
			assertFalse("a row reads no text", text.isEmpty());
			assertTrue("two rows read " + text, names.add(text));
		}
		assertTrue(names.contains(Strings.archive()));
	}

	/**
	 * Two mails sent 60 days ago; one is archived from the list. Cleanup now on the content cleanup
	 * screen, deleting content after 30 days, drops the one left in the inbox and keeps the archived one
	 * on the device, as the device's Archive promises.
	 */
	@Test
	public void pop3ArchivedMailIsKeptByContentCleanup() throws Exception {
		// An address of its own: the other case's account, removed after it, is not set up again.
		String email = "kept@example.com";
		mail.server.setUser(email, email, PASSWORD);
		for (String subject : new String[] { "Old lunch", "Old minutes" }) {
			MimeMessage m = GreenMailUtil.createTextEmail(email, "bob@example.org", subject, "Long ago.", mail.server.getSmtp().getServerSetup());
			m.setSentDate(new Date(System.currentTimeMillis() - 60L * 24 * 60 * 60 * 1000));
			GreenMailUtil.sendMimeMessage(m);
		}
		AccountSetupTest.addAccount(mail.server, R.id.pop3_button, email, PASSWORD);
		OfflineMailboxMessageRepository store = DependencyLocator.getInstance3(OfflineMailboxMessageRepository.class);
		AtomicBoolean checked = new AtomicBoolean();
		AppUtils.refreshAccountWith(email, () -> checked.set(true));
		await(() -> checked.get() && store.findRawUidsPaged(email, FolderUtils.ROOT_ID, 10).length == 2);

		MessagesHostActivity host = InboxSyncTest.openInbox();
		ListView messages = host.findViewById(android.R.id.list);
		ListActionsTest.select(messages, "Old lunch");
		ListActionsTest.chooseForSelection(host, Strings.archive());
		await(() -> store.findRawUidsPaged(email, FolderUtils.TRASH_PATH, 10).length == 1);

		Activity cleanup = SettingsTest.openRow(Strings.contentCleanup());
		CheckBox deleteContent = cleanup.findViewById(R.id.delete_content_after_few_days);
		if (!deleteContent.isChecked()) {
			NavDrawerTest.tap(deleteContent);
		}
		((EditText) cleanup.findViewById(R.id.days_to_keep_content)).setText("30");
		NavDrawerTest.tap(cleanup.findViewById(R.id.cleanup_now));
		await(() -> cleanup.findViewById(R.id.cleanup_now).isEnabled() && cleanup.findViewById(R.id.status).getVisibility() == View.GONE);
		assertEquals(0, store.findRawUidsPaged(email, FolderUtils.ROOT_ID, 10).length);
		assertEquals(1, store.findRawUidsPaged(email, FolderUtils.TRASH_PATH, 10).length);
		AccountUtils.onAccountRemoved(ServiceLocator.getMailboxModel().getAccountByEmail(email));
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
