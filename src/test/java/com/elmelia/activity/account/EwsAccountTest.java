package com.elmelia.activity.account;

import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.account.AccountSetupTest.clickNext;
import static com.elmelia.activity.account.AccountSetupTest.follow;
import static com.elmelia.activity.account.AccountSetupTest.setText;
import static com.elmelia.activity.folderslist.FolderManagementTest.chooseFromMenu;
import static com.elmelia.activity.folderslist.FolderManagementTest.enterName;
import static com.elmelia.activity.folderslist.FolderManagementTest.longPress;
import static com.elmelia.activity.folderslist.FolderManagementTest.openFolders;
import static com.elmelia.activity.folderslist.FolderManagementTest.tabList;
import static com.elmelia.activity.messageactivity.ReadMessageTest.awaitBody;
import static com.elmelia.activity.messageslist.InboxSyncTest.openInbox;
import static com.elmelia.activity.messageslist.InboxSyncTest.row;
import static com.elmelia.activity.messageslist.InboxSyncTest.shown;
import static com.elmelia.activity.messageslist.ListActionsTest.chooseForSelection;
import static com.elmelia.activity.messageslist.ListActionsTest.clearSelection;
import static com.elmelia.activity.messageslist.ListActionsTest.folder;
import static com.elmelia.activity.messageslist.ListActionsTest.icons;
import static com.elmelia.activity.messageslist.ListActionsTest.select;
import static com.elmelia.activity.messageslist.ListActionsTest.themeIcon;
import static com.elmelia.preferences.PreloadAndIndexTest.scrollTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.AccountUtils;
import com.elmelia.ProtocolNames;
import com.elmelia.Strings;
import com.elmelia.activity.folderslist.FolderTab;
import com.elmelia.activity.folderslist.FoldersScreenActivity;
import com.elmelia.activity.messagecompose.ComposeExtrasTest;
import com.elmelia.activity.messagecompose.MessageComposeActivity;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.MessagesListFragment;
import com.elmelia.activity.messageslist.NavDrawerTest;
import com.elmelia.dependency.ServiceLocator;
import com.elmelia.ews.EwsServiceFactory;
import com.elmelia.ews.ValidationResult;
import com.elmelia.exchange.contacts.ContactStore;
import com.elmelia.library.R;
import com.elmelia.models.AccountModel;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.utils.AppUtils;
import com.jalnetor.commons.dependency.DependencyLocator;

import microsoft.exchange.webservices.data.EmailAddress;
import microsoft.exchange.webservices.data.LocalMailbox;
import microsoft.exchange.webservices.data.folders.WellKnownFolderName;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;

