package com.elmelia.preferences;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.PASSWORD;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elmelia.Strings;
import com.elmelia.activity.ErrorActivity;
import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.ListMenusTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.NavDrawerTest;
import com.elmelia.activity.messageslist.RowSwipeTest;
import com.elmelia.connectionmanagement.ConnectionModes;
import com.elmelia.library.R;
import com.elmelia.mail.FolderUtils;
import com.elmelia.newmail.NotificationsTest;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.rules.ConnectionPolicies;
import com.jalnetor.commons.dependency.DependencyLocator;

import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * One account's settings, reached from main settings through Manage accounts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
// By name: the program keeps its account store in statics for the JVM, as NotificationsTest notes.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountSettingsTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void checkIntervalChangedInConnectionManagementIsKeptAndAPeriodicCheckFetches() throws Exception {
		AccountSetupTest.addImapAccount(mail.server, EMAIL, PASSWORD);
		Activity account = openAccount(SettingsTest.openRow(Strings.manageAccounts()));
		assertEquals(AccountPreferencesActivity.class, account.getClass());

		// The screen opens with the interval the check goes by (15 at start); 45 is typed, kept,
		// and the check goes by it.
		ConnectionPolicies policies = DependencyLocator.getInstance3(ConnectionPolicies.class);
		assertEquals(15, policies.getPolicy(EMAIL).iconMode);
		Activity screen = openPreference(account, "connection_management");
		assertEquals("15", ((EditText) screen.findViewById(R.id.check_mail_interval_xxx)).getText().toString());
		((EditText) screen.findViewById(R.id.check_mail_interval_xxx)).setText("45");
		screen.onBackPressed();
		shadowOf(account).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		assertEquals(45, policies.getPolicy(EMAIL).iconMode);
		assertEquals("45", ((EditText) openPreference(account, "connection_management").findViewById(R.id.check_mail_interval_xxx)).getText().toString());

		// Periodic checking on Wi-Fi and mobile, every minute: the check alarm, as the system fires
		// it, fetches the mail that arrived; so does the inbox's refresh.
		screen = openPreference(account, "connection_management");
		NavDrawerTest.tap(screen.findViewById(R.id.radio2));
		NavDrawerTest.tap(screen.findViewById(R.id.radio12));
		((EditText) screen.findViewById(R.id.check_mail_interval_xxx)).setText("1");
		screen.onBackPressed();
		shadowOf(account).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		assertEquals(ConnectionModes.MODE_PERIODICALLY, policies.getPolicy(EMAIL).soundMode);
		assertEquals(ConnectionModes.MODE_PERIODICALLY, policies.getPolicy(EMAIL).vibrationMode);
		InboxSyncTest.deliver(mail.server, "Bob Stone <bob@example.org>", "Lunch on Friday");
		NotificationsTest.fireCheckAlarm(RuntimeEnvironment.getApplication());
		OfflineMailboxMessageRepository store = DependencyLocator.getInstance3(OfflineMailboxMessageRepository.class);
		await(() -> store.findRawUidsPaged(EMAIL, FolderUtils.ROOT_ID, 10).length == 1);
		InboxSyncTest.deliver(mail.server, "Ann Lee <ann@example.org>", "Minutes");
		MessagesHostActivity host = InboxSyncTest.openInbox();
		host.getCurrentListFragment().refreshMessages();
		await(() -> InboxSyncTest.position(host.findViewById(android.R.id.list), "Minutes") >= 0);

		// Each set of modes holds one choice: the third mode touched, then the first, leaves only
		// the first checked, and it is kept.
		screen = openPreference(account, "connection_management");
		for (int radio : new int[] { R.id.radio3, R.id.radio13, R.id.radio1, R.id.radio11 }) {
			NavDrawerTest.tap(screen.findViewById(radio));
		}
		for (int radio : new int[] { R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio11, R.id.radio12, R.id.radio13 }) {
			assertEquals(radio == R.id.radio1 || radio == R.id.radio11, ((RadioButton) screen.findViewById(radio)).isChecked());
		}
		screen.onBackPressed();
		shadowOf(account).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		assertEquals(ConnectionModes.MODE_MANUALLY, policies.getPolicy(EMAIL).soundMode);
		assertEquals(ConnectionModes.MODE_MANUALLY, policies.getPolicy(EMAIL).vibrationMode);

		// The nickname typed on the account's settings names the account in the new navigation
		// mode's drawer.
		NavDrawerTest.setNewNavigationMode(true);
		touchPreference(account, "account_nickname");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		SettingsTest.find(dialog.getWindow().getDecorView(), EditText.class).setText("Work");
		NavDrawerTest.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		MessagesHostActivity named = InboxSyncTest.openInbox();
		NavDrawerTest.openDrawer(named);
		await(() -> RowSwipeTest.labelled(named.findViewById(R.id.left_drawer), "Work") != null);
	}

	/**
	 * The settings of an address with no account open the error screen and close themselves.
	 */
	@Test
	public void settingsOfAnAccountNoLongerThereGiveWayToTheErrorScreen() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountPreferencesActivity.class).putExtra("Email", "gone@example.org");
		Activity screen = Robolectric.buildActivity(AccountPreferencesActivity.class, intent).create().get();
		ListMenusTest.started(ErrorActivity.class);
		// Back from the error screen leads not to a half-built settings screen of no account.
		assertTrue(screen.isFinishing());
	}

	/**
	 * Clicks the account's row in Manage accounts; returns the account settings it started.
	 */
	public static Activity openAccount(Activity manage) {
		ListView accounts = (ListView) ((ViewGroup) manage.findViewById(R.id.list_container)).getChildAt(0);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < accounts.getChildCount(); i++) {
			View row = accounts.getChildAt(i);
			TextView name = row.findViewById(R.id.name);
			if (name != null && EMAIL.contentEquals(name.getText())) {
				NavDrawerTest.tap(row.findViewById(R.id.color_mark));
			}
		}
		return SettingsTest.open(shadowOf(manage).getNextStartedActivity());
	}

	/**
	 * Clicks the row with this key in the account's settings; returns the screen it started.
	 */
	public static Activity openPreference(Activity account, String key) {
		touchPreference(account, key);
		return SettingsTest.open(shadowOf(account).getNextStartedActivity());
	}

	/**
	 * Clicks the row with this key in the account's settings.
	 */
	public static void touchPreference(Activity account, String key) {
		ListView list = ((PreferenceActivity) account).getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
				list.setSelection(i);
				shadowOf(Looper.getMainLooper()).idle();
				NavDrawerTest.tap(list.getChildAt(i - list.getFirstVisiblePosition()));
			}
		}
	}
}
