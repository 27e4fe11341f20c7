package com.elmelia.activity.messageslist;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.PASSWORD;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.activity.account.AccountManualSetupImapPop3Activity;
import com.elmelia.activity.account.AccountSetupChooseProtocolActivity;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.library.R;
import com.elmelia.mail.FolderUtils;
import com.elmelia.models.MessageState;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.preferences.Preferences;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.jalnetor.commons.dependency.DependencyLocator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Date;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Store;
import javax.mail.internet.MimeMessage;

/**
 * Check mail from the start: the messages host opens on the inbox, the check fetches the headers
 * GreenMail holds into the local store and the list shows them; a refresh fetches a new one, also
 * after the connection was lost.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class InboxSyncTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void checkListsTheInboxRefreshFetchesNewMailAndALostConnectionRecovers() throws Exception {
		GreenMailUtil.sendAttachmentEmail(EMAIL, "ann@example.org", "Slides", "Attached.", "slides".getBytes(), "text/plain", "slides.txt", "slides", mail.server.getSmtp().getServerSetup());
		deliver(mail.server, "Ann Lee <ann@example.org>", "Memo");
		deliver(mail.server, "Bob Stone <bob@example.org>", "Lunch on Friday");
		// Flagged on the server before the first check; Memo read.
		Store imap = mail.server.getImap().createStore();
		imap.connect(EMAIL, PASSWORD);
		Folder inbox = imap.getFolder("INBOX");
		inbox.open(Folder.READ_WRITE);
		inbox.setFlags(inbox.getMessages(), new Flags(Flags.Flag.FLAGGED), true);
		inbox.getMessage(2).setFlag(Flags.Flag.SEEN, true);
		inbox.close(false);
		imap.close();
		addImapAccount(mail.server);
		MessagesHostActivity host = openInbox();
		// What pulling the list down runs.
		host.getCurrentListFragment().refreshMessages();

		OfflineMailboxMessageRepository store = DependencyLocator.getInstance3(OfflineMailboxMessageRepository.class);
		await(() -> store.findRawUidsPaged(EMAIL, FolderUtils.ROOT_ID, 10).length == 3);
		ListView list = host.findViewById(android.R.id.list);
		// The list's row shows the flag as the list drew it first, once the message had loaded.
		await(() -> shown(list, "Lunch on Friday") != null);
		assertTrue(ListActionsTest.icons(shown(list, "Lunch on Friday")).contains(ListActionsTest.themeIcon(host, R.attr.flag)));
		await(() -> row(list, "Lunch on Friday") != null);
		View row = row(list, "Lunch on Friday");
		assertTrue(((TextView) row.findViewById(R.id.sender)).getText().toString().contains("Bob Stone"));
		assertFalse(((TextView) row.findViewById(R.id.time)).getText().toString().trim().isEmpty());
		assertFalse(((MessageState) list.getAdapter().getItem(position(list, "Lunch on Friday"))).seen);
		// The message with an attachment shows the paperclip, the others not; the unread one's
		// subject is styled apart from the read one's.
		await(() -> row(list, "Slides") != null && row(list, "Memo") != null);
		int clip = ListActionsTest.themeIcon(host, R.attr.small_paper_clip);
		assertTrue(ListActionsTest.icons(row(list, "Slides")).contains(clip));
		assertFalse(ListActionsTest.icons(row(list, "Memo")).contains(clip));
		assertFalse(ListActionsTest.icons(row).contains(clip));
		assertNotEquals(((TextView) row.findViewById(R.id.subject)).getCurrentTextColor(),
				((TextView) row(list, "Memo").findViewById(R.id.subject)).getCurrentTextColor());

		// A message delivered later is fetched by the next refresh and listed first.
		deliver(mail.server, "Ann Lee <ann@example.org>", "Minutes");
		host.getCurrentListFragment().refreshMessages();
		await(() -> position(list, "Minutes") >= 0 && position(list, "Lunch on Friday") > position(list, "Minutes"));

		// A lost connection (the server goes away with the session open) ends in no crash; the next
		// check connects again and fetches what arrived meanwhile.
		ServerSetup[] ports = { mail.server.getSmtp().getServerSetup(), mail.server.getImap().getServerSetup() };
		mail.server.stop();
		host.getCurrentListFragment().refreshMessages();
		mail.server = new GreenMail(ports);
		mail.server.start();
		mail.server.setUser(EMAIL, EMAIL, PASSWORD);
		deliver(mail.server, "Ann Lee <ann@example.org>", "Agenda");
		host.getCurrentListFragment().refreshMessages();
		await(() -> row(list, "Agenda") != null);
	}

	/**
	 * The start with the account set up: the EULA accepted and the permissions granted, as the user
	 * does on their screens; StartActivity routes to the messages host on the inbox.
	 */
	public static MessagesHostActivity openInbox() {
		return openInboxScreen().get();
	}

	/**
	 * openInbox's screen with its controller, which turns the phone as the user does.
	 */
	public static ActivityController<MessagesHostActivity> openInboxScreen() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.POST_NOTIFICATIONS);
		Preferences p = Preferences.getCopy();
		p.acceptedEulaVersion = 2;
		p.save();
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(MessagesHostActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MessagesHostActivity.class, next).setup().visible();
	}

	public static void deliver(GreenMail server, String from, String subject) throws Exception {
		MimeMessage m = GreenMailUtil.createTextEmail(EMAIL, from, subject, "See you.", server.getSmtp().getServerSetup());
		m.setSentDate(new Date());
		GreenMailUtil.sendMimeMessage(m);
	}

	/**
	 * Makes the folders in the user's mailbox on the server.
	 */
	public static void createServerFolders(GreenMail server, String... names) throws Exception {
		Store store = server.getImap().createStore();
		store.connect(EMAIL, PASSWORD);
		for (String name : names) {
			store.getFolder(name).create(Folder.HOLDS_MESSAGES);
		}
		store.close();
	}

	/**
	 * The wizard's manual IMAP route (as AccountSetupTest takes it) against this GreenMail's ports.
	 */
	public static void addImapAccount(GreenMail server) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountSetupChooseProtocolActivity.class).putExtra("Email", EMAIL).putExtra("Password", PASSWORD);
		Activity chooser = Robolectric.buildActivity(AccountSetupChooseProtocolActivity.class, intent).setup().visible().get();
		NavDrawerTest.tap(chooser.findViewById(R.id.imap_button));
		Activity setup = Robolectric.buildActivity(AccountManualSetupImapPop3Activity.class, shadowOf(chooser).getNextStartedActivity()).setup().visible().get();
		((TextView) setup.findViewById(R.id.incoming_host)).setText("127.0.0.1");
		((TextView) setup.findViewById(R.id.incoming_port)).setText(String.valueOf(server.getImap().getPort()));
		((TextView) setup.findViewById(R.id.outgoing_host)).setText("127.0.0.1");
		((TextView) setup.findViewById(R.id.outgoing_port)).setText(String.valueOf(server.getSmtp().getPort()));
		AccountSetupTest.tapScrolled(setup.findViewById(R.id.use_same_credentials));
		NavDrawerTest.tap(setup.findViewById(R.id.next));
		await(setup::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
	}

	public static View row(ListView list, String subject) {
		int i = position(list, subject);
		return i < 0 ? null : list.getAdapter().getView(i, null, list);
	}

	/**
	 * The list's own view of the row with this subject, as the screen shows it, or null.
	 */
	public static View shown(ListView list, String subject) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = list.getChildAt(i).findViewById(R.id.subject);
			if (text != null && subject.equals(text.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Waits for the message's row and taps it, as the user opens a message from the list.
	 */
	public static void openMessage(ListView list, String subject) {
		await(() -> position(list, subject) >= 0);
		// A message open over the list: the back key shows the list again, as the user returns to it.
		if (!list.isShown()) {
			list.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			list.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			await(list::isShown);
		}
		NavDrawerTest.tap(ListActionsTest.onScreen(list, subject));
	}

	/**
	 * The adapter position of the loaded message with this subject, or -1.
	 */
	public static int position(ListView list, String subject) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof MessageState && subject.equals(((MessageState) item).subject)) {
				return i;
			}
			// Rows load on demand, as the list shows them. Other rows (the footer row) are left to
			// the list: a footer row built aside would take its progress from the one shown.
			if (item instanceof MessageState) {
				list.getAdapter().getView(i, null, list);
			}
		}
		return -1;
	}
}
