package com.elmelia.activity.messageslist;

import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageslist.InboxSyncTest.addImapAccount;
import static com.elmelia.activity.messageslist.InboxSyncTest.createServerFolders;
import static com.elmelia.activity.messageslist.InboxSyncTest.deliver;
import static com.elmelia.activity.messageslist.InboxSyncTest.openInbox;
import static com.elmelia.activity.messageslist.InboxSyncTest.position;
import static com.elmelia.activity.messageslist.InboxSyncTest.shown;
import static com.elmelia.activity.messageslist.ListActionsTest.pickFolder;
import static com.elmelia.activity.messageslist.ListActionsTest.serverState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.messagecompose.ComposeExtrasTest;
import com.elmelia.preferences.PreloadAndIndexTest;
import com.jalnetor.commons.utils.MotionEventUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/**
 * Swiping a list row by touch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class RowSwipeTest {
	@Rule
	public final MailServer mail = new MailServer();

	/**
	 * A finger drags a row sideways: the row shows the configured swipe actions (by default
	 * Archive and Move), and Archive archives the message on the server; with Confirm delete ticked,
	 * Delete's Delete from device only keeps the message on the server.
	 */
	@Test
	public void swipeRevealsRowActions() throws Exception {
		deliver(mail.server, "Ann Lee <ann@example.org>", "Plan");
		deliver(mail.server, "Ann Lee <ann@example.org>", "Report");
		createServerFolders(mail.server, "Archive");
		addImapAccount(mail.server);
		MessagesHostActivity host = openInbox();
		host.getCurrentListFragment().refreshMessages();
		ListView list = host.findViewById(android.R.id.list);
		await(() -> shown(list, "Report") != null);

		// With the checkboxes on the left (the default), a drag to the left opens the row's actions.
		drag(host, shown(list, "Report"), -200);
		View[] archive = new View[1];
		await(() -> (archive[0] = labelled(shown(list, "Report"), Strings.archive())) != null);
		assertTrue(archive[0].isShown() && labelled(shown(list, "Report"), Strings.move()).isShown());
		NavDrawerTest.tap((View) archive[0].getParent());
		pickFolder(host, "Archive");
		await(() -> serverState(mail.server).equals("INBOX: Plan, Archive: Report,"));

		// With Confirm delete ticked, Delete offers where to delete: from the device only, the
		// message leaves the list and the server keeps it.
		assertTrue(PreloadAndIndexTest.touchSettingsBox(host, Strings.confirmDelete()).isChecked());
		drag(host, shown(list, "Plan"), -200);
		View[] delete = new View[1];
		await(() -> (delete[0] = labelled(shown(list, "Plan"), Strings.delete())) != null);
		NavDrawerTest.tap((View) delete[0].getParent());
		ComposeExtrasTest.chooseFromPopup(Strings.deleteFromDeviceOnly());
		await(() -> position(list, "Plan") < 0);
		assertEquals("INBOX: Plan, Archive: Report,", serverState(mail.server));
	}

	/**
	 * The list's touch log names every event it is handed; a mouse or stylus button's press and
	 * release have names too.
	 */
	@Test
	public void buttonPressAndReleaseAreNamed() {
		assertEquals("ACTION_BUTTON_PRESS", MotionEventUtils.actionName(MotionEvent.obtain(0, 0, MotionEvent.ACTION_BUTTON_PRESS, 0, 0, 0)));
		assertEquals("ACTION_BUTTON_RELEASE", MotionEventUtils.actionName(MotionEvent.obtain(0, 0, MotionEvent.ACTION_BUTTON_RELEASE, 0, 0, 0)));
	}

	/**
	 * DOWN at the row's middle, MOVEs by dx in steps, UP, as a finger does.
	 */
	static void drag(MessagesHostActivity host, View row, int dx) {
		int[] at = new int[2];
		row.getLocationInWindow(at);
		float x = at[0] + row.getWidth() / 2f - dx / 2f;
		float y = at[1] + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		host.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			host.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y, 0));
		}
		host.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x + dx, y, 0));
	}

	/**
	 * The view under this one whose text is the label, or null.
	 */
	public static View labelled(View view, String label) {
		if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = labelled(((ViewGroup) view).getChildAt(i), label);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
