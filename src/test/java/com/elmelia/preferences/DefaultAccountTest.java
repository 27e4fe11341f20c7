package com.elmelia.preferences;

import static com.elmelia.activity.account.AccountSetupTest.PASSWORD;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageslist.InboxSyncTest.deliver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elmelia.KnownUrls;
import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.folderslist.FolderManagementTest;
import com.elmelia.activity.messageslist.CombinedInboxTest;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.ListActionsTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.NavDrawerTest;
import com.elmelia.activity.messageslist.RowSwipeTest;
import com.elmelia.library.R;
import com.elmelia.standin.BackendService;
import com.icegreen.greenmail.util.GreenMailUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Default account to open, chosen in main settings once the survey it offers is passed (sent to the
 * backend stand-in): the start opens that account's inbox.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class DefaultAccountTest {
	private static final String SECOND = "ann@example.org";

	@Rule
	public final MailServer mail = new MailServer();
	private final BackendService backend = new BackendService(null);

	@Before
	public void startBackend() throws Exception {
		KnownUrls.baseAddress = backend.start();
	}

	@After
	public void removeSecondAccount() {
		CombinedInboxTest.removeAccount(SECOND);
		backend.stop();
		KnownUrls.baseAddress = "http://app-backend.example";
	}

	@Test
	public void defaultAccountChosenInSettingsIsTheOneTheStartOpens() throws Exception {
		mail.server.setUser(SECOND, SECOND, PASSWORD);
		deliver(mail.server, "Bob Stone <bob@example.org>", "Lunch on Friday");
		GreenMailUtil.sendMimeMessage(GreenMailUtil.createTextEmail(SECOND, "Joe Hill <joe@example.org>", "Plan", "See you.", mail.server.getSmtp().getServerSetup()));
		InboxSyncTest.addImapAccount(mail.server);
		AccountSetupTest.addImapAccount(mail.server, SECOND, PASSWORD);

		// Default account offers the survey first; Cancel opens nothing.
		Activity settings = SettingsTest.open(new Intent(RuntimeEnvironment.getApplication(), GlobalPreferencesActivity.class));
		ListView rows = SettingsTest.find(settings.getWindow().getDecorView(), ListView.class);
		NavDrawerTest.tap(SettingsTest.shownRow(rows, Strings.defaultAccount()));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		NavDrawerTest.tap(offer.getButton(AlertDialog.BUTTON_NEGATIVE));
		assertNull(shadowOf(settings).peekNextStartedActivity());
		assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());

		// OK on the offer, the answers typed and sent: the backend holds them.
		NavDrawerTest.tap(SettingsTest.shownRow(rows, Strings.defaultAccount()));
		NavDrawerTest.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		Intent request = shadowOf(settings).getNextStartedActivity();
		Activity survey = SettingsTest.open(request);
		List<View> answers = new ArrayList<>();
		FolderManagementTest.collect(survey.getWindow().getDecorView(), EditText.class, answers);
		((EditText) answers.get(0)).setText("34");
		((EditText) answers.get(1)).setText("Two years");
		((EditText) answers.get(2)).setText("Snooze");
		AccountSetupTest.tapScrolled(RowSwipeTest.labelled(survey.getWindow().getDecorView(), survey.getString(R.string.send_action)));
		await(survey::isFinishing);
		assertEquals("\nAge: 34\nFemale: false\nPlatform: Android " + Build.VERSION.RELEASE + "\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL
				+ "\nHow long been using: Two years\nMissing feature: Snooze", backend.getSurveys().get(0).report);
		shadowOf(settings).receiveResult(request, shadowOf(survey).getResultCode(), null);

		// Default account: its dialog lists the accounts; the second one is touched.
		NavDrawerTest.tap(SettingsTest.shownRow(rows, Strings.defaultAccount()));
		AlertDialog accounts = ShadowAlertDialog.getLatestAlertDialog();
		NavDrawerTest.tap(RowSwipeTest.labelled(accounts.getListView(), SECOND));
		// The default compose account row, for the second account, opens its chooser too.
		NavDrawerTest.tap(SettingsTest.shownRow(rows, Strings.composeAccount()));
		NavDrawerTest.tap(RowSwipeTest.labelled(rows, SECOND));
		AlertDialog composeAccounts = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(accounts, composeAccounts);
		assertTrue(composeAccounts.isShowing());
		assertNotNull(RowSwipeTest.labelled(composeAccounts.getListView(), SECOND));

		// The start opens the second account's inbox.
		MessagesHostActivity host = InboxSyncTest.openInbox();
		ListView list = host.findViewById(android.R.id.list);
		host.getCurrentListFragment().refreshMessages();
		await(() -> InboxSyncTest.row(list, "Plan") != null);
	}

}
