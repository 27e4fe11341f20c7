package com.elmelia.activity.messagecompose;

import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageslist.NavDrawerTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.RowSwipeTest;
import com.elmelia.activity.messageslist.SortFilterTest;
import com.elmelia.library.R;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageDraft;
import com.elmelia.preferences.PreloadAndIndexTest;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Allow to cancel sent mail, turned on in Settings: Send from compose returns to the list, whose
 * bar names the mail and offers Undo for the interval (15 seconds). Undo keeps the mail from the
 * server and puts it back in Drafts; a mail sent without Undo leaves when the interval ends. A mail
 * shared from another app with no list open, where nothing offers Undo, leaves at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class UndoSendTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void undoKeepsTheSentMailBackAndWithoutItTheMailLeavesWhenTheIntervalEnds() throws Exception {
		InboxSyncTest.addImapAccount(mail.server);
		ActivityController<MessagesHostActivity> screen = InboxSyncTest.openInboxScreen();
		MessagesHostActivity host = screen.get();
		// Settings, Allow to cancel sent mail: its switch, touched, turns it on for the one account.
		assertTrue(PreloadAndIndexTest.touchSettingsBox(host, "Allow to cancel sent mail").isChecked());

		// A mail sent from the inbox's Compose: the list's bar names it and offers Undo, touched at once.
		send(host, "Lunch");
		View undo = awaitBar(host, "Lunch");
		long sentAt = System.currentTimeMillis();
		tap(undo);
		// Past the interval nothing has reached the server; the mail is in Drafts, the outbox empty.
		Thread.sleep(Math.max(0, sentAt + 20000 - System.currentTimeMillis()));
		await(() -> true);
		assertEquals(0, mail.server.getReceivedMessages().length);
		assertTrue(LocalFolders.getOutboxFolder().getAllUids().isEmpty());
		List<Integer> drafts = LocalFolders.getDraftsFolder().getAllUids();
		assertEquals(1, drafts.size());
		MessageDraft kept = LocalFolders.getDraftsFolder().findByMessageId("" + drafts.get(0));
		assertEquals("Lunch", kept.subject);

		// A second mail, left alone, is held for the interval and then reaches the server.
		send(host, "Dinner");
		awaitBar(host, "Dinner");
		long second = System.currentTimeMillis();
		await(() -> mail.server.getReceivedMessages().length == 1);
		assertTrue(System.currentTimeMillis() - second >= 14000);
		assertEquals("Dinner", mail.server.getReceivedMessages()[0].getSubject());
		await(() -> LocalFolders.getOutboxFolder().getAllUids().isEmpty());

		// The inbox left with Back, a mail shared from another app is sent: no list offers Undo, so
		// the mail leaves as any other, in this process.
		host.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(host.isFinishing());
		screen.pause().stop().destroy();
		Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, "Notes")
				.putExtra(Intent.EXTRA_TEXT, "The notes.").putExtra(Intent.EXTRA_EMAIL, new String[] { "bob@example.org" });
		assertEquals(MessageComposeActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(share, 0).get(0).activityInfo.name);
		MessageComposeActivity compose = Robolectric.buildActivity(MessageComposeActivity.class, share).setup().visible().get();
		ComposeExtrasTest.command(compose, "Send");
		assertTrue(compose.isFinishing());
		await(() -> mail.server.getReceivedMessages().length == 2);
		await(() -> LocalFolders.getOutboxFolder().getAllUids().isEmpty());
		assertEquals(2, mail.server.getReceivedMessages().length);
		assertEquals("Notes", mail.server.getReceivedMessages()[1].getSubject());
		assertEquals("bob@example.org", mail.server.getReceivedMessages()[1].getAllRecipients()[0].toString());
	}

	/**
	 * The inbox's Compose, a mail typed and the send button touched; the compose screen closes.
	 */
	private static void send(MessagesHostActivity host, String subject) {
		SortFilterTest.choose(host, "Compose");
		MessageComposeActivity compose = Robolectric.buildActivity(MessageComposeActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible().get();
		((TextView) compose.findViewById(R.id.to).findViewById(R.id.edit)).setText("bob@example.org");
		((TextView) compose.findViewById(R.id.subject)).setText(subject);
		((EditText) compose.findViewById(R.id.text)).getText().insert(0, "See you.");
		ComposeExtrasTest.command(compose, "Send");
		assertTrue(compose.isFinishing());
	}

	/**
	 * Waits for the list's bar that shows the text beside Undo; returns its Undo.
	 */
	private static View awaitBar(MessagesHostActivity host, String text) {
		View content = host.findViewById(android.R.id.content);
		await(() -> {
			View undo = RowSwipeTest.labelled(content, Strings.undo());
			return undo != null && undo.isShown() && RowSwipeTest.labelled((View) undo.getParent(), text) != null;
		});
		return RowSwipeTest.labelled(content, Strings.undo());
	}
}
