package com.elmelia.lock;

import static com.elmelia.activity.messageslist.NavDrawerTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.activity.messageslist.InboxSyncTest;
import com.elmelia.activity.messageslist.ListMenusTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.library.R;
import com.elmelia.preferences.LockPreferencesActivity;
import com.elmelia.preferences.PreferencesDao;
import com.elmelia.preferences.PreloadAndIndexTest;
import com.elmelia.preferences.SettingsTest;
import com.jalnetor.commons.dependency.DependencyLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app lock: a password set on the lock screen of main settings is stored, and the next start
 * asks for it; a wrong one is told so, only the right one lets in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class LockTest {

	@Before
	public void addAccount() {
		SettingsTest.addImapAccount();
	}

	@After
	public void removeAccount() {
		SettingsTest.removeImapAccount();
	}

	@Test
	public void passwordSetInSettingsLocksNextStartAndOnlyTheRightOneUnlocks() {
		MessagesHostActivity inbox = InboxSyncTest.openInbox();
		// The inbox's first opening offers the spam plugin; No.
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
		PreloadAndIndexTest.touchSettingsRow(inbox, Strings.lock());
		Activity screen = SettingsTest.open(ListMenusTest.started(LockPreferencesActivity.class));
		tap(screen.findViewById(R.id.enable_password_checkbox));
		// Leaving with the lock on but no password is refused.
		screen.onBackPressed();
		assertFalse(screen.isFinishing());

		// The two new passwords differ: the dialog says so, until they agree.
		tap(screen.findViewById(R.id.change_password));
		AlertDialog change = ShadowAlertDialog.getLatestAlertDialog();
		TextView mismatch = change.findViewById(R.id.warning);
		assertEquals("Confirm password", ((EditText) change.findViewById(R.id.password2)).getHint().toString());
		((EditText) change.findViewById(R.id.password)).setText("s3cret");
		assertTrue(mismatch.isShown());
		assertEquals("Passwords are not equal", mismatch.getText().toString());
		((EditText) change.findViewById(R.id.password2)).setText("s3cret");
		assertFalse(mismatch.isShown());
		// Both typed passwords show masked.
		assertTrue(((EditText) change.findViewById(R.id.password)).getTransformationMethod() instanceof PasswordTransformationMethod);
		assertTrue(((EditText) change.findViewById(R.id.password2)).getTransformationMethod() instanceof PasswordTransformationMethod);
		tap(change.getButton(DialogInterface.BUTTON_POSITIVE));
		PreferencesDao dao = DependencyLocator.getInstance3(PreferencesDao.class);
		AccountSetupTest.await(() -> "s3cret".equals(dao.load().lockPassword) && dao.load().protectedByPassword);

		// Back out of the app locks it; started again, the inbox asks for the password before it
		// lets in.
		inbox.onBackPressed();
		assertTrue(inbox.isFinishing());
		Robolectric.buildActivity(StartActivity.class).setup();
		MessagesHostActivity host = Robolectric.buildActivity(MessagesHostActivity.class, ListMenusTest.started(MessagesHostActivity.class)).setup().visible().get();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt != change && prompt.isShowing());
		EditText password = prompt.findViewById(R.id.password);
		TextView warning = prompt.findViewById(R.id.warning);
		LockController lock = DependencyLocator.getInstance3(LockController.class);

		password.setText("wrong");
		tap(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(prompt.isShowing());
		assertTrue(warning.isShown());
		assertEquals("Incorrect password", warning.getText().toString());
		assertTrue(lock.isLocked());

		password.setText("s3cret");
		tap(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
		assertFalse(prompt.isShowing());
		assertFalse(lock.isLocked());
		assertFalse(host.isFinishing());
		assertTrue(host.findViewById(android.R.id.list).isShown());
	}
}
