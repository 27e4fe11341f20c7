package com.elmelia.activity;

import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageslist.InboxSyncTest.row;
import static com.elmelia.activity.messageslist.SortFilterTest.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.ListView;

import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messageactivity.ReadMessageTest;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.ListActionsTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.NavDrawerTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The open message's Move and Spam: each moves the message on the server once, and the message
 * leaves the screen and the inbox's list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class MenuScreensMoveTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void moveAndSpamMoveTheOpenMessageOnce() throws Exception {
		InboxSyncTest.deliver(mail.server, "Bob Stone <bob@example.org>", "Report");
		InboxSyncTest.deliver(mail.server, "Pill Shop <shop@pills.example>", "Cheap pills");
		InboxSyncTest.createServerFolders(mail.server, "Projects", "Spam");
		InboxSyncTest.addImapAccount(mail.server);
		MessagesHostActivity host = InboxSyncTest.openInbox();
		host.getCurrentListFragment().refreshMessages();
		ListView list = host.findViewById(android.R.id.list);

		MenuScreensTest.open(host, list, "Report");
		ShadowToast.reset();
		choose(host, Strings.moveTitle());
		ListActionsTest.pickFolder(host, "Projects");
		await(() -> ReadMessageTest.details(host) == null && row(list, "Report") == null);
		await(() -> ListActionsTest.serverState(mail.server).equals("INBOX: Cheap pills, Projects: Report SEEN,"));
		assertEquals(1, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast(Strings.movingMessages()));

		// Spam asks about the spam plugin the first time, then for the account's spam folder.
		MenuScreensTest.open(host, list, "Cheap pills");
		ShadowToast.reset();
		choose(host, Strings.spamTitle());
		NavDrawerTest.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		ListActionsTest.pickFolder(host, "Spam");
		await(() -> ReadMessageTest.details(host) == null && row(list, "Cheap pills") == null);
		await(() -> ListActionsTest.serverState(mail.server).equals("Projects: Report SEEN, Spam: Cheap pills SEEN,"));
		assertEquals(1, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast(Strings.movingMessages()));
	}
}
