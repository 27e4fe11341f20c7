package com.elmelia.activity;

import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageactivity.ReadMessageTest.details;
import static com.elmelia.activity.messageslist.InboxSyncTest.row;
import static com.elmelia.activity.messageslist.SortFilterTest.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
import com.elmelia.library.R;
import com.elmelia.utils.AppUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/**
 * Entries of the screens' menus, chosen as a user does from the inbox the start opens. The program
 * keeps state in static fields, so each class starts it once: the open message's menu is shared out
 * over this class and the MenuScreens*Test classes beside it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class MenuScreensTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void openMessagesItemsActOnceAsLabelled() throws Exception {
		List<String> subjects = new ArrayList<>(Arrays.asList("Lunch on Friday", "Plan", "Report", "Minutes"));
		for (String subject : subjects) {
			InboxSyncTest.deliver(mail.server, "Bob Stone <bob@example.org>", subject);
		}
		InboxSyncTest.createServerFolders(mail.server, "Projects");
		InboxSyncTest.addImapAccount(mail.server);
		MessagesHostActivity host = InboxSyncTest.openInbox();
		host.getCurrentListFragment().refreshMessages();
		ListView list = host.findViewById(android.R.id.list);
		open(host, list, "Lunch on Friday");

		// With the message shown beside the list, the host's menu is the message's.
		choose(host, Strings.setFlagTitle());
		await(() -> server().contains(" Lunch on Friday SEEN FLAGGED,"));
		// Label offers Clear flag: the server and the shown flag follow.
		choose(host, Strings.labelTitle());
		await(() -> RowSwipeTest.labelled(ShadowAlertDialog.getLatestAlertDialog().getListView(), Strings.clearFlagTitle()) != null);
		NavDrawerTest.tap(RowSwipeTest.labelled(ShadowAlertDialog.getLatestAlertDialog().getListView(), Strings.clearFlagTitle()));
		await(() -> server().contains(" Lunch on Friday SEEN,"));
		await(() -> details(host).getView().findViewById(R.id.flag).getVisibility() != View.VISIBLE);
		choose(host, Strings.setFlagTitle());
		await(() -> server().contains(" Lunch on Friday SEEN FLAGGED,"));

		// Next opens another message in a new view; Move then asks for the folder once, and only
		// the shown message moves.
		await(() -> details(host).getView().findViewById(R.id.next).isEnabled());
		NavDrawerTest.tap(details(host).getView().findViewById(R.id.next));
		await(() -> !"Lunch on Friday".equals(subject(host)) && !subject(host).isEmpty());
		String next = subject(host);
		subjects.remove(next);
		ShadowToast.reset();
		choose(host, Strings.moveTitle());
		ListActionsTest.pickFolder(host, "Projects");
		await(() -> server().contains("Projects: " + next + " SEEN,"));
		// The picker's result moves it once.
		assertEquals(1, ShadowToast.shownToastCount());
		for (IntentForResult started; (started = shadowOf(host).getNextStartedActivityForResult()) != null;) {
			assertNotEquals(FoldersScreenActivity.class.getName(), started.intent.getComponent().getClassName());
		}
		// Move again: the picker's recent tab lists the folder.
		open(host, list, subjects.get(0));
		choose(host, Strings.moveTitle());
		IntentForResult[] again = new IntentForResult[1];
		await(() -> (again[0] = shadowOf(host).getNextStartedActivityForResult()) != null && FoldersScreenActivity.class.getName().equals(again[0].intent.getComponent().getClassName()));
		FoldersScreenActivity picker = Robolectric.buildActivity(FoldersScreenActivity.class, again[0].intent).setup().visible().get();
		ListView recent = FolderManagementTest.tabList(picker, FolderTab.RecentMoveTargets);
		await(() -> ListActionsTest.folder(recent, "Projects") >= 0);

		// Delete from device, with Confirm delete off as at start: nothing asks, the message leaves
		// the list, the server keeps it.
		open(host, list, subjects.get(1));
		Dialog asked = ShadowAlertDialog.getLatestAlertDialog();
		choose(host, Strings.deleteFromDeviceTitle());
		await(() -> row(list, subjects.get(1)) == null);
		assertTrue(server(), server().contains(" " + subjects.get(1) + " SEEN,"));
		assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());

		// Snooze, for the time preselected in its dialog: the message leaves the inbox until then.
		open(host, list, subjects.get(2));
		choose(host, "Snooze");
		NavDrawerTest.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		await(() -> row(list, subjects.get(2)) == null);
		assertTrue(AppUtils.getPocManager().findSnoozedUntilMin().getTime() > System.currentTimeMillis() + 9 * 60000);
	}

	/**
	 * Opens the message from the list and waits for its view to show it.
	 */
	static void open(MessagesHostActivity host, ListView list, String subject) {
		InboxSyncTest.openMessage(list, subject);
		await(() -> details(host) != null && details(host).isMessageLoaded() && subject.equals(subject(host)));
	}

	private static String subject(MessagesHostActivity host) {
		return ((TextView) details(host).getView().findViewById(R.id.subject)).getText().toString();
	}

	private String server() {
		return ListActionsTest.serverState(mail.server);
	}
}
