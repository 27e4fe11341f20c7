package com.elmelia.activity.messageslist;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.PASSWORD;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.messageslist.InboxSyncTest.addImapAccount;
import static com.elmelia.activity.messageslist.InboxSyncTest.createServerFolders;
import static com.elmelia.activity.messageslist.InboxSyncTest.deliver;
import static com.elmelia.activity.messageslist.InboxSyncTest.openInbox;
import static com.elmelia.activity.messageslist.InboxSyncTest.position;
import static com.elmelia.activity.messageslist.InboxSyncTest.row;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.folderslist.FoldersScreenActivity;
import com.elmelia.activity.folderslist.FolderManagementTest;
import com.elmelia.activity.folderslist.FolderTab;
import com.elmelia.library.R;
import com.elmelia.preferences.PreloadAndIndexTest;
import com.icegreen.greenmail.util.GreenMail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Store;

/**
 * The selection's items, chosen by their labels, reach the server: move, mark read and unread, flag
 * and clear flag, archive, move to spam, delete.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class ListActionsTest {
	@Rule
	public final MailServer mail = new MailServer();

	@Test
	public void selectedMessagesActionsReachTheServer() throws Exception {
		for (String subject : new String[] { "Lunch on Friday", "Plan", "Report", "Offer", "Minutes" }) {
			deliver(mail.server, "Ann Lee <ann@example.org>", subject);
		}
		createServerFolders(mail.server, "Projects", "Archive", "Spam");
		addImapAccount(mail.server);
		MessagesHostActivity host = openInbox();
		MessagesListFragment fragment = host.getCurrentListFragment();
		fragment.refreshMessages();
		ListView list = host.findViewById(android.R.id.list);
		await(() -> row(list, "Lunch on Friday") != null && row(list, "Minutes") != null);

		select(list, "Plan");
		// The selected row shows its check.
		assertTrue(checked(row(list, "Plan")));
		chooseForSelection(host, "Move");
		pickFolder(host, "Projects");
		await(() -> serverState().contains("Projects: Plan,"));
		await(() -> row(list, "Plan") == null);
		MessagesListFragment.resetSelection(fragment);

		select(list, "Lunch on Friday");
		chooseForSelection(host, "Mark as read");
		await(() -> serverState().contains(" Lunch on Friday SEEN,"));
		chooseForSelection(host, "Mark as unread");
		await(() -> serverState().contains(" Lunch on Friday,"));
		chooseForSelection(host, "Flag");
		await(() -> serverState().contains(" Lunch on Friday FLAGGED,"));
		// Its row shows the flag, and not the lock.
		await(() -> icons(row(list, "Lunch on Friday")).contains(themeIcon(host, R.attr.flag)));
		assertFalse(icons(row(list, "Lunch on Friday")).contains(themeIcon(host, R.attr.lock)));
		chooseForSelection(host, "Clear flag");
		await(() -> serverState().contains(" Lunch on Friday,"));
		MessagesListFragment.resetSelection(fragment);

		select(list, "Report");
		chooseForSelection(host, "Archive");
		// The first time it asks for the account's archive folder.
		pickFolder(host, "Archive");
		MessagesListFragment.resetSelection(fragment);
		select(list, "Offer");
		chooseForSelection(host, "Move to spam");
		// The first time it asks about the spam plugin, then for the account's spam folder.
		NavDrawerTest.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		pickFolder(host, "Spam");
		MessagesListFragment.resetSelection(fragment);
		select(list, "Minutes");
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		chooseForSelection(host, "Delete");
		// With Confirm delete off, as Settings has it at start, Delete deletes at once.
		await(() -> serverState().equals("INBOX: Lunch on Friday, Projects: Plan, Archive: Report, Spam: Offer,"));
		assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());
		// Confirm delete ticked in Settings: Delete asks, Cancel keeps the mail, OK deletes it.
		assertTrue(PreloadAndIndexTest.touchSettingsBox(host, Strings.confirmDelete()).isChecked());
		select(list, "Lunch on Friday");
		chooseForSelection(host, "Delete");
		NavDrawerTest.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(serverState().startsWith("INBOX: Lunch on Friday,"));
		chooseForSelection(host, "Delete");
		NavDrawerTest.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		await(() -> serverState().equals("Projects: Plan, Archive: Report, Spam: Offer,"));
	}

	/**
	 * Whether the row's selection check is on.
	 */
	static boolean checked(View row) {
		for (int id : new int[] { R.id.checkbox, R.id.checkbox_left, R.id.checkbox_right }) {
			if (((Checkable) row.findViewById(id)).isChecked()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The pictures (their resource ids) of the row's icons that are shown.
	 */
	public static List<Integer> icons(View view) {
		List<Integer> ids = new ArrayList<>();
		if (view.getVisibility() != View.VISIBLE) {
			return ids;
		}
		if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			ids.add(shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ids.addAll(icons(((ViewGroup) view).getChildAt(i)));
		}
		return ids;
	}

	public static int themeIcon(MessagesHostActivity host, int attr) {
		TypedValue value = new TypedValue();
		host.getTheme().resolveAttribute(attr, value, true);
		return value.resourceId;
	}

	/**
	 * The item of the selection's action bar with this label, as the user taps it.
	 */
	public static void chooseForSelection(MessagesHostActivity host, String label) {
		View bar = host.getWindow().getDecorView().findViewById(host.getResources().getIdentifier("action_mode_bar", "id", "android"));
		Menu menu = actionMenu(bar).getMenu();
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (label.equals(String.valueOf(item.getTitle()))) {
				menu.performIdentifierAction(item.getItemId(), 0);
				return;
			}
		}
		throw new AssertionError("no item " + label);
	}

	private static ActionMenuView actionMenu(View view) {
		if (view instanceof ActionMenuView) {
			return (ActionMenuView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ActionMenuView found = actionMenu(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * The folder picker, as the list (or another screen) opens it; choosing the folder returns it to that screen.
	 */
	public static void pickFolder(Activity host, String name) {
		// Screens started meanwhile (the release notes after the first check) are passed over.
		Intent[] started = new Intent[1];
		await(() -> {
			ShadowActivity.IntentForResult next = shadowOf(host).getNextStartedActivityForResult();
			if (next != null && FoldersScreenActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
				started[0] = next.intent;
			}
			return started[0] != null;
		});
		Intent pick = started[0];
		FoldersScreenActivity picker = Robolectric.buildActivity(FoldersScreenActivity.class, pick).setup().visible().get();
		// It opens on the tab last shown; the server's folders are on its second tab, Remote.
		ViewGroup labels = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.indicator)).getChildAt(0);
		// Robolectric draws no frames, so the tab strip's scroll, started as the picker opened, never
		// ends and would take the first touch as a stop; a frame drawn once the scroll's time is over ends it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View window = picker.getWindow().getDecorView();
		window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
		NavDrawerTest.tap(labels.getChildAt(1));
		ListView folders = FolderManagementTest.tabList(picker, FolderTab.Remote);
		await(() -> folder(folders, name) >= 0);
		int i = folder(folders, name);
		NavDrawerTest.tap(child(folders, i));
		shadowOf(host).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/**
	 * The list's own row at this adapter position, dragged by a finger until the whole row shows.
	 */
	public static View child(ListView list, int position) {
		for (int n = 0; n < 50; n++) {
			shadowOf(Looper.getMainLooper()).idle();
			View row = list.getChildAt(position - list.getFirstVisiblePosition());
			if (row != null && row.getTop() >= 0 && row.getBottom() <= list.getHeight()) {
				return row;
			}
			drag(list, position < list.getFirstVisiblePosition() || row != null && row.getTop() < 0);
		}
		throw new AssertionError("no row shows position " + position);
	}

	public static int folder(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView label = list.getAdapter().getView(i, null, list).findViewById(R.id.display_name);
			if (label != null && label.getText().toString().startsWith(name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A long press checks the row, as the user selects messages.
	 */
	public static void select(ListView list, String subject) {
		// The list's own row, laid out where the screen shows it.
		await(() -> position(list, subject) >= 0);
		shadowOf(Looper.getMainLooper()).idle();
		NavDrawerTest.press(onScreen(list, subject));
	}

	/**
	 * The list's own row with this subject, dragged by a finger until the whole row shows.
	 */
	public static View onScreen(ListView list, String subject) {
		for (int n = 0; n < 50; n++) {
			shadowOf(Looper.getMainLooper()).idle();
			View row = InboxSyncTest.shown(list, subject);
			if (row != null && row.getTop() >= 0 && row.getBottom() <= list.getHeight()) {
				return row;
			}
			// Down while the row is cut at the top or lies above, else up; a third of the list at a time.
			boolean down = row != null ? row.getTop() < 0 : position(list, subject) < list.getFirstVisiblePosition();
			drag(list, down);
		}
		throw new AssertionError("no row shows " + subject);
	}

	/**
	 * A finger drags the view a third of its height, down or up, held still before lifting so it
	 * stops where the finger left it.
	 */
	public static void drag(View view, boolean down) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float from = at[1] + view.getHeight() * (down ? 0.3f : 0.7f);
		float to = from + view.getHeight() / 3f * (down ? 1 : -1);
		View window = view.getRootView();
		long t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 10; i++) {
			window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
		}
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_MOVE, x, to, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, x, to, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	public static void clearSelection(MessagesListFragment fragment) {
		MessagesListFragment.resetSelection(fragment);
	}

	/**
	 * The server's folders that hold messages, with their read and flagged state; messages flagged
	 * deleted are left out. A message expunged while it is read gives the error's text instead.
	 */
	private String serverState() {
		return serverState(mail.server);
	}

	public static String serverState(GreenMail server) {
		return serverState(server, EMAIL);
	}

	/**
	 * The same for the mailbox of this user (whose password is the common one).
	 */
	public static String serverState(GreenMail server, String user) {
		try {
			Store store = server.getImap().createStore();
			store.connect(user, PASSWORD);
			StringBuilder s = new StringBuilder();
			for (Folder folder : store.getDefaultFolder().list("*")) {
				folder.open(Folder.READ_ONLY);
				StringBuilder messages = new StringBuilder();
				for (Message m : folder.getMessages()) {
					if (!m.isSet(Flags.Flag.DELETED)) {
						messages.append(" ").append(m.getSubject()).append(m.isSet(Flags.Flag.SEEN) ? " SEEN" : "").append(m.isSet(Flags.Flag.FLAGGED) ? " FLAGGED" : "").append(",");
					}
				}
				if (messages.length() > 0) {
					s.append(s.length() == 0 ? "" : " ").append(folder.getFullName()).append(":").append(messages);
				}
				folder.close(false);
			}
			store.close();
			return s.toString();
		} catch (MessagingException e) {
			return e.toString();
		}
	}
}
