package com.elmelia.activity.messageslist;

import static com.elmelia.activity.messageslist.NavDrawerTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.elmelia.activity.ExplainBatterySettingsActivity;
import com.elmelia.activity.account.AccountSetupTest.MailServer;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The list's battery line (shown while the app is not exempt from battery optimization) touched
 * opens the screen that explains it; its System settings opens the system's battery-optimization
 * list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class BatteryBarTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void batteryLineOpensTheExplanationAndItsSystemSettings() throws Exception {
		InboxSyncTest.addImapAccount(mail.server);
		MessagesHostActivity host = InboxSyncTest.openInbox();
		// What the start opened beside the list (its release notes) is not the line's.
		while (shadowOf(host).getNextStartedActivity() != null) {
		}
		tap(RowSwipeTest.labelled(host.getWindow().getDecorView(), "Changes to battery settings needed"));
		Intent next = shadowOf(host).getNextStartedActivity();
		assertNotNull("the battery line started nothing", next);
		assertEquals(ExplainBatterySettingsActivity.class.getName(), next.getComponent().getClassName());

		Activity explain = Robolectric.buildActivity(ExplainBatterySettingsActivity.class, next).setup().visible().get();
		tap(RowSwipeTest.labelled(explain.getWindow().getDecorView(), "System settings"));
		Intent system = shadowOf(explain).getNextStartedActivity();
		assertNotNull("System settings started nothing", system);
		assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, system.getAction());
		assertTrue(explain.isFinishing());
	}
}
