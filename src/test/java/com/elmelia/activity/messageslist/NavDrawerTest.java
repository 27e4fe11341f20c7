package com.elmelia.activity.messageslist;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elmelia.Strings;
import com.elmelia.activity.ManageAccountsActivity;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.library.R;
import com.elmelia.preferences.Preferences;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The list's drawer, opened by the toolbar's button, shows its rows on the screen and a tap on one
 * opens what it names: in the new navigation mode the account, then its folders (the server's too)
 * and a folder's list; in the old mode an account's inbox and Manage accounts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" }, qualifiers = "h800dp")
public class NavDrawerTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void drawerRowsShowOnScreenAndOpenWhatTheyName() throws Exception {
		InboxSyncTest.createServerFolders(mail.server, "Orchard Log");
		InboxSyncTest.addImapAccount(mail.server);
		setNewNavigationMode(true);
		MessagesHostActivity host = InboxSyncTest.openInbox();
		openDrawer(host);
		tap(host, EMAIL);
		for (String folder : new String[] { "INBOX", "Orchard Log", Strings.sent() }) {
			// The server's folders join the account's level once its folder cache has them.
			await(() -> RowSwipeTest.labelled(host.findViewById(R.id.left_drawer), folder) != null);
			tap(host, folder);
			assertOpensList(host, folder);
			openDrawer(host);
		}

		setNewNavigationMode(false);
		MessagesHostActivity old = InboxSyncTest.openInbox();
		openDrawer(old);
		tap(old, Strings.manageAccounts() + "...");
		assertEquals(ManageAccountsActivity.class.getName(), shadowOf(old).getNextStartedActivity().getComponent().getClassName());
		tap(old, EMAIL);
		assertOpensList(old, Strings.inbox());
	}

	/**
	 * The setting as the settings screen saves it.
	 */
	static void setNewNavigationMode(boolean on) {
		Preferences p = Preferences.getCopy();
		p.isNewNavigationMode = on;
		p.save();
	}

	/**
	 * The toolbar's navigation button, clicked; the drawer slides in.
	 */
	static void openDrawer(MessagesHostActivity host) {
		Toolbar bar = host.findViewById(R.id.my_action_bar);
		ArrayList<View> button = new ArrayList<>();
		bar.findViewsWithText(button, bar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		button.get(0).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * A finger's tap on the middle of the drawer's row that reads the label, where the window shows it.
	 */
	private static void tap(MessagesHostActivity host, String label) {
		View row = RowSwipeTest.labelled(host.findViewById(R.id.left_drawer), label);
		assertNotNull("no row reads " + label, row);
		tap(host, row);
	}

	/**
	 * A finger's tap on the middle of the view, where the window shows it.
	 */
	static void tap(MessagesHostActivity host, View row) {
		View window = host.getWindow().getDecorView();
		int[] at = new int[2];
		row.getLocationInWindow(at);
		float x = at[0] + row.getWidth() / 2f;
		float y = at[1] + row.getHeight() / 2f;
		assertTrue(row + " is not on the screen", row.isShown() && row.getWidth() > 0 && row.getHeight() > 0
				&& x >= 0 && x < window.getWidth() && y >= 0 && y < window.getHeight());
		long now = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * The messages list the tap started, with the folder's name as its title.
	 */
	private static void assertOpensList(MessagesHostActivity host, String title) {
		MessagesHostActivity list = Robolectric.buildActivity(MessagesHostActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible().get();
		await(() -> title.equals(((TextView) list.findViewById(R.id.location_folder)).getText().toString()));
	}
}
