package com.elmelia.preferences;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.PASSWORD;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messageslist.NavDrawerTest;
import com.jalnetor.commons.dependency.DependencyLocator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The main settings list changing an account's value after the account's own settings (reached
 * through Manage accounts) saved others. Its own class, as a second account added in
 * AccountSettingsTest is not listed in Manage accounts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class AccountSettingsReturnTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void valuesSetInAccountSettingsAreKeptWhenTheSettingsListChangesTheAccountOnReturn() throws Exception {
		AccountSetupTest.addImapAccount(mail.server, EMAIL, PASSWORD);
		ActivityController<GlobalPreferencesActivity> controller = Robolectric.buildActivity(GlobalPreferencesActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GlobalPreferencesActivity.class)).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Activity settings = controller.get();
		boolean readReceipt = AccountPreferences.forEmail(EMAIL).requestReadReceipt;

		// Manage accounts opens over the list; on the account's settings Your name is typed and kept.
		Activity manage = SettingsTest.openRow(settings, Strings.manageAccounts());
		controller.pause().stop();
		Activity account = AccountSettingsTest.openAccount(manage);
		type(account, "email_personal", "Carol Stone");
		assertEquals("Carol Stone", AccountPreferences.forEmail(EMAIL).emailPersonal);

		// Back twice, the list resumed: Request read receipt's box is ticked; it is stored and the
		// name stays.
		account.onBackPressed();
		manage.onBackPressed();
		controller.resume();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = SettingsTest.find(settings.getWindow().getDecorView(), ListView.class);
		NavDrawerTest.tap(SettingsTest.find(SettingsTest.shownRow(list, Strings.keepString("Request read receipt")), CompoundButton.class));
		assertEquals(!readReceipt, AccountPreferences.forEmail(EMAIL).requestReadReceipt);
		assertEquals("Carol Stone", AccountPreferences.forEmail(EMAIL).emailPersonal);

		// Again with a row: the nickname typed on the account's settings stays when Your name is
		// typed on the list's row.
		manage = SettingsTest.openRow(settings, Strings.manageAccounts());
		controller.pause().stop();
		account = AccountSettingsTest.openAccount(manage);
		type(account, "account_nickname", "Carol");
		account.onBackPressed();
		manage.onBackPressed();
		controller.resume();
		shadowOf(Looper.getMainLooper()).idle();
		NavDrawerTest.tap(SettingsTest.shownRow(list, Strings.personalName()));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		SettingsTest.find(dialog.getWindow().getDecorView(), EditText.class).setText("Carol S.");
		NavDrawerTest.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		shadowOf(Looper.getMainLooper()).idle();
		AccountPreferences stored = AccountPreferences.forEmail(EMAIL);
		assertEquals("Carol S.", stored.emailPersonal);
		assertEquals("Carol", stored.accountNickname);
		assertEquals(!readReceipt, stored.requestReadReceipt);
		AccountPreferencesDao dao = DependencyLocator.getInstance3(AccountPreferencesDao.class);
		await(() -> "Carol S.".equals(dao.loadByEmail(EMAIL).emailPersonal) && "Carol".equals(dao.loadByEmail(EMAIL).accountNickname)
				&& dao.loadByEmail(EMAIL).requestReadReceipt == !readReceipt);
	}

	/**
	 * Clicks the row with this key in the account's settings and types the text into the dialog it
	 * opens, then OK.
	 */
	private static void type(Activity account, String key, String text) {
		AccountSettingsTest.touchPreference(account, key);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		SettingsTest.find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
		NavDrawerTest.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
