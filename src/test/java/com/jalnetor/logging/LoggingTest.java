package com.jalnetor.logging;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.elmelia.activity.messageslist.NavDrawerTest;
import com.elmelia.preferences.GlobalPreferencesActivity;
import com.elmelia.preferences.PreloadAndIndexTest;
import com.elmelia.preferences.SettingsTest;
import com.elmelia.preferences.Preferences;
import com.jalnetor.commons.diagnostic.Track;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The "Rules logging" setting turns the rules trace into the app's log file (files/logs/md.log)
 * and back off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class LoggingTest {

	@Before
	public void addAccount() {
		SettingsTest.addImapAccount();
	}

	@After
	public void removeAccount() {
		SettingsTest.removeImapAccount();
	}

	@Test
	public void rulesLoggingSettingSwitchesTheFileLogOnAndOff() throws Exception {
		Activity settings = Robolectric.buildActivity(GlobalPreferencesActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logs/md.log");

		Track.me("Rules", "before %s", "on");
		clickRow(settings, "Rules logging");
		assertTrue(Preferences.getCurrent().rulesLogging);
		Track.me("Rules", "while %s", "on");
		clickRow(settings, "Rules logging");
		assertFalse(Preferences.getCurrent().rulesLogging);
		Track.me("Rules", "after %s", "off");

		String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("[Rules] while on"));
		assertFalse(text, text.contains("before on"));
		assertFalse(text, text.contains("after off"));
	}

	private static void clickRow(Activity settings, String title) {
		ListView list = find(settings.getWindow().getDecorView(), ListView.class);
		NavDrawerTest.tap(find(PreloadAndIndexTest.scrollTo(list, title), CheckBox.class));
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
