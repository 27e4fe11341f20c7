package com.elmelia.preferences;

import static com.elmelia.activity.account.AccountSetupTest.PASSWORD;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageslist.InboxSyncTest.deliver;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messageslist.CombinedInboxTest;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.ListActionsTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.NavDrawerTest;
import com.elmelia.activity.messageslist.RowSwipeTest;
import com.icegreen.greenmail.util.GreenMailUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Default account to open, chosen in main settings: the start opens that account's inbox.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class DefaultAccountTest {
	private static final String SECOND = "ann@example.org";

	@Rule
	public final MailServer mail = new MailServer();

	@After
	public void removeSecondAccount() {
		CombinedInboxTest.removeAccount(SECOND);
	}

	@Test
	public void defaultAccountChosenInSettingsIsTheOneTheStartOpens() throws Exception {
		mail.server.setUser(SECOND, SECOND, PASSWORD);
		deliver(mail.server, "Bob Stone <bob@example.org>", "Lunch on Friday");
		GreenMailUtil.sendMimeMessage(GreenMailUtil.createTextEmail(SECOND, "Joe Hill <joe@example.org>", "Plan", "See you.", mail.server.getSmtp().getServerSetup()));
		InboxSyncTest.addImapAccount(mail.server);
		AccountSetupTest.addImapAccount(mail.server, SECOND, PASSWORD);
		// The choice is offered once the survey is passed.
		Preferences p = Preferences.getCopy();
		p.isSurveyPassed = true;
		p.save();

		// Default account: its dialog lists the accounts; the second one is touched.
		Activity settings = SettingsTest.open(new Intent(RuntimeEnvironment.getApplication(), GlobalPreferencesActivity.class));
		ListView rows = SettingsTest.find(settings.getWindow().getDecorView(), ListView.class);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (Strings.defaultAccount().equals(((PreferenceItem) rows.getAdapter().getItem(i)).getKey())) {
				NavDrawerTest.tap(ListActionsTest.child(rows, i));
			}
		}
		AlertDialog accounts = ShadowAlertDialog.getLatestAlertDialog();
		NavDrawerTest.tap(RowSwipeTest.labelled(accounts.getListView(), SECOND));

		// The start opens the second account's inbox.
		MessagesHostActivity host = InboxSyncTest.openInbox();
		ListView list = host.findViewById(android.R.id.list);
		host.getCurrentListFragment().refreshMessages();
		await(() -> InboxSyncTest.row(list, "Plan") != null);
	}
}
