package com.elmelia.activity.messageslist;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.library.R;
import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messageactivity.ReadMessageTest;
import com.elmelia.preferences.GlobalPreferencesActivity;
import com.elmelia.preferences.Preferences;
import com.elmelia.preferences.SettingsTest;
import com.icegreen.greenmail.util.GreenMailUtil;

import java.time.Duration;
import java.util.Date;

import javax.mail.internet.MimeMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class ConversationModeTest {
	@Rule
	public final MailServer mail = new MailServer();

	/**
	 * Conversation mode on: a mail and its reply make one row with the count 2, an unrelated mail
	 * its own; tapping the thread's row opens the thread's list with both mails. A lone mail read
	 * and left keeps the threads listed, though the flat list shown before the mode was turned on
	 * loads its rows again; the first thread opened again after the other draws both its rows, and
	 * a start again from the launcher shows the threads; with the mode off again every mail has its
	 * row.
	 */
	@Test
	public void conversationModeGroupsAThreadIntoOneRowThatOpensTheThread() throws Exception {
		deliver("Bob Stone <bob@example.org>", "Trip", "<a1@example.org>", null, 3600000);
		deliver("Ann Lee <ann@example.org>", "Re: Trip", "<b2@example.org>", "<a1@example.org>", 0);
		deliver("Dan Roe <dan@example.org>", "Winch", "<c3@example.org>", null, 7200000);
		deliver("Eve Hall <eve@example.org>", "Re: Winch", "<d4@example.org>", "<c3@example.org>", 5400000);
		InboxSyncTest.deliver(mail.server, "Carl <carl@example.org>", "Other");
		InboxSyncTest.addImapAccount(mail.server);

		// The inbox is first shown flat; the mode is turned on and the program started again.
		MessagesHostActivity flatHost = InboxSyncTest.openInbox();
		flatHost.getCurrentListFragment().refreshMessages();
		assertFlat(flatHost.findViewById(android.R.id.list));
		toggleConversationMode(true);

		MessagesHostActivity host = InboxSyncTest.openInbox();
		ListView list = host.findViewById(android.R.id.list);
		assertThreads(list);

		InboxSyncTest.openMessage(list, "Trip");
		await(() -> {
			MessagesListFragment shown = host.getCurrentListFragment();
			ListView thread = shown == null ? list : shown.getView().findViewById(android.R.id.list);
			return thread != list && InboxSyncTest.position(thread, "Re: Trip") >= 0 && InboxSyncTest.position(thread, "Trip") >= 0;
		});
		assertEquals(-1, InboxSyncTest.position(host.getCurrentListFragment().getView().findViewById(android.R.id.list), "Other"));

		// Back leaves the thread; a long press then selects a row and, the selection closed, a tap
		// opens one, as before the thread was opened.
		list.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		list.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		await(list::isShown);
		ListActionsTest.select(list, "Other");
		assertTrue(ListActionsTest.checked(InboxSyncTest.row(list, "Other")));
		list.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		list.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		await(() -> !ListActionsTest.checked(InboxSyncTest.row(list, "Other")));
		InboxSyncTest.openMessage(list, "Other");
		ReadMessageTest.awaitBody(host, "See you.");

		// Back from the lone mail: the same threads, and the third opens with both its mails.
		list.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		list.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		await(list::isShown);
		assertThreads(list);
		InboxSyncTest.openMessage(list, "Winch");
		await(() -> {
			MessagesListFragment shown = host.getCurrentListFragment();
			ListView thread = shown == null ? list : shown.getView().findViewById(android.R.id.list);
			return thread != list && InboxSyncTest.position(thread, "Re: Winch") >= 0 && InboxSyncTest.position(thread, "Winch") >= 0;
		});

		// Back from the third, the first thread opened again draws both its rows with their subjects.
		list.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		list.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		await(list::isShown);
		// Rows are drawn as they load; a list left grey is drawn again only by a later refresh, near a
		// minute on, so the wait is shorter than await's.
		InboxSyncTest.openMessage(list, "Trip");
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			MessagesListFragment shown = host.getCurrentListFragment();
			ListView thread = shown == null ? list : shown.getView().findViewById(android.R.id.list);
			if (thread != list && InboxSyncTest.shown(thread, "Re: Trip") != null && InboxSyncTest.shown(thread, "Trip") != null) {
				break;
			}
			assertTrue("the thread's rows are not drawn", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}

		// Started again from the launcher: the threads; the mode off and started again: all five mails.
		assertThreads(InboxSyncTest.openInbox().findViewById(android.R.id.list));
		toggleConversationMode(false);
		assertFlat(InboxSyncTest.openInbox().findViewById(android.R.id.list));
	}

	/**
	 * The inbox lists all five mails, each its own row.
	 */
	private static void assertFlat(ListView list) {
		for (String subject : new String[] { "Other", "Re: Trip", "Trip", "Re: Winch", "Winch" }) {
			await(() -> InboxSyncTest.position(list, subject) >= 0);
		}
	}

	/**
	 * Turns conversation mode on or off by its check box in Settings.
	 */
	private static void toggleConversationMode(boolean on) {
		Activity settings = SettingsTest.open(new Intent(RuntimeEnvironment.getApplication(), GlobalPreferencesActivity.class));
		NavDrawerTest.tap(SettingsTest.shownRow(SettingsTest.find(settings.getWindow().getDecorView(), ListView.class), Strings.conversationMode()).findViewById(R.id.checkBox));
		await(() -> Preferences.getCurrent().isConversationMode == on);
		settings.finish();
	}

	/**
	 * The inbox lists the three threads, one row each, the two with replies counting 2.
	 */
	private static void assertThreads(ListView list) {
		await(() -> InboxSyncTest.position(list, "Other") >= 0 && InboxSyncTest.position(list, "Trip") >= 0 && InboxSyncTest.position(list, "Winch") >= 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(-1, InboxSyncTest.position(list, "Re: Trip"));
		assertEquals(-1, InboxSyncTest.position(list, "Re: Winch"));
		for (String subject : new String[] { "Trip", "Winch" }) {
			TextView counter = ListActionsTest.onScreen(list, subject).findViewById(R.id.counter);
			assertTrue(counter.isShown() && counter.getText().toString().contains("2"));
		}
	}

	/**
	 * Delivers a mail keeping its own Message-ID (sending would replace it); a reply refers to its
	 * original in In-Reply-To and References.
	 */
	private void deliver(String from, String subject, String messageId, String inReplyTo, long age) throws Exception {
		MimeMessage m = GreenMailUtil.createTextEmail(EMAIL, from, subject, "Shall we go?", mail.server.getSmtp().getServerSetup());
		m.setSentDate(new Date(System.currentTimeMillis() - age));
		m.saveChanges();
		m.setHeader("Message-ID", messageId);
		if (inReplyTo != null) {
			m.setHeader("In-Reply-To", inReplyTo);
			m.setHeader("References", inReplyTo);
		}
		mail.server.getUserManager().getUser(EMAIL).deliver(m);
	}
}
