package com.elmelia.activity.messageslist;

import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageslist.InboxSyncTest.row;
import static com.elmelia.activity.messageslist.ListActionsTest.folder;
import static com.elmelia.activity.messageslist.ListActionsTest.select;
import static com.elmelia.activity.messageslist.ListActionsTest.serverState;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.folderslist.FoldersScreenActivity;
import com.elmelia.index.SearchIndexTest;
import com.elmelia.library.R;
import com.elmelia.preferences.PreloadAndIndexTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Move to a server folder, and Delete with a server folder chosen in Settings as the account's Trash
 * folder, copy the mail there before it leaves the Inbox (its own class: TrashActionsTest's account would
 * be the second one a class adds).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class ServerTrashFolderTest {
	@Rule
	public final MailServer mail = new MailServer();

	/**
	 * One of the selected mails removed meanwhile by another client costs the others nothing: each
	 * still reaches the folder that Move names, and the Bin that Delete copies to.
	 */
	@Test
	public void eachMovedOrDeletedMailArrivesWhenOneWasRemovedMeanwhile() throws Exception {
		for (String subject : new String[] { "Plan", "Offer", "Lunch", "Quote", "Tip" }) {
			InboxSyncTest.deliver(mail.server, "Ann Lee <ann@example.org>", subject);
		}
		InboxSyncTest.createServerFolders(mail.server, "Projects", "Bin");
		InboxSyncTest.addImapAccount(mail.server);
		MessagesHostActivity host = InboxSyncTest.openInbox();
		host.getCurrentListFragment().refreshMessages();
		ListView list = host.findViewById(android.R.id.list);
		await(() -> row(list, "Plan") != null && row(list, "Tip") != null);

		select(list, "Quote");
		select(list, "Tip");
		SearchIndexTest.expunge(mail.server, "Quote");
		ListActionsTest.chooseForSelection(host, "Move");
		ListActionsTest.pickFolder(host, "Projects");
		await(() -> serverState(mail.server).contains("Projects: Tip,"));
		MessagesListFragment.resetSelection(host.getCurrentListFragment());

		// Settings, Trash folder: the server's Bin, touched in the picker, then Done.
		Activity settings = PreloadAndIndexTest.touchSettingsRow(host, Strings.trashFolder());
		Intent pick = ListMenusTest.started(FoldersScreenActivity.class);
		FoldersScreenActivity picker = Robolectric.buildActivity(FoldersScreenActivity.class, pick).setup().visible().get();
		ListView folders = picker.findViewById(android.R.id.list);
		await(() -> folder(folders, "Bin") >= 0);
		NavDrawerTest.tap(folders.getChildAt(folder(folders, "Bin") - folders.getFirstVisiblePosition()));
		NavDrawerTest.tap(picker.findViewById(R.id.done));
		shadowOf(settings).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		select(list, "Plan");
		select(list, "Offer");
		select(list, "Lunch");
		SearchIndexTest.expunge(mail.server, "Offer");
		ListActionsTest.chooseForSelection(host, "Delete");
		await(() -> serverState(mail.server).contains("Bin: Plan, Lunch,"));
	}
}
