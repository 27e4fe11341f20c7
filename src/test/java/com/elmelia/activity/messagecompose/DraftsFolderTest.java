package com.elmelia.activity.messagecompose;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageslist.NavDrawerTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.folderslist.FoldersScreenActivity;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.ListActionsTest;
import com.elmelia.activity.messageslist.ListMenusTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.NavDrawerTest;
import com.elmelia.activity.messageslist.SortFilterTest;
import com.elmelia.drafts.PendingDeleteManager;
import com.elmelia.library.R;
import com.elmelia.models.MessageDraft;
import com.elmelia.preferences.DraftsPreferencesActivity;
import com.elmelia.preferences.PreloadAndIndexTest;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.jalnetor.commons.dependency.DependencyLocator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Store;
import javax.mail.UIDFolder;
import javax.mail.internet.MimeMessage;

/**
 * The Drafts folder chosen in Settings is where a closed draft goes on the server, and where an edit
 * of it replaces it and its send removes it; a pass keeps unedited drafts as they are and brings in the server's adds and
 * deletes (its own class: DraftTest's account would be the second one a class adds).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class DraftsFolderTest {
	@Rule
	public final MailServer mail = new MailServer();
	private MessagesHostActivity host;

	@Test
	public void closedDraftIsUploadedToTheDraftsFolderChosenInSettings() throws Exception {
		InboxSyncTest.createServerFolders(mail.server, "Drafty");
		InboxSyncTest.addImapAccount(mail.server);
		// Inbox menu Settings, Drafts folder: the server's Drafty, touched in the picker, then Done.
		host = InboxSyncTest.openInbox();
		Activity settings = PreloadAndIndexTest.touchSettingsRow(host, Strings.draftsFolder());
		Intent pick = ListMenusTest.started(FoldersScreenActivity.class);
		FoldersScreenActivity picker = Robolectric.buildActivity(FoldersScreenActivity.class, pick).setup().visible().get();
		ListView folders = picker.findViewById(android.R.id.list);
		await(() -> ListActionsTest.folder(folders, "Drafty") >= 0);
		tap(folders.getChildAt(ListActionsTest.folder(folders, "Drafty") - folders.getFirstVisiblePosition()));
		tap(picker.findViewById(R.id.done));
		shadowOf(settings).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		// Drafts settings: Sync on 3g ticked by touch, so a pass syncs Drafty on any network.
		PreloadAndIndexTest.touchSettingsRow(host, Strings.draftsSettings());
		ActivityController<DraftsPreferencesActivity> syncing = Robolectric.buildActivity(DraftsPreferencesActivity.class, ListMenusTest.started(DraftsPreferencesActivity.class)).setup().visible();
		tap(syncing.get().findViewById(R.id.sync_on_3g));
		syncing.get().onBackPressed();
		syncing.pause().stop().destroy();

		// Two new mails from the inbox's Compose, each left with back: their drafts reach Drafty.
		compose("Half done", "To be finished.");
		compose("Scrap", "Not needed.");
		await(() -> uids().matches(" Half done \\d+, Scrap \\d+,"));
		String uploaded = uids();
		// Each carries a Message-ID in its angle brackets.
		onServer(drafty -> {
			for (Message m : drafty.getMessages()) {
				assertTrue(m.getHeader("Message-ID")[0], m.getHeader("Message-ID")[0].matches("<[^<>@]+@[^<>@]+>"));
			}
		});

		// Another client appends a draft, its sender with a name; a pass shows it in the drawer's Drafts.
		NavDrawerTest.openDrawer(host);
		tap(host, EMAIL);
		tap(host, Strings.drafts());
		ListView rows = Robolectric.buildActivity(MessagesHostActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible().get().findViewById(android.R.id.list);
		onServer(drafty -> {
			MimeMessage m = GreenMailUtil.createTextEmail("bob@example.org", "Alice <" + EMAIL + ">", "Elsewhere", "Begun on the laptop.", mail.server.getImap().getServerSetup());
			m.setFlag(Flags.Flag.DRAFT, true);
			// Sent with no date, so GreenMail stamps the append itself: it reads an APPEND date as
			// "dd-MMM-yyyy hh:mm:ss Z", which puts a draft appended at 12:xx twelve hours back.
			m.setSentDate(null);
			drafty.appendMessages(new Message[] { m });
		});
		host.getCurrentListFragment().refreshMessages();
		await(() -> InboxSyncTest.shown(rows, "Elsewhere") != null);

		// Elsewhere opens with its subject and body; it and Half done, left with back unedited,
		// are not uploaded again.
		tap(InboxSyncTest.shown(rows, "Elsewhere"));
		MessageComposeActivity compose = Robolectric.buildActivity(MessageComposeActivity.class, ListMenusTest.started(MessageComposeActivity.class)).setup().visible().get();
		assertEquals("Elsewhere", ((TextView) compose.findViewById(R.id.subject)).getText().toString());
		assertTrue(((TextView) compose.findViewById(R.id.text)).getText().toString().contains("Begun on the laptop."));
		compose.onBackPressed();
		tap(PreloadAndIndexTest.scrollTo(rows, "Half done"));
		Robolectric.buildActivity(MessageComposeActivity.class, ListMenusTest.started(MessageComposeActivity.class)).setup().visible().get().onBackPressed();

		// Another client deletes Scrap; the next pass takes it off the list, with no error shown.
		// The unedited Half done and Elsewhere kept their one copy and uid through the passes.
		onServer(drafty -> drafty.getMessage(2).setFlag(Flags.Flag.DELETED, true));
		host.getCurrentListFragment().refreshMessages();
		await(() -> InboxSyncTest.shown(rows, "Scrap") == null);
		assertEquals("", ((TextView) host.findViewById(R.id.status)).getText().toString());
		assertEquals(uploaded.replace(" Scrap 2,", "") + " Elsewhere 3,", uids());

		// Half done, reopened, edited and left with back after another client deleted its copy:
		// Drafty holds the edit, and the delete of the copy already gone shows no error.
		tap(PreloadAndIndexTest.scrollTo(rows, "Half done"));
		MessageComposeActivity edit = Robolectric.buildActivity(MessageComposeActivity.class, ListMenusTest.started(MessageComposeActivity.class)).setup().visible().get();
		onServer(drafty -> drafty.getMessage(1).setFlag(Flags.Flag.DELETED, true));
		((TextView) edit.findViewById(R.id.subject)).setText("Now done");
		edit.onBackPressed();
		await(() -> uids().matches(" Elsewhere 3, Now done \\d+,"));
		TextView status = host.findViewById(R.id.status);
		long edited = System.currentTimeMillis();
		await(() -> {
			assertEquals("", status.getText().toString());
			return System.currentTimeMillis() - edited > 5000;
		});

		// Now done, reopened, given a recipient and sent: its copy leaves Drafty.
		tap(PreloadAndIndexTest.scrollTo(rows, "Now done"));
		MessageComposeActivity sending = Robolectric.buildActivity(MessageComposeActivity.class, ListMenusTest.started(MessageComposeActivity.class)).setup().visible().get();
		((TextView) sending.findViewById(R.id.to).findViewById(R.id.edit)).setText("bob@example.org");
		ComposeExtrasTest.command(sending, "Send");
		assertTrue(sending.isFinishing());
		await(() -> uids().equals(" Elsewhere 3,"));

		// Elsewhere queued for delete by its Message-ID alone (no uid) leaves Drafty.
		MessageDraft elsewhere = new MessageDraft();
		elsewhere.remoteEmail = EMAIL;
		elsewhere.remotePath = "Drafty";
		onServer(drafty -> elsewhere.remoteMessageId = drafty.getMessage(1).getHeader("Message-ID")[0]);
		PendingDeleteManager pending = DependencyLocator.getInstance3(PendingDeleteManager.class);
		pending.addPendingDeletes(Collections.singletonList(elsewhere), false);
		pending.retryPending();
		await(() -> uids().isEmpty());
	}

	/**
	 * A new mail from the inbox's menu Compose, left with back.
	 */
	private void compose(String subject, String body) {
		SortFilterTest.choose(host, "Compose");
		MessageComposeActivity compose = Robolectric.buildActivity(MessageComposeActivity.class, ListMenusTest.started(MessageComposeActivity.class)).setup().visible().get();
		((TextView) compose.findViewById(R.id.subject)).setText(subject);
		((TextView) compose.findViewById(R.id.text)).setText(body);
		compose.onBackPressed();
	}

	/**
	 * Drafty's messages on the server, each as subject and uid.
	 */
	private String uids() {
		StringBuilder s = new StringBuilder();
		try {
			onServer(drafty -> {
				for (Message m : drafty.getMessages()) {
					s.append(" ").append(m.getSubject()).append(" ").append(((UIDFolder) drafty).getUID(m)).append(",");
				}
			});
		} catch (Exception e) {
			return e.toString();
		}
		return s.toString();
	}

	/**
	 * Another client's change to Drafty; messages it flags deleted are expunged.
	 */
	private void onServer(ServerChange change) throws Exception {
		Store store = mail.server.getImap().createStore();
		store.connect(EMAIL, AccountSetupTest.PASSWORD);
		Folder drafty = store.getFolder("Drafty");
		drafty.open(Folder.READ_WRITE);
		change.apply(drafty);
		drafty.close(true);
		store.close();
	}

	interface ServerChange {
		void apply(Folder drafty) throws Exception;
	}
}
