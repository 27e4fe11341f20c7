package com.elmelia.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.library.R;
import com.elmelia.preferences.LockPreferencesActivity;
import com.elmelia.preferences.Preferences;
import com.elmelia.preferences.PreferencesDao;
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
 * asks for it (LockController.unlock2, as StartActivity calls it); only the right one unlocks.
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
		LockPreferencesActivity screen = (LockPreferencesActivity) SettingsTest.openRow(Strings.lock());
		CheckBox enable = screen.findViewById(R.id.enable_password_checkbox);
		enable.performClick();
		// Leaving with the lock on but no password is refused.
		screen.onBackPressed();
		assertFalse(screen.isFinishing());

		screen.findViewById(R.id.change_password).performClick();
		AlertDialog change = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) change.findViewById(R.id.password)).setText("s3cret");
		((EditText) change.findViewById(R.id.password2)).setText("s3cret");
		change.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(Preferences.getCurrent().protectedByPassword);
		assertEquals("s3cret", Preferences.getCurrent().lockPassword);
		PreferencesDao dao = DependencyLocator.getInstance3(PreferencesDao.class);
		AccountSetupTest.await(() -> "s3cret".equals(dao.load().lockPassword) && dao.load().protectedByPassword);

		// The running app unlocked itself at start (no protection then); leaving locks it, as a
		// new start with protection on does.
		LockController lock = DependencyLocator.getInstance3(LockController.class);
		assertFalse(lock.isLocked());
		lock.lockOnExit();
		assertTrue(lock.isLocked());

		Robolectric.buildActivity(StartActivity.class).setup();
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt != change && prompt.isShowing());
		EditText password = prompt.findViewById(R.id.password);
		View warning = prompt.findViewById(R.id.warning);

		password.setText("wrong");
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(prompt.isShowing());
		assertEquals(View.VISIBLE, warning.getVisibility());
		assertTrue(lock.isLocked());

		password.setText("s3cret");
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertFalse(prompt.isShowing());
		assertFalse(lock.isLocked());
	}
}