/**
 * An Exchange (EWS) account added through the wizard, then used from the screens against the local
 * mailbox that stands in for the server, which the test fills.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
// The job test goes first: the program keeps the first test's account store in static fields.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EwsAccountTest {
	private static final String EMAIL = "user@contoso.onmicrosoft.com";
	private static final String PASSWORD = "password";
	// MessageMenu's item ids.
	private static final int MOVE = Menu.FIRST + 314;
	private static final int DELETE = Menu.FIRST + 318;

	private LocalMailbox mailbox;

	@Before
	public void setUp() {
		mailbox = LocalMailbox.reset();
		mailbox.setAccount(EMAIL, PASSWORD);
	}

	@After
	public void tearDown() {
		AccountModel account = ServiceLocator.getMailboxModel().getAccountByEmail(EMAIL);
		if (account != null) {
			AccountUtils.onAccountRemoved(account);
		}
	}

	@Test
	public void addedAccountListsReadsMovesFlagsDeletesSendsAndSyncsContacts() throws Exception {
		// Welcome is flagged on the server (PR_FLAG_STATUS 2) before the account first syncs.
		LocalMailbox.Entry flagged = mailbox.deliver(new EmailAddress("Ann Smith", "ann.smith@example.com"), "Welcome", "Glad you are here.");
		flagged.extendedProperties.put(0x1090, 2);
		mailbox.update(flagged);
		mailbox.deliver(new EmailAddress("Bob Jones", "bob.jones@example.com"), "Meeting notes", "Notes of today's meeting.");
		mailbox.addContact("Ann", "Smith", "ann.smith@example.com");
		Activity setup = addAccount(PASSWORD);
		assertTrue(setup.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
		assertEquals(ProtocolNames.PROTOCOL_EWS, AppUtils.getProviderSettings2(EMAIL).incoming.protocol);

		// The list's refresh opens the account's session and syncs the inbox and the contacts.
		MessagesHostActivity host = openInbox();
		MessagesListFragment fragment = host.getCurrentListFragment();
		fragment.refreshMessages();
		ListView list = host.findViewById(android.R.id.list);
		await(() -> row(list, "Welcome") != null && row(list, "Meeting notes") != null);
		// The first sync brings Welcome flagged and Meeting notes not.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(icons(row(list, "Welcome")).contains(themeIcon(host, R.attr.flag)));
		assertFalse(icons(row(list, "Meeting notes")).contains(themeIcon(host, R.attr.flag)));
		ContactStore contacts = DependencyLocator.getInstance3(ContactStore.class);
		await(() -> contacts.getAllEmailAddresses().stream().anyMatch(c -> "ann.smith@example.com".equals(c.address)));

		// Read: the message screen shows the body, and the message is read in the mailbox.
		String welcome = mailbox.items(WellKnownFolderName.Inbox).get(1).id;
		NavDrawerTest.tap(shown(list, "Welcome"));
		awaitBody(host, "Glad you are here.");
		await(() -> load(welcome).isRead);
		// Back to the list. The closed message screen may stay in memory until a collection; a
		// move from the list is not its move.
		Object message = host.getSupportFragmentManager().findFragmentById(R.id.details);
		host.onBackPressed();

		// Move to Junk Email, picked in the folder list.
		select(list, "Welcome");
		fragment.onOptionsItemSelected(new RoboMenuItem(MOVE));
		// The folder picker, past the release notes that the first start opened.
		Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
		while (!FoldersScreenActivity.class.getName().equals(pick.getComponent().getClassName())) {
			pick = shadowOf(host).getNextStartedActivityForResult().intent;
		}
		FoldersScreenActivity picker = Robolectric.buildActivity(FoldersScreenActivity.class, pick).setup().visible().get();
		ListView folders = picker.findViewById(android.R.id.list);
		await(() -> folder(folders, "Junk Email") >= 0);
		int i = folder(folders, "Junk Email");
		NavDrawerTest.tap(folders.getChildAt(i - folders.getFirstVisiblePosition()));
		shadowOf(host).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		await(() -> mailbox.items(WellKnownFolderName.JunkEmail).size() == 1);
		clearSelection(fragment);
		java.lang.ref.Reference.reachabilityFence(message);

		// Flag, by its label: the mailbox holds the follow-up flag (PR_FLAG_STATUS 2), and a refresh
		// reads it back with the row still flagged.
		await(() -> row(list, "Welcome") == null);
		String notes = mailbox.items(WellKnownFolderName.Inbox).get(0).id;
		select(list, "Meeting notes");
		chooseForSelection(host, "Flag");
		await(() -> Integer.valueOf(2).equals(load(notes).extendedProperties.get(0x1090)));
		clearSelection(fragment);
		PullToRefreshLayout refresh = host.findViewById(R.id.ptr_layout);
		fragment.refreshMessages();
		await(() -> !refresh.isRefreshing());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(icons(row(list, "Meeting notes")).contains(themeIcon(host, R.attr.flag)));

		// Delete: the mailbox keeps it in Deleted Items.
		select(list, "Meeting notes");
		fragment.onOptionsItemSelected(new RoboMenuItem(DELETE));
		await(() -> mailbox.items(WellKnownFolderName.DeletedItems).size() == 1);
		assertTrue(mailbox.items(WellKnownFolderName.Inbox).isEmpty());

		// Send from compose: it lands in Sent Items with its recipients.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageComposeActivity.class).putExtra("Email", EMAIL).putExtra("Action", 5);
		MessageComposeActivity compose = Robolectric.buildActivity(MessageComposeActivity.class, intent).setup().visible().get();
		((TextView) compose.findViewById(R.id.to).findViewById(R.id.edit)).setText("Bob <bob@example.com>");
		((TextView) compose.findViewById(R.id.subject)).setText("Lunch");
		((TextView) compose.findViewById(R.id.text)).setText("At noon?");
		ComposeExtrasTest.command(compose, "Send");
		assertTrue(compose.isFinishing());
		await(() -> mailbox.items(WellKnownFolderName.SentItems).size() == 1);
		LocalMailbox.Entry sent = mailbox.items(WellKnownFolderName.SentItems).get(0);
		assertEquals("Lunch", sent.subject);
		assertEquals("bob@example.com", sent.to.get(0).getAddress());

		// The folders screen, opened from the list's title: its menu's New folder makes a folder of
		// the typed name in the mailbox, and the folder's Rename gives it the new name there.
		FoldersScreenActivity screen = openFolders(host);
		ListView remote = tabList(screen, FolderTab.Remote);
		await(() -> folder(remote, "Junk Email") >= 0);
		chooseFromMenu(screen, Strings.newFolderTitle());
		enterName("Reports");
		await(() -> mailboxFolders().contains("Reports") && folder(remote, "Reports") >= 0);
		// Dragged into view, below the mailbox's own folders.
		scrollTo(remote, "Reports");
		longPress(remote, "Reports", Strings.renameFolderTitle());
		enterName("Plans");
		await(() -> mailboxFolders().contains("Plans") && !mailboxFolders().contains("Reports"));
	}

	@Test
	public void wrongPasswordIsReportedAndNothingIsSaved() throws Exception {
		Activity setup = addAccount("wrong");
		assertFalse(setup.isFinishing());
		TextView problem = ShadowDialog.getLatestDialog().findViewById(R.id.friendly_message);
		assertTrue(problem.getText().toString(), problem.getText().toString().contains("Credentials: INVALID"));
		assertNull(ServiceLocator.getMailboxModel().getAccountByEmail(EMAIL));
	}

	/**
	 * Automatic setup of an address whose servers the program knows (this machine's, for
	 * "localhost"), where none answers: the known settings stand in for the probe, and the wizard
	 * says so in its status line.
	 */
	@Test
	public void automaticSetupWithKnownServersThatRefuseSaysSoAndSavesNothing() {
		Activity wizard = Robolectric.buildActivity(AccountSetupActivity.class).setup().get();
		setText(wizard, R.id.account_email, "user@localhost");
		setText(wizard, R.id.account_password, PASSWORD);
		NavDrawerTest.tap(wizard.findViewById(R.id.auto_button));
		TextView status = wizard.findViewById(R.id.status);
		await(status::isShown);
		assertTrue(status.getText().toString(), status.getText().toString().startsWith("Network error. Authentication failed"));
		assertFalse(wizard.isFinishing());
		assertNull(ServiceLocator.getMailboxModel().getAccountByEmail("user@localhost"));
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

	/**
	 * The names of the folders under the mailbox's top folder.
	 */
	private List<String> mailboxFolders() {
		List<String> names = new ArrayList<>();
		for (LocalMailbox.FolderEntry f : mailbox.childFolders(mailbox.folder(WellKnownFolderName.MsgFolderRoot).id)) {
			names.add(f.displayName);
		}
		return names;
	}

	private LocalMailbox.Entry load(String id) {
		try {
			return mailbox.load(id);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static ProviderSettings settings(String host, boolean office365) {
		ProviderSettings s = new ProviderSettings();
		s.protocol = ProtocolNames.PROTOCOL_EWS;
		s.host = host;
		s.port = 443;
		s.ssl = true;
		s.username = "user";
		s.password = PASSWORD;
		s.isOffice365 = office365;
		return s;
	}

	/**
	 * The wizard: address and password, Next runs autodiscover as the code does (it asks
	 * outlook.com, which is not this machine, so it fails); then Manual setup, EWS, the server's
	 * address typed, Next. Returns the EWS screen once it finished or showed an error.
	 */
	private static Activity addAccount(String password) {
		Activity wizard = Robolectric.buildActivity(AccountSetupActivity.class).setup().get();
		setText(wizard, R.id.account_email, EMAIL);
		setText(wizard, R.id.account_password, password);
		NavDrawerTest.tap(wizard.findViewById(R.id.auto_button));
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(wizard.findViewById(R.id.manual_button).isShown());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		NavDrawerTest.tap(wizard.findViewById(R.id.manual_button));
		Activity chooser = follow(wizard);
		NavDrawerTest.tap(chooser.findViewById(R.id.ews_button));
		Activity setup = follow(chooser);
		assertEquals(AccountManualSetupEwsActivity.class, setup.getClass());
		setText(setup, R.id.incoming_username, EMAIL);
		setText(setup, R.id.incoming_host, "127.0.0.1");
		clickNext(setup);
		await(() -> setup.isFinishing() || errorShown() != null);
		return setup;
	}

	private static TextView errorShown() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.friendly_message);
	}
}
