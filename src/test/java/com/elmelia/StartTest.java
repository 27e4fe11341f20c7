package com.elmelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elmelia.activity.EulaActivity;
import com.elmelia.activity.NoAccountsActivity;
import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.library.R;
import com.elmelia.preferences.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start as a user meets it: the manifest's Application, then the launcher StartActivity and
 * the screens it routes to. AppCore is instrumented so that its native library load is a no-op.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class StartTest {

	@Test
	public void firstRunShowsEulaAndAcceptingLeadsToNoAccounts() {
		assertApplication();

		Activity start = launch(launcherIntent());
		assertEquals(StartActivity.class, start.getClass());
		assertTrue(start.isFinishing());

		Activity eula = follow(start);
		assertEquals(EulaActivity.class, eula.getClass());
		assertFalse(eula.isFinishing());
		Button accept = eula.findViewById(R.id.accept);
		assertEquals(View.VISIBLE, accept.getVisibility());

		AccountSetupTest.tapScrolled(accept);
		assertTrue(eula.isFinishing());
		assertTrue(Preferences.getCopy().isEulaAccepted());

		Activity again = follow(eula);
		assertEquals(StartActivity.class, again.getClass());
		assertTrue(again.isFinishing());

		Activity noAccounts = follow(again);
		assertEquals(NoAccountsActivity.class, noAccounts.getClass());
		assertFalse(noAccounts.isFinishing());
		assertNotNull(findButton(noAccounts.getWindow().getDecorView(), noAccounts.getString(R.string.add_account_action)));
	}

	@Test
	public void laterStartWithEulaAcceptedGoesToNoAccounts() {
		assertApplication();

		// What EulaActivity saves when the user accepts.
		Preferences p = Preferences.getCopy();
		p.acceptedEulaVersion = 2;
		p.save();

		Activity start = launch(launcherIntent());
		assertEquals(StartActivity.class, start.getClass());
		assertTrue(start.isFinishing());

		Activity noAccounts = follow(start);
		assertEquals(NoAccountsActivity.class, noAccounts.getClass());
		assertFalse(noAccounts.isFinishing());
	}

	private static void assertApplication() {
		Application application = RuntimeEnvironment.getApplication();
		assertTrue(application instanceof MyApplicationWrapper);
		assertNotNull(MyApplication.services);
	}

	static Intent launcherIntent() {
		Application application = RuntimeEnvironment.getApplication();
		Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
		assertNotNull(intent);
		return intent;
	}

	static Activity launch(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Launches the activity that the given one started last.
	 */
	static Activity follow(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertNotNull(activity.getClass().getName() + " started nothing", next);
		return launch(next);
	}

	private static Button findButton(View view, CharSequence text) {
		if (view instanceof Button && text.toString().contentEquals(((Button) view).getText())) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				Button found = findButton(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
