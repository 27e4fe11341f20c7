package com.elmelia.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elmelia.Identifier;
import com.elmelia.MailAction;
import com.elmelia.MailMessage;
import com.elmelia.ProtocolNames;
import com.elmelia.RecipientInfo;
import com.elmelia.StringPair;
import com.elmelia.dependency.ServiceLocator;
import com.elmelia.ews.EwsServiceFactory;
import com.elmelia.ews.ValidationResult;
import com.elmelia.exchange.contacts.ContactStore;
import com.elmelia.contacts.ContactInfo;
import com.elmelia.library.R;
import com.elmelia.mail.FolderUtils;
import com.elmelia.mail.MailSenders;
import com.elmelia.mail.MessageParams;
import com.elmelia.models.AccountModel;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.second.EwsMailProvider;
import com.elmelia.second.EwsSecondaryTask;
import com.elmelia.sync.ProgressReporter;
import com.elmelia.utils.AppUtils;
import com.jalnetor.commons.dependency.DependencyLocator;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Flags;

import microsoft.exchange.webservices.data.LocalMailbox;
import microsoft.exchange.webservices.data.folders.WellKnownFolderName;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * An Exchange (EWS) account added through its setup screens, then used against the local mailbox
 * that stands in for the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class EwsAccountTest {
	private static final String EMAIL = "user@example.com";
	private static final String ROOT = FolderUtils.ROOT_ID;

	private LocalMailbox mailbox;

	@Before
	public void setUp() {
		mailbox = LocalMailbox.reset();
	}

	@Test
	public void addedAccountSyncsFoldersMessagesAndContacts() throws Exception {
		Activity setup = addAccount("password");
		assertTrue(setup.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
		ProviderSettings settings = AppUtils.getProviderSettings2(EMAIL).incoming;
		assertEquals(ProtocolNames.PROTOCOL_EWS, settings.protocol);
		assertEquals("127.0.0.1", settings.host);

		List<String> folders = new ArrayList<String>();
		for (RecipientInfo f : open().call2(new MailMessage(MailAction.GetFoldersHierarchy)).recipients) {
			folders.add(f.displayName);
		}
		assertTrue(folders.toString(), folders.containsAll(List.of("Inbox", "Drafts", "Sent Items", "Deleted Items", "Junk Email")));

		new EwsSecondaryTask(EMAIL).execute(ROOT, new ProgressReporter(EMAIL, ROOT));
		OfflineMailboxMessageRepository messages = DependencyLocator.getInstance3(OfflineMailboxMessageRepository.class);
		for (LocalMailbox.Entry e : mailbox.items(WellKnownFolderName.Inbox)) {
			assertTrue(e.subject, messages.existsRawUid(EMAIL, ROOT, e.id));
		}
		List<String> contacts = new ArrayList<String>();
		for (ContactInfo c : DependencyLocator.getInstance3(ContactStore.class).getAllEmailAddresses()) {
			contacts.add(c.address);
		}
		assertTrue(contacts.toString(), contacts.containsAll(List.of("ann.smith@example.com", "bob.jones@example.com")));
	}

	@Test
	public void readMarkMoveAndDeleteReachTheMailbox() throws Exception {
		addAccount("password");
		EwsMailProvider provider = open();
		String id = mailbox.items(WellKnownFolderName.Inbox).get(0).id;
		MailMessage read = provider.getByUid2(ROOT, Identifier.of(id), true, new MailMessage());
		assertEquals(mailbox.load(id).subject, read.item.getSubject());
		assertFalse(read.seen);

		provider.updateFlag2(ROOT, new String[] { id }, Flags.Flag.SEEN, true, null);
		assertTrue(mailbox.load(id).isRead);

		String junk = mailbox.folder(WellKnownFolderName.JunkEmail).id;
		provider.move2(ROOT, junk, new String[] { id }, null);
		List<LocalMailbox.Entry> moved = mailbox.items(WellKnownFolderName.JunkEmail);
		assertEquals(1, moved.size());
		assertEquals(1, mailbox.items(WellKnownFolderName.Inbox).size());

		provider.delete2(junk, new String[] { moved.get(0).id }, null, null, null);
		assertTrue(mailbox.items(WellKnownFolderName.JunkEmail).isEmpty());
		assertEquals(moved.get(0).subject, mailbox.items(WellKnownFolderName.DeletedItems).get(0).subject);
	}

	@Test
	public void sentMessageLandsInSentItemsWithItsRecipients() throws Exception {
		addAccount("password");
		MessageParams message = new MessageParams();
		message.from = EMAIL;
		message.to = new String[] { "Bob <bob@example.com>" };
		message.subject = "Lunch";
		message.textPart = new StringPair("At noon?", "utf-8");
		MailSenders.sendWithEws(EMAIL, message);

		List<LocalMailbox.Entry> sent = mailbox.items(WellKnownFolderName.SentItems);
		assertEquals(1, sent.size());
		assertEquals("Lunch", sent.get(0).subject);
		assertEquals("bob@example.com", sent.get(0).to.get(0).getAddress());
	}

	@Test
	public void wrongPasswordIsReportedAndNothingIsSaved() throws Exception {
		Activity setup = addAccount("wrong");
		assertFalse(setup.isFinishing());
		TextView problem = ShadowDialog.getLatestDialog().findViewById(R.id.friendly_message);
		assertTrue(problem.getText().toString(), problem.getText().toString().contains("Credentials: INVALID"));
		assertNull(ServiceLocator.getMailboxModel().getAccountByEmail(EMAIL));
	}

	@Test
	public void connectionCheckBlamesTheSettingThatFailed() {
		ProviderSettings unreachable = settings("192.0.2.1", false);
		ValidationResult result = new ValidationResult();
		EwsServiceFactory.createService(EMAIL, unreachable, result);
		assertFalse(result.isValid());
		assertEquals("Server: INVALID\nPort: INVALID", result.describe());

		// Office 365: autodiscover asks outlook.com, which is not this machine.
		ProviderSettings office365 = settings(null, true);
		office365.autoDiscover = true;
		result = new ValidationResult();
		EwsServiceFactory.createService(EMAIL, office365, result);
		assertFalse(result.isValid());
		assertNull(office365.discoveredHost);

		// Without autodiscover a server must be given; the given one is used over https.
		office365.autoDiscover = false;
		result = new ValidationResult();
		EwsServiceFactory.createService(EMAIL, office365, result);
		assertFalse(result.isValid());
		assertEquals(Boolean.FALSE, result.server);
		office365.host = "127.0.0.1";
		result = new ValidationResult();
		EwsServiceFactory.createService(EMAIL, office365, result);
		assertTrue(String.valueOf(result.error), result.isValid());
		assertEquals(EMAIL, office365.username);
		assertEquals(443, office365.port);
	}

	private static ProviderSettings settings(String host, boolean office365) {
		ProviderSettings s = new ProviderSettings();
		s.protocol = ProtocolNames.PROTOCOL_EWS;
		s.host = host;
		s.port = 443;
		s.ssl = true;
		s.username = "user";
		s.password = "password";
		s.isOffice365 = office365;
		return s;
	}

	/**
	 * Chooses EWS on the protocol screen, fills the EWS screen and presses Next; returns the EWS
	 * screen once it finished or showed an error.
	 */
	private static Activity addAccount(String password) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountSetupChooseProtocolActivity.class)
				.putExtra("Email", EMAIL).putExtra("Password", password);
		Activity choose = Robolectric.buildActivity(AccountSetupChooseProtocolActivity.class, intent).setup().get();
		choose.findViewById(R.id.ews_button).performClick();
		Intent next = shadowOf(choose).getNextStartedActivity();
		AccountManualSetupEwsActivity setup = Robolectric.buildActivity(AccountManualSetupEwsActivity.class, next).setup().get();
		((TextView) setup.findViewById(R.id.incoming_username)).setText(EMAIL);
		((TextView) setup.findViewById(R.id.incoming_host)).setText("127.0.0.1");
		setup.onSettingsChanged();
		for (int i = 0; i < 200 && !setup.isFinishing() && errorShown() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return setup;
	}

	private static TextView errorShown() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null ? null : (TextView) dialog.findViewById(R.id.friendly_message);
	}

	private static EwsMailProvider open() throws Exception {
		AccountModel account = ServiceLocator.getMailboxModel().getAccountByEmail(EMAIL);
		assertNotNull(account);
		EwsMailProvider provider = new EwsMailProvider(account, AppUtils.getProviderSettings2(EMAIL).incoming);
		provider.open();
		return provider;
	}
}
