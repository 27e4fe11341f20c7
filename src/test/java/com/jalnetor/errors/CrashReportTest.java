package com.jalnetor.errors;

import static com.elmelia.activity.account.AccountSetupTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elmelia.activity.account.AccountSetupTest;
import com.jalnetor.errors.activity.ErrorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * A crash no code catches is caught by the app's handler, which opens the error screen with the
 * crash report. The screen shows Copy and Cancel: Copy puts the whole report on the clipboard, for
 * the user to send on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class CrashReportTest {

	@Test
	public void crashOpensErrorScreenAndCopyTakesTheReport() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("crash 22");
		});
		crashing.start();
		crashing.join();
		assertFalse(new File(app.getFilesDir(), "crash_report.txt").exists());

		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(ErrorActivity.class.getName(), intent.getComponent().getClassName());
		String report = intent.getStringExtra(ErrorActivity.ExtraKeys.EXTRA_ERROR);
		assertTrue(report, report.startsWith("Crash Version: ") && report.contains("IllegalStateException: crash 22"));

		Activity screen = Robolectric.buildActivity(ErrorActivity.class, intent).setup().get();
		View root = screen.getWindow().getDecorView();
		assertTrue(find(root, TextView.class, report) != null);
		assertNull(find(root, Button.class, "Submit Report"));

		AccountSetupTest.tapScrolled(find(root, Button.class, "Copy"));
		assertEquals("done", ShadowToast.getTextOfLatestToast());
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		String copied = clipboard.getText().toString();
		assertTrue(copied, copied.startsWith("uuid: ") && copied.contains("IllegalStateException: crash 22"));

		AccountSetupTest.tapScrolled(find(root, Button.class, "Cancel"));
		assertTrue(screen.isFinishing());
	}

	/**
	 * A view the user sees, with the text.
	 */
	private static <T extends TextView> T find(View view, Class<T> type, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (type.isInstance(view) && text.contentEquals(((TextView) view).getText())) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
