package com.elmelia.mail;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.PASSWORD;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import com.elmelia.activity.messagecompose.ComposeExtrasTest;
import com.elmelia.activity.messagecompose.MessageComposeActivity;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.ListActionsTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.NavDrawerTest;
import com.elmelia.activity.messageslist.SortFilterTest;
import com.elmelia.library.R;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageDraft;
import com.elmelia.models.MessageFolder;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.AccountSettingsTest;
import com.elmelia.preferences.SentMailPrefsActivity;
import com.elmelia.preferences.SettingsTest;
import com.elmelia.utils.AppUtils;

import java.lang.reflect.Field;
import java.util.Date;

import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.Store;
import javax.mail.internet.MimeMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * With a server Sent folder chosen in the account's Sent mail settings, a message sent from compose
 * is copied to that folder on the server (IMAP APPEND) from the file its local Sent copy keeps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class SentFolderCopyTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void sentMessageIsCopiedToTheServerSentFolderChosenInTheSettings() throws Exception {
		InboxSyncTest.addImapAccount(mail.server);
		Store store = mail.server.getImap().createStore();
		store.connect(EMAIL, PASSWORD);
		Folder serverSent = store.getFolder("Sent");
		serverSent.create(Folder.HOLDS_MESSAGES);
		// Inbox menu, Settings, Manage accounts, the account, Sent mail: save on server, browse, Sent, Done.
		MessagesHostActivity host = InboxSyncTest.openInbox();
		SortFilterTest.choose(host, Strings.localize("Settings"));
		Activity manage = SettingsTest.openRow(SettingsTest.open(shadowOf(host).getNextStartedActivity()), Strings.manageAccounts());
		Activity sentMail = AccountSettingsTest.openPreference(AccountSettingsTest.openAccount(manage), "sent_mail_screen");
		assertEquals(SentMailPrefsActivity.class, sentMail.getClass());
		saveOnServerInSent(sentMail);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageComposeActivity.class).putExtra("Email", EMAIL).putExtra("Action", 5);
		MessageComposeActivity compose = Robolectric.buildActivity(MessageComposeActivity.class, intent).setup().visible().get();
		((TextView) compose.findViewById(R.id.to).findViewById(R.id.edit)).setText("bob@example.org");
		((TextView) compose.findViewById(R.id.subject)).setText("Minutes");
		((TextView) compose.findViewById(R.id.text)).setText("See you Monday.");
		ComposeExtrasTest.command(compose, "Send");

		await(() -> count(serverSent) == 1);
		serverSent.open(Folder.READ_ONLY);
		MimeMessage copy = (MimeMessage) serverSent.getMessage(1);
		assertEquals("Minutes", copy.getSubject());
		assertEquals(LocalFolders.getSentFolder().findByMessageId("" + LocalFolders.getSentFolder().getAllUids().get(0)).messageId, copy.getMessageID());
		store.close();
	}

	@Test
	public void serverSentFolderStaysWhenSaveOnPhoneIsTouched() throws Exception {
		InboxSyncTest.addImapAccount(mail.server);
		// The account keeps its sent mail in the server's Sent folder.
		AccountPreferences p = AccountPreferences.forEmail(EMAIL);
		p.sentFolder = "Sent";
		p.sentName = "Sent";
		p.save();
		// Its Sent mail screen, Save on phone touched: the server folder stays.
		Activity sentMail = SettingsTest.open(new Intent(RuntimeEnvironment.getApplication(), SentMailPrefsActivity.class).putExtra("Email", EMAIL));
		NavDrawerTest.tap(sentMail.findViewById(R.id.save_on_phone));
		assertEquals("Sent", AccountPreferences.forEmail(EMAIL).sentFolder);
	}

	/**
	 * Save on server turned on and then off again on the account's Sent mail screen, while a sent
	 * message of this account and one of another account wait in the upload queue all accounts
	 * share: this account's message leaves the queue, the other account's stays. The account has
	 * an address of its own, as the program keeps each address's sent-mail queue for the run, and
	 * the hub that AppUtils keeps in a static field is dropped, so the screen's saves reach this
	 * run's hub.
	 */
	@Test
	public void turningSaveOnServerOffKeepsAnotherAccountsQueuedMessage() throws Exception {
		Field hub = AppUtils.class.getDeclaredField("cryptoService");
		hub.setAccessible(true);
		hub.set(null, null);
		String erin = "erin@example.com";
		mail.server.setUser(erin, erin, PASSWORD);
		AccountSetupTest.addImapAccount(mail.server, erin, PASSWORD);
		Store store = mail.server.getImap().createStore();
		store.connect(erin, PASSWORD);
		store.getFolder("Sent").create(Folder.HOLDS_MESSAGES);
		store.close();
		Activity sentMail = SettingsTest.open(new Intent(RuntimeEnvironment.getApplication(), SentMailPrefsActivity.class).putExtra("Email", erin));
		saveOnServerInSent(sentMail);
		assertEquals("Sent", AccountPreferences.forEmail(erin).sentFolder);

		MessageFolder queue = LocalFolders.getSentUploadQueueFolder();
		MessageDraft other = new MessageDraft();
		other.from = new String[] { "carol@example.com" };
		other.subject = "Agenda";
		other.date = new Date();
		queue.addMessage(other);
		MessageDraft own = new MessageDraft();
		own.from = new String[] { erin };
		own.subject = "Minutes";
		own.date = new Date();
		queue.addMessage(own);
		NavDrawerTest.tap(sentMail.findViewById(R.id.save_on_server));
		assertNull(AccountPreferences.forEmail(erin).sentFolder);
		assertTrue(queue.getAllUids().contains(other.id));
		assertFalse(queue.getAllUids().contains(own.id));
	}

	private static int count(Folder folder) {
		try {
			return folder.getMessageCount();
		} catch (MessagingException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * On the sent-mail screen: Save on server touched, Browse on server, the server's Sent folder
	 * touched in the picker and Done; the picker's result handed back to the screen.
	 */
	public static void saveOnServerInSent(Activity sentMail) {
		NavDrawerTest.tap(sentMail.findViewById(R.id.save_on_server));
		NavDrawerTest.tap(sentMail.findViewById(R.id.browse_on_server));
		Intent pick = shadowOf(sentMail).getNextStartedActivityForResult().intent;
		FoldersScreenActivity picker = Robolectric.buildActivity(FoldersScreenActivity.class, pick).setup().visible().get();
		ListView folders = picker.findViewById(android.R.id.list);
		await(() -> ListActionsTest.folder(folders, "Sent") >= 0);
		int i = ListActionsTest.folder(folders, "Sent");
		NavDrawerTest.tap(folders.getChildAt(i - folders.getFirstVisiblePosition()));
		NavDrawerTest.tap(picker.findViewById(R.id.done));
		shadowOf(sentMail).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}
}
