package com.elmelia.activity.messageslist;

import static com.elmelia.activity.account.AccountSetupTest.EMAIL;
import static com.elmelia.activity.account.AccountSetupTest.await;
import static com.elmelia.activity.account.AccountSetupTest.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elmelia.Strings;
import com.elmelia.activity.ManageAccountsActivity;
import com.elmelia.activity.account.AccountSetupActivity;
import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.account.AccountSetupTest.MailServer;
import com.elmelia.activity.folderslist.FolderManagementTest;
import com.elmelia.library.R;
import com.elmelia.models.FolderNames;
import com.elmelia.models.FolderType;
import com.elmelia.preferences.Preferences;
import com.elmelia.preferences.SettingsTest;
import com.icegreen.greenmail.util.GreenMailUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import javax.mail.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

/**
 * The list's drawer, opened by the toolbar's button, shows its rows on the screen and a tap on one
 * opens what it names: in the new navigation mode the account, then its folders (the server's too,
 * as they stand each time the account is opened; each folder once, the phone's by the names the
 * folders screen gives them) and a folder's list, the phone's Archive a list that loads, and a
 * POP3 account's inbox,
 * dispositions view and own folder; in the old mode an account's inbox and Manage accounts, whose
 * row shows no account's parts. An account added while the new mode's drawer shows the accounts
 * joins them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" }, qualifiers = "h800dp")
public class NavDrawerTest {
	private static final String OTHER = "bob@example.com";
	private static final String POP3 = "pat@example.com";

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
		// Each folder of the account's level shows once: the phone's Trash, its Archive and its
		// Snoozed view each read their own name, as the folders screen names them.
		await(() -> RowSwipeTest.labelled(host.findViewById(R.id.left_drawer), "Orchard Log") != null);
		ListView rows = SettingsTest.find(host.findViewById(R.id.left_drawer), ListView.class);
		assertEquals(rows.getAdapter().getCount(), rows.getChildCount());
		Set<String> names = new HashSet<>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			String text = ((TextView) rows.getChildAt(i)).getText().toString();
			assertTrue("two rows read " + text, names.add(text));
		}
		assertTrue(names.containsAll(Arrays.asList(Strings.trash(), Strings.archive(), FolderNames.getFolderName(FolderType.Snoozed), "INBOX")));
		for (String folder : new String[] { "INBOX", "Orchard Log", Strings.sent() }) {
			// The server's folders join the account's level once its folder cache has them.
			await(() -> RowSwipeTest.labelled(host.findViewById(R.id.left_drawer), folder) != null);
			tap(host, folder);
			assertOpensList(host, folder);
			openDrawer(host);
		}
		// The phone's Archive, kept on the device, opens a list that finishes loading (it holds
		// nothing yet): its Loading list row goes and its errors bar stays empty, then and a while
		// after.
		tap(host, Strings.archive());
		MessagesHostActivity archive = assertOpensList(host, Strings.archive());
		ListView archived = archive.findViewById(android.R.id.list);
		TextView errors = archive.findViewById(R.id.status);
		await(() -> RowSwipeTest.labelled(archived, Strings.loadingList()) == null && "".equals(errors.getText().toString()));
		long loaded = System.currentTimeMillis();
		await(() -> {
			assertNull(RowSwipeTest.labelled(archived, Strings.loadingList()));
			assertEquals("", errors.getText().toString());
			return System.currentTimeMillis() - loaded > 3000;
		});
		openDrawer(host);
		// A folder made and one removed on the server since: the account's level, opened again
		// from the accounts (Back), follows the server.
		InboxSyncTest.createServerFolders(mail.server, "Kiln Notes");
		Store store = mail.server.getImap().createStore();
		store.connect(EMAIL, PASSWORD);
		store.getFolder("Orchard Log").delete(true);
		store.close();
		host.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		await(() -> RowSwipeTest.labelled(host.findViewById(R.id.left_drawer), EMAIL) != null);
		tap(host, EMAIL);
		await(() -> RowSwipeTest.labelled(host.findViewById(R.id.left_drawer), "Kiln Notes") != null
				&& RowSwipeTest.labelled(host.findViewById(R.id.left_drawer), "Orchard Log") == null);
		tap(host, "Kiln Notes");
		assertOpensList(host, "Kiln Notes");

		// A POP3 account's level: its inbox row reads the inbox's name and opens its messages; the
		// dispositions view's row reads its name and opens it, a folder made on the phone its own.
		mail.server.setUser(POP3, POP3, AccountSetupTest.PASSWORD);
		GreenMailUtil.sendTextEmail(POP3, "ann@example.org", "Ferry times", "At six.", mail.server.getSmtp().getServerSetup());
		AccountSetupTest.addAccount(mail.server, R.id.pop3_button, POP3, AccountSetupTest.PASSWORD);
		MessagesHostActivity pop = InboxSyncTest.openInbox();
		openDrawer(pop);
		tap(pop, POP3);
		await(() -> RowSwipeTest.labelled(pop.findViewById(R.id.left_drawer), Strings.inbox()) != null);
		tap(pop, Strings.inbox());
		MessagesHostActivity inbox = assertOpensList(pop, Strings.inbox());
		ListView messages = inbox.findViewById(android.R.id.list);
		await(() -> InboxSyncTest.shown(messages, "Ferry times") != null);
		FolderManagementTest.chooseFromMenu(FolderManagementTest.openFolders(inbox), Strings.newFolderTitle());
		FolderManagementTest.enterName("Reports");
		ListActionsTest.select(messages, "Ferry times");
		ListActionsTest.chooseForSelection(inbox, Strings.move());
		ListActionsTest.pickFolder(inbox, "Reports");
		View close = inbox.getWindow().getDecorView().findViewById(inbox.getResources().getIdentifier("action_mode_close_button", "id", "android"));
		// The selection's bar covers the toolbar: the user closes it first.
		tap(close);
		openDrawer(inbox);
		tap(inbox, POP3);
		tap(inbox, Strings.dispositions());
		assertOpensList(inbox, Strings.dispositions());
		openDrawer(inbox);
		await(() -> RowSwipeTest.labelled(inbox.findViewById(R.id.left_drawer), "Reports") != null);
		tap(inbox, "Reports");
		ListView reports = assertOpensList(inbox, "Reports").findViewById(android.R.id.list);
		await(() -> InboxSyncTest.shown(reports, "Ferry times") != null);

		setNewNavigationMode(false);
		MessagesHostActivity old = InboxSyncTest.openInbox();
		openDrawer(old);
		// The Manage accounts row shows its words alone, none of an account's parts.
		View manage = RowSwipeTest.labelled(old.findViewById(R.id.left_drawer), Strings.manageAccounts() + "...");
		while (!(manage.getParent() instanceof ListView)) {
			manage = (View) manage.getParent();
		}
		assertFalse(manage.findViewById(R.id.progress).isShown());
		tap(old, Strings.manageAccounts() + "...");
		assertEquals(ManageAccountsActivity.class.getName(), shadowOf(old).getNextStartedActivity().getComponent().getClassName());
		tap(old, EMAIL);
		assertOpensList(old, Strings.inbox());

		// New mode: an account added through Manage accounts while the drawer shows the accounts
		// joins them there, and its row opens its folders.
		setNewNavigationMode(true);
		mail.server.setUser(OTHER, OTHER, PASSWORD);
		MessagesHostActivity again = InboxSyncTest.openInbox();
		openDrawer(again);
		SortFilterTest.choose(again, Strings.manageAccounts());
		Activity accounts = SettingsTest.open(ListMenusTest.started(ManageAccountsActivity.class));
		RoboMenu menu = new RoboMenu(accounts);
		accounts.onCreateOptionsMenu(menu);
		accounts.onOptionsItemSelected(SortFilterTest.find(menu, Strings.addAccount()));
		Intent wizard = ListMenusTest.started(AccountSetupActivity.class);
		AccountSetupTest.addAccount(Robolectric.buildActivity(AccountSetupActivity.class, wizard).setup().get(), mail.server, R.id.imap_button, OTHER, PASSWORD);
		await(() -> RowSwipeTest.labelled(again.findViewById(R.id.left_drawer), OTHER) != null);
		tap(again, OTHER);
		await(() -> RowSwipeTest.labelled(again.findViewById(R.id.left_drawer), "INBOX") != null);
	}

	/**
	 * The setting as the settings screen saves it.
	 */
	public static void setNewNavigationMode(boolean on) {
		Preferences p = Preferences.getCopy();
		p.isNewNavigationMode = on;
		p.save();
	}

	/**
	 * The toolbar's navigation button, clicked; the drawer slides in.
	 */
	public static void openDrawer(MessagesHostActivity host) {
		Toolbar bar = host.findViewById(R.id.my_action_bar);
		ArrayList<View> button = new ArrayList<>();
		bar.findViewsWithText(button, bar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		tap(button.get(0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * A finger's tap on the middle of the drawer's row that reads the label, where the window shows it,
	 * the row found when the finger comes down (the list redraws its rows as its counts load).
	 */
	public static void tap(MessagesHostActivity host, String label) {
		touch(() -> RowSwipeTest.labelled(host.findViewById(R.id.left_drawer), label), label, 0);
	}

	/**
	 * A finger's tap on the middle of the view, where its window (an activity's, a dialog's or a
	 * popup's) shows it.
	 */
	public static void tap(View view) {
		touch(() -> view, view, 0);
	}

	/**
	 * A finger held on the middle of the view for longer than the long-press timeout (a list starts
	 * counting it only once the tap timeout has passed).
	 */
	public static void press(View view) {
		touch(() -> view, view, ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
	}

	private static void touch(Supplier<View> find, Object what, long held) {
		shadowOf(Looper.getMainLooper()).idle();
		View view = find.get();
		assertNotNull("nothing shows " + what, view);
		View window = view.getRootView();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		// The part of it that its parents do not clip away holds its middle.
		Rect shown = new Rect();
		assertTrue(view + " is not on the screen", view.isShown() && view.getGlobalVisibleRect(shown) && shown.contains((int) x, (int) y));
		long now = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(held));
		window.dispatchTouchEvent(MotionEvent.obtain(now, now + held, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * The messages list the tap started, with the folder's name as its title.
	 */
	private static MessagesHostActivity assertOpensList(MessagesHostActivity host, String title) {
		MessagesHostActivity list = Robolectric.buildActivity(MessagesHostActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible().get();
		await(() -> title.equals(((TextView) list.findViewById(R.id.location_folder)).getText().toString()));
		return list;
	}
}
