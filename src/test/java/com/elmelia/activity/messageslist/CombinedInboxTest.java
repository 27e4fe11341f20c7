package com.elmelia.activity.messageslist;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.PASSWORD;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageslist.InboxSyncTest.addImapAccount;
import static com.elmelia.activity.messageslist.InboxSyncTest.createServerFolders;
import static com.elmelia.activity.messageslist.InboxSyncTest.deliver;
import static com.elmelia.activity.messageslist.InboxSyncTest.openInbox;
import static com.elmelia.activity.messageslist.InboxSyncTest.row;
import static com.elmelia.activity.messageslist.InboxSyncTest.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.AccountHelper;
import com.elmelia.AccountUtils;
import com.elmelia.Strings;
import com.elmelia.activity.ManageAccountsActivity;
import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.home.HomeRow;
import com.elmelia.dependency.ServiceLocator;
import com.elmelia.library.R;
import com.elmelia.models.AccountModel;
import com.icegreen.greenmail.util.GreenMailUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import javax.mail.Folder;
import javax.mail.Store;

/**
 * A second account added from the drawer's Manage accounts joins the drawer at once, with the
 * combined inbox above the accounts; that row lists both accounts' mail as loaded rows, each with
 * the start of its body as preview, and the drawer counts each account's unread mail and the two
 * together on the combined row; Flag on a selected row flags the message on its account's server,
 * Move on it moves it to a folder of that account, Move to spam on another moves it to that account's
 * spam folder, and a row's swipe Archive archives it on its own account's server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class CombinedInboxTest {
	private static final String SECOND = "ann@example.org";

	@Rule
	public final MailServer mail = new MailServer();

	@After
	public void removeSecondAccount() {
		removeAccount(SECOND);
		NavDrawerTest.setNewNavigationMode(true);
	}

	/**
	 * The account gone, as Manage accounts removes it, so the next start of the program in this JVM
	 * finds only its own.
	 */
	public static void removeAccount(String email) {
		AccountModel account = ServiceLocator.getMailboxModel().getAccountByEmail(email);
		if (account != null) {
			AccountUtils.onAccountRemoved(account);
		}
	}

	@Test
	public void accountAddedFromTheDrawerJoinsItAndTheCombinedInboxListsBothAccounts() throws Exception {
		// A device whose shared storage is mounted: the preloader fetches bodies (previews) only then.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		mail.server.setUser(SECOND, SECOND, PASSWORD);
		deliver(mail.server, "Bob Stone <bob@example.org>", "Lunch on Friday");
		GreenMailUtil.sendMimeMessage(GreenMailUtil.createTextEmail(SECOND, "Joe Hill <joe@example.org>", "Plan", "See you.", mail.server.getSmtp().getServerSetup()));
		GreenMailUtil.sendMimeMessage(GreenMailUtil.createTextEmail(SECOND, "Win Big <win@example.org>", "Offer", "Act now.", mail.server.getSmtp().getServerSetup()));
		createServerFolders(mail.server, "Archive");
		Store store = mail.server.getImap().createStore();
		store.connect(SECOND, PASSWORD);
		store.getFolder("Projects").create(Folder.HOLDS_MESSAGES);
		store.getFolder("Spam").create(Folder.HOLDS_MESSAGES);
		store.close();
		addImapAccount(mail.server);
		// The drawer's rows list the accounts (the old navigation mode), Manage accounts last.
		NavDrawerTest.setNewNavigationMode(false);
		MessagesHostActivity host = openInbox();
		ListView drawer = host.findViewById(R.id.left_drawer_list);

		// Manage accounts (the drawer's last row), Add account from its menu: the wizard.
		int last = drawer.getAdapter().getCount() - 1;
		NavDrawerTest.openDrawer(host);
		NavDrawerTest.tap(ListActionsTest.child(drawer, last));
		Intent manageIntent = shadowOf(host).getNextStartedActivity();
		assertEquals(ManageAccountsActivity.class.getName(), manageIntent.getComponent().getClassName());
		Activity manage = Robolectric.buildActivity(ManageAccountsActivity.class, manageIntent).setup().get();
		RoboMenu menu = new RoboMenu(manage);
		manage.onCreateOptionsMenu(menu);
		MenuItem add = menu.findItem(58);
		manage.onOptionsItemSelected(add);
		Intent wizard = shadowOf(manage).getNextStartedActivity();
		assertEquals("com.elmelia.activity.account.AccountSetupActivity", wizard.getComponent().getClassName());
		AccountSetupTest.addImapAccount(mail.server, SECOND, PASSWORD);
		manage.finish();

		await(() -> drawerRow(drawer, SECOND) >= 0 && drawerRow(drawer, "combined-inbox@") == 0);

		int combined = drawerRow(drawer, "combined-inbox@");
		NavDrawerTest.openDrawer(host);
		NavDrawerTest.tap(ListActionsTest.child(drawer, combined));
		MessagesHostActivity inbox = Robolectric.buildActivity(MessagesHostActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible().get();
		ListView list = inbox.findViewById(android.R.id.list);
		await(() -> row(list, "Lunch on Friday") != null && row(list, "Plan") != null && row(list, "Offer") != null);
		assertEquals("Lunch on Friday", ((TextView) row(list, "Lunch on Friday").findViewById(R.id.subject)).getText().toString());
		assertEquals("Plan", ((TextView) row(list, "Plan").findViewById(R.id.subject)).getText().toString());
		await(() -> "See you.".equals(((TextView) row(list, "Plan").findViewById(R.id.snippet)).getText().toString()));
		// All unread; a star marks new mail not yet seen in its list (the first account's Inbox was open).
		await(() -> counter(drawer, "combined-inbox@").equals("3") && counter(drawer, EMAIL).equals("1") && counter(drawer, SECOND).equals("* 2"));

		// Flag on a selected row reaches that row's account on the server.
		ListActionsTest.select(list, "Plan");
		ListActionsTest.chooseForSelection(inbox, "Flag");
		await(() -> ListActionsTest.serverState(mail.server, SECOND).equals("INBOX: Plan FLAGGED, Offer,"));

		// Move on it offers that account's folders and moves it there on the server.
		ListActionsTest.chooseForSelection(inbox, "Move");
		// The combined inbox asks for the account first.
		await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		ListView accounts = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		NavDrawerTest.tap(RowSwipeTest.labelled(accounts, AccountHelper.getDisplayName(SECOND).toString()));
		ListActionsTest.pickFolder(inbox, "Projects");
		await(() -> ListActionsTest.serverState(mail.server, SECOND).equals("INBOX: Offer, Projects: Plan FLAGGED,"));
		ListActionsTest.clearSelection(inbox.getCurrentListFragment());

		// Move to spam on another row of that account, the account chosen first, after the spam
		// plugin's question, moves it to that account's spam folder on the server.
		ListActionsTest.select(list, "Offer");
		ListActionsTest.chooseForSelection(inbox, "Move to spam");
		await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		ListView spamAccounts = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		NavDrawerTest.tap(RowSwipeTest.labelled(spamAccounts, AccountHelper.getDisplayName(SECOND).toString()));
		NavDrawerTest.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		ListActionsTest.pickFolder(inbox, "Spam");
		await(() -> ListActionsTest.serverState(mail.server, SECOND).equals("Projects: Plan FLAGGED, Spam: Offer,"));
		ListActionsTest.clearSelection(inbox.getCurrentListFragment());

		// A swipe shows the row's Archive, which archives it on its account's server.
		await(() -> shown(list, "Lunch on Friday") != null && shown(list, "Plan") == null && shown(list, "Offer") == null);
		RowSwipeTest.drag(inbox, shown(list, "Lunch on Friday"), -200);
		View[] archive = new View[1];
		await(() -> (archive[0] = RowSwipeTest.labelled(shown(list, "Lunch on Friday"), Strings.archive())) != null && archive[0].isShown());
		NavDrawerTest.tap(archive[0]);
		ListActionsTest.pickFolder(inbox, "Archive");
		await(() -> ListActionsTest.serverState(mail.server).equals("Archive: Lunch on Friday,"));
	}

	private static String counter(ListView drawer, String email) {
		int i = drawerRow(drawer, email);
		return ((TextView) drawer.getAdapter().getView(i, null, drawer).findViewById(R.id.counter)).getText().toString();
	}

	private static int drawerRow(ListView drawer, String email) {
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			Object item = drawer.getAdapter().getItem(i);
			if (item instanceof HomeRow && email.equals(((HomeRow) item).getName())) {
				return i;
			}
		}
		return -1;
	}
}
