package com.elmelia.index;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.AccountUtils;
import com.elmelia.MyApplicationWrapper;
import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.dependency.ServiceLocator;
import com.elmelia.library.R;
import com.elmelia.offlinecache.OfflineCacheFiles;
import com.elmelia.partial.PartialMessage;
import com.elmelia.partial.PartialMessageDao;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.jalnetor.commons.dependency.DependencyLocator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Preload and index (the account's default indexing mode): after a check the new message's body is
 * fetched, stored and indexed, and the list's text search finds it; deleted on the server, it loses
 * its stored body at the next check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" }, application = SearchIndexTest.DeviceStorage.class)
public class SearchIndexTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Before
	public void mountStorage() {
		// A device whose shared storage is mounted: the preloader keeps bodies only then.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Before
	@After
	public void forgetAccountStore() throws Exception {
		AccountSetupTest.forgetAccountStore();
	}

	@Test
	public void checkedBodyIsPreloadedStoredAndFoundByTextSearch() throws Exception {
		GreenMailUtil.sendTextEmail(EMAIL, "bob@example.org", "Report", "The quarterly figures are ready.", mail.server.getSmtp().getServerSetup());
		GreenMailUtil.sendTextEmail(EMAIL, "ann@example.org", "Lunch", "At noon?", mail.server.getSmtp().getServerSetup());
		InboxSyncTest.addImapAccount(mail.server);
		MessagesHostActivity host = searchInbox("quarterly", "Report");
		PartialMessageDao bodies = DependencyLocator.getInstance3(PartialMessageDao.class);

		SearchResult hit = SearchHelper.queryMessages(EMAIL, "quarterly").indexState.indexFiles.get(0);
		PartialMessage body = bodies.findByUid(hit.uid);
		body.loadContent();
		assertTrue(body.getHtmlText(), body.getHtmlText().contains("quarterly figures"));
		assertTrue(SearchHelper.buildHighlight(hit, new String[] { "quarterly" }).text.toString().startsWith("quarterly"));
		assertEquals(0, SearchHelper.queryMessages(EMAIL, "annual").indexState.indexFiles.size());

		// Deleted on the server: the next check drops its stored body and the body's cached file.
		File cached = DependencyLocator.getInstance3(OfflineCacheFiles.class).contentFile(body.uid, body.htmlBody.contentId);
		assertTrue(cached.exists());
		expunge(mail.server, "Report");
		host.getCurrentListFragment().refreshMessages();
		await(() -> bodies.count() == 1);
		assertFalse(cached.exists());
	}

	/**
	 * A text search for "plan b" shows the hit's row text with both words bold: the second word,
	 * the bold tag's own letter, is not wrapped inside the first word's tags.
	 */
	@Test
	public void searchWordsAreBoldInTheHitsTextWithoutTagMarkup() throws Exception {
		// An address of its own: the other case's account, removed after it, is not set up again.
		String email = "plans@example.com";
		mail.server.setUser(email, email, AccountSetupTest.PASSWORD);
		GreenMailUtil.sendTextEmail(email, "bob@example.org", "Fallback", "Plan b is ready.", mail.server.getSmtp().getServerSetup());
		GreenMailUtil.sendTextEmail(email, "ann@example.org", "Lunch", "At noon?", mail.server.getSmtp().getServerSetup());
		AccountSetupTest.addImapAccount(mail.server, email, AccountSetupTest.PASSWORD);
		ListView list = searchInbox("plan b", "Fallback").findViewById(android.R.id.list);

		Spanned text = (Spanned) ((TextView) InboxSyncTest.row(list, "Fallback").findViewById(R.id.snippet)).getText();
		assertEquals("Plan b is ready.", text.toString().trim());
		List<String> bold = new ArrayList<>();
		for (StyleSpan span : text.getSpans(0, text.length(), StyleSpan.class)) {
			bold.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
		}
		assertEquals(List.of("Plan", "b"), bold);
		AccountUtils.onAccountRemoved(ServiceLocator.getMailboxModel().getAccountByEmail(email));
	}

	/**
	 * Opens the inbox and checks it until both bodies are stored (preload and index is the account's
	 * default mode), then searches with the list's search box over the inbox (a search of all folders:
	 * the local index; Enter submits) until the hit shows and "Lunch" does not.
	 */
	private static MessagesHostActivity searchInbox(String query, String hit) {
		MessagesHostActivity host = InboxSyncTest.openInbox();
		host.getCurrentListFragment().refreshMessages();
		PartialMessageDao bodies = DependencyLocator.getInstance3(PartialMessageDao.class);
		await(() -> bodies.count() == 2);
		ListView list = host.findViewById(android.R.id.list);
		EditText box = host.findViewById(R.id.search_box);
		box.setText(query);
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		await(() -> InboxSyncTest.position(list, hit) >= 0 && InboxSyncTest.position(list, "Lunch") < 0);
		return host;
	}

	/**
	 * The manifest's application with a device's storage layout: the app's external files lie under
	 * external storage, where FileDeleter deletes (Robolectric keeps the two apart).
	 */
	public static class DeviceStorage extends MyApplicationWrapper {
		@Override
		public void onCreate() {
			ShadowEnvironment.setExternalStorageDirectory(getExternalFilesDir(null).toPath().getParent().getParent().getParent());
			super.onCreate();
		}
	}

	/**
	 * Another client deletes the mail from the server's Inbox.
	 */
	public static void expunge(GreenMail server, String subject) throws Exception {
		Store store = server.getImap().createStore();
		store.connect(EMAIL, AccountSetupTest.PASSWORD);
		Folder inbox = store.getFolder("INBOX");
		inbox.open(Folder.READ_WRITE);
		for (Message m : inbox.getMessages()) {
			m.setFlag(Flags.Flag.DELETED, subject.equals(m.getSubject()));
		}
		inbox.close(true);
		store.close();
	}
}
