package com.elmelia.activity.messageslist;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.PASSWORD;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageslist.InboxSyncTest.addImapAccount;
import static com.elmelia.activity.messageslist.InboxSyncTest.createServerFolders;
import static com.elmelia.activity.messageslist.InboxSyncTest.deliver;
import static com.elmelia.activity.messageslist.InboxSyncTest.openInbox;
import static com.elmelia.activity.messageslist.InboxSyncTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.folderslist.FoldersScreenActivity;
import com.elmelia.connectionstatus.ConnectionMode;
import com.elmelia.connectionstatus.ConnectionState;
import com.elmelia.library.R;
import com.elmelia.offlinesession.OfflineMoveCommand;
import com.elmelia.offlinesession.OfflineMoveCommandRepository;
import com.icegreen.greenmail.imap.ImapServer;
import com.icegreen.greenmail.util.GreenMail;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.TimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Store;

/**
 * Actions made from the list while the server is unreachable (mark read, flag, move, delete) are
 * carried out on the server by the next check once it is back, a moved message's marks with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
// By name: the program keeps its account store in statics for the JVM, as NotificationsTest notes.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OfflineActionsTest {
	// MessageMenu's item ids.
	private static final int MARK_SEEN = Menu.FIRST + 310;
	private static final int FLAG = Menu.FIRST + 312;
	private static final int MOVE = Menu.FIRST + 314;
	private static final int DELETE = Menu.FIRST + 318;

	@Rule
	public final MailServer mail = new MailServer();
	private GreenMail server;
	private ImapServer imap;

	@Before
	public void startServer() {
		server = mail.server;
		imap = server.getImap();
	}

	@After
	public void stopServer() {
		imap.stopService();
	}

	@Test
	public void actionsMadeOfflineReachTheServerAtTheNextCheck() throws Exception {
		deliver(server, "Bob Stone <bob@example.org>", "Lunch on Friday");
		deliver(server, "Ann Lee <ann@example.org>", "Plan");
		deliver(server, "Ann Lee <ann@example.org>", "Minutes");
		createServerFolders(server, "Projects");
		addImapAccount(server);
		MessagesHostActivity host = openInbox();
		MessagesListFragment fragment = host.getCurrentListFragment();
		fragment.refreshMessages();
		ListView list = host.findViewById(android.R.id.list);
		await(() -> row(list, "Lunch on Friday") != null && row(list, "Plan") != null && row(list, "Minutes") != null);

		// The IMAP server goes away (its mailboxes stay, as on a real server).
		imap.stopService();

		// Marked, then moved: the marks go with it.
		ListActionsTest.select(list, "Plan");
		fragment.onOptionsItemSelected(new RoboMenuItem(MARK_SEEN));
		fragment.onOptionsItemSelected(new RoboMenuItem(FLAG));
		fragment.onOptionsItemSelected(new RoboMenuItem(MOVE));
		Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
		FoldersScreenActivity picker = Robolectric.buildActivity(FoldersScreenActivity.class, pick).setup().visible().get();
		ListView folders = picker.findViewById(android.R.id.list);
		await(() -> ListActionsTest.folder(folders, "Projects") >= 0);
		int i = ListActionsTest.folder(folders, "Projects");
		NavDrawerTest.tap(ListActionsTest.child(folders, i));
		shadowOf(host).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		await(() -> row(list, "Plan") == null);
		// The moved message leaves the selection, which ends the selection bar.
		await(() -> systemView(host, "action_bar_title") == null || !systemView(host, "action_bar_title").isShown());

		ListActionsTest.select(list, "Lunch on Friday");
		assertEquals("1", ((TextView) systemView(host, "action_bar_title")).getText().toString());
		fragment.onOptionsItemSelected(new RoboMenuItem(MARK_SEEN));
		fragment.onOptionsItemSelected(new RoboMenuItem(FLAG));
		// Marks keep the selection, as online; the user closes it.
		NavDrawerTest.tap(systemView(host, "action_mode_close_button"));

		ListActionsTest.select(list, "Minutes");
		fragment.onOptionsItemSelected(new RoboMenuItem(DELETE));
		await(() -> row(list, "Minutes") == null);
		// The account stays connected (its default connection rule), so the status strip shows the
		// state's error while the server is unreachable.
		View strip = (View) host.findViewById(com.jalnetor.commonslibrary.R.id.connect).getParent();
		TextView stripText = strip.findViewById(R.id.text);
		await(() -> ConnectionState.forAccount(EMAIL).getSnapshot().mode == ConnectionMode.Disconnected && strip.isShown()
				&& stripText.getText().toString().equals(String.format(Strings.disconnectedFormat(), TimeUtils.formatDuration(ConnectionState.forAccount(EMAIL).getSnapshot().attempt))));

		// Back on the same port; the next check carries the actions out.
		imap = new ImapServer(imap.getServerSetup(), server.getManagers());
		imap.startService();
		assertTrue(imap.waitTillRunning(10000));
		fragment.refreshMessages();
		await(() -> serverState().equals("INBOX: Lunch on Friday SEEN FLAGGED; Projects: Plan SEEN FLAGGED"));
		assertEquals(ConnectionMode.Connected, ConnectionState.forAccount(EMAIL).getSnapshot().mode);
		await(() -> !strip.isShown());
	}

	/**
	 * Of two queued moves, the Message-ID allocated for one is stored with that one alone.
	 */
	@Test
	public void messageIdAllocatedForOneQueuedMoveIsStoredForThatMoveOnly() {
		OfflineMoveCommandRepository store = DependencyLocator.getInstance3(OfflineMoveCommandRepository.class);
		OfflineMoveCommand first = new OfflineMoveCommand(EMAIL, "INBOX", "Projects", new String[] { "1" }, false, "other@example.org", false);
		OfflineMoveCommand second = new OfflineMoveCommand(EMAIL, "INBOX", "Projects", new String[] { "2" }, false, "other@example.org", false);
		store.save(first);
		store.save(second);
		store.updateAllocatedMessageId(first.id, "<one@example.org>");
		assertEquals("<one@example.org>", store.findById(first.id).allocatedMessageId);
		assertNull(store.findById(second.id).allocatedMessageId);
	}

	/**
	 * A view of the platform's action mode bar, by its android id name.
	 */
	static View systemView(MessagesHostActivity host, String name) {
		return host.getWindow().getDecorView().findViewById(Resources.getSystem().getIdentifier(name, "id", "android"));
	}

	/**
	 * The server's INBOX and Projects, messages flagged deleted left out.
	 */
	private String serverState() {
		try {
			Store store = imap.createStore();
			store.connect(EMAIL, PASSWORD);
			StringBuilder s = new StringBuilder();
			for (String name : new String[] { "INBOX", "Projects" }) {
				Folder folder = store.getFolder(name);
				folder.open(Folder.READ_ONLY);
				s.append(s.length() == 0 ? "" : "; ").append(name).append(":");
				for (Message m : folder.getMessages()) {
					if (!m.isSet(Flags.Flag.DELETED)) {
						s.append(" ").append(m.getSubject()).append(m.isSet(Flags.Flag.SEEN) ? " SEEN" : "").append(m.isSet(Flags.Flag.FLAGGED) ? " FLAGGED" : "");
					}
				}
			}
			store.close();
			return s.toString();
		} catch (MessagingException e) {
			// The program's delayed expunge may remove a message while it is read; the next read sees it done.
			return e.toString();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
