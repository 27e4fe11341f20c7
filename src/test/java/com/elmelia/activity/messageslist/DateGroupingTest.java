package com.elmelia.activity.messageslist;

import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageslist.InboxSyncTest.addImapAccount;
import static com.elmelia.activity.messageslist.InboxSyncTest.deliver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.library.R;
import com.elmelia.preferences.PreloadAndIndexTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The day headers of the list's rows (grouping by date), as Settings turns them off and on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class DateGroupingTest {
	@Rule
	public final MailServer mail = new MailServer();

	/**
	 * Group by date, switched off from the inbox's Settings, takes the day header off the open list's
	 * row on Back, and switched on again puts it back, without the list being built again.
	 */
	@Test
	public void groupingByDateSwitchedInSettingsRegroupsTheOpenList() throws Exception {
		deliver(mail.server, "Ann Lee <ann@example.org>", "Plan");
		addImapAccount(mail.server);
		ActivityController<MessagesHostActivity> screen = InboxSyncTest.openInboxScreen();
		MessagesHostActivity host = screen.get();
		host.getCurrentListFragment().refreshMessages();
		ListView list = host.findViewById(android.R.id.list);
		await(() -> InboxSyncTest.shown(list, "Plan") != null);
		// Grouping is on at start: the first row shows its day above it.
		assertTrue(ListActionsTest.onScreen(list, "Plan").findViewById(R.id.header).isShown());

		for (boolean on : new boolean[] { false, true }) {
			CompoundButton box = PreloadAndIndexTest.touchSettingsBox(host, Strings.groupingByDate());
			screen.pause().stop();
			assertEquals(on, box.isChecked());
			box.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			box.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			screen.resume();
			await(() -> ListActionsTest.onScreen(list, "Plan").findViewById(R.id.header).isShown() == on);
		}
	}
}
