package com.elmelia.activity.messagecompose;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageslist.NavDrawerTest.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.folderslist.FoldersScreenActivity;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.ListActionsTest;
import com.elmelia.activity.messageslist.ListMenusTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.NavDrawerTest;
import com.elmelia.activity.messageslist.RowSwipeTest;
import com.elmelia.activity.messageslist.SortFilterTest;
import com.elmelia.library.R;
import com.elmelia.preferences.PreloadAndIndexTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The Drafts folder chosen in Settings is where a closed draft goes on the server, and where an edit
 * of it replaces it (its own class: DraftTest's account would be the second one a class adds).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class DraftsFolderTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void closedDraftIsUploadedToTheDraftsFolderChosenInSettings() throws Exception {
		InboxSyncTest.createServerFolders(mail.server, "Drafty");
		InboxSyncTest.addImapAccount(mail.server);
		// Inbox menu Settings, Drafts folder: the server's Drafty, touched in the picker, then Done.
		MessagesHostActivity host = InboxSyncTest.openInbox();
		Activity settings = PreloadAndIndexTest.touchSettingsRow(host, Strings.draftsFolder());
		Intent pick = ListMenusTest.started(FoldersScreenActivity.class);
		FoldersScreenActivity picker = Robolectric.buildActivity(FoldersScreenActivity.class, pick).setup().visible().get();
		ListView folders = picker.findViewById(android.R.id.list);
		await(() -> ListActionsTest.folder(folders, "Drafty") >= 0);
		tap(folders.getChildAt(ListActionsTest.folder(folders, "Drafty") - folders.getFirstVisiblePosition()));
		tap(picker.findViewById(R.id.done));
		shadowOf(settings).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		// A new mail from the inbox's Compose, left with back: its draft reaches Drafty.
		SortFilterTest.choose(host, "Compose");
		MessageComposeActivity compose = Robolectric.buildActivity(MessageComposeActivity.class, ListMenusTest.started(MessageComposeActivity.class)).setup().visible().get();
		((TextView) compose.findViewById(R.id.subject)).setText("Half done");
		((TextView) compose.findViewById(R.id.text)).setText("To be finished.");
		compose.onBackPressed();
		await(() -> ListActionsTest.serverState(mail.server).contains("Drafty: Half done"));

		// Reopened from the drawer's Drafts, edited, left with back: Drafty ends with the edit alone.
		NavDrawerTest.openDrawer(host);
		tap(RowSwipeTest.labelled(host.findViewById(R.id.left_drawer), EMAIL));
		tap(RowSwipeTest.labelled(host.findViewById(R.id.left_drawer), Strings.drafts()));
		ListView rows = Robolectric.buildActivity(MessagesHostActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible().get().findViewById(android.R.id.list);
		await(() -> InboxSyncTest.shown(rows, "Half done") != null);
		tap(InboxSyncTest.shown(rows, "Half done"));
		compose = Robolectric.buildActivity(MessageComposeActivity.class, ListMenusTest.started(MessageComposeActivity.class)).setup().visible().get();
		((TextView) compose.findViewById(R.id.subject)).setText("Now done");
		compose.onBackPressed();
		await(() -> ListActionsTest.serverState(mail.server).matches("Drafty: Now done[^,]*,"));
	}
}
