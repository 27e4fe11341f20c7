package com.elmelia.activity.messageslist;

import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageslist.InboxSyncTest.addImapAccount;
import static com.elmelia.activity.messageslist.InboxSyncTest.createServerFolders;
import static com.elmelia.activity.messageslist.InboxSyncTest.deliver;
import static com.elmelia.activity.messageslist.InboxSyncTest.openInbox;
import static com.elmelia.activity.messageslist.InboxSyncTest.row;
import static com.elmelia.activity.messageslist.ListActionsTest.chooseForSelection;
import static com.elmelia.activity.messageslist.ListActionsTest.folder;
import static com.elmelia.activity.messageslist.ListActionsTest.pickFolder;
import static com.elmelia.activity.messageslist.ListActionsTest.select;
import static com.elmelia.activity.messageslist.ListActionsTest.serverState;
import static com.elmelia.activity.messageslist.SortFilterTest.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messageactivity.ReadMessageTest;
import com.elmelia.activity.folderslist.FolderManagementTest;
import com.elmelia.activity.folderslist.FolderTab;
import com.elmelia.activity.folderslist.FoldersScreenActivity;
import com.elmelia.library.R;
import com.elmelia.preferences.GlobalPreferencesActivity;
import com.elmelia.preferences.PreferenceItem;
import com.elmelia.preferences.SettingsTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;


/**
 * The account's Trash, chosen by labels: reading, Copy, Move and Empty folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class TrashActionsTest {
	@Rule
	public final MailServer mail = new MailServer();

	/**
	 * With Delete on server unticked in the settings, a deleted message waits in the account's Trash
	 * (the folders screen's tab of special folders); there it opens with its body, Copy puts it into a
	 * server folder, Move takes another back to the Inbox, and Empty folder clears the Trash. The server's Spam, which the program can't empty, doesn't offer it.
	 */
	@Test
	public void trashOffersCopyAndEmptyFolder() throws Exception {
		deliver(mail.server, "Ann Lee <ann@example.org>", "Plan");
		deliver(mail.server, "Ann Lee <ann@example.org>", "Offer");
		deliver(mail.server, "Ann Lee <ann@example.org>", "Lunch");
		createServerFolders(mail.server, "Projects", "Spam");
		addImapAccount(mail.server);
		MessagesHostActivity host = openInbox();
		host.getCurrentListFragment().refreshMessages();
		ListView list = host.findViewById(android.R.id.list);
		await(() -> row(list, "Plan") != null);
		// Settings: Delete on server is unticked.
		Activity settings = SettingsTest.open(new Intent(RuntimeEnvironment.getApplication(), GlobalPreferencesActivity.class));
		ListView rows = SettingsTest.find(settings.getWindow().getDecorView(), ListView.class);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (Strings.deleteOnServer().equals(((PreferenceItem) rows.getAdapter().getItem(i)).getKey())) {
				NavDrawerTest.tap(SettingsTest.find(ListActionsTest.child(rows, i), CompoundButton.class));
			}
		}
		select(list, "Plan");
		chooseForSelection(host, "Delete");
		await(() -> row(list, "Plan") == null);
		select(list, "Lunch");
		chooseForSelection(host, "Delete");
		await(() -> row(list, "Lunch") == null);
		// Move to spam asks about the spam plugin, then for the account's spam folder.
		select(list, "Offer");
		chooseForSelection(host, "Move to spam");
		NavDrawerTest.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		pickFolder(host, "Spam");
		await(() -> serverState(mail.server).contains(" Spam: Offer"));
		// The server's Spam offers no Empty folder: the program empties no server folder.
		FoldersScreenActivity serverFolders = FolderManagementTest.openFolders(host);
		ListView remote = FolderManagementTest.tabList(serverFolders, FolderTab.Remote);
		await(() -> folder(remote, "Spam") >= 0);
		NavDrawerTest.tap(ListActionsTest.child(remote, folder(remote, "Spam")));
		MessagesHostActivity spam = Robolectric.buildActivity(MessagesHostActivity.class, shadowOf(serverFolders).getNextStartedActivity()).setup().visible().get();
		RoboMenu spamMenu = new RoboMenu(spam);
		spam.onCreateOptionsMenu(spamMenu);
		assertNull(SortFilterTest.find(spamMenu, "Empty folder"));

		// The list's title opens the folders screen.
		NavDrawerTest.tap((View) host.findViewById(R.id.location_folder).getParent());
		FoldersScreenActivity folders = Robolectric.buildActivity(FoldersScreenActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible().get();
		// Its third tab, Local, shows the special folders.
		ViewGroup labels = (ViewGroup) ((ViewGroup) folders.findViewById(R.id.indicator)).getChildAt(0);
		NavDrawerTest.tap(labels.getChildAt(2));
		ListView special = specialFolders(folders.getWindow().getDecorView());
		await(() -> folder(special, "Trash") >= 0);
		NavDrawerTest.tap(ListActionsTest.child(special, folder(special, "Trash")));
		MessagesHostActivity trash = Robolectric.buildActivity(MessagesHostActivity.class, shadowOf(folders).getNextStartedActivity()).setup().visible().get();
		ListView trashList = trash.findViewById(android.R.id.list);
		await(() -> row(trashList, "Plan") != null);
		// Touched, the deleted message opens with its body.
		InboxSyncTest.openMessage(trashList, "Plan");
		ReadMessageTest.awaitBody(trash, "See you.");
		trashList.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		trashList.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		await(trashList::isShown);
		select(trashList, "Plan");
		chooseForSelection(trash, "Copy");
		pickFolder(trash, "Projects");
		await(() -> serverState(mail.server).contains(" Projects: Plan"));
		// Move back to the Inbox: the mail leaves the Trash, is on the server's Inbox once and shows in the Inbox's list.
		MessagesListFragment.resetSelection(trash.getCurrentListFragment());
		select(trashList, "Lunch");
		chooseForSelection(trash, "Move");
		pickFolder(trash, "Inbox");
		await(() -> row(trashList, "Lunch") == null);
		await(() -> {
			host.getCurrentListFragment().refreshMessages();
			return row(list, "Lunch") != null;
		});
		await(() -> row(trashList, "Plan") != null);
		assertEquals("INBOX: Plan SEEN, Lunch, Projects: Plan SEEN, Spam: Offer,", serverState(mail.server));
		MessagesListFragment.resetSelection(trash.getCurrentListFragment());
		choose(trash, "Empty folder");
		await(() -> row(trashList, "Plan") == null);
	}

	/**
	 * The folders screen's list that holds the account's special folders (Pending delete among them).
	 */
	private static ListView specialFolders(View view) {
		if (view instanceof ListView && folder((ListView) view, "Pending delete") >= 0) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = specialFolders(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
