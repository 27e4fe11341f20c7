package com.elmelia.activity;

import static com.elmelia.activity.account.AccountSetupTest.PASSWORD;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageslist.SortFilterTest.choose;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.ListActionsTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.library.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Store;

/**
 * The open message's Copy and Move between accounts: the account is chosen, then its folder.
 * A failed upload keeps the message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class MenuScreensAccountsTest {
	private static final String OTHER = "bob@example.com";

	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void copyAndMoveBetweenAccountsReachTheOtherAccount() throws Exception {
		mail.server.setUser(OTHER, OTHER, PASSWORD);
		Store store = mail.server.getImap().createStore();
		store.connect(OTHER, PASSWORD);
		store.getFolder("Trips").create(Folder.HOLDS_MESSAGES);
		InboxSyncTest.deliver(mail.server, "Ann Lee <ann@example.org>", "Lunch on Friday");
		InboxSyncTest.deliver(mail.server, "Ann Lee <ann@example.org>", "Plan");
		InboxSyncTest.addImapAccount(mail.server);
		AccountSetupTest.addImapAccount(mail.server, OTHER, PASSWORD);
		MessagesHostActivity host = InboxSyncTest.openInbox();
		host.getCurrentListFragment().refreshMessages();
		ListView list = host.findViewById(android.R.id.list);

		MenuScreensTest.open(host, list, "Lunch on Friday");
		choose(host, "Copy between accounts");
		pickAccountAndInbox(host);
		await(() -> "Lunch on Friday".equals(inbox(OTHER)));
		assertEquals("Lunch on Friday,Plan", inbox(AccountSetupTest.EMAIL));

		MenuScreensTest.open(host, list, "Plan");
		choose(host, "Move between accounts");
		pickAccountAndInbox(host);
		await(() -> "Lunch on Friday,Plan".equals(inbox(OTHER)) && "Lunch on Friday".equals(inbox(AccountSetupTest.EMAIL)));

		// The folder goes on the server after the picker's list was synced: the upload fails, the
		// message stays until Retry on the errors bar finds the folder back.
		store.getFolder("Trips").delete(true);
		MenuScreensTest.open(host, list, "Lunch on Friday");
		choose(host, "Move between accounts");
		pickAccount(host);
		ListActionsTest.pickFolder(host, "Trips");
		View retry = host.findViewById(R.id.retry);
		await(() -> ((View) retry.getParent()).getVisibility() == View.VISIBLE);
		assertEquals("Lunch on Friday", inbox(AccountSetupTest.EMAIL));
		store.getFolder("Trips").create(Folder.HOLDS_MESSAGES);
		retry.performClick();
		await(() -> "".equals(inbox(AccountSetupTest.EMAIL)));
		Folder trips = store.getFolder("Trips");
		trips.open(Folder.READ_ONLY);
		assertEquals("Lunch on Friday", trips.getMessage(1).getSubject());
		store.close();
	}

	/**
	 * The other account in the accounts dialog, then its inbox in the folders picker.
	 */
	private static void pickAccountAndInbox(MessagesHostActivity host) {
		pickAccount(host);
		ListActionsTest.pickFolder(host, "Inbox");
	}

	private static void pickAccount(MessagesHostActivity host) {
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		AlertDialog accounts = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(accounts).getItems();
		for (int i = 0; i < items.length; i++) {
			if (String.valueOf(items[i]).contains("bob")) {
				shadowOf(accounts).clickOnItem(i);
			}
		}
	}

	/**
	 * The subjects in the user's inbox on the server, not deleted, sorted.
	 */
	private String inbox(String user) {
		try {
			Store store = mail.server.getImap().createStore();
			store.connect(user, PASSWORD);
			Folder inbox = store.getFolder("INBOX");
			inbox.open(Folder.READ_ONLY);
			List<String> subjects = new ArrayList<>();
			for (Message m : inbox.getMessages()) {
				if (!m.isSet(Flags.Flag.DELETED)) {
					subjects.add(m.getSubject());
				}
			}
			store.close();
			Collections.sort(subjects);
			return String.join(",", subjects);
		} catch (MessagingException e) {
			return e.toString();
		}
	}
}
