package com.elmelia.activity.messageslist;

import static com.elmelia.activity.messageslist.NavDrawerTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.Strings;
import com.elmelia.activity.ExplainBatterySettingsActivity;
import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.library.R;
import com.elmelia.preferences.PreloadAndIndexTest;
import com.elmelia.spam.SpamBlacklistActions;
import com.elmelia.spam.SpamBlacklistItem;
import com.elmelia.spam.SpamTest;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The list's battery line (shown while the app is not exempt from battery optimization) touched
 * opens the screen that explains it; its System settings opens the system's battery-optimization
 * list. With Spam auto move switched on in Settings, the inbox's spam auto-move line tells of the
 * mail the spam filter moved to the spam folder; touched, it opens the spam folder and hides.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class BatteryBarTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void batteryLineOpensTheExplanationAndItsSystemSettings() throws Exception {
		InboxSyncTest.deliver(mail.server, "Ann Lee <ann@example.org>", "Offer");
		InboxSyncTest.createServerFolders(mail.server, "Spam");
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

		// The spam filter bought and the account's spam folder picked by a first Move to spam; with
		// Spam auto move on, a listed spammer's mail goes to the spam folder at the next check and
		// the inbox's line says so.
		SpamTest.buyFilter();
		host.getCurrentListFragment().refreshMessages();
		ListView list = host.findViewById(android.R.id.list);
		ListActionsTest.select(list, "Offer");
		ListActionsTest.chooseForSelection(host, "Move to spam");
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		ListActionsTest.pickFolder(host, "Spam");
		// Settings, Spam auto move: its switch, touched, turns it on for the one account (the row's
		// text has no click of its own).
		assertTrue(PreloadAndIndexTest.touchSettingsBox(host, Strings.spamAutoMove()).isChecked());
		SpamBlacklistActions.addEntry(SpamBlacklistItem.TYPE_BLACKLIST, "Pill Shop <shop@pills.example>");
		InboxSyncTest.deliver(mail.server, "Pill Shop <shop@pills.example>", "Pills for less");
		host.getCurrentListFragment().refreshMessages();
		AccountSetupTest.await(() -> ListActionsTest.serverState(mail.server).equals("Spam: Offer, Pills for less,"));
		View[] line = new View[1];
		AccountSetupTest.await(() -> (line[0] = spamLine(host)) != null);
		// A check runs two preload passes, each moving the spam it finds; the mail is counted once.
		assertEquals("1", settledCount(line[0]));
		tap(line[0]);
		next = shadowOf(host).getNextStartedActivity();
		assertEquals(MessagesHostActivity.class.getName(), next.getComponent().getClassName());
		assertNull(spamLine(host));

		// Two more of the shop's mails and a plain one at the next check: both reach the spam
		// folder and the line counts two.
		InboxSyncTest.deliver(mail.server, "Pill Shop <shop@pills.example>", "Pills again");
		InboxSyncTest.deliver(mail.server, "Pill Shop <shop@pills.example>", "Last pills");
		InboxSyncTest.deliver(mail.server, "Ann Lee <ann@example.org>", "Lunch");
		host.getCurrentListFragment().refreshMessages();
		AccountSetupTest.await(() -> ListActionsTest.serverState(mail.server).equals("INBOX: Lunch, Spam: Offer, Pills for less, Pills again, Last pills,"));
		AccountSetupTest.await(() -> (line[0] = spamLine(host)) != null);
		assertEquals("2", settledCount(line[0]));
	}

	/**
	 * The number the line reads once it has stayed the same for three seconds: each move the
	 * check's passes started reports when it ends, so an early read may miss a later one.
	 */
	private static String settledCount(View line) {
		TextView text = line.findViewById(R.id.text);
		String[] last = { text.getText().toString() };
		long[] since = { System.currentTimeMillis() };
		AccountSetupTest.await(() -> {
			if (!text.getText().toString().equals(last[0])) {
				last[0] = text.getText().toString();
				since[0] = System.currentTimeMillis();
			}
			return System.currentTimeMillis() - since[0] >= 3000;
		});
		return last[0].split(" ")[0];
	}

	/**
	 * The list's line that tells of mail moved to spam, as the screen shows it, or null.
	 */
	private static View spamLine(MessagesHostActivity host) {
		ViewGroup bars = host.findViewById(R.id.bottom_bars_container);
		for (int i = 0; i < bars.getChildCount(); i++) {
			TextView text = bars.getChildAt(i).findViewById(R.id.text);
			if (bars.getChildAt(i).isShown() && text != null && text.getText().toString().endsWith("moved to spam automatically")) {
				return bars.getChildAt(i);
			}
		}
		return null;
	}
}
