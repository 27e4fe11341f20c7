package com.elmelia.activity.messageslist;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.PASSWORD;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageslist.InboxSyncTest.addImapAccount;
import static com.elmelia.activity.messageslist.InboxSyncTest.deliver;
import static com.elmelia.activity.messageslist.InboxSyncTest.openInbox;
import static com.elmelia.activity.messageslist.InboxSyncTest.position;
import static com.elmelia.activity.messageslist.InboxSyncTest.row;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.folderslist.FoldersScreenActivity;
import com.elmelia.library.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Store;

/**
 * Actions on messages selected in the list reach the server: mark read and unread, flag, delete, move.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class ListActionsTest {
	// MessageMenu's item ids.
	private static final int MARK_SEEN = Menu.FIRST + 310;
	private static final int MARK_NOT_SEEN = Menu.FIRST + 311;
	private static final int FLAG = Menu.FIRST + 312;
	private static final int MOVE = Menu.FIRST + 314;
	private static final int DELETE = Menu.FIRST + 318;

	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void markReadUnreadFlagDeleteAndMoveReachTheServer() throws Exception {
		deliver(mail.server, "Bob Stone <bob@example.org>", "Lunch on Friday");
		deliver(mail.server, "Ann Lee <ann@example.org>", "Plan");
		Store store = mail.server.getImap().createStore();
		store.connect(EMAIL, PASSWORD);
		store.getFolder("Projects").create(Folder.HOLDS_MESSAGES);
		store.close();
		addImapAccount(mail.server);
		MessagesHostActivity host = openInbox();
		MessagesListFragment fragment = host.getCurrentListFragment();
		fragment.refreshMessages();
		ListView list = host.findViewById(android.R.id.list);
		await(() -> row(list, "Lunch on Friday") != null && row(list, "Plan") != null);

		select(list, "Plan");
		fragment.onOptionsItemSelected(new RoboMenuItem(MOVE));
		// The folder picker, as the list opens it; choosing Projects returns it to the list.
		Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
		FoldersScreenActivity picker = Robolectric.buildActivity(FoldersScreenActivity.class, pick).setup().visible().get();
		ListView folders = picker.findViewById(android.R.id.list);
		await(() -> folder(folders, "Projects") >= 0);
		int i = folder(folders, "Projects");
		folders.performItemClick(folders.getAdapter().getView(i, null, folders), i, i);
		shadowOf(host).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		await(() -> projectsCount() == 1);
		await(() -> row(list, "Plan") == null && row(list, "Lunch on Friday") != null);
		MessagesListFragment.resetSelection(fragment);

		select(list, "Lunch on Friday");
		fragment.onOptionsItemSelected(new RoboMenuItem(MARK_SEEN));
		await(() -> serverFlag(Flags.Flag.SEEN));
		fragment.onOptionsItemSelected(new RoboMenuItem(MARK_NOT_SEEN));
		await(() -> !serverFlag(Flags.Flag.SEEN));
		fragment.onOptionsItemSelected(new RoboMenuItem(FLAG));
		await(() -> serverFlag(Flags.Flag.FLAGGED));
		fragment.onOptionsItemSelected(new RoboMenuItem(DELETE));
		// Deleting asks first.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> serverFlag(Flags.Flag.DELETED));
	}

	private int projectsCount() {
		try {
			Store store = mail.server.getImap().createStore();
			store.connect(EMAIL, PASSWORD);
			int n = store.getFolder("Projects").getMessageCount();
			store.close();
			return n;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	public static int folder(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView label = list.getAdapter().getView(i, null, list).findViewById(R.id.display_name);
			if (label != null && label.getText().toString().startsWith(name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A long press checks the row, as the user selects messages.
	 */
	public static void select(ListView list, String subject) {
		int i = position(list, subject);
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, subject), i, i);
	}

	public static void clearSelection(MessagesListFragment fragment) {
		MessagesListFragment.resetSelection(fragment);
	}

	/**
	 * Whether INBOX's first message on the server has the flag; a message expunged counts as deleted.
	 */
	private boolean serverFlag(Flags.Flag flag) {
		try {
			Store store = mail.server.getImap().createStore();
			store.connect(EMAIL, PASSWORD);
			Folder inbox = store.getFolder("INBOX");
			inbox.open(Folder.READ_ONLY);
			boolean set = inbox.getMessageCount() == 0 ? flag == Flags.Flag.DELETED : inbox.getMessage(1).isSet(flag);
			store.close();
			return set;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
