package com.elmelia.activity.messageslist;

import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageslist.InboxSyncTest.addImapAccount;
import static com.elmelia.activity.messageslist.InboxSyncTest.createServerFolders;
import static com.elmelia.activity.messageslist.InboxSyncTest.deliver;
import static com.elmelia.activity.messageslist.InboxSyncTest.openInbox;
import static com.elmelia.activity.messageslist.InboxSyncTest.row;
import static com.elmelia.activity.messageslist.ListActionsTest.chooseForSelection;
import static com.elmelia.activity.messageslist.ListActionsTest.pickFolder;
import static com.elmelia.activity.messageslist.ListActionsTest.select;
import static com.elmelia.activity.messageslist.ListActionsTest.serverState;
import static com.elmelia.activity.messageslist.OfflineActionsTest.systemView;
import static com.elmelia.activity.messageslist.RowSwipeTest.labelled;
import static com.elmelia.activity.messageslist.SortFilterTest.choose;
import static com.elmelia.preferences.AccountSettingsTest.openAccount;
import static com.elmelia.preferences.SettingsTest.open;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.Strings;
import com.elmelia.activity.HelpActivity;
import com.elmelia.activity.ManageAccountsActivity;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messagecompose.MessageComposeActivity;
import com.elmelia.library.R;
import com.elmelia.preferences.AccountPreferencesActivity;
import com.elmelia.preferences.GlobalPreferencesActivity;
import com.elmelia.activity.messagecompose.ComposeExtrasTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

/**
 * The list's options and selection items that open screens or act on the checked messages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class ListMenusTest {
	@Rule
	public final MailServer mail = new MailServer();

	/**
	 * The options menu's Help, Manage accounts, Settings and Diagnostics open their screens, Diagnostics
	 * offered only where the unlocker app is installed; the selection's Copy to copies into the account
	 * and folder picked and keeps the selection, Send as attachments sends the message as an attachment
	 * from compose, Move to folder moves it to the folder picked and ends the selection.
	 */
	@Test
	public void itemsDoWhatTheirLabelsSay() throws Exception {
		deliver(mail.server, "Ann Lee <ann@example.org>", "Plan");
		createServerFolders(mail.server, "Projects");
		addImapAccount(mail.server);
		MessagesHostActivity host = openInbox();
		host.getCurrentListFragment().refreshMessages();
		ListView list = host.findViewById(android.R.id.list);
		await(() -> row(list, "Plan") != null);

		choose(host, Strings.help());
		assertTrue(open(started(HelpActivity.class)) instanceof HelpActivity);
		choose(host, Strings.manageAccounts());
		// The accounts list holds this account; its row opens the account's settings.
		assertTrue(openAccount(open(started(ManageAccountsActivity.class))) instanceof AccountPreferencesActivity);
		choose(host, Strings.localize("Settings"));
		assertTrue(open(started(GlobalPreferencesActivity.class)) instanceof GlobalPreferencesActivity);

		select(list, "Plan");
		chooseForSelection(host, Strings.localize("Copy to"));
		NavDrawerTest.tap(ListActionsTest.child(ShadowAlertDialog.getLatestAlertDialog().getListView(), 0));
		pickFolder(host, "Projects");
		// A copy: the message stays in the inbox, and in the selection.
		await(() -> serverState(mail.server).matches("INBOX: Plan.*, Projects: Plan.*"));
		await(() -> row(list, "Plan") != null);
		TextView title = (TextView) systemView(host, "action_bar_title");
		assertTrue(title != null && title.isShown() && title.getText().toString().equals("1"));
		chooseForSelection(host, Strings.localize("Send as attachments"));
		Activity compose = open(started(MessageComposeActivity.class));
		((TextView) compose.findViewById(R.id.to).findViewById(R.id.edit)).setText("bob@example.org");
		ComposeExtrasTest.command((MessageComposeActivity) compose, "Send");
		await(() -> mail.server.getReceivedMessagesForDomain("example.org").length == 1);
		MimeMessage sent = mail.server.getReceivedMessagesForDomain("example.org")[0];
		// The selected message goes out as a message attachment named after its subject (its body is
		// not checked: Robolectric's pipe is a file, read before the provider has written it).
		BodyPart attached = ((Multipart) sent.getContent()).getBodyPart(1);
		assertTrue(attached.isMimeType("message/rfc822") && "Plan".equals(attached.getFileName()));
		select(list, "Plan");
		chooseForSelection(host, Strings.moveToFolderTitle());
		pickFolder(host, "Projects");
		await(() -> serverState(mail.server).matches("Projects: Plan.*, Plan.*"));
		// The moved message leaves the selection, which ends the selection bar.
		await(() -> systemView(host, "action_bar_title") == null || !systemView(host, "action_bar_title").isShown());

		// Diagnostics show their dialog where the unlocker app is installed, and are not offered elsewhere.
		RoboMenu options = new RoboMenu(host);
		host.onCreateOptionsMenu(options);
		assertNull(SortFilterTest.find(options, Strings.localize("Diagnostics")));
		PackageInfo unlocker = new PackageInfo();
		unlocker.packageName = "com.jalnetor.diagnosticsunlocker";
		unlocker.applicationInfo = new ApplicationInfo();
		unlocker.applicationInfo.packageName = unlocker.packageName;
		shadowOf(host.getPackageManager()).installPackage(unlocker);
		choose(host, Strings.localize("Diagnostics"));
		assertTrue(labelled(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "Manage SmartInbox Categories") != null);
	}

	/**
	 * The next screen of this class that the program starts; screens started meanwhile are passed
	 * over.
	 */
	public static Intent started(Class<? extends Activity> screen) {
		Intent[] found = new Intent[1];
		await(() -> {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
				found[0] = next;
			}
			return found[0] != null;
		});
		return found[0];
	}
}
