package com.elmelia.activity.messagecompose;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageslist.NavDrawerTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.folderslist.FolderManagementTest;
import com.elmelia.activity.messageslist.ListMenusTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.RowSwipeTest;
import com.elmelia.activity.messageslist.SortFilterTest;
import com.elmelia.library.R;
import com.elmelia.models.LocalFolders;
import com.elmelia.activity.messageslist.InboxSyncTest;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A read receipt asked for in compose stays with the draft it is saved in, reopened from the Drafts list and sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class DraftReceiptTest {
	@Rule
	public final MailServer mail = new MailServer();

	/**
	 * A read receipt asked for in compose (its overflow's Read receipt, Request read receipt) is kept with the
	 * draft: reopened from the Drafts list it shows asked for, and the mail sent from it asks for the receipt.
	 */
	@Test
	public void readReceiptAskedForStaysWithTheReopenedDraft() throws Exception {
		InboxSyncTest.addImapAccount(mail.server);
		MessagesHostActivity host = InboxSyncTest.openInbox();
		SortFilterTest.choose(host, "Compose");
		MessageComposeActivity compose = Robolectric.buildActivity(MessageComposeActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible().get();
		((TextView) compose.findViewById(R.id.to).findViewById(R.id.edit)).setText("bob@example.org");
		((TextView) compose.findViewById(R.id.subject)).setText("Receipt");
		ComposeExtrasTest.command(compose, "Read receipt");
		tap(RowSwipeTest.labelled(ShadowAlertDialog.getLatestAlertDialog().getListView(), Strings.requestReadReceipt()));
		ComposeExtrasTest.command(compose, "Save draft");
		assertTrue(compose.isFinishing());

		// The draft's record keeps the request.
		await(() -> LocalFolders.getDraftsFolder().count() == 1);
		assertTrue(LocalFolders.getDraftsFolder().findById(0).requestReadReceipt);
		// Drafts, on the folders screen's Local tab; its row touched reopens the draft.
		compose = reopenDraft(host, "Receipt");
		assertEquals("Receipt", ((TextView) compose.findViewById(R.id.subject)).getText().toString());

		// Its Read receipt shows Request read receipt ticked; touched again it stays asked for.
		ComposeExtrasTest.command(compose, "Read receipt");
		CheckedTextView asked = (CheckedTextView) RowSwipeTest.labelled(ShadowAlertDialog.getLatestAlertDialog().getListView(), Strings.requestReadReceipt());
		assertTrue(asked.isChecked());
		tap(asked);
		ComposeExtrasTest.command(compose, "Send");
		assertTrue(compose.isFinishing());

		await(() -> mail.server.getReceivedMessages().length == 1);
		MimeMessage sent = mail.server.getReceivedMessages()[0];
		assertEquals("Receipt", sent.getSubject());
		assertEquals(EMAIL, new InternetAddress(sent.getHeader("Disposition-Notification-To", null)).getAddress());
	}

	/**
	 * The draft with the subject, reopened from its row in Drafts, on the folders screen's Local tab.
	 */
	static MessageComposeActivity reopenDraft(MessagesHostActivity host, String subject) {
		ListView rows = FolderManagementTest.openLocalFolder(host, Strings.drafts()).findViewById(android.R.id.list);
		await(() -> InboxSyncTest.shown(rows, subject) != null);
		tap(InboxSyncTest.shown(rows, subject));
		return Robolectric.buildActivity(MessageComposeActivity.class, ListMenusTest.started(MessageComposeActivity.class)).setup().visible().get();
	}
}
