package com.elmelia.preferences;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.library.R;
import com.elmelia.rules.ConnectionPolicies;
import com.jalnetor.commons.dependency.DependencyLocator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * One account's settings, reached from main settings through Manage accounts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class AccountSettingsTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void checkIntervalChangedInConnectionManagementIsKeptAndTheCheckGoesByIt() {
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
	}

	/**
	 * Clicks the account's row in Manage accounts; returns the account settings it started.
	 */
	public static Activity openAccount(Activity manage) {
		ListView accounts = (ListView) ((ViewGroup) manage.findViewById(R.id.list_container)).getChildAt(0);
		for (int i = 0; i < accounts.getAdapter().getCount(); i++) {
			View row = accounts.getAdapter().getView(i, null, accounts);
			TextView name = row.findViewById(R.id.name);
			if (name != null && EMAIL.contentEquals(name.getText())) {
				row.findViewById(R.id.color_mark).performClick();
			}
		}
		return SettingsTest.open(shadowOf(manage).getNextStartedActivity());
	}

	/**
	 * Clicks the row with this key in the account's settings; returns the screen it started.
	 */
	public static Activity openPreference(Activity account, String key) {
		ListView list = ((PreferenceActivity) account).getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
				list.performItemClick(null, i, i);
			}
		}
		return SettingsTest.open(shadowOf(account).getNextStartedActivity());
	}
}
