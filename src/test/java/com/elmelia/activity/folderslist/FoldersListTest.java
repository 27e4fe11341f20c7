package com.elmelia.activity.folderslist;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.PASSWORD;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageslist.InboxSyncTest.addImapAccount;
import static com.elmelia.activity.messageslist.InboxSyncTest.deliver;
import static com.elmelia.activity.messageslist.InboxSyncTest.openInbox;
import static com.elmelia.activity.messageslist.InboxSyncTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.Strings;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.NavDrawerTest;
import com.elmelia.library.R;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Store;

/**
 * The folders list, opened from the messages host's title: the account's folders with their
 * counts; choosing one lists its messages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class FoldersListTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void foldersAreListedWithCountsAndOneOpensItsMessages() throws Exception {
		deliver(mail.server, "Bob Stone <bob@example.org>", "Lunch on Friday");
		createProjects(mail.server);
		addImapAccount(mail.server);
		MessagesHostActivity host = openInbox();
		host.getCurrentListFragment().refreshMessages();
		await(() -> row(host.findViewById(android.R.id.list), "Lunch on Friday") != null);

		// The title of the list opens the folders screen.
		clickTitle(host);
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(FoldersScreenActivity.class.getName(), intent.getComponent().getClassName());
		FoldersScreenActivity folders = Robolectric.buildActivity(FoldersScreenActivity.class, intent).setup().visible().get();
		ListView list = find(folders.getWindow().getDecorView(), android.R.id.list);
		await(() -> label(list, "Projects") >= 0);
		// The inbox row carries its counts as the local store holds them: one message, unread. Once
		// the account's hierarchy is stored, the list comes from it and names the inbox as the root.
		assertTrue(label(list, Strings.rootFolderName() + " (1)") >= 0);

		View[] row = new View[1];
		await(() -> (row[0] = shown(list, "Projects")) != null);
		NavDrawerTest.tap(row[0]);
		Intent open = shadowOf(folders).getNextStartedActivity();
		assertEquals("Projects", open.getStringExtra("Path"));
		MessagesHostActivity projects = Robolectric.buildActivity(MessagesHostActivity.class, open).setup().visible().get();
		projects.getCurrentListFragment().refreshMessages();
		await(() -> row(projects.findViewById(android.R.id.list), "Plan") != null);
	}

	/**
	 * A second folder on the server, holding one message.
	 */
	static void createProjects(GreenMail server) throws Exception {
		Store store = server.getImap().createStore();
		store.connect(EMAIL, PASSWORD);
		Folder folder = store.getFolder("Projects");
		folder.create(Folder.HOLDS_MESSAGES);
		folder.appendMessages(new Message[] { GreenMailUtil.createTextEmail(EMAIL, "ann@example.org", "Plan", "v2", server.getSmtp().getServerSetup()) });
		store.close();
	}

	private static void clickTitle(MessagesHostActivity host) {
		View title = find(host.getWindow().getDecorView(), R.id.location_folder);
		NavDrawerTest.tap((View) title.getParent());
	}

	/**
	 * The list's row, as the screen shows it, whose name starts with the text, or null.
	 */
	private static View shown(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((TextView) list.getChildAt(i).findViewById(R.id.display_name)).getText().toString().startsWith(text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * The position of the row whose name starts with the text, or -1.
	 */
	private static int label(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.display_name);
			if (name != null && name.getText().toString().startsWith(text)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The view with the id.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View view, int id) {
		if (view.getId() == id) {
			return (T) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
