package com.elmelia.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.Strings;
import com.elmelia.ThemeHelper;
import com.elmelia.activity.CryptoSettingsActivity;
import com.elmelia.activity.account.IdentitiesListActivity;
import com.elmelia.activity.messageslist.MessageListTheme;
import com.elmelia.activity.theme.ThemesActivity;
import com.elmelia.library.R;
import com.jalnetor.commons.dependency.DependencyLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * The main settings screen (GlobalPreferencesActivity, the list SettingsScreenBase builds) and the
 * screens its rows open, as a user walks them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class SettingsTest {

	@Test
	public void everyRowThatOpensAScreenOpensOneThatBuilds() {
		Activity settings = open(new Intent(RuntimeEnvironment.getApplication(), GlobalPreferencesActivity.class));
		ListView list = find(settings.getWindow().getDecorView(), ListView.class);
		Set<Class<?>> opened = new HashSet<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			list.performItemClick(null, i, i);
			Intent next;
			while ((next = shadowOf(settings).getNextStartedActivity()) != null) {
				if (next.getComponent() == null || !next.getComponent().getClassName().startsWith("com.elmelia.")) {
					continue;
				}
				assertNotNull(next.getComponent() + " is not in the manifest", settings.getPackageManager().resolveActivity(next, 0));
				Activity screen = open(next);
				opened.add(screen.getClass());
			}
		}
		for (Class<?> screen : new Class<?>[] { ThemesActivity.class, StyleSettingsActivity.class, LockPreferencesActivity.class,
				SwipeSettingsActivity.class, NotificationActionsSettingsActivity.class, CryptoSettingsActivity.class, IdentitiesListActivity.class,
				DraftsPreferencesActivity.class, AttachmentsPreloadPreferencesActivity.class, ContentCleanupPreferencesActivity.class,
				PreloadAndIndexPreferencesActivity.class }) {
			assertTrue(screen.getSimpleName() + " not opened", opened.contains(screen));
		}
	}

	@Test
	public void textSizeChosenInStyleIsStoredAndResizesTheList() {
		Activity style = openRow(Strings.style());
		assertEquals(StyleSettingsActivity.class, style.getClass());
		ListView preview = style.findViewById(R.id.list);
		float before = senderTextSize(preview);

		// The font size tab is open at start: its last button makes the text larger.
		ViewGroup container = style.findViewById(R.id.controls_container);
		ViewGroup sizeRow = (ViewGroup) container.getChildAt(2);
		sizeRow.getChildAt(sizeRow.getChildCount() - 1).performClick();

		assertEquals(1, Preferences.getCurrent().sizeMode);
		assertEquals(22, MessageListTheme.getLightTheme().itemTheme.titleSize);
		assertTrue(senderTextSize(preview) > before);
		PreferencesDao dao = DependencyLocator.getInstance3(PreferencesDao.class);
		await(() -> dao.load().sizeMode == 1);
	}

	@Test
	public void cleanupDaysBelowOneOrEmptyAreRefused() {
		Activity cleanup = openRow(Strings.contentCleanup());
		assertEquals(ContentCleanupPreferencesActivity.class, cleanup.getClass());
		EditText days = cleanup.findViewById(R.id.days_to_keep_content);

		for (String bad : new String[] { "0", "", "x" }) {
			days.setText(bad);
			assertNotNull(bad, days.getCompoundDrawables()[2]);
			cleanup.onBackPressed();
			assertFalse(bad, cleanup.isFinishing());
			assertEquals(30, Preferences.getCurrent().daysToKeepContent);
		}

		days.setText("7");
		assertNull(days.getCompoundDrawables()[2]);
		cleanup.onBackPressed();
		assertTrue(cleanup.isFinishing());
		assertEquals(7, Preferences.getCurrent().daysToKeepContent);
	}

	@Test
	public void choosingDarkThemeRestylesScreensOpenedAfter() {
		Activity settings = open(new Intent(RuntimeEnvironment.getApplication(), GlobalPreferencesActivity.class));
		assertFalse(ThemeHelper.isDarkTheme(settings));
		Activity themes = openRow(settings, Strings.theme());
		assertEquals(ThemesActivity.class, themes.getClass());

		TextView dark = findText(themes.getWindow().getDecorView(), "Dark");
		dark.performClick();

		assertEquals(2, Preferences.getCurrent().theme);
		assertNotNull(dark.getCompoundDrawables()[2]);
		assertNull(findText(themes.getWindow().getDecorView(), "Light").getCompoundDrawables()[2]);
		Activity again = open(new Intent(RuntimeEnvironment.getApplication(), GlobalPreferencesActivity.class));
		assertTrue(ThemeHelper.isDarkTheme(again));
		Activity lock = openRow(again, Strings.lock());
		assertTrue(ThemeHelper.isDarkTheme(lock));
	}

	/**
	 * Opens main settings and clicks the row with the given title; returns the screen it started.
	 */
	static Activity openRow(String title) {
		return openRow(open(new Intent(RuntimeEnvironment.getApplication(), GlobalPreferencesActivity.class)), title);
	}

	static Activity openRow(Activity settings, String title) {
		ListView list = find(settings.getWindow().getDecorView(), ListView.class);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (title.equals(((PreferenceItem) list.getAdapter().getItem(i)).getKey())) {
				list.performItemClick(null, i, i);
				Intent next = shadowOf(settings).getNextStartedActivity();
				assertNotNull(title + " started nothing", next);
				return open(next);
			}
		}
		throw new AssertionError("No row " + title);
	}

	/**
	 * Builds the screen the intent names; it must come up without opening the error screen.
	 */
	static Activity open(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			Intent error = shadowOf(activity).peekNextStartedActivity();
			assertTrue(type.getSimpleName() + " failed", error == null || !error.getComponent().getClassName().contains("ErrorActivity"));
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static void await(BooleanSupplier condition) {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue(condition.getAsBoolean());
	}

	private static float senderTextSize(ListView list) {
		View row = list.getAdapter().getView(0, null, list);
		return ((TextView) row.findViewById(R.id.sender)).getTextSize();
	}

	private static TextView findText(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
